/*
 * Drives the app-update flow against the test API server: HomeEndpoints.publish sets the offered
 * version, its notes and the APK bytes, the home screen opens, and the update dialog it shows is
 * checked. The first test leaves part of the APK on disk, binds ClientUpdateService and runs
 * started services by hand. It then waits for a complete file and for a 206 partial response in
 * the server log, which shows the download resumed. The second test checks that a forced update
 * hides the cancel button and that back finishes the activity. noNewVersion resets the offer after
 * each test.
 */
package com.welreza.huahuo.home;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.ClientUpdateActivity;
import com.welreza.huahuo.downloader.core.ClientUpdateService;
import com.welreza.huahuo.downloader.core.DownloadService;
import com.welreza.huahuo.room.InstantScroller;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.api.ApiServer;
import standin.api.HomeEndpoints;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class UpdateTest {
    private final Host host = new Host();

    /**
     * Byte i is (byte)(i * 31), so values change with position (i = 9 gives 279, wrapped to 23); a
     * resumed download written at the wrong offset fails the byte-for-byte comparison.
     */
    private static byte[] apk() {
        byte[] b = new byte[300_000];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31);
        return b;
    }

    /** The host's part for services: runs each service the app started, and binds the update service. */
    private static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i;
        // The shadow only records startService intents, so this loop drains them and runs each
        // one, including services started while an earlier one runs.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            // An intent whose component class name ends in ClientUpdateService gets that class;
            // every other intent, including one with no component, goes to DownloadService.
            Class<? extends Service> cls = i.getComponent() != null
                    && i.getComponent().getClassName().endsWith("ClientUpdateService") ? ClientUpdateService.class : DownloadService.class;
            Robolectric.buildService(cls, i).create().startCommand(0, 1);
        }
    }

    @After
    public void noNewVersion() {
        // Publishing version 0 after each test keeps later tests from being offered an update.
        HomeEndpoints.publish(0, 0, "", new byte[0]);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndResumed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] apk = apk();
        // The second argument is 0 here and 1 in the forced-update test, where the cancel button
        // is gone.
        HomeEndpoints.publish(2, 0, "修复了一些问题", apk);
        Application app = RuntimeEnvironment.getApplication();
        // a download cut off earlier left the first part of the file
        File saved = new File(new File(app.getExternalFilesDir(""), "download"), HomeEndpoints.apkUrl());
        saved.getParentFile().mkdirs();
        // Keeps the first 100,000 of the 300,000 bytes, so a resuming client should ask only for
        // the remaining 200,000 and get a 206 answer.
        Files.write(saved.toPath(), Arrays.copyOf(apk, 100_000));
        ClientUpdateService service = Robolectric.buildService(ClientUpdateService.class).create().get();
        // Binding is answered with the service's own binder, because Robolectric does not bind the
        // real service on its own.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClientUpdateService.class),
                service.onBind(new Intent()));
        HomeTest.home(host, "13800000011");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.tv_dialog_description)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_dialog_cancel).getVisibility());
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(host.await(5000, () -> host.top() instanceof ClientUpdateActivity));
        // leaving the screen and coming back shows its progress again
        Dialog progress = ShadowDialog.getLatestDialog();
        host.background();
        host.foreground();
        assertTrue(progress.isShowing());
        // Services started by the confirm click run only now, after the progress dialog has been
        // checked.
        runServices();
        // The length alone would also match a fresh full download; the 206 entry in the log shows
        // the range request was made.
        boolean done = host.await(15000, () -> saved.length() == apk.length && ApiServer.log.contains("files/huahuo.apk 206"));
        assertTrue(ApiServer.log + " " + saved.length(), done);
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void forcedUpdateHasNoLaterButton() {
        HomeEndpoints.publish(3, 1, "必须更新", apk());
        android.app.Activity main = HomeTest.home(host, "13800000012");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_cancel).getVisibility());
        // back does not dismiss it into the app: it leaves the app
        dialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // Gives the back key time to take effect before checking that the main activity is
        // finishing.
        host.settle(300);
        assertTrue(main.isFinishing());
    }
}
