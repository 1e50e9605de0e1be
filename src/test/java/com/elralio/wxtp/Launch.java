/*
 * Runs the app start under Robolectric against the local AppServer and prints the resulting state.
 * It walks the permission flow the activity asks for: storage is granted, then the install setting
 * comes back allowed. It then waits up to five seconds for an update dialog and prints the page
 * URL, launch count, push registration id and any dialog text. The server is stopped in finally,
 * so a failed step still frees port 21010 for later tests.
 */
package com.elralio.wxtp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppServer;

/** The start: `mvn -q test -Dtest=Launch` runs the app under Robolectric and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /**
     * The permission the activity requests and the tests grant.
     */
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Test
    public void start() throws Exception {
        HttpServer server = AppServer.start();
        try {
            // The static page number is reset so that a value left by another test does not change
            // which page is loaded first.
            LayoutActivity.pageNumber = 0;
            MainActivity activity = MainActivityTest.pastSplash(Robolectric.setupActivity(MainActivity.class));
            // the user allows storage, then the installing of unknown apps, and comes back
            shadowOf(activity.getApplication()).grantPermissions(STORAGE);
            activity.onRequestPermissionsResult(1, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
            shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
            // Hands the started settings intent back as RESULT_OK, as if the user returned after
            // allowing installs.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
            Dialog dialog = awaitDialog();

            System.out.println("page: " + shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
            System.out.println("launch count: " + activity.getSharedPreferences("count", 0).getInt("count", 0));
            System.out.println("push registration id: " + JPushInterface.getRegistrationID(activity));
            if (dialog != null) {
                System.out.println("update dialog: " + ((TextView) dialog.findViewById(R.id.dialog_title)).getText()
                        + " / " + ((TextView) dialog.findViewById(R.id.dialog_content)).getText());
            }
        } finally {
            server.stop(0);
        }
    }

    /** Runs the main looper until a dialog shows, for at most 5 s; null when none does. */
    static Dialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Each round runs all due main-looper tasks, then sleeps 50 ms so the background
            // update check can post. 100 rounds give the 5 s limit.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
