/*
 * Tests UpdateManager through a launched MainActivity. With AppServer up, the served version file
 * is newer, so a dialog appears. Its confirm button must lead to a view intent for the downloaded
 * package, whose bytes must equal the served file. Without a server, or with the installed
 * versionCode set to 2, no dialog appears within five seconds.
 */
package com.elralio.wxtp;

import static com.elralio.wxtp.MainActivityTest.HOME;
import static com.elralio.wxtp.MainActivityTest.lastUrl;
import static com.elralio.wxtp.MainActivityTest.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elralio.wxtp.update.UpdateManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void newerVersionShowsDialogWhoseButtonDownloadsAndInstalls() throws Exception {
        HttpServer server = AppServer.start();
        try {
            MainActivity activity = launch();
            Dialog dialog = Launch.awaitDialog();
            assertEquals("wxtp 2.0", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());

            dialog.findViewById(R.id.dialog_btn_sure).performClick();
            Intent install = null;
            // Polls up to 100 times at 50 ms, running main-looper tasks each round, until the
            // install intent posted after the background download shows up.
            for (int i = 0; i < 100 && install == null; i++) {
                Thread.sleep(50);
                shadowOf(activity.getMainLooper()).idle();
                install = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(install.getData().getPath());
            // The file name comes from the last segment of the download URL, and the file lands in
            // SD_PATH.
            assertEquals(new File(MainActivity.SD_PATH, "wxtp.apk"), apk);
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/www/download/wxtp.apk")), Files.readAllBytes(apk.toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void noServerOrSameVersionShowsNothing() throws Exception {
        MainActivity activity = launch();
        // With no server, the version fetch fails and is only logged, so the home page still
        // loads.
        assertNull(Launch.awaitDialog());
        assertEquals(HOME, lastUrl(activity));

        HttpServer server = AppServer.start();
        try {
            shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
            // With versionCode at 2, the served version is no longer greater, so a fresh check
            // shows nothing.
            new UpdateManager(activity).getXml();
            assertNull(Launch.awaitDialog());
        } finally {
            server.stop(0);
        }
    }
}
