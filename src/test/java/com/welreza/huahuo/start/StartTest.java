package com.welreza.huahuo.start;


import com.welreza.huahuo.Host;
import com.welreza.huahuo.R;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.LaunchPageActivity;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.LoginActivity;

import android.content.Intent;
import android.os.Looper;

import com.welreza.huahuo.LauncherHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.rong.imlib.RongIMClient;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Host host = new Host();

    @Before
    public void newProcess() {
        TestSupport.newProcess();
    }

    @Test
    public void firstStartInitializesAndGoesToLogin() {
        TestSupport.user("13900000000", "启动");
        host.launch();
        assertTrue(host.await(5000, () -> host.top() instanceof LoginActivity));
        assertTrue(MyApplication.getInstance().isInitialized());
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void storedLoginLogsInByTokenConnectsImAndGoesHome() throws InterruptedException {
        TestSupport.storeSession(TestSupport.user("13900000001", "老用户"));
        LauncherHost.startServers();
        Robolectric.buildActivity(LaunchPageActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIMClient.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void unknownTokenGoesToLogin() {
        State.User u = TestSupport.user("13900000002", "过期");
        TestSupport.storeSession(u);
        standin.api.ApiServer.state().logout(u);
        host.launch();
        assertTrue(host.await(5000, () -> host.top() instanceof LoginActivity));
    }
}
