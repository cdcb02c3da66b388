package com.welreza.huahuo.infra;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.LauncherHost;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.LaunchPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;
import standin.api.ApiServer;
import standin.api.State;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Tasks bound to a screen (devkit schedule) deliver nothing once the screen is gone. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    private final Host host = new Host();

    @Before
    public void newProcess() {
        TestSupport.newProcess();
        RongIMClient.getInstance().disconnect();
    }

    @Test
    public void tokenLoginAnsweredAfterTheLaunchPageClosedGoesNowhere() {
        TestSupport.storeSession(TestSupport.user("13800030201", "早走"));
        LauncherHost.startServers();
        State server = ApiServer.state();
        // the server is slow: it answers only after the person has left the launch page
        synchronized (server) {
            assertTrue(host.launch() instanceof LaunchPageActivity);
            host.back();
        }
        // the launch configuration, asked for on the application's behalf, still arrives; the token login,
        // bound to the page, is dropped with it: no home screen, no IM connection
        assertTrue(host.await(3000, () -> ApiServer.log.contains("launch 0")));
        host.settle(1000);
        assertTrue(host.isEmpty());
        assertNotEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIMClient.getInstance().getCurrentConnectionStatus());
    }
}
