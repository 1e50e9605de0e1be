/*
 * Shows a bundled video above an embedded web page, and hands control to MainActivity. onCreate
 * reads the screen size first because bfq sizes the video from it, then Import sets up the WebView
 * and bfq starts playback. Scripts in the page can call five methods that open MainActivity and
 * record a page number from 1 to 5 in the static pageNumber. Any key press also opens MainActivity
 * and sets the static isurlVide1 flag. Both statics are public and outlive this activity instance.
 */
package com.elralio.wxtp;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class LayoutActivity extends Activity {
	private VideoView videoView;
	private TextView text1;
	private WebView webview1;
	/**
	 * Set to true by the first key press that onKeyDown handles, and never reset in this class.
	 */
	public static boolean isurlVide1 = false;
	public static int pageNumber = 0;

	/**
	 * Filled in by onCreate before bfq runs, and zero until then.
	 */
	int screenWidth = 0;
	int screenHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout);

		text1 = this.findViewById(R.id.text1);
		webview1 = this.findViewById(R.id.webview1);
        //获得屏幕高宽
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		

		// Import must come after the findViewById calls because it dereferences webview1.
		this.Import();
		this.bfq(); // 调用播放方法
	}

	public void Import() {
		WebSettings webSettings = webview1.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webview1.loadData("", "text/html", "UTF-8"); // 加载设置
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webview1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // js通讯
		// Exposes JsInterface to page scripts as the global AndroidWebView, so a page can call,
		// for example, AndroidWebView.showFilm1().
		webview1.addJavascriptInterface(new JsInterface(), "AndroidWebView");
		// 获取并显示页面视图
		webview1.loadUrl("http://app.example:21010/index/footer/footer.html");

	}

	public void bfq() {
		// 根据id获取那个路径
		String videoUrl2 = "android.resource://" + getPackageName() + "/"
				+ R.raw.loadmp4;
		Uri uri = Uri.parse(videoUrl2);
		// The view size is the screen size less fixed pixel margins; for example, a 1080x1920
		// screen gives a 1060x1670 video view.
		videoView = findViewById(R.id.videoView);
		// 设置视频控制器
		videoView.setLayoutParams(new RelativeLayout.LayoutParams(this.screenWidth - 20,this.screenHeight - 250));
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
		videoView.setVideoURI(uri);
		videoView.start();// 开始播放视频
	}

	// 播放完成回调
	class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			System.out.println("------成功3---------");
		}

	}

	// 按任意键时跳转到主界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = new Intent(LayoutActivity.this, MainActivity.class);
		// Only the first event of a held key starts MainActivity, so auto-repeat does not stack
		// several copies, though repeat events are still consumed.
		if (event.getRepeatCount() == 0) {
			startActivity(intent);
		}
		isurlVide1 = true;
		// Always returns true, so every key, including Back, is consumed here and never reaches
		// the default handling.
		return isurlVide1;
	}

	// 供网页 JS 调用的接口
	public class JsInterface {
		/**
		 * These methods run on the WebView's JavaBridge thread, not on the UI thread.
		 */
		@JavascriptInterface
		public void showFilm1() {
			Intent intent = new Intent(LayoutActivity.this, MainActivity.class);
			startActivity(intent);
			pageNumber = 1;
		}
		@JavascriptInterface
		public void showFilm2() {
			Intent intent = new Intent(LayoutActivity.this, MainActivity.class);
			startActivity(intent);
			pageNumber = 2;
		}
		@JavascriptInterface
		public void showFilm3() {
			Intent intent = new Intent(LayoutActivity.this, MainActivity.class);
			startActivity(intent);
			pageNumber = 3;
		}
		@JavascriptInterface
		public void showFilm4() {
			Intent intent = new Intent(LayoutActivity.this, MainActivity.class);
			startActivity(intent);
			pageNumber = 4;
		}
		@JavascriptInterface
		public void showFilm5() {
			Intent intent = new Intent(LayoutActivity.this, MainActivity.class);
			startActivity(intent);
			pageNumber = 5;
		}
		
	}

}
