/*
 * Drives the profile-completion flow end to end under Robolectric: a Host launches the app, taps
 * and types into views found by id name, and polls until a condition holds, while ApiServer's
 * state both seeds the users and is read back to see what the app sent. Each test first runs
 * FreshProcess.reset, so no account singleton, activity or IM session is left from an earlier test
 * in the JVM. A user with status 1 is led from launch to AccountInfoActivity, and the first test
 * checks that completing both steps brings that status to 0.
 */
package com.welreza.huahuo.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.room.InstantScroller;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.function.account.OwnerRecommend;
import com.welreza.huahuo.function.account.info.AccountInfoActivity;
import com.welreza.huahuo.function.account.info.FollowGuideActivity;
import com.welreza.huahuo.function.relation.NotStrangersManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.api.ApiServer;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: a user with an incomplete profile fills in step one, picks an avatar in step two, follows the guide, reaches home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class ProfileStepsTest {
    /**
     * JUnit builds a new instance for each test, so each test drives its own Host.
     */
    private final Host host = new Host();

    @Before
    public void freshProcess() throws Exception {
        // Must run before anything logs in, or the AccountManager singleton could still hold the
        // previous test's account.
        FreshProcess.reset();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void twoStepsWithAvatarThenFollowGuideThenHome() throws Exception {
        // The owner is created first, with a complete profile, so the follow guide has someone to
        // recommend; her uid is matched later.
        State.User owner = TestSupport.user("13800004002", "主播甲");
        State.User u = TestSupport.user("13800004001", "");
        // Set after TestSupport.user, which forces status to 0; the asserts at the end read these
        // same fields after the app's requests.
        u.status = 1;
        // The session and IM connection exist before launch, so the launch takes the stored-login
        // path.
        TestSupport.loginAs(u);
        host.launch();
        assertTrue(host.await(5000, () -> host.top() instanceof AccountInfoActivity));
        // Kept because top() later becomes the picker and then the cropper, and this activity's
        // cache dir holds the picked photo.
        Activity info = host.top();

        host.type("et_name", "小花");
        // The male choice is what makes gender 1 in the final check.
        host.tap("ll_male");
        host.tap("btn_next");
        assertTrue(host.texts().contains("完善资料(2/2)"));

        host.tap("iv_pic_avatar");
        // The avatar tap shows a popup rather than an activity, so it is reached through the
        // application shadow's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Host.find(popup.getContentView(), "tv_mine_info_choose_photo").performClick();
        host.settle(300);
        // the picture picker and the cropper answer as they would for a picked photo
        File photo = png(new File(info.getCacheDir(), "picked.png"));
        // Finishes the picker with an image_path result, as a real picker would hand back the
        // chosen file.
        host.top().setResult(Activity.RESULT_OK, new Intent().putExtra("image_path", photo.getPath()));
        host.top().finish();
        host.settle(300);
        // The cropper is told where to write through out_image_path, so a PNG is written at that
        // Uri's path before it finishes.
        png(new File(((Uri) host.top().getIntent().getParcelableExtra("out_image_path")).getPath()));
        // An empty OK intent is enough here: the result is read from the path the screen passed
        // in, not from this intent.
        host.top().setResult(Activity.RESULT_OK, new Intent());
        host.top().finish();
        host.settle(300);

        // Finish sends the profile and avatar; only on success does the follow guide open.
        host.tap("btn_finish");
        assertTrue(host.await(5000, () -> host.top() instanceof FollowGuideActivity));
        HuaHuoRecyclerView<OwnerRecommend> list = (HuaHuoRecyclerView<OwnerRecommend>) host.view("recycler");
        // The owner must be in the list and already checked, so tapping follow alone follows her.
        assertTrue(host.await(3000, () -> list.getItemList().stream().anyMatch(o -> o.getUid().equals(owner.uid) && o.isChecked())));
        host.tap("btnFollow");
        assertTrue(host.await(3000, () -> host.top() instanceof MainActivity));

        assertEquals(0, u.status);
        assertEquals("小花", u.nickName);
        assertEquals(1, u.gender);
        // A path containing /files/ shows the avatar went through the upload, not just the local
        // pick.
        assertTrue(u.avatarSrc.contains("/files/"));
        assertTrue(ApiServer.state().followsOf(u.uid).contains(owner.uid));
        // the followed owner is no stranger now: a chat with her shows in 消息
        assertTrue(host.await(2000, () -> !NotStrangersManager.getInstance().isStranger(owner.uid)));
    }

    /** Step one needs a nickname; step two sends nothing until an avatar was picked. */
    @Test
    public void nicknameAndAvatarAreRequired() {
        // An empty nickname, so step one has to refuse the next tap.
        State.User u = TestSupport.user("13800004003", "");
        u.status = 1;
        TestSupport.loginAs(u);
        host.launch();
        assertTrue(host.await(5000, () -> host.top() instanceof AccountInfoActivity));
        // No nickname typed: a toast appears and the screen stays on step one.
        host.tap("btn_next");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertTrue(host.texts().contains("完善资料(1/2)"));
        host.type("et_name", "小草");
        host.tap("btn_next");
        // Step two is reached, but finish is tapped with no avatar picked.
        host.tap("btn_finish");
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // Gives any request time to run; status still being 1 proves nothing was sent.
        host.settle(500);
        assertTrue(host.top() instanceof AccountInfoActivity);
        assertEquals(1, u.status);
    }

    /**
     * Writes an 8x8 opaque PNG to f, overwriting any file there, and returns f so it can be used
     * inline.
     */
    private static File png(File f) throws Exception {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFFF6969);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
