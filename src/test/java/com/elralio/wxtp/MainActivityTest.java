/*
 * Tests MainActivity's start and network handling, and holds static helpers that the other test
 * classes share. launch resets LayoutActivity.pageNumber and calls allow, which grants storage,
 * allows installs and resets SD_PATH. It then builds the activity and idles past the three-second
 * splash. webView, lastUrl and background read the main WebView's state through Robolectric
 * shadows. The tests cover the launch counter and push start, the storage and install-settings
 * requests, and the no-network picture shown on load errors or lost connectivity, with the home
 * page reloaded once connectivity returns.
 */
package com.elralio.wxtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String HOME = "http://app.example:21010/index/index/index.html";
    static final String STORAGE = Launch.STORAGE;

    /** Starts MainActivity with storage granted and installing allowed, as on page number 0, past the splash. */
    static MainActivity launch() {
        LayoutActivity.pageNumber = 0;
        allow();
        return pastSplash(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static MainActivity pastSplash(MainActivity activity) {
        // Advances the main looper's clock by three seconds so the delayed end of the splash runs,
        // without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    /** Grants storage and allows installing; gives SD_PATH a fresh process's value, as each test has its own storage. */
    static void allow() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity.SD_PATH = Environment.getExternalStorageDirectory() + "/";
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    static String lastUrl(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static int background(Activity activity) {
        // Returns the resource id the background drawable was made from, which tells which mipmap
        // is showing.
        return shadowOf(webView(activity).getBackground()).getCreatedFromResId();
    }

    @Test
    public void launchCountsStartsPushAndLoadsHomePage() {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds the stored launch count with 4, so the test can see onCreate add exactly one: 4
        // becomes 5.
        app.getSharedPreferences("count", 0).edit().putInt("count", 4).commit();
        LayoutActivity.pageNumber = 0;
        allow();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(app instanceof ExampleApplication);
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        assertEquals(5, app.getSharedPreferences("count", 0).getInt("count", 0));
        assertEquals(R.mipmap.wait, background(activity));
        assertNull(lastUrl(activity)); // the splash shows for 3 s, without holding up onCreate
        assertEquals(HOME, lastUrl(pastSplash(activity)));
    }

    @Test
    public void storageIsAskedUntilGrantedThenInstallSettingsUntilAllowed() {
        LayoutActivity.pageNumber = 0;
        // Only installs are disallowed here; storage is not granted, so the activity asks for it
        // at start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        MainActivity activity = pastSplash(Robolectric.buildActivity(MainActivity.class).setup().get());
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        assertEquals(STORAGE, first.requestedPermissions[0]);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // Denied while the system still offers a rationale: the activity asks again, which shows
        // up as a new request object.
        activity.onRequestPermissionsResult(1, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest second = shadow.getLastRequestedPermission();
        assertNotSame(first, second);

        // denied for good ("don't ask again"): no more asking, the app goes on
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        activity.onRequestPermissionsResult(1, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertSame(second, shadow.getLastRequestedPermission());
        // After the final denial, the activity moves on to the install settings with request code
        // 10086.
        assertEquals(10086, shadow.getNextStartedActivityForResult().requestCode);

        // Once storage is granted, the install-settings screen is started for a result, and no
        // page loads until that result comes back.
        activity.onRequestPermissionsResult(1, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(10086, settings.requestCode);
        assertEquals(null, lastUrl(activity));

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Returning with installs now allowed completes the start and loads the home page.
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(HOME, lastUrl(activity));
    }

    @Test
    public void pageErrorShowsNoNetworkPicture() {
        MainActivity activity = launch();
        WebView webView = webView(activity);
        // A load error on the home page switches to the no-network picture and loads an empty URL.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", HOME);

        assertEquals(R.mipmap.ww, background(activity));
        assertEquals("", lastUrl(activity));
    }

    @Test
    public void networkChangeShowsNoNetworkPictureOrLoadsPageAgain() {
        MainActivity activity = launch();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // A null active network is reported as no connection. The broadcast reaches the receiver
        // only after the looper idles.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(R.mipmap.ww, background(activity));
        assertEquals("", lastUrl(activity));

        // A connected Wi-Fi network counts as connected, so the activity loads the home page
        // again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(HOME, lastUrl(activity));
    }
}
