/*
 * Checks a fixed server URL for a newer app version and, once the user agrees, downloads and
 * installs it. getXml reads and parses the version XML on a new thread, compares its version with
 * the installed versionCode, and posts showUpdateDialog to the main thread. The dialog's confirm
 * button calls downloadApk. That method copies the file named by the URL's last segment into
 * MainActivity.SD_PATH on another thread, then posts installApk back. Work alternates between
 * background threads and the main thread, and mHandler is the only route back.
 */
package com.elralio.wxtp.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elralio.wxtp.MainActivity;
import com.elralio.wxtp.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UpdateManager {

    private static final String VERSION_URL = "http://app.example:21010/download/version.xml";

    private Context mContext;
    /**
     * Bound to the main looper, so Runnables posted from the worker threads run where dialogs and
     * views may be touched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    // 在后台线程读取服务器上的版本信息, 有新版本时弹出更新对话框
    public void getXml() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream is = new URL(VERSION_URL).openStream()) {
                    final Map<String, String> info = parseXml(is);
                    // A missing version tag makes info.get return null and trim throw. That, a
                    // non-numeric value or any network failure lands in the catch below, which
                    // only logs.
                    int version = Integer.parseInt(info.get("version").trim());
                    int current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
                    // Strictly greater: with server 2 and installed 2, no dialog is shown.
                    if (version > current) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateDialog(info.get("name"), info.get("url"));
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.w("UpdateManager", "update check failed: " + e);
                }
            }
        }).start();
    }

    private Map<String, String> parseXml(InputStream is) throws Exception {
        Map<String, String> info = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            // Every start tag except the root update element becomes a key holding its text. If a
            // tag repeats, the last value wins.
            if (type == XmlPullParser.START_TAG && !"update".equals(parser.getName())) {
                info.put(parser.getName(), parser.nextText());
            }
        }
        return info;
    }

    private void showUpdateDialog(String name, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View v = LayoutInflater.from(mContext).inflate(R.layout.update_manage_dialog, null);
        ((TextView) v.findViewById(R.id.dialog_title)).setText(name);
        ((TextView) v.findViewById(R.id.dialog_content)).setText("新版本已准备好, 请下载安装");
        final Dialog dialog = builder.create();
        dialog.show();
        // The content view is set after show(), so the inflated layout replaces the dialog
        // window's default content.
        dialog.getWindow().setContentView(v);
        v.findViewById(R.id.dialog_btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                downloadApk(url);
            }
        });
    }

    // 下载安装包到外部存储, 然后交给系统安装器
    private void downloadApk(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The name is everything after the last slash, so .../download/wxtp.apk becomes
                // SD_PATH + "wxtp.apk". SD_PATH must therefore end with a separator.
                final File apk = new File(MainActivity.SD_PATH + url.substring(url.lastIndexOf('/') + 1));
                try (InputStream is = new URL(url).openStream(); OutputStream os = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = is.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // When the download fails, the install step is skipped.
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        installApk(apk);
                    }
                });
            }
        }).start();
    }

    private void installApk(File apk) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
