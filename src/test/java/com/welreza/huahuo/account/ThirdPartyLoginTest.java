package com.welreza.huahuo.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.LauncherHost;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.function.account.info.AccountInfoActivity;
import com.welreza.huahuo.room.InstantScroller;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.BindPhoneActivity;
import com.welreza.huahuo.function.account.LoginActivity;
import com.welreza.huahuo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: WeChat answers come through the entry activity and reach user/loginByOpenId; QQ login reaches user/loginByOpenId; a new open-id user (sbm 1) binds a phone with an SMS code and goes on to the profile steps; a user
 * without a phone binds one at launch and goes home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class ThirdPartyLoginTest {
    private final Host host = new Host();

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.reset();
    }

    @Test
    public void qqLoginOfNewUserBindsPhone() {
        LauncherHost.startServers();
        host.launch();
        host.tap("btn_qq_login");
        assertTrue(host.await(5000, () -> host.top() instanceof BindPhoneActivity));
        assertTrue(ApiServer.log.contains("user/loginByOpenId 0"));
        String uid = AccountManager.getInstance().getAccountInfo().getUid();
        State.User u = ApiServer.state().users.get(uid);
        assertEquals(1, u.sbm);

        host.type("et_phone", "13800003001");
        host.tap("btn_get_code");
        assertTrue(host.await(5000, () -> code("13800003001") != null));
        host.type("et_ver_code", "000000");
        host.tap("btn_bind");
        assertTrue(host.await(3000, () -> ApiServer.log.contains("user/bindMobile 1")));
        assertTrue(host.top() instanceof BindPhoneActivity);

        host.type("et_ver_code", code("13800003001"));
        Activity bind = host.top();
        host.tap("btn_bind");
        assertTrue(host.await(3000, bind::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(0, u.sbm);
        assertEquals("13800003001", u.mobileNumber);
        // the login screen gets the result and goes on: a new user completes the profile first
        assertTrue(host.await(3000, () -> host.top() instanceof AccountInfoActivity));
    }

    /** A user whose profile is complete but who has bound no phone: the launch page asks for it, then home. */
    @Test
    public void launchOfUserWithoutPhoneBindsThenGoesHome() {
        State.User u = TestSupport.user("13800003002", "未绑定");
        synchronized (ApiServer.state()) {
            u.sbm = 1;
            u.mobileNumber = "";
        }
        TestSupport.loginAs(u);
        host.launch();
        assertTrue(host.await(5000, () -> host.top() instanceof BindPhoneActivity));
        host.type("et_phone", "13800003003");
        host.tap("btn_get_code");
        assertTrue(host.await(5000, () -> code("13800003003") != null));
        host.type("et_ver_code", code("13800003003"));
        host.tap("btn_bind");
        assertTrue(host.await(5000, () -> host.top() instanceof MainActivity));
        assertEquals("13800003003", u.mobileNumber);
    }

    /** The WeChat app's answer to the auth request, played to the entry activity the SDK calls. */
    private void playWeChatAnswer(SendAuth.Resp resp) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        Bundle b = new Bundle();
        resp.toBundle(b);
        i.putExtras(b);
        String content = "weixin://sendresp";
        i.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        i.putExtra("_mmessage_content", content);
        i.putExtra("_mmessage_sdkVersion", 0);
        i.putExtra("_mmessage_appPackage", "com.tencent.mm");
        i.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0, "com.tencent.mm"));
        i.putExtra("_wxapi_command_type", 1);
        host.start(i);
        host.settle(300);
    }

    @Test
    public void weChatAnswersReachTheLoginScreenThroughTheEntryActivity() {
        LauncherHost.startServers();
        host.launch();
        host.tap("btn_wx_login");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        playWeChatAnswer(cancel);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof LoginActivity);

        // the answer with its open id: WeChat's sign-in service gives the profile, then user/loginByOpenId
        host.tap("btn_wx_login");
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.code = "auth-code-1";
        ok.openId = "wx-open-1";
        ok.lang = "zh_CN";
        playWeChatAnswer(ok);
        assertTrue(host.await(5000, () -> host.top() instanceof BindPhoneActivity));
        assertTrue(ApiServer.log.contains("sns/userinfo 0"));
        assertTrue(ApiServer.log.contains("user/loginByOpenId 0"));
        assertEquals(AccountManager.getInstance().getAccountInfo().getUid(), ApiServer.state().openIds.get("2:wx-open-1"));
    }

    private static String code(String mobile) {
        State st = ApiServer.state();
        synchronized (st) {
            return st.smsCodes.get(mobile + ":1");
        }
    }
}
