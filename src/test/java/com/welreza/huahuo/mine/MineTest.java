/*
 * Robolectric tests cover the mine tab and the screens it leads to: profile and counts, signature,
 * nickname, city and birthday editing, avatar upload, beauty settings behind the camera
 * permission, push settings, logout, account removal, feedback and reports, and another user's
 * space. Each test logs a user in, drives screens with Host taps and typing, and checks both the
 * views and what reached ApiServer's state and call log. Dialogs are reached through tapInDialog
 * because their windows lie outside what Host searches. Editors are closed with saveAndReturn,
 * which asserts the expected editor is on top before tapping 保存.
 */
package com.welreza.huahuo.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.R;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.function.account.LoginActivity;
import com.welreza.huahuo.function.mine.AccountAndSafetyActivity;
import com.welreza.huahuo.function.mine.BeautySettingActivity;
import com.welreza.huahuo.function.mine.FeedbackActivity;
import com.welreza.huahuo.function.mine.ModifyNickNameActivity;
import com.welreza.huahuo.function.mine.ModifyProfileActivity;
import com.welreza.huahuo.function.mine.PushNoticeActivity;
import com.welreza.huahuo.function.mine.SettingActivity;
import com.welreza.huahuo.function.mine.SignatureActivity;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.function.publish.SelectPictureActivity;
import com.welreza.huahuo.function.report.ReportActivity;
import com.welreza.huahuo.manager.PreferenceHelper;
import com.welreza.huahuo.utils.cropimage.CropPictureActivity;
import com.welreza.huahuo.view.pictureview.ImagePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.Set;

import standin.api.ApiServer;
import standin.api.MineEndpoints;
import standin.api.RoomEndpoints;
import standin.api.SquareEndpoints;
import standin.api.State;
import standin.api.VoiceCardEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private final Host host = new Host();

    /**
     * Returns the server-side user object, so tests can assert on fields such as signature,
     * nickName or token after the app has sent its changes.
     */
    private State.User login(String mobile, String name) {
        State.User me = TestSupport.user(mobile, name);
        TestSupport.loginAs(me);
        return me;
    }

    /** Opens the main screen on its mine tab (the launch configuration's default tab 4). */
    private void openMineTab() {
        PreferenceHelper settings = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        settings.putString("DEFAULT_TAB", "4");
        // The preference is applied before MainActivity starts, so the stored tab is in place when
        // the activity reads its launch configuration.
        settings.apply();
        host.start(MainActivity.class);
        host.settle(800);
    }

    /** Dialogs have their own windows, which the host does not search. */
    private void tapInDialog(String key) {
        // Searches only the most recently shown dialog, so it must be called after that dialog has
        // appeared. The key is matched by Host.find, which the tests call here with view ids and
        // with visible button texts.
        android.view.View v = Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), key);
        assertTrue("no " + key + " in the dialog", v != null);
        v.performClick();
        host.settle(500);
    }

    @Test
    public void mineTabShowsMyProfileGoldAndCounts() {
        // The other user is created before logging in, so the logged-in account stays the later
        // one. Following them below gives a favourites count of 1.
        State.User other = TestSupport.user("13800000102", "小红");
        State.User me = login("13800000101", "小明");
        synchronized (ApiServer.state()) {
            me.gold = 520;
            me.city = "杭州";
            ApiServer.state().followsOf(me.uid).add(other.uid);
        }
        // One voice card for this user makes tvVoiceCardCount read 1.
        VoiceCardEndpoints.addCard(me, voice(), 8000);
        openMineTab();
        assertTrue(host.await(3000, () -> host.texts().contains("小明")));
        String texts = host.texts();
        assertTrue(texts, texts.contains(me.uid));
        assertTrue(texts, texts.contains("520"));
        assertTrue(texts, texts.contains("杭州"));
        assertEquals("1", ((android.widget.TextView) host.view("tvFavoriteCount")).getText().toString());
        assertEquals("1", ((android.widget.TextView) host.view("tvVoiceCardCount")).getText().toString());
        // a moment published meanwhile counts once 我的 is shown again
        assertEquals("0", ((android.widget.TextView) host.view("tvDynamicCount")).getText().toString());
        SquareEndpoints.addMoment(me, Map.of("momentType", "0", "content", "周末爬山"));
        // Switching to the square tab and back makes the mine tab reload, which picks up the new
        // moment.
        host.tap("tab_square");
        host.tap("tab_mine");
        // contentEquals compares against the TextView's CharSequence directly, without turning it
        // into a String first.
        assertTrue(host.await(3000, () -> "1".contentEquals(((android.widget.TextView) host.view("tvDynamicCount")).getText())));
    }

    /** Two seconds of a 200 Hz square tone at 8 kHz, as a WAV: a voice the server can analyse. */
    private static byte[] voice() {
        // A 44-byte WAV header area followed by 32000 data bytes, which is 16000 16-bit samples,
        // or 2 s at 8000 samples per second.
        byte[] wav = new byte[44 + 32000];
        // Only the high byte of each little-endian sample is set. i advances 2 bytes per sample,
        // so 40 bytes (20 samples) are high and the next 20 are low. That is a 40-sample period,
        // and 8000 / 40 = 200 Hz.
        for (int i = 44; i < wav.length; i += 2) wav[i + 1] = (byte) (i % 80 < 40 ? 40 : -40);
        return wav;
    }

    @Test
    public void signatureAndNicknameReachTheServerAndShowAfterReload() {
        State.User me = login("13800000111", "小明");
        openMineTab();
        Activity main = host.top();
        host.tap("tvSignature");
        host.type("letSignature", "今天也要开心");
        // the signature editor returns its text; the tab sends it and reloads
        saveAndReturn(main, SignatureActivity.class);
        assertTrue(host.await(3000, () -> host.texts().contains("今天也要开心")));
        // The server-side user already holds the new signature, showing it was sent and not only
        // shown locally.
        assertEquals("今天也要开心", me.signature);

        host.tap("ll_profile");
        assertTrue(host.await(2000, () -> host.top() instanceof ModifyProfileActivity));
        Activity profile = host.top();
        assertTrue(host.await(3000, () -> host.texts().contains("今天也要开心")));
        host.tap("rl_nickname");
        // Clearing the field and saving must be refused: the editor titled 修改昵称 stays open and no
        // nickname is sent.
        host.type("edt_nickname", "");
        host.tap("保存");
        assertTrue("an empty nickname keeps the editor open", host.texts().contains("修改昵称"));
        host.type("edt_nickname", "小明同学");
        saveAndReturn(profile, ModifyNickNameActivity.class);
        assertTrue(host.await(3000, () -> "小明同学".equals(me.nickName)));
        // city and birthday through the wheel pickers
        host.tap("rl_location");
        // Confirming without turning the wheels saves their initial selection, which the next
        // assertion expects to be 广州 in 广东.
        tapInDialog("tv_ok");
        assertTrue(host.await(3000, () -> "广州".equals(me.city) && "广东".equals(me.province)));
        host.tap("rl_age");
        // As with the city, the date wheel's initial selection is confirmed unchanged.
        tapInDialog("tv_ok");
        // the wheel sends the date unpadded
        assertTrue(host.await(3000, () -> "1991-1-1".equals(me.birthday)));
        // the keyboard's Done key saves as 保存 does
        host.tap("llSignature");
        host.type("letSignature", "爱旅行");
        ((EditText) host.view("letSignature")).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(host.await(3000, () -> "爱旅行".equals(me.signature)));
        // Settling lets the editor close and the profile screen update before the signature row is
        // tapped again.
        host.settle(500);
        host.tap("llSignature");
        host.type("letSignature", "爱爬山");
        saveAndReturn(profile, SignatureActivity.class);
        assertTrue(host.await(3000, () -> "爱爬山".equals(me.signature)));
        host.settle(500);
        // the rows keep what was set once the server said yes (设置成功)
        assertTrue(host.texts(), host.texts().contains("1991-1-1") && host.texts().contains("爱爬山"));
        // 我的 shows it on coming back
        host.back();
        assertTrue(host.await(3000, () -> host.top() == main && host.texts().contains("爱爬山")));

        // A second Host starts MainActivity anew, so the nickname and city it shows have to come
        // back from the server.
        Host again = new Host();
        again.start(MainActivity.class);
        assertTrue(again.await(3000, () -> again.texts().contains("小明同学") && again.texts().contains("广州")));
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndShownAfterReload() throws Exception {
        State.User me = login("13800000113", "小明");
        // The old avatar URL is kept so the test can wait for avatarSrc to change after the
        // upload.
        String before = State.fileUrl("old-avatar.png");
        synchronized (ApiServer.state()) {
            me.avatarSrc = before;
        }
        openMineTab();
        assertTrue(host.await(3000, () -> host.texts().contains("小明")));
        host.tap("sivAvatar");
        PopupWindow pick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The photo picker option sits in a PopupWindow, which is why it is reached through the
        // shadow application rather than through Host.
        pick.getContentView().findViewById(R.id.tv_mine_info_choose_photo).performClick();
        host.settle(300);
        // the gallery answers with a picture on the phone
        java.io.File picture = java.io.File.createTempFile("avatar", ".png");
        // An actual 300 by 200 PNG image is written, rather than a few raw bytes, before the crop
        // screen receives it.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        assertTrue(host.top() instanceof SelectPictureActivity);
        host.top().setResult(Activity.RESULT_OK, new Intent().putExtra("image_path", picture.getPath()));
        // Setting the result and then finishing hands image_path back to the mine tab, which opens
        // the crop screen next.
        host.top().finish();
        assertTrue(host.await(3000, () -> host.top() instanceof CropPictureActivity));
        host.tap("完成");
        assertTrue(host.await(5000, () -> !before.equals(me.avatarSrc)));
        // The uploaded file's name is the part of the URL after the last '/', and it must be a key
        // in the server's file store.
        String name = me.avatarSrc.substring(me.avatarSrc.lastIndexOf('/') + 1);
        assertTrue(me.avatarSrc, ApiServer.state().files.containsKey(name));
        // the tab reloads my space after the update and shows what it answers
        assertTrue(host.await(3000, () -> ApiServer.log.lastIndexOf("user/mySpace 0") > ApiServer.log.lastIndexOf("user/userInfo 0")));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void beautySettingsOpenFromTheMineTabOnceTheCameraIsAllowed() {
        login("13800000114", "小明");
        openMineTab();
        host.tap("ll_settings_beauty");
        // Refusing the camera permission leaves MainActivity on top and shows the toast checked
        // next.
        host.answerPermissions(false);
        assertTrue(host.top() instanceof MainActivity);
        assertEquals("权限已被禁止，请在设置中开启", ShadowToast.getTextOfLatestToast());
        host.tap("ll_settings_beauty");
        host.answerPermissions(true);
        assertTrue(host.await(2000, () -> host.top() instanceof BeautySettingActivity));
        Activity beauty = host.top();
        host.tap("btn_beauty_setting");
        assertEquals(View.VISIBLE, host.view("faceunity_control").getVisibility());
        // With the beauty panel open, ll_beauty_control is not in the view tree at all.
        assertTrue(host.view("ll_beauty_control") == null);
        host.tap("rl_beauty_setting_content");
        host.tap("btn_complete");
        assertTrue(beauty.isFinishing());
    }

    /** Taps 保存 on the editor on top; the host hands its result back to parent. */
    private void saveAndReturn(Activity parent, Class<? extends Activity> editor) {
        assertTrue(editor.isInstance(host.top()));
        host.tap("保存");
        // Settling gives the editor time to finish and return its result to the screen below.
        host.settle(500);
    }

    @Test
    public void pushSettingIsSavedAndLogoutGoesToLogin() {
        State.User me = login("13800000121", "小明");
        host.start(SettingActivity.class);
        host.settle(500);
        host.tap("推送通知");
        assertTrue(host.top() instanceof PushNoticeActivity);
        host.settle(500);
        // Tapping the row turns the friend-on-microphone notice off, which the server records as
        // FALSE for this uid.
        host.tap("rlFriendOnMicrophoneNotice");
        assertTrue(host.await(2000, () -> Boolean.FALSE.equals(MineEndpoints.PUSH_FRIEND_MP.get(me.uid))));
        host.back();
        host.tap("退出登录");
        assertTrue(host.await(3000, () -> host.top() instanceof LoginActivity));
        // Logging out clears the token held by the server-side user.
        assertEquals(null, me.token);
    }

    @Test
    public void unregisterRemovesTheAccountAndOpensLogin() {
        State.User me = login("13800000131", "小明");
        host.start(AccountAndSafetyActivity.class);
        host.tap("注销账号");
        host.settle(500);
        // The confirm button is found by the text of the unregister string resource rather than by
        // an id.
        tapInDialog(RuntimeEnvironment.getApplication().getString(com.welreza.huahuo.R.string.unregister));
        assertTrue(host.await(3000, () -> host.top() instanceof LoginActivity));
        assertFalse(ApiServer.state().users.containsKey(me.uid));
    }

    @Test
    public void anOwnerIsWarnedAndKeepsTheAccount() {
        State.User me = login("13800000132", "小明");
        synchronized (ApiServer.state()) {
            // Marking the user as a room owner makes account removal show a warning with a single
            // acknowledgement button instead of removing the account.
            standin.api.RoomState.get().owners.add(me.uid);
        }
        host.start(AccountAndSafetyActivity.class);
        host.tap("注销账号");
        host.settle(500);
        String ok = RuntimeEnvironment.getApplication().getString(com.welreza.huahuo.R.string.str_ikown);
        tapInDialog(ok);
        // After acknowledging, the account is still in the server's users and the screen stays
        // open.
        assertTrue(ApiServer.state().users.containsKey(me.uid));
        assertTrue(host.top() instanceof AccountAndSafetyActivity);
    }

    @Test
    public void feedbackWithPictureAndReportReachTheServer() throws Exception {
        State.User her = TestSupport.user("13800000162", "小红");
        State.User me = login("13800000161", "小明");
        Activity feedback = host.start(FeedbackActivity.class);
        host.tap("ivAddImage");
        // the picture picker answers with a file on the phone
        java.io.File picture = java.io.File.createTempFile("feedback", ".png");
        // Only a few bytes are written. The test checks that the picked file is uploaded and
        // referenced, not its contents.
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        assertTrue(host.top() instanceof SelectPictureActivity);
        host.top().setResult(Activity.RESULT_OK, new Intent().putExtra("image_path", picture.getPath()));
        host.top().finish();
        assertTrue(host.await(3000, () -> host.view("ivImage") != null));
        host.type("etContent", "房间里偶尔听不到声音");
        host.tap("提交");
        assertTrue(host.await(3000, () -> !MineEndpoints.FEEDBACK.isEmpty()));
        java.util.Map<String, String> sent = MineEndpoints.FEEDBACK.get(0);
        assertEquals("房间里偶尔听不到声音", sent.get("content"));
        // The feedback's imgSrc value must be a key of the server's file store, which ties the
        // feedback to the uploaded picture.
        assertTrue(sent.toString(), ApiServer.state().files.containsKey(sent.get("imgSrc")));

        host.start(new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("UID", her.uid)
                .putExtra("scene", 8));
        // The third reason row is what makes the report's reportType "3".
        host.tap("rl_reason3");
        host.type("edt_reasons", "发广告");
        host.tap("btn_report");
        assertTrue(host.await(3000, () -> !MineEndpoints.REPORTS.isEmpty()));
        java.util.Map<String, String> report = MineEndpoints.REPORTS.get(0);
        assertEquals(her.uid, report.get("targetUid"));
        assertEquals("3", report.get("reportType"));
        assertEquals("发广告", report.get("details"));
        assertEquals(me.uid, report.get("uid"));
    }

    @Test
    public void otherUsersSpaceFollowBlockVoiceCardAndRoom() {
        State.User her = TestSupport.user("13800000142", "小红");
        State.User me = login("13800000141", "小明");
        VoiceCardEndpoints.Card card = VoiceCardEndpoints.addCard(her, voice(), 8000);
        RoomEndpoints.create(her, "聊聊天", 0);
        // Every media source reports an 8000 ms duration and no preparation delay, so the
        // voice-card players can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        host.start(new Intent(RuntimeEnvironment.getApplication(), UserSpaceActivity.class).putExtra("uid", her.uid));
        assertTrue(host.await(3000, () -> host.texts().contains("小红")));
        assertEquals("温柔", ((android.widget.TextView) host.view("tvVoiceCharacter")).getText().toString());
        // her avatar opens in the image viewer
        host.tap("flAvatar");
        assertTrue(host.await(2000, () -> host.top() instanceof ImagePagerActivity));
        // The pager counter reads 1/1 because the avatar is the only image passed to the viewer.
        assertTrue(host.texts(), host.texts().contains("1/1"));
        host.back();
        host.tap("btnFollow");
        assertTrue(host.await(2000, () -> ApiServer.state().followsOf(me.uid).contains(her.uid)));
        // following opens the private chat; back to her space
        host.follow();
        host.tap("iv_card_play1");
        // playCount on the server card rises by one per play, so the second play below expects 2.
        assertTrue(host.await(2000, () -> card.playCount == 1));
        while (!(host.top() instanceof UserSpaceActivity)) host.back();
        assertEquals(View.VISIBLE, host.view("btnChat").getVisibility());

        host.tap("iv_card_play");
        assertTrue(host.await(2000, () -> card.playCount == 2));

        host.tap("iv_more");
        host.tap("加入黑名单");
        // The block confirmation must be showing before tapInDialog reads the latest dialog.
        assertTrue(host.await(2000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        tapInDialog("btn_ok");
        assertTrue(host.await(2000, () -> MineEndpoints.BLOCKS.getOrDefault(me.uid, Set.of()).contains(her.uid)));

        host.tap("rlMakingFriends");
        // Her room was created at the start, so tapping the room row leads to a room/check call.
        // The room screen itself is not asserted.
        assertTrue(host.await(5000, () -> ApiServer.log.contains("room/check 0")));
    }
}
