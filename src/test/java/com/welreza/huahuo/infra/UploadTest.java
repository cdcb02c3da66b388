/*
 * Changes the user's avatar from the main screen and checks that the file goes through the test
 * server and the image loader unchanged. MainActivity opens on the tab given by the DEFAULT_TAB
 * preference, where the avatar tap opens the photo chooser popup. The picker is answered with a
 * generated 300x200 PNG, the crop screen is confirmed, and the test waits for the server's user
 * record to get a new avatar URL. It then waits for a 200 for that file in the log and a bitmap in
 * the avatar view, and compares the bytes fetched from the URL with the crop output file.
 */
package com.welreza.huahuo.infra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.R;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.manager.PreferenceHelper;
import com.yinglan.shadowimageview.ShadowImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import standin.api.ApiServer;
import standin.api.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upload client stand-in (POST /upload) and the image loader: an avatar goes up and comes back. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private final Host host = new Host();

    @Before
    public void newProcess() {
        TestSupport.newProcess();
    }

    @Test
    public void uploadedAvatarIsServedByteForByteAndShown() throws Exception {
        State.User me = TestSupport.user("13800030501", "换头像");
        String before = State.fileUrl("avatar-old.png");
        // The avatar field is set while holding the server state's monitor.
        synchronized (ApiServer.state()) {
            me.avatarSrc = before;
        }
        TestSupport.loginAs(me);
        PreferenceHelper settings = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        settings.putString("DEFAULT_TAB", "4");
        // The preference is stored before MainActivity starts, so the screen opens on that tab.
        settings.apply();
        host.start(MainActivity.class);
        assertTrue(host.await(3000, () -> host.texts().contains("换头像")));
        host.tap("sivAvatar");
        PopupWindow pick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick.getContentView().findViewById(R.id.tv_mine_info_choose_photo).performClick();
        host.settle(300);
        File picture = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The top activity is the picker; setting its result and finishing it acts as the user
        // choosing the picture.
        host.top().setResult(Activity.RESULT_OK, new Intent().putExtra("image_path", picture.getPath()));
        host.top().finish();
        host.settle(300);
        // The crop screen is now on top, and its output path is read from its intent before done
        // is tapped.
        File cropped = new File(((Uri) host.top().getIntent().getParcelableExtra("out_image_path")).getPath());
        host.tap("完成");
        // The server record changing is the sign that the upload and the profile update finished.
        assertTrue(host.await(5000, () -> !before.equals(me.avatarSrc)));

        // the tab, reloaded, shows the new avatar: the image loader fetched it from the stand-in
        String name = me.avatarSrc.substring(me.avatarSrc.lastIndexOf('/') + 1);
        // ShadowImageView here is the image library's view, not a Robolectric shadow; the drawable
        // sits on its inner round image view.
        ImageView avatar = ((ShadowImageView) host.view("sivAvatar")).getRoundImageView();
        assertTrue(host.await(3000, () -> ApiServer.log.contains("files/" + name + " 200")));
        assertTrue(host.await(3000, () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight() > 0));
        // and what the stand-in serves at the avatar's URL is the cropped file, byte for byte
        try (InputStream in = new URL(me.avatarSrc).openStream()) {
            // The cropped file on disk must equal what the server returns for the new URL.
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }
        assertEquals(MainActivity.class, host.top().getClass());
    }
}
