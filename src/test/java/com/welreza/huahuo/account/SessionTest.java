/*
 * Tests the stored session: launch with a stored login, logout, a token the server no longer
 * accepts, and the same account logging in again elsewhere. Each test resets process state with
 * FreshProcess, seeds users through TestSupport, and checks the top activity together with
 * ApiServer's request log, whose entries are matched as a path followed by a result code.
 */
package com.welreza.huahuo.account;

import android.app.Dialog;
import android.widget.TextView;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.room.InstantScroller;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.function.account.AccountInfo;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.LoginActivity;
import com.welreza.huahuo.function.account.LoginRequest;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongIMClient;
import standin.api.ApiServer;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 5 and 6: token login at launch, logout, an invalid token, and a second login of the same account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class SessionTest {
    /**
     * A new Host per test, since JUnit builds a new instance for each.
     */
    private final Host host = new Host();

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.reset();
    }

    private State.User launchLoggedIn(String mobile) {
        // The nickname takes the mobile from index 7 on, so an 11-digit number gives its last four
        // digits.
        State.User u = TestSupport.user(mobile, "会话" + mobile.substring(7));
        TestSupport.loginAs(u);
        host.launch();
        assertTrue(host.await(5000, () -> host.top() instanceof MainActivity));
        return u;
    }

    @Test
    public void launchLogsInByTokenAndLogoutLeadsToLogin() {
        State.User u = launchLoggedIn("13800002001");
        // The launch used the stored token and the server answered it with code 0.
        assertTrue(ApiServer.log.contains("user/loginByToken 0"));
        assertEquals(u.uid, RongIMClient.getInstance().getCurrentUserId());
        // Logout is given the top activity, as the app would pass its current screen.
        AccountManager.getInstance().logout(host.top());
        assertTrue(host.await(3000, () -> host.top() instanceof LoginActivity));
        assertFalse(AccountManager.getInstance().isLogin());
        // Logout also ends the IM session, not only the stored account.
        assertTrue(RongIMClient.getInstance().getCurrentUserId() == null);
    }

    @Test
    public void launchWithInvalidTokenLeadsToLogin() {
        State.User u = TestSupport.user("13800002002", "失效");
        TestSupport.loginAs(u);
        synchronized (ApiServer.state()) {
            // The server drops the token, while the app still holds it in AccountManager, so the
            // launch's token login fails.
            ApiServer.state().logout(u);
        }
        host.launch();
        assertTrue(host.await(5000, () -> host.top() instanceof LoginActivity));
    }

    /** The same account logs in elsewhere: the IM kicks this session, user/isLogin answers 10003, the login screen says why. */
    @Test
    public void secondLoginElsewhereKicksBackToLogin() {
        State.User u = launchLoggedIn("13800002003");
        synchronized (ApiServer.state()) {
            // Plants a code under the mobile plus ":0" key, the key the server's code lookup uses,
            // so the login below succeeds.
            ApiServer.state().smsCodes.put(u.mobileNumber + ":0", "123456");
        }
        // A second login through the app's own LoginRequest; its listener is empty because the
        // outcome is checked through the screens and the log.
        Task.create(RuntimeEnvironment.getApplication()).after(new LoginRequest(new ResultListener<AccountInfo>() {
            @Override
            public void result(AccountInfo data) {
            }

            @Override
            public void fail(ResultCode resultCode) {
            }
        }, u.mobileNumber, "123456")).execute();
        // isEmpty is checked first, as during the kick there may briefly be no activity to return
        // from top().
        assertTrue(host.await(5000, () -> !host.isEmpty() && host.top() instanceof LoginActivity));
        assertTrue(ApiServer.log.contains("user/isLogin 10003"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        // The dialog's message is found by its text inside the dialog window.
        assertTrue(Host.find(d.getWindow().getDecorView(), "你的账号在其他设备登录") instanceof TextView);
    }
}
