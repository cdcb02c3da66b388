/*
 * Drives the app's start under Robolectric through Host and checks where each start ends up. A
 * first start or a token the server no longer knows ends on the login screen. A stored session
 * ends on the home screen with the IM client connected. The launch-page ad counts down and can be
 * tapped or skipped. TestSupport.newProcess runs before every test, and users and sessions are put
 * in place with TestSupport before host.launch. The ad tests call LauncherHost.startServers before
 * launching.
 */
package com.welreza.huahuo.start;


import com.welreza.huahuo.Host;
import com.welreza.huahuo.R;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.LaunchPageActivity;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.LoginActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.LauncherHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import io.rong.imlib.RongIMClient;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Host host = new Host();

    /**
     * Runs before each test, so every test begins from TestSupport.newProcess rather than from
     * whatever the previous test left behind.
     */
    @Before
    public void newProcess() {
        TestSupport.newProcess();
    }

    @Test
    public void firstStartInitializesAndGoesToLogin() {
        // The user exists on the server, but no session is stored locally. The start must
        // therefore stop at login, even though the application reports itself initialized.
        TestSupport.user("13900000000", "启动");
        host.launch();
        assertTrue(host.await(5000, () -> host.top() instanceof LoginActivity));
        assertTrue(MyApplication.getInstance().isInitialized());
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void storedLoginLogsInByTokenConnectsImAndGoesHome() {
        // storeSession saves this user's login before the launch. The start then logs in by that
        // token, so within 5 s the top screen must be MainActivity and the IM client must report
        // CONNECTED.
        TestSupport.storeSession(TestSupport.user("13900000001", "老用户"));
        host.launch();
        assertTrue(host.await(5000, () -> host.top() instanceof MainActivity));
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIMClient.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void launchAdShowsWithCountdownAndOpensItsPage() {
        // The servers are started before the first launch. That launch only reaches login, but it
        // fetches and stores the launch image that the later LaunchPageActivity start shows.
        LauncherHost.startServers();
        host.launch();
        assertTrue(host.await(5000, () -> host.top() instanceof LoginActivity));
        // the next start shows the image the first stored, counting down
        host.start(LaunchPageActivity.class);
        ImageView image = (ImageView) host.view("mLaunchPageIv");
        TextView countdown = (TextView) host.view("ad_time_tv");
        // A LinkedHashSet keeps each countdown text once, in the order it was first seen. Polling
        // many times per second therefore still yields three entries. The poll ends as soon as
        // "1s" appears, with a 2.5 s limit.
        java.util.Set<String> shown = new java.util.LinkedHashSet<>();
        assertTrue(host.await(2500, () -> {
            shown.add(countdown.getText().toString());
            return shown.contains("1s");
        }));
        // Comparing the string form checks both that there are exactly three steps and that they
        // came in this order.
        assertEquals("[3s, 2s, 1s]", shown.toString());
        // the stand-in's 180x320 launch image, loaded by the image loader
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        // Tapping the ad image opens the ad's page.
        image.performClick();
        // the launch page starts the login screen and the ad page over it
        host.settle(300);
        assertTrue(host.top() instanceof WebviewActivity);
        // The ad page receives its URL in the activity_url extra, and that URL must point at the
        // server's launch.html.
        assertTrue(host.top().getIntent().getStringExtra("activity_url").endsWith("/files/launch.html"));
    }

    @Test
    public void launchAdTappedWithAStoredLoginWaitsForTheLoginThenGoesHomeUnderTheAd() {
        LauncherHost.startServers();
        host.launch();
        assertTrue(host.await(5000, () -> host.top() instanceof LoginActivity));
        // The session is stored only after the first launch. The LaunchPageActivity started next
        // therefore finds a stored login while its ad is tapped straight away.
        TestSupport.storeSession(TestSupport.user("13900000003", "看广告"));
        host.start(LaunchPageActivity.class).findViewById(R.id.mLaunchPageIv).performClick();
        // the ad page waits for the token login, then opens over the home screen
        assertTrue(host.await(3000, () -> host.top() instanceof WebviewActivity));
        assertTrue(AccountManager.getInstance().isLogin());
        // Going back from the ad uncovers the screen beneath it, which must be MainActivity and
        // not LoginActivity.
        host.back();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void launchAdCountdownSkips() {
        LauncherHost.startServers();
        host.launch();
        assertTrue(host.await(5000, () -> host.top() instanceof LoginActivity));
        host.start(LaunchPageActivity.class);
        host.settle(300);
        // Without a stored session, tapping the countdown text skips the ad and reaches login
        // within 1 s.
        host.tap("ad_time_tv");
        assertTrue(host.await(1000, () -> host.top() instanceof LoginActivity));
        // with a stored login the skip goes home once the token login is done, before the countdown ends
        TestSupport.storeSession(TestSupport.user("13900000004", "跳过"));
        host.start(LaunchPageActivity.class);
        // CONNECTED shows that the token login has finished. The tap right after it must then land
        // on MainActivity at once.
        assertTrue(host.await(2000, () -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED));
        host.tap("ad_time_tv");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void unknownTokenGoesToLogin() {
        State.User u = TestSupport.user("13900000002", "过期");
        TestSupport.storeSession(u);
        // The server forgets this user's session while the local copy stays stored. The launch
        // holds a token the server rejects and falls back to login.
        standin.api.ApiServer.state().logout(u);
        host.launch();
        assertTrue(host.await(5000, () -> host.top() instanceof LoginActivity));
    }
}
