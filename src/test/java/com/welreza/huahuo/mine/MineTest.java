package com.welreza.huahuo.mine;

import android.app.Activity;
import android.content.Intent;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.function.account.LoginActivity;
import com.welreza.huahuo.function.mine.AccountAndSafetyActivity;
import com.welreza.huahuo.function.mine.FeedbackActivity;
import com.welreza.huahuo.function.publish.SelectPictureActivity;
import com.welreza.huahuo.function.report.ReportActivity;
import com.welreza.huahuo.function.mine.ModifyNickNameActivity;
import com.welreza.huahuo.function.mine.ModifyProfileActivity;
import com.welreza.huahuo.function.mine.PushNoticeActivity;
import com.welreza.huahuo.function.mine.SettingActivity;
import com.welreza.huahuo.function.mine.SignatureActivity;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.manager.PreferenceHelper;

import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiServer;
import standin.api.MineEndpoints;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private final Host host = new Host();

    private State.User login(String mobile, String name) {
        State.User me = TestSupport.user(mobile, name);
        TestSupport.loginAs(me);
        return me;
    }

    /** Opens the main screen on its mine tab (the launch configuration's default tab 4). */
    private void openMineTab() {
        PreferenceHelper settings = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        settings.putString("DEFAULT_TAB", "4");
        settings.apply();
        host.start(MainActivity.class);
        host.settle(800);
    }

    /** Dialogs have their own windows, which the host does not search. */
    private void tapInDialog(String key) {
        android.view.View v = Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), key);
        assertTrue("no " + key + " in the dialog", v != null);
        v.performClick();
        host.settle(500);
    }

    @Test
    public void mineTabShowsMyProfileGoldAndCounts() {
        State.User other = TestSupport.user("13800000102", "小红");
        State.User me = login("13800000101", "小明");
        synchronized (ApiServer.state()) {
            me.gold = 520;
            me.city = "杭州";
            ApiServer.state().followsOf(me.uid).add(other.uid);
        }
        openMineTab();
        assertTrue(host.await(3000, () -> host.texts().contains("小明")));
        String texts = host.texts();
        assertTrue(texts, texts.contains(me.uid));
        assertTrue(texts, texts.contains("520"));
        assertTrue(texts, texts.contains("杭州"));
        assertEquals("1", ((android.widget.TextView) host.view("tvFavoriteCount")).getText().toString());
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
        assertEquals("今天也要开心", me.signature);

        host.tap("ll_profile");
        assertTrue(host.await(2000, () -> host.top() instanceof ModifyProfileActivity));
        Activity profile = host.top();
        assertTrue(host.await(3000, () -> host.texts().contains("今天也要开心")));
        host.tap("rl_nickname");
        host.type("edt_nickname", "");
        host.tap("保存");
        assertTrue("an empty nickname keeps the editor open", host.texts().contains("修改昵称"));
        host.type("edt_nickname", "小明同学");
        saveAndReturn(profile, ModifyNickNameActivity.class);
        assertTrue(host.await(3000, () -> "小明同学".equals(me.nickName)));

        Host again = new Host();
        again.start(MainActivity.class);
        assertTrue(again.await(3000, () -> again.texts().contains("小明同学")));
    }

    /** Taps 保存 on the editor on top; the host hands its result back to parent. */
    private void saveAndReturn(Activity parent, Class<? extends Activity> editor) {
        assertTrue(editor.isInstance(host.top()));
        host.tap("保存");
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
        host.tap("rlFriendOnMicrophoneNotice");
        assertTrue(host.await(2000, () -> Boolean.FALSE.equals(MineEndpoints.PUSH_FRIEND_MP.get(me.uid))));
        host.back();
        host.tap("退出登录");
        assertTrue(host.await(3000, () -> host.top() instanceof LoginActivity));
        assertEquals(null, me.token);
    }

    @Test
    public void unregisterRemovesTheAccountAndOpensLogin() {
        State.User me = login("13800000131", "小明");
        host.start(AccountAndSafetyActivity.class);
        host.tap("注销账号");
        host.settle(500);
        tapInDialog(RuntimeEnvironment.getApplication().getString(com.welreza.huahuo.R.string.unregister));
        assertTrue(host.await(3000, () -> host.top() instanceof LoginActivity));
        assertFalse(ApiServer.state().users.containsKey(me.uid));
    }

    @Test
    public void anOwnerIsWarnedAndKeepsTheAccount() {
        State.User me = login("13800000132", "小明");
        synchronized (ApiServer.state()) {
            standin.api.RoomState.get().owners.add(me.uid);
        }
        host.start(AccountAndSafetyActivity.class);
        host.tap("注销账号");
        host.settle(500);
        String ok = RuntimeEnvironment.getApplication().getString(com.welreza.huahuo.R.string.str_ikown);
        tapInDialog(ok);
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
        assertTrue(sent.toString(), ApiServer.state().files.containsKey(sent.get("imgSrc")));

        host.start(new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("UID", her.uid)
                .putExtra("scene", 8));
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

    @Ignore("hangs: DynamicFragment's PtrFrameLayout ScrollChecker reposts itself while the paused looper's clock stands still")
    @Test
    public void otherUsersSpaceFollowBlockAndVoiceCard() {
        State.User her = TestSupport.user("13800000142", "小红");
        State.User me = login("13800000141", "小明");
        synchronized (ApiServer.state()) {
            MineEndpoints.VOICE_CARDS.put(her.uid, new String[]{"card-" + her.uid, State.fileUrl("none.mp3")});
        }
        host.start(new Intent(RuntimeEnvironment.getApplication(), UserSpaceActivity.class).putExtra("uid", her.uid));
        host.settle(1500);
        assertTrue(host.texts(), host.texts().contains("小红"));
        host.tap("关注");
        assertTrue(host.await(2000, () -> ApiServer.state().followsOf(me.uid).contains(her.uid)));
        host.follow();
        while (!(host.top() instanceof UserSpaceActivity)) host.back();
        host.tap("iv_card_play");
        assertTrue(host.await(2000, () -> MineEndpoints.PLAYS.contains("card-" + her.uid)));
        host.tap("iv_more");
        System.out.println(host.texts());
    }
}
