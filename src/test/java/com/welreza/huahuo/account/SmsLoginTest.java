/*
 * Tests SMS login from the launch screen against ApiServer: the code the app asked for is read
 * back from the server's smsCodes and typed in as a user would. Then each case checks where it
 * lands: the profile steps for an unknown mobile, home for a user with a complete profile, and the
 * same login screen for an empty phone, a wrong code or an IM token the IM does not accept.
 */
package com.welreza.huahuo.account;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.LauncherHost;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.room.InstantScroller;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.LoginWithPhoneVerify;
import com.welreza.huahuo.function.account.info.AccountInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import standin.api.ApiServer;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 1 and 2: one-tap login falls back to SMS login; the SMS code logs in once the IM is connected. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class SmsLoginTest {
    /**
     * A new Host per test, since JUnit builds a new instance for each.
     */
    private final Host host = new Host();

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.reset();
    }

    /** From the launcher: one-tap (no SIM) opens SMS login, whose code sent through user/smcc logs in. */
    private void loginFromStart(String mobile) {
        // Started before launch so the app's first requests find the server.
        LauncherHost.startServers();
        host.launch();
        // On the launch screen this id is the one-tap button; the next line proves it fell back to
        // the SMS screen.
        host.tap("btn_login");
        assertEquals(LoginWithPhoneVerify.class, host.top().getClass());
        host.type("et_phone", mobile);
        host.tap("btn_get_code");
        // A code exists only once the server has handled the app's send-code request, so this
        // waits for it instead of reading at once.
        assertTrue(host.await(5000, () -> code(mobile) != null));
        host.type("et_ver_code", code(mobile));
        // The same id name now belongs to the SMS screen's login button.
        host.tap("btn_login");
    }

    private static String code(String mobile) {
        State st = ApiServer.state();
        // Locks the state as the server side does, since the server writes codes while the test
        // reads them.
        synchronized (st) {
            return st.smsCodes.get(mobile + ":0");
        }
    }

    @Test
    public void newUserLogsInWithSmsCodeAndReachesProfileSteps() {
        // No user is created beforehand, so the server makes one on login and byMobile can find it
        // afterwards.
        loginFromStart("13800001001");
        assertTrue(host.await(5000, () -> host.top() instanceof AccountInfoActivity));
        State.User u = ApiServer.state().byMobile("13800001001");
        assertEquals(u.token, AccountManager.getInstance().getAccountInfo().getToken());
        assertEquals(u.uid, RongIMClient.getInstance().getCurrentUserId());
        assertEquals(ConnectionStatus.CONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void knownUserReachesHome() {
        // A complete profile with status 0, so login goes straight to home instead of the profile
        // steps.
        TestSupport.user("13800001002", "老用户");
        loginFromStart("13800001002");
        assertTrue(host.await(5000, () -> host.top() instanceof MainActivity));
        // the login screens below home are closed: Back leaves the app
        host.back();
        // Empty only if home was the sole activity left.
        assertTrue(host.isEmpty());
    }

    @Test
    public void emptyPhoneAndWrongCodeShowMessageAndStay() {
        LauncherHost.startServers();
        host.launch();
        host.tap("btn_login");
        // Tapping get-code with an empty phone must only toast, sending no request.
        host.tap("btn_get_code");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        host.type("et_phone", "13800001003");
        // No code was ever requested for this number, so any code is wrong.
        host.type("et_ver_code", "000000");
        host.tap("btn_login");
        // Awaited because the error toast comes only after the server's answer.
        assertTrue(host.await(5000, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(LoginWithPhoneVerify.class, host.top().getClass());
        assertTrue(!AccountManager.getInstance().isLogin());
    }

    /** An IM token the IM service does not know: the connect reports it and the screen does not move on. */
    @Test
    public void wrongImTokenKeepsTheLoginScreen() {
        State.User u = TestSupport.user("13800001004", "坏令牌");
        // Changed on the server's user before login, so the login answer carries a token the IM
        // rejects.
        u.imToken = "unknown-im-token";
        loginFromStart("13800001004");
        // Leaves time for the IM connect to fail and for any screen change to happen.
        host.settle(1500);
        assertEquals(LoginWithPhoneVerify.class, host.top().getClass());
        // Passes if the IM either holds another user or is not connected.
        assertTrue(!u.uid.equals(RongIMClient.getInstance().getCurrentUserId())
                || RongIMClient.getInstance().getCurrentConnectionStatus() != ConnectionStatus.CONNECTED);
    }
}
