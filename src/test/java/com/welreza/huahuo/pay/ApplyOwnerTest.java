/*
 * Robolectric tests of applying to become an owner: withdrawing from MyEarningsActivity without
 * owner status offers a dialog that leads to a web page, and the tests then call that page's
 * JavaScript bridge directly. openOwnerPage performs that path, checks that the served page calls
 * both bridge methods, and returns the bridge taken from the page's WebView. One test follows
 * applyOwner through real-name details, a refused liveness check, a liveness result delivered by
 * hand, the recommender dialog and the master screen; the other follows recruitOwner to the WeChat
 * form. Server calls made after a saved log size are read through PaySteps.callsSince.
 */
package com.welreza.huahuo.pay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.R;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.faceverify.OfflineFaceLivenessActivity;
import com.welreza.huahuo.function.mine.AllocateMasterActivity;
import com.welreza.huahuo.function.mine.MyEarningsActivity;
import com.welreza.huahuo.function.mine.RealnameAuthenticateActivity;
import com.welreza.huahuo.function.mine.RecruitOwnerActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.utils.WebJsInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.api.ApiServer;
import standin.api.EarningsEndpoints;
import standin.api.RoomState;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying to be an owner from the owner web page's bridge, with the real-name and face steps. */
@RunWith(RobolectricTestRunner.class)
public class ApplyOwnerTest {
    private final Host host = new Host();

    @Before
    public void setUp() {
        // Each test starts from TestSupport.newProcess() with the camera permission granted, so
        // the face step is not stopped by a permission prompt.
        TestSupport.newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private WebJsInterface bridge() {
        WebView web = host.top().findViewById(R.id.webview);
        // The WebView's interface registered as "Android" is the object the page's script calls.
        // Calling it from the test takes the same path a tap on the page would.
        return (WebJsInterface) shadowOf(web).getJavascriptInterface("Android");
    }

    /** Withdrawing as no owner leads to the owner page; returns its bridge. */
    private WebJsInterface openOwnerPage(State.User me) throws Exception {
        TestSupport.loginAs(me);
        host.start(MyEarningsActivity.class);
        // A balance of 0.00元 must show before 提现 is tapped, so the withdrawal runs against loaded
        // earnings.
        assertTrue(host.await(3000, () -> host.texts().contains("0.00元")));
        host.tap("提现");
        assertTrue(host.await(3000, () -> PaySteps.dialogTexts().contains("成为团长")));
        PaySteps.tapInDialog(host, "成为团长");
        assertTrue(host.await(3000, () -> host.top() instanceof WebviewActivity));
        String url = shadowOf((WebView) host.top().findViewById(R.id.webview)).getLastLoadedUrl();
        // The page is fetched from its loaded URL and closed by try-with-resources. Its text must
        // call both applyOwner and recruitOwner.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("Android.applyOwner()") && page.contains("Android.recruitOwner()"));
        }
        return bridge();
    }

    @Test
    public void theFaceCheckRefusesItsLicenceAndBehindItTheApplicationReachesTheMaster() throws Exception {
        State.User master = TestSupport.user("13800000270", "王师傅");
        // The master is registered under an id that the allocation screen later shows.
        EarningsEndpoints.makeMaster(master.uid, "wangshifu01");
        State.User me = TestSupport.user("13800000271", "小花");
        WebJsInterface js = openOwnerPage(me);
        Activity page = host.top();

        js.applyOwner();
        assertTrue(host.await(3000, () -> PaySteps.dialogTexts().contains("实名认证")));
        PaySteps.tapInDialog(host, "立即认证");
        assertTrue(host.top() instanceof RealnameAuthenticateActivity);
        assertTrue(host.await(3000, () -> host.texts().contains("138 **** 0271")));
        host.type("etRealName", "林小花");
        host.type("etIdNumber", "11010119900101123X");
        host.type("etWechat", "xiaohua");
        // The log size taken here lets callsSince report only requests made from this point on.
        int mark = ApiServer.log.size();
        host.tap("下一步");
        // the liveness SDK refuses its licence here: no face, no verification
        assertTrue(host.await(3000, () -> "人脸验证失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(host.top() instanceof RealnameAuthenticateActivity);
        assertTrue(PaySteps.callsSince(mark).contains("owner/perfectInfo 0"));
        // perfectInfo was sent, but with the liveness check refused no faceVerify request was
        // made.
        assertFalse(PaySteps.callsSince(mark).toString().contains("owner/faceVerify"));

        // from behind the check: the liveness screen's answer as it gives it when a face passed
        File face = File.createTempFile("face", ".jpg");
        // The file's bytes are not examined by the assertions. What matters is that the
        // bestimage_path extra names an existing file.
        Files.write(face.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // Delivers RESULT_OK as if OfflineFaceLivenessActivity had returned, which sends
        // faceVerify and closes the real-name screen back to the web page.
        shadowOf(host.top()).receiveResult(new Intent(host.top(), OfflineFaceLivenessActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("bestimage_path", face.getAbsolutePath()));
        assertTrue(host.await(5000, () -> host.top() == page));
        assertTrue(PaySteps.callsSince(mark).contains("owner/faceVerify 0"));
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());

        assertTrue(host.await(3000, () -> PaySteps.dialogTexts().contains("填写推荐信息")));
        ((EditText) Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tvMasterId")).setText(master.uid);
        PaySteps.tapInDialog(host, "确定");
        assertTrue(host.await(3000, () -> host.top() instanceof AllocateMasterActivity));
        assertTrue(host.await(3000, () -> host.texts().contains("wangshifu01")));
        host.tap("确认申请成为团长");
        assertTrue(host.await(3000, () -> "申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast())));
        synchronized (ApiServer.state()) {
            // After the application is submitted, the owner status stored for this uid is 2. It is
            // read under the state object's monitor.
            assertEquals(Integer.valueOf(2), RoomState.get().ownerStatus.get(me.uid));
        }
    }

    @Test
    public void aRecruitedOwnerLeavesTheirWechat() throws Exception {
        State.User me = TestSupport.user("13800000272", "小草");
        WebJsInterface js = openOwnerPage(me);
        js.recruitOwner();
        host.settle(300);
        assertTrue(host.top() instanceof RecruitOwnerActivity);
        host.tap("提交");
        // Submitting with an empty WeChat field is refused with a toast and no request.
        assertEquals("请输入微信号", ShadowToast.getTextOfLatestToast());
        host.type("etWechat", "xiaocao88");
        int mark = ApiServer.log.size();
        host.tap("提交");
        // A settledInfo call logged after the mark shows the form was sent, after which the web
        // page is on top again.
        assertTrue(host.await(3000, () -> PaySteps.callsSince(mark).contains("settledInfo 0")));
        assertTrue(host.await(3000, () -> host.top() instanceof WebviewActivity));
    }
}
