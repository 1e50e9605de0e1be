/*
 * Robolectric tests that call the "AndroidWebView" bridge object directly and check what follows:
 * loaded URLs, saved poster bitmaps, started share and video intents, dialogs and notifications.
 * setUp starts AppServer before launching the activity, so pages and images resolve, and tearDown
 * stops it. Launching, WebView access and the last loaded URL come from MainActivityTest's static
 * helpers.
 */
package com.elralio.wxtp;

import static com.elralio.wxtp.MainActivityTest.HOME;
import static com.elralio.wxtp.MainActivityTest.lastUrl;
import static com.elralio.wxtp.MainActivityTest.launch;
import static com.elralio.wxtp.MainActivityTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.AppServer;

/** The page's calls into the bridge "AndroidWebView", made on the object that MainActivity registered. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * With AppServer running, this path is served from stubs/www/download/image.
     */
    static final String IMAGES = "http://app.example:21010/download/image/";

    MainActivity activity;
    MainActivity.JsInterface bridge;
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        activity = launch();
        // posters of an earlier share lie there (Robolectric's media store refuses to delete records that it lacks)
        new File(MainActivity.SD_PATH, "fx.png").createNewFile();
        new File(MainActivity.SD_PATH, "sc.png").createNewFile();
        // Calls made on this object run the same code that a page call would.
        bridge = (MainActivity.JsInterface) shadowOf(webView(activity)).getJavascriptInterface("AndroidWebView");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void idGoesIntoEveryPageUrlAndBackKeyGoesHome() {
        bridge.showWords("42");
        // After showWords stores the id, every later page URL carries it, plus the push
        // registration id as onlyWyz.
        String ids = "?id=42&onlyWyz=" + JPushInterface.getRegistrationID(activity);

        activity.tiaozhuan();
        assertEquals("http://app.example:21010/index/vedio/massage.html" + ids, lastUrl(activity));

        shadowOf(webView(activity)).setCanGoBack(true);
        // With history available, back is consumed (returns true) and the home page is loaded with
        // the ids, while the activity keeps running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(HOME + ids, lastUrl(activity));
        assertFalse(activity.isFinishing());

        shadowOf(webView(activity)).setCanGoBack(false);
        // A key other than back must not close the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        // Without history, back finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharePosterDrawsGivenImageOnBackground() {
        bridge.showToast(IMAGES + "missing.png"); // an image that can't be had: nothing is shared
        assertNull(shadowOf(activity).getNextStartedActivity());

        bridge.showToast(IMAGES + "ewm.png");

        File poster = new File(Environment.getExternalStorageDirectory(), "fx.png");
        Bitmap saved = BitmapFactory.decodeFile(poster.getPath());
        assertEquals(750, saved.getWidth());
        assertEquals(1334, saved.getHeight());
        // The corner pixels keep the background colour. A point 60 px into the spot at (40, 532)
        // shows the fetched image, and a point 130 px across is background again.
        assertNear(0xFFF3C4, saved.getPixel(20, 20));
        assertNear(0x1B5E20, saved.getPixel(40 + 60, 532 + 60));
        assertNear(0xFFF3C4, saved.getPixel(40 + 130, 532 + 60));
        assertNear(0xFFF3C4, saved.getPixel(740, 1320));
        assertSharedToWeChat(poster);
    }

    @Test
    public void invitePosterWritesMaskedPhoneAndCode() {
        // The phone number is expected with its middle four digits masked: 13812345678 becomes
        // 138****5678.
        bridge.showImg("13812345678", "A1B2");

        File poster = new File(Environment.getExternalStorageDirectory(), "sc.png");
        Bitmap saved = BitmapFactory.decodeFile(poster.getPath());
        Bitmap background = BitmapFactory.decodeFile("stubs/www/download/image/1_5.jpg");
        // The expected poster is built by the app's own addTextWatermark on the same background,
        // with the same sizes, colours and positions, so only the masking and the drawn text are
        // under test.
        Bitmap expected = MainActivity.addTextWatermark(MainActivity.addTextWatermark(background,
                "138****5678", 45, Color.BLACK, 220, 690, false), "A1B2", 45, Color.RED, 400, 500, false);
        long diff = 0; // red and green steps between the poster and the expected one, around the text
        // This window holds 500 x 260 = 130000 pixels, so the 600000 limit allows an average of
        // under five steps of red plus green per pixel.
        for (int y = 440; y < 700; y++) {
            for (int x = 200; x < 700; x++) {
                diff += Math.abs(Color.red(saved.getPixel(x, y)) - Color.red(expected.getPixel(x, y)))
                        + Math.abs(Color.green(saved.getPixel(x, y)) - Color.green(expected.getPixel(x, y)));
            }
        }
        // JPEG keeps about one step a channel; the unmasked number, say, differs by six times that
        assertTrue(String.valueOf(diff), diff < 600000);
        assertSharedToWeChat(poster);
    }

    @Test
    public void filmOpensVideoScreen() {
        bridge.showFilm("http://app.example:21010/video/1.mp4");
        // Playing a film starts LayoutActivity; only the target class is checked.
        assertEquals(LayoutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dopeDialogShowsTextClosesOnButtonAndAfterThreeSeconds() throws Exception {
        // Both arguments go into the shared dialog layout's title and content views.
        bridge.showDope("标题", "内容");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("标题", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("内容", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_sure).performClick();
        assertFalse(dialog.isShowing());

        bridge.showDope("标题", "内容");
        dialog = ShadowDialog.getLatestDialog();
        // Waits 3.3 s of real time, just past the three-second close, then runs pending
        // main-looper tasks so the close can take effect.
        Thread.sleep(3300);
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notificationOpensMainActivity() {
        bridge.showTS();
        NotificationManager manager = (NotificationManager) activity.getSystemService(MainActivity.NOTIFICATION_SERVICE);
        // The notification is looked up by the id the app posts it under, 0x101.
        Notification notification = shadowOf(manager).getNotification(0x101);
        assertEquals("自动赚", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(manager.getNotificationChannel(notification.getChannelId())); // Android 8+ drops it otherwise
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    /**
     * Passes when red, green and blue each differ by less than 12 from the expected value. Alpha
     * is ignored, and the failure message is the pixel in hex.
     */
    static void assertNear(int rgb, int pixel) {
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(rgb)) < 12
                && Math.abs(Color.green(pixel) - Color.green(rgb)) < 12 && Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 12);
    }

    void assertSharedToWeChat(File poster) {
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertEquals(Uri.fromFile(poster), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
