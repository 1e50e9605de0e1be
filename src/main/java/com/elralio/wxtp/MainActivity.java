/*
 * Hosts a WebView that shows remote pages and lets page script call native actions. Startup bumps
 * a stored launch counter, starts push, watches connectivity, asks UpdateManager to fetch its
 * data, and after 3 seconds requests storage permission. Every outcome of that request ends in
 * Import, which first requires permission to install packages on 8.0+ and then loads the page
 * chosen by LayoutActivity.pageNumber. Page addresses carry the id stored under "zdzid" plus the
 * push registration id. Through JsInterface, script stores that id, composes and shares images,
 * starts the video activity, shows a timed dialog and posts a notification.
 */
package com.elralio.wxtp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elralio.wxtp.update.UpdateManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {


    /**
     * Raw string last passed to showWords from page script; it is static, and the runnable posted
     * by showWords reads it back from here.
     */
    public static  String userId ="";

    Picture pc;
    Picture1 pc1;
   /**
    * External storage root with a trailing slash; the share images are written to, and read back
    * from, files directly under it.
    */
   public static String SD_PATH = Environment.getExternalStorageDirectory()+"/";
    public static String  SD_fileName = "1.txt";
    UpdateManager updateManager;
    /**
     * Overwritten by showFilm with the page-supplied value just before LayoutActivity is started.
     */
    public static String videoUrl = "测试是否覆盖了";
    /**
     * Set by isAnzhuangQuanxian: true below Android 8.0, otherwise whether the app may request
     * package installs; Import loads no page while it is false.
     */
    public static boolean isquanxianBool  = false;
    /**
     * Holds the result of the last save in showImg: false when the bitmap was empty or the write
     * failed.
     */
    public static boolean iswangluo  = false;

    private PermissionListener listener;
    NetStatusReceiver netReceiver;


    private Context mContext;


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // 获取 SharedPreferences 对象
        SharedPreferences sp = getSharedPreferences("count", MODE_PRIVATE);
        // Launch counter, read with default 0 and written back incremented, so the first launch
        // stores 1 and the third stores 3.
        mActivityCount =sp.getInt("count",0);
        // 存入数据
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("count",++mActivityCount);
        System.out.println("-----------------------:+++++++"+mActivityCount);

        // commit writes synchronously, so the new count is on disk before the rest of startup
        // runs.
        editor.commit();

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        int kaishi = 1;

        setContentView(R.layout.activity_main);


        netReceiver = new NetStatusReceiver();
        // Registered here and unregistered in onDestroy; unregistering a receiver that was never
        // registered would throw.
        setRegisterReceiver(netReceiver);
        // Must run after the receiver is created, since setNetListener calls a method on
        // netReceiver.
        setNetListener();


        webview =findViewById(R.id.webview);

        context = this;


        mContext = this;
        updateManager = new UpdateManager( mContext );
        updateManager.getXml();


        WebSettings webSetting = webview.getSettings();
        webSetting.setDefaultTextEncodingName("UTF-8");
        // An empty document is loaded first so the view shows only its background until the real
        // page arrives.
        webview.loadData("", "text/html", "UTF-8");
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webview.setBackgroundColor(1);


                // kaishi is always 1 at this point, so the wait image is always set as the
                // background.
                if (kaishi == 1) {
                    webview.setBackgroundResource(R.mipmap.wait);
                    kaishi ++;
                }

                    // Both onReceivedError overloads are overridden because the platform calls the
                    // older one on earlier versions and the request-based one on newer ones; each
                    // swaps in the error image and loads an empty address to clear the failed
                    // page.
                    webview.setWebViewClient(new WebViewClient() {


                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                            webview.setBackgroundResource(R.mipmap.ww);
                            webview.loadUrl("");
                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                            webview.setBackgroundResource(R.mipmap.ww);
                            webview.loadUrl("");
                        }

                });

        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page script reaches JsInterface as window.AndroidWebView; its annotated methods run on a
        // WebView background thread, not the UI thread.
        webview.addJavascriptInterface(new JsInterface(), "AndroidWebView");
        // The permission request waits 3 seconds, leaving the wait background on screen; the
        // request leads to Import, which loads the first page.
        webview.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPermission();
            }
        }, 3000);
    }


    public void setRegisterReceiver(NetStatusReceiver netReceiver){
        IntentFilter filter = new IntentFilter();
        // Connectivity-change broadcast action as a raw string; NetStatusReceiver passes each
        // change to the listener set in setNetListener.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netReceiver);
        super.onDestroy();
    }


    public void setNetListener(){
        netReceiver.setNetStateListener(new NetStatusReceiver.INetStatusListener() {
            @Override
            public void getNetState(int netState) {
                // A state of 0 shows the same error image and empty page as a load failure; any
                // other value restarts the permission and page-load chain.
                if(netState==0){
                    webview.setBackgroundResource(R.mipmap.ww);
                    webview.loadUrl("");
                }else{
                    requestPermission();
                }
            }
        });
    }


    private ConnectivityManager mConnectivityManager;

    public void tiaozhuan(){

        // Builds the same query as Import: with stored id 42 the suffix is ?id=42&onlyWyz=
        // followed by the registration id; with no stored id (0) the page loads without a query.
        String registrationId = JPushInterface.getRegistrationID(getApplicationContext());

        String b = "";
        SharedPreferences sp = getSharedPreferences("zdzid", MODE_PRIVATE);
        int id = sp.getInt("zdzid", 0);


        if (id > 0) {
            b = "?id=" + id + "&onlyWyz=" + registrationId;
        }
        webview.loadUrl("http://app.example:21010/index/vedio/massage.html" + b);


    }


    public void isAnzhuangQuanxian(){
        // The per-app install permission exists only from Android 8.0, so both earlier branches
        // set true and the N check adds no separate case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                isquanxianBool = mContext.getPackageManager().canRequestPackageInstalls();//有没有安装权限
            } else {
                isquanxianBool = true;
            }
        } else {
            isquanxianBool = true;
        }
    }

    public void isQuanxian(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Opens the settings screen only on 8.0+ and only while installs are not allowed;
                // below 8.0 it does nothing.
                boolean b = mContext.getPackageManager().canRequestPackageInstalls();//有没有安装权限
                if (!b) {
                    startInstallPermissionSettingActivity();
                }

            }

        }

    }

    //跳转到设置-允许安装未知来源-页面
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
      Uri packageURI = Uri.parse("package:" + getPackageName());
     Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
     // The request code is not checked in onActivityResult; any result returned with RESULT_OK
     // triggers Import.
     startActivityForResult(intent, 10086);
    }

    //这步是 上面代码跳转8.0页面后操作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled settings screen returns without calling Import, so no page loads until
        // something reruns the chain, such as a connectivity change.
        if (resultCode == RESULT_OK) {
            Import();

        }
    }


    public void requestPermission() {


        // Runtime storage permission is checked on API 17 and above; earlier versions go straight
        // to Import.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
            if (checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                Import();
            } else {
                // The answer arrives in onRequestPermissionsResult, which ends in Import or a
                // repeat request.
                ActivityCompat.requestPermissions(this, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            }


        }else{
            Import();

        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array means the request was interrupted, so this call loads no page.
        if(grantResults.length > 0){
            List<String>    deniedPermissionList    = new ArrayList<>();
            for(int i=0; i<grantResults.length; i++){
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    deniedPermissionList.add(permissions[i]);
                }
            }
            if(!deniedPermissionList.isEmpty()){
                for(String deniedPermission : deniedPermissionList){
                    // False here means the user chose not to be asked again; the page then loads
                    // without storage access instead of asking in a loop.
                    boolean    showRationale    = shouldShowRequestPermissionRationale(deniedPermission);
                    if(!showRationale){
                        // 用户拒绝后并勾选了不再提示按钮，或者系统默认不再询问。不再申请，直接加载页面。
                        Import();
                        return;
                    }
                }
                // 权限被拒绝，但没有选择不再申请，再次申请
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            }else{
                Import();
            }
        }

    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    private void permissionShouldShowRationale(List<String> deniedList) {
        if (listener != null) {
            System.exit(0);
        }
    }


    private void init() {
        JPushInterface.init(getApplicationContext());
    }


    public void Import() {
        System.out.println("---------------------"+isquanxianBool);
        System.out.println("---------------------"+isquanxianBool);
        // Re-evaluated on each call so an install permission granted in settings since the last
        // check takes effect.
        isAnzhuangQuanxian();
        System.out.println("---------------------"+isquanxianBool);
        if (!isquanxianBool) {
            System.out.println("---------------------"+isquanxianBool);
            // With installs not allowed no page is loaded here; returning from settings with
            // RESULT_OK calls Import again.
            isQuanxian();
        } else {
            String registrationId = JPushInterface.getRegistrationID(getApplicationContext());

            String b = "";
            SharedPreferences sp = getSharedPreferences("zdzid", MODE_PRIVATE);
            int id = sp.getInt("zdzid", 0);


            // Only a positive stored id adds the query; 0, the default before showWords has stored
            // one, leaves the address bare.
            if (id > 0) {
                b = "?id=" + id + "&onlyWyz=" + registrationId;
            }

            // 根据 LayoutActivity 记录的页面编号打开对应网页
            if (LayoutActivity.pageNumber == 0) {
                // Refreshes the in-memory launch count from the value stored in onCreate.
                mActivityCount = getSharedPreferences("count", MODE_PRIVATE).getInt("count", 0);
                LayoutActivity.pageNumber = 0;
                LayoutActivity.isurlVide1 = false;
                webview.loadUrl("http://app.example:21010/index/index/index.html" + b);
                LayoutActivity.isurlVide1 = false;
            } else if (LayoutActivity.pageNumber == 1) {
                webview.loadUrl("http://app.example:21010/index/index/index.html" + b);
                LayoutActivity.isurlVide1 = false;
                LayoutActivity.pageNumber = 0;
            } else if (LayoutActivity.pageNumber == 2) {
                webview.loadUrl("http://app.example:21010/index/ore/ore.html" + b);
                LayoutActivity.isurlVide1 = false;
                LayoutActivity.pageNumber = 0;
            } else if (LayoutActivity.pageNumber == 3) {
                webview.loadUrl("http://app.example:21010/index/ore/ore_add.html" + b);
                LayoutActivity.isurlVide1 = false;
                LayoutActivity.pageNumber = 0;
            } else if (LayoutActivity.pageNumber == 4) {
                webview.loadUrl("http://app.example:21010/index/user/user_account.html" + b);
                LayoutActivity.isurlVide1 = false;
                LayoutActivity.pageNumber = 0;
            } else if (LayoutActivity.pageNumber == 5) {
                webview.loadUrl("http://app.example:21010/index/vedio/massage.html" + b);
                LayoutActivity.isurlVide1 = false;
                LayoutActivity.pageNumber = 0;
            }
            mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        }
    }


    public class JsInterface {


        @JavascriptInterface

        public void showWords(final String result) {
            // Set before posting; the runnable parses this static rather than result, so it sees
            // whatever value is current when it runs.
            userId = result;

            MainActivity.this.runOnUiThread(new Runnable() {

                @Override

                public void run() {
                    // A non-numeric string throws NumberFormatException here on the UI thread; a
                    // numeric one such as "42" becomes the id that Import and onKeyDown append to
                    // page addresses.
                    int id = Integer.parseInt(userId);
                    // 创建 SharedPreferences 对象
                    SharedPreferences sp = getSharedPreferences("zdzid", MODE_PRIVATE);
                    // 存入数据
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("zdzid", id);
                    editor.commit();
                }

            });
        }


        @JavascriptInterface

        public void showToast(final String result) {

            // When the file is gone, any MediaStore row still pointing at its path is removed so
            // the gallery does not list a missing image.
            File f = new File(SD_PATH+"fx.png");//文件不存在时删除媒体库中的记录
            if(f.exists() == false){
                deletePic(SD_PATH+"fx.png");
            }


             // Both downloads block on the network; they run on the script bridge thread, not the
             // UI thread.
             Bitmap bitmap1 = getImage("http://app.example:21010/download/image/2_1.jpg");//背景
            Bitmap bitmap2 = getImage(result);// 前景
            // If either download failed, nothing is composed or shared.
            if (bitmap1 == null || bitmap2 == null) {
                return;
            }


            //创建一个空的Bitmap
            Bitmap bitmap3 = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());

            //将bitmap画在画布上
            Canvas canvas = new Canvas(bitmap3);
            //在画布上画背景图
            canvas.drawBitmap(bitmap1, new Matrix(), null);
            //在画布上画前景
            canvas.drawBitmap(bitmap2, 40, 532, null);


            // Same file as SD_PATH plus fx.png; it is compressed as JPEG at quality 100 and the
            // composed bitmap is recycled afterwards.
            save(bitmap3,new File(Environment.getExternalStorageDirectory()+"/fx.png"),Bitmap.CompressFormat.JPEG,true);
            File ShareFile = new File(SD_PATH+"fx.png");


            Intent intent = new Intent();

            // Sends to one share screen of another installed app by explicit component;
            // startActivity throws ActivityNotFoundException if no such activity exists.
            ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");

            intent.setComponent(comp);

            intent.setAction("android.intent.action.SEND");

            intent.setType("image/*");

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                // On Android 7.0+ a file URI in an intent throws FileUriExposedException under the
                // default VM policy; an empty policy removes that check for the whole process.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }

            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(ShareFile));


            startActivity(intent);

        }


        @JavascriptInterface

        public void showImg(final String phone,final String tjm) {


            File f = new File(SD_PATH+"sc.png");//文件不存在时删除媒体库中的记录
            if(f.exists() == false){
                deletePic(SD_PATH+"sc.png");
            }


            Bitmap bitmap1 = getImage("http://app.example:21010/download/image/1_5.jpg");//背景

            int fontSize = 45;

            // phone needs at least 7 characters, and characters 4 to 7 are masked: 12345678901
            // becomes 123****8901.
            String sjh1 = phone.substring(0,3);
            String sjh2 = phone.substring(7,phone.length());
            String phoneNumber = sjh1+"****"+sjh2;


            // Text is drawn with its baseline at the given y; each call copies its input and
            // recycles it. If the download failed, both calls return null.
            Bitmap bitmap2  = MainActivity.addTextWatermark(bitmap1, phoneNumber + "", fontSize, Color.BLACK, 220,690, true);
            Bitmap bitmap3  = MainActivity.addTextWatermark(bitmap2,  tjm + "", fontSize, Color.RED, 400,500, true);

            // The share intent below is sent whether or not this save succeeded.
            iswangluo = MainActivity.save(bitmap3,new File(Environment.getExternalStorageDirectory()+"/sc.png"),Bitmap.CompressFormat.JPEG,true);
            File ShareFile = new File(SD_PATH+"sc.png");


            Intent intent = new Intent();

            ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");

            intent.setComponent(comp);

            intent.setAction("android.intent.action.SEND");

            intent.setType("image/*");

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }

            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(ShareFile));


            startActivity(intent);

        }


        @JavascriptInterface

        public void showFilm(final String result) {


             // Stored before LayoutActivity starts, so the value is in place when that activity
             // runs.
             videoUrl=result;


            Intent i = new Intent(MainActivity.this, LayoutActivity.class);

            startActivity(i);


        }

        @JavascriptInterface

        public void showDope(final String result,final String result1) {


            showDialog(result,result1);


        }

        @JavascriptInterface

        public void showTS() {


             sendNotification();

        }


    }


    public  void sendNotification() {


        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android 8.0; creating the same id again still leaves one
            // channel, so this runs on every call.
            manager.createNotificationChannel(new NotificationChannel("wxtp", "自动赚", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "wxtp");
        builder.setContentTitle("自动赚");
        builder.setContentText("欢迎使用自动赚APP,请观看首页中的教学视频学习赚钱秘籍");
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);

        // Tapping the notification opens MainActivity; request code 0x102 and flags 0.
        PendingIntent pi = PendingIntent.getActivity(this, 0x102, new Intent(this, MainActivity.class), 0);
        builder.setContentIntent(pi);  //点击后开启一个Activity


        Notification notification = builder.build();
        // Fixed id 0x101, so each call replaces the previous notification instead of adding
        // another.
        manager.notify(0x101, notification);

    }


    private void showDialog(String bt,String texts) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final View v = LayoutInflater.from( mContext ).inflate( R.layout.update_manage_dialog, null );

        TextView notification = v.findViewById(R.id.dialog_content);
        TextView notification1 = v.findViewById(R.id.dialog_title);


        notification1.setText(bt);
        notification.setText(texts);


        Button btn_sure = v.findViewById( R.id.dialog_btn_sure );
        final Dialog dialog = builder.create();

        dialog.show();
        // The content view is set only after show(), once the dialog's window is set up; the
        // builder supplies no content itself.
        dialog.getWindow().setContentView( v );
        btn_sure.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick( View v ){
                dialog.dismiss();

            }


        } );

        // Auto-dismiss after 3000 ms on the timer thread; cancelling inside the task ends that
        // thread. Dismissing a dialog the button already closed does nothing.
        final Timer timer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                timer.cancel();
            }
        };
        timer.schedule(task, 3000);


    }


    private boolean checkPermission(@NonNull String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }


    @Override

    public boolean onCreateOptionsMenu(Menu menu) {

        return true;

    }

    private WebView webview;        //声明一个WebView用来显示网页
    private int mActivityCount;
    Context context = null;

    public Intent intent;


    @Override


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value;
        // Back with history does not go back a page: it reloads the index page with the same id
        // query and consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            String registrationId = JPushInterface.getRegistrationID(getApplicationContext());

            String b = "";
            SharedPreferences sp = getSharedPreferences("zdzid", MODE_PRIVATE);
            int id = sp.getInt("zdzid", 0);


            if (id > 0) {
                b = "?id=" + id + "&onlyWyz=" + registrationId;
            }
            webview.loadUrl("http://app.example:21010/index/index/index.html"+b);

            value = true;

        }   else {

            // Back with no history closes the activity; other keys return false, so they are not
            // handled here.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }

            value =false;

        }

        return value;

    }


    private void deletePic(String path){
        if (!TextUtils.isEmpty(path)){
            Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver localContentResolver = getContentResolver();
            // Matches rows whose stored file path equals the given path exactly.
            String selection = MediaStore.Images.ImageColumns.DATA + "=?";
            localContentResolver.delete(localUri, selection, new String[]{path});
        }


    }


    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format, boolean recycle) {
        // Returns false for null or zero-sized bitmaps without touching the file.
        if (isEmptyBitmap(src)) return false;

        OutputStream os;
        boolean ret = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 applies to JPEG and is ignored for PNG; an IOException while opening or
            // closing the file also yields false.
            ret = src.compress(format, 100, os);
            os.close();
            // Skipped if already recycled; after recycling, the caller must not use src.
            if (recycle && !src.isRecycled()) src.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }


    public static boolean isEmptyBitmap(final Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }


    public Bitmap getImage(String path) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Plain GET; any IOException yields null, and decodeStream also returns null for data
            // it cannot decode.
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 加文本水印
     *
     *
     * @param src         源图片
     * @param content     水印文本
     * @param textSize    水印字体大小
     * @param color       水印字体颜色
     * @param x           起始坐标x
     * @param y           起始坐标y
     * @param recycle     是否回收
     *
     * @return 带有文本的图片
     */
    public static Bitmap addTextWatermark(Bitmap src,
                                           String content,
                                           int textSize,
                                           @ColorInt int color,
                                           float x,
                                           float y,
                                           boolean recycle) {
        Bitmap ret = null;
        // A null or zero-sized src, or null content, returns null and leaves src untouched.
        if (!isEmptyBitmap(src) && content!=null) {
            // copy with true gives a mutable bitmap, which a Canvas needs; src itself is never
            // drawn on.
            ret = src.copy(src.getConfig(), true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            Canvas canvas = new Canvas(ret);
            paint.setColor(color);
            paint.setTextSize(textSize);
            Rect bounds = new Rect();
            paint.getTextBounds(content, 0, content.length(), bounds);
            canvas.drawText(content, x, y, paint);
            if (recycle && !src.isRecycled()) src.recycle();
        }
        return ret;
    }


    private class webViewClient extends WebViewClient {

        @Override

        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);            //使用当前WebView处理跳转
            return true;                  //true表示此事件在此处被处理

        }


    }


}
