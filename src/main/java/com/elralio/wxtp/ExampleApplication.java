/*
 * Application subclass that turns off JPush debug logging and then initializes JPush with this
 * application when the process starts, after the base onCreate.
 */
package com.elralio.wxtp;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class ExampleApplication extends Application {
	
	private static final String TAG = "JPush";
	
	@Override
	public void onCreate() {
		 Log.d(TAG, "[JPush] onCreate");
	     super.onCreate();
	     JPushInterface.setDebugMode(false); 	// 设置开启日志,发布时请关闭日志
	     JPushInterface.init(this);     		// 初始化 JPush
       
	}
	
}
