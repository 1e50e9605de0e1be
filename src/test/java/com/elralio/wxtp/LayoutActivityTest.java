/*
 * Checks LayoutActivity: it plays the bundled loadmp4 raw video and loads the footer page, and
 * each of its five footer bridge methods starts MainActivity on a different page. Each started
 * intent is fed to a freshly built MainActivity, which after the splash must load the page at the
 * same index in pages. The menu key also starts MainActivity.
 */
package com.elralio.wxtp;

import static com.elralio.wxtp.MainActivityTest.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class LayoutActivityTest {

    @Test
    public void playsVideoAndFooterOpensEachMainPage() {
        // Set before building, so the activity starts from page 0 whatever earlier tests left.
        LayoutActivity.pageNumber = 0;
        MainActivityTest.allow();
        LayoutActivity layout = Robolectric.buildActivity(LayoutActivity.class).setup().get();
        VideoView video = layout.findViewById(R.id.videoView);
        assertEquals("android.resource://com.elralio.wxtp/" + R.raw.loadmp4, shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        WebView footer = layout.findViewById(R.id.webview1);
        assertEquals("http://app.example:21010/index/footer/footer.html", shadowOf(footer).getLastLoadedUrl());

        LayoutActivity.JsInterface bridge = (LayoutActivity.JsInterface) shadowOf(footer).getJavascriptInterface("AndroidWebView");
        Runnable[] calls = {bridge::showFilm1, bridge::showFilm2, bridge::showFilm3, bridge::showFilm4, bridge::showFilm5};
        // Paired by index with calls: showFilm1 leads to index/index and showFilm5 to
        // vedio/massage.
        String[] pages = {"index/index", "ore/ore", "ore/ore_add", "user/user_account", "vedio/massage"};
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            Intent next = shadowOf(layout).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // Idling past the splash makes the URL reflect the page chosen by the intent.
            MainActivity main = MainActivityTest.pastSplash(Robolectric.buildActivity(MainActivity.class, next).setup().get());
            assertEquals("http://app.example:21010/index/" + pages[i] + ".html", lastUrl(main));
        }

        layout.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(MainActivity.class.getName(), shadowOf(layout).getNextStartedActivity().getComponent().getClassName());
    }
}
