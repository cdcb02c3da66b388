/*
 * Tests the app's web pages and the script bridge they call. The terms page opened from login must
 * be signed with uid and csig and close through the bridge's goback. The invite page shares
 * through the bridge and the share is reported. A rank row opens a user space. The WebJsInterface
 * calls for copying, owner apply, opening a page and opening a user space reach the app. webView
 * and bridge both read from whichever activity is on top when they are called.
 */
package com.welreza.huahuo.web;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.R;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.function.account.LoginActivity;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.manager.PreferenceHelper;
import com.welreza.huahuo.recommand.RankListActivity;
import com.welreza.huahuo.utils.WebJsInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;

import standin.api.ApiServer;
import standin.api.State;
import standin.api.WebEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private final Host host = new Host();

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    private WebView webView() {
        return host.top().findViewById(R.id.webview);
    }

    /** The bridge object the page's script reaches as "Android". */
    private WebJsInterface bridge() {
        // Takes the object registered under the name Android from the WebView's shadow.
        return (WebJsInterface) shadowOf(webView()).getJavascriptInterface("Android");
    }

    /**
     * Hex-encodes the MD5 of the UTF-8 bytes with %02x, two lowercase digits per byte, so the
     * result is always 32 characters.
     */
    private static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole response body as UTF-8, so the test server must be serving the URL.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void termsPageOpensFromLoginSignedAndItsButtonClosesIt() throws Exception {
        host.launch();
        // The result of this wait is not asserted. A later check fails instead if login never
        // showed.
        host.await(3000, () -> host.top() instanceof LoginActivity);
        host.tap("tv_protocol");
        assertTrue(host.await(3000, () -> host.top() instanceof WebviewActivity));
        Uri loaded = Uri.parse(shadowOf(webView()).getLastLoadedUrl());
        assertTrue(loaded.toString(), loaded.getPath().endsWith("/files/terms_1.html"));
        assertEquals("2", loaded.getQueryParameter("cplatform"));
        String uid = loaded.getQueryParameter("uid");
        // csig must be the md5 of the uid with a fixed suffix appended, and the uid is taken from
        // the same URL.
        assertEquals(md5(uid + "_YOUR_CSIG_SALT"), loaded.getQueryParameter("csig"));
        // the page the server serves has the button that calls the bridge
        assertTrue(fetch(loaded.toString()).contains("Android.goback()"));
        // Calls goback directly, as the page's button would.
        bridge().goback();
        host.settle(300);
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void invitePageSharesThroughTheBridgeAndReportsTheShare() throws Exception {
        State.User me = TestSupport.user("13800001901", "分享人");
        TestSupport.loginAs(me);
        PreferenceHelper settings = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        // With DEFAULT_TAB set to 4, MainActivity opens on the tab that shows my name and the
        // ll_share entry.
        settings.putString("DEFAULT_TAB", "4");
        settings.apply();
        host.start(MainActivity.class);
        assertTrue(host.await(3000, () -> host.texts().contains("分享人")));
        host.tap("ll_share");
        assertTrue(host.await(3000, () -> host.top() instanceof WebviewActivity));
        String url = shadowOf(webView()).getLastLoadedUrl();
        assertTrue(url, url.contains("/files/share.html?") && url.contains("uid=" + me.uid));

        // the page's button calls the bridge
        host.tap("分享给好友");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The wechat entry finishes the share, which must show the toast and close the popup.
        popup.getContentView().findViewById(R.id.share_invite_wechat_tv).performClick();
        assertTrue(host.await(3000, () -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(popup.isShowing());
        assertTrue(host.await(3000, () -> {
            synchronized (ApiServer.state()) {
                // Looks for my share with scene 17 and platform 1, reported today.
                return WebEndpoints.SHARES.values().stream().anyMatch(s -> s.uid.equals(me.uid)
                        && s.scene.equals("17") && s.platformType.equals("1") && LocalDate.now().equals(s.reported));
            }
        }));
    }

    @Test
    public void rankPageRowOpensTheUserSpace() {
        TestSupport.user("13800001904", "榜上有名");
        TestSupport.loginAs(TestSupport.user("13800001905", "看榜人"));
        host.start(RankListActivity.class);
        host.tap("榜上有名");
        assertTrue(host.await(3000, () -> host.top() instanceof UserSpaceActivity && host.texts().contains("榜上有名")));
    }

    @Test
    public void bridgeCallsReachTheApp() {
        State.User other = TestSupport.user("13800001903", "被访问");
        State.User me = TestSupport.user("13800001902", "访问者");
        TestSupport.loginAs(me);
        Activity page = host.start(new android.content.Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("activity_url", ApiServer.start() + "/files/share.html"));
        host.settle(300);
        WebJsInterface js = bridge();

        js.copyText("ABC123");
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC123", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The log size before the call marks where to look. The new entries are copied out before
        // scanning, so the scan works on a fixed list while the server may still append.
        int before = ApiServer.log.size();
        js.applyOwner();
        assertTrue(host.await(3000, () -> new ArrayList<>(ApiServer.log.subList(before, ApiServer.log.size()))
                .stream().anyMatch(e -> e.startsWith("owner/ownerApply "))));

        // empty ids and URLs are ignored; a URL opens another page without a title bar
        js.userSpace("");
        js.location("");
        host.settle(200);
        // Neither empty call opened a screen, so the bridge page is still on top.
        assertTrue(host.top() == page);
        js.location(ApiServer.start() + "/files/terms_2.html");
        host.settle(300);
        assertTrue(host.top() != page && host.top() instanceof WebviewActivity);
        // A page opened by location has its title bar hidden.
        assertFalse(host.top().findViewById(R.id.title_bar).isShown());
        assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("terms_2.html"));
        // Going back to the bridge page before the next call keeps the following checks about its
        // result.
        host.back();

        js.userSpace(other.uid);
        host.settle(300);
        // A real uid opens that user's space, which then loads the user's nickname.
        assertTrue(host.top() instanceof UserSpaceActivity);
        assertTrue(host.await(3000, () -> host.texts().contains("被访问")));
    }
}
