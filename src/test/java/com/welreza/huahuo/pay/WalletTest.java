/*
 * Exercises recharging gold from the wallet: the goods list, web payment checked when the app
 * returns to the foreground, WeChat payment when WeChat can't take the request, WeChat's answer
 * arriving through its entry activity, and the not-enough-gold sheet. openWallet() sets the same
 * gold on the server user and on the local account, logs in and waits for the goods. recharge()
 * then picks the 980-point item and a pay way. The paid state is set with PayEndpoints.markPaid
 * while the app is in the background, so the check on return sees it.
 */
package com.welreza.huahuo.pay;

import android.content.Intent;
import android.os.Bundle;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.mine.MyWalletActivity;
import com.welreza.huahuo.function.pay.AlipayManager;
import com.welreza.huahuo.function.pay.BuyManager;
import com.welreza.huahuo.function.pay.PayActivity;
import com.welreza.huahuo.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.PayEndpoints;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Each test method runs on a fresh instance, so each has its own Host.
     */
    private final Host host = new Host();

    @Before
    public void setUp() {
        // BuyManager and AlipayManager are handed to newProcess; the tests below read BuyManager's
        // static orderId and paying flag.
        TestSupport.newProcess(BuyManager.class, AlipayManager.class);
    }

    private State.User openWallet(String mobile, long gold) {
        State.User me = TestSupport.user(mobile, "小明");
        synchronized (ApiServer.state()) {
            // Server and local gold get one value so the screen and the server agree from the
            // start.
            me.gold = gold;
        }
        TestSupport.loginAs(me);
        // The local account takes an int, so the gold is narrowed.
        AccountManager.getInstance().getAccountInfo().setGold((int) gold);
        host.start(MyWalletActivity.class);
        // ¥98 is the third goods item's price, so its presence means the list has loaded.
        assertTrue(host.await(3000, () -> host.texts().contains("¥98")));
        return me;
    }

    /** Picks the third goods item (980 for ¥98) and pays with the given way's row. */
    private void recharge(String payRow) {
        // Row 2 is the third goods item, 980 points for ¥98.
        PaySteps.tapRow(host, "rvChargeFireDot", 2);
        assertTrue(host.top() instanceof PayActivity);
        assertTrue(host.texts(), host.texts().contains("98元"));
        host.tap(payRow);
        host.tap("立即支付");
    }

    @Test
    public void walletShowsMyGoldAndTheGoods() {
        openWallet("13800000201", 88);
        String texts = host.texts();
        assertTrue(texts, texts.contains("88"));
        assertTrue(texts, texts.contains("980"));
    }

    @Test
    public void aWebPayIsCheckedOnReturnAndOnlyAPaidOrderAddsTheGold() {
        State.User me = openWallet("13800000202", 10);
        recharge("rlAli");
        // An order id and the paying flag mean the web pay page has been opened.
        assertTrue(host.await(3000, () -> BuyManager.orderId != null && BuyManager.paying));
        // back from the pay page without paying: the check says not paid
        host.background();
        host.foreground();
        assertTrue(host.await(3000, () -> PaySteps.dialogTexts().contains("支付失败")));
        PaySteps.tapInDialog(host, "我知道了");
        assertTrue(host.top() instanceof MyWalletActivity);
        // Unpaid, the gold stays at 10.
        assertTrue(host.texts(), host.texts().contains("10\n"));

        recharge("rlAli");
        assertTrue(host.await(3000, () -> BuyManager.paying));
        host.background();
        // Marking the order paid while backgrounded makes the check on return find it paid: 10 +
        // 980 = 990, both on screen and on the server.
        PayEndpoints.markPaid(BuyManager.orderId);
        host.foreground();
        assertTrue(host.await(3000, () -> PaySteps.dialogTexts().contains("支付成功")));
        PaySteps.tapInDialog(host, "我知道了");
        assertTrue(host.top() instanceof MyWalletActivity);
        assertTrue(host.texts(), host.texts().contains("990\n"));
        synchronized (ApiServer.state()) {
            assertEquals(990, me.gold);
        }
    }

    @Test
    public void weChatPayWithoutWeChatFailsWithoutAskingTheServerWhetherItWasPaid() {
        openWallet("13800000203", 10);
        // The log's current size marks where this test's calls start, so callsSince sees only the
        // recharge.
        int mark = ApiServer.log.size();
        recharge("rlWeixin");
        assertTrue(host.await(3000, () -> PaySteps.dialogTexts().contains("支付失败")));
        // The order is created (orders 0), but without WeChat there is no status query afterwards.
        assertTrue(PaySteps.callsSince(mark).contains("orders 0"));
        assertFalse(PaySteps.callsSince(mark).toString().contains("orders/status"));
    }

    @Test
    public void weChatsPayAnswerReachesThePayScreen() {
        openWallet("13800000205", 10);
        PaySteps.tapRow(host, "rvChargeFireDot", 2);
        assertTrue(host.top() instanceof PayActivity);
        // WeChat answers the pay request (the user cancelled) through the entry activity its SDK calls
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp";
        host.start(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0, "com.tencent.mm")));
        host.settle(300);
        // The cancel code ends in the cancelled toast and the pay screen closes, leaving the
        // wallet on top.
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof MyWalletActivity);
    }

    @Test
    public void theNotEnoughGoldSheetTakesTheServersGoldAndAddsThePickedItem() {
        State.User me = TestSupport.user("13800000204", "小明");
        synchronized (ApiServer.state()) {
            me.gold = 5;
        }
        TestSupport.loginAs(me);
        // The local gold of 500 differs on purpose from the server's 5; the sheet replaces it with
        // the server's value.
        AccountManager.getInstance().getAccountInfo().setGold(500);
        PayActivity.start(host.start(MyWalletActivity.class), 7, 7);
        host.settle(300);
        assertTrue(host.top() instanceof PayActivity);
        assertTrue(host.await(3000, () -> host.texts().contains("¥98")));
        assertTrue(host.texts().contains("火点不足，请先充值"));
        assertEquals(5, AccountManager.getInstance().getAccountInfo().getGold());
        PaySteps.tapRow(host, "rvChargeFireDot", 2);
        host.tap("rlAli");
        host.tap("立即充值");
        assertTrue(host.await(3000, () -> BuyManager.paying));
        host.background();
        PayEndpoints.markPaid(BuyManager.orderId);
        host.foreground();
        assertTrue(host.await(3000, () -> PaySteps.dialogTexts().contains("支付成功")));
        PaySteps.tapInDialog(host, "我知道了");
        assertTrue(host.top() instanceof MyWalletActivity);
        // 5 + 980 = 985, so the local gold is the server's amount plus the item, not the stale 500
        // plus it.
        assertEquals(985, AccountManager.getInstance().getAccountInfo().getGold());
    }
}
