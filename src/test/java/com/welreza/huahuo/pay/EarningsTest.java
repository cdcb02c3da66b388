/*
 * Checks the earnings flows: the income and expense records and their filter, exchanging earnings
 * for points, the limits that refuse an exchange, and withdrawal for non-owners and owners.
 * openEarnings() seeds an optional income in cents and optionally makes the user an owner. It then
 * logs in, waits for a yuan amount on MyEarningsActivity and returns the user. Later steps read
 * the same server state under its lock to confirm the gold and balances the screens report.
 */
package com.welreza.huahuo.pay;

import android.widget.PopupWindow;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.mine.ExchangeFireDotActivity;
import com.welreza.huahuo.function.mine.FillInAccountInfoActivity;
import com.welreza.huahuo.function.mine.IncomeExpensesDetailActivity;
import com.welreza.huahuo.function.mine.MyEarningsActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.EarningsEndpoints;
import standin.api.RoomState;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EarningsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own Host.
     */
    private final Host host = new Host();

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    private State.User openEarnings(String mobile, long cents, boolean owner) {
        State.User me = TestSupport.user(mobile, "阿花");
        // A zero amount skips seeding, leaving the balance at whatever a new user starts with.
        if (cents != 0) EarningsEndpoints.earn(me.uid, cents, "礼物收入");
        if (owner) {
            synchronized (ApiServer.state()) {
                RoomState.get().owners.add(me.uid);
            }
        }
        TestSupport.loginAs(me);
        host.start(MyEarningsActivity.class);
        // Any 元 text means the balance has loaded.
        assertTrue(host.await(3000, () -> host.texts().contains("元")));
        return me;
    }

    private void tapInPopup(String key) {
        // The filter is a PopupWindow, not a dialog, so it is found through the application
        // shadow's latest popup; call this only after the tap that opens it.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Host.find(p.getContentView(), key).performClick();
        host.settle(500);
    }

    @Test
    public void recordsShowIncomeAndExpensesAndTheFilterKeepsOneKind() {
        State.User me = openEarnings("13800000211", 5000, false);
        // A negative amount is recorded as an expense: -1000 cents shows as -10.00元 next to the
        // +50.00元 income.
        EarningsEndpoints.earn(me.uid, -1000, "违规扣款");
        host.tap("明细");
        assertTrue(host.top() instanceof IncomeExpensesDetailActivity);
        assertTrue(host.await(3000, () -> host.texts().contains("违规扣款")));
        assertTrue(host.texts(), host.texts().contains("+50.00元") && host.texts().contains("-10.00元"));

        // The title opens the filter popup; picking expenses hides the gift income, and picking
        // income hides the deduction.
        host.tap("tv_title");
        tapInPopup("rlExpenses");
        assertTrue(host.await(3000, () -> !host.texts().contains("礼物收入")));
        assertTrue(host.texts().contains("违规扣款"));
        host.tap("tv_title");
        tapInPopup("rlIncome");
        assertTrue(host.await(3000, () -> !host.texts().contains("违规扣款")));
        assertTrue(host.texts().contains("礼物收入"));
    }

    @Test
    public void exchangeTurnsEarningsIntoGold() {
        State.User me = openEarnings("13800000212", 5000, false);
        assertTrue(host.texts(), host.texts().contains("50.00元"));
        host.tap("兑换火点");
        assertTrue(host.top() instanceof ExchangeFireDotActivity);
        assertTrue(host.texts(), host.texts().contains("可兑换50.00元"));
        // a lone point reads as 0., and cents count in full
        host.type("etMoney", ".");
        assertEquals("0.", ((android.widget.TextView) host.view("etMoney")).getText().toString());
        host.type("etMoney", "0.29");
        // 0.29 yuan gives 29 points and 20 gives 2000, so 100 points per yuan with cents kept.
        assertTrue(host.texts(), host.texts().contains("获得29火点"));
        host.type("etMoney", "20");
        assertTrue(host.texts().contains("获得2000火点"));
        // After the exchange the balance is 5000 - 2000 = 3000 cents, shown as 30.00元, and the
        // user's gold is 2000.
        host.tap("确定兑换");
        assertTrue(host.await(3000, () -> PaySteps.dialogTexts().contains("兑换成功")));
        PaySteps.tapInDialog(host, "我知道了");
        assertTrue(host.top() instanceof MyEarningsActivity);
        assertTrue(host.await(3000, () -> host.texts().contains("30.00元")));
        // me.gold is read under the same lock the tests use to change server state.
        synchronized (ApiServer.state()) {
            assertEquals(2000, me.gold);
        }
    }

    @Test
    public void exchangeBelowTheLimitOrAboveTheBalanceIsRefusedOnThePhone() {
        // 500 cents is 5.00元, below the 10.0元 minimum, so the tap shows a toast and stays on the
        // earnings screen.
        State.User me = openEarnings("13800000213", 500, false);
        host.tap("兑换火点");
        assertTrue(host.top() instanceof MyEarningsActivity);
        assertEquals("满10.0元才能兑换火点", ShadowToast.getTextOfLatestToast());

        EarningsEndpoints.earn(me.uid, 1000, "礼物收入");
        // Leaving and starting the screen again reloads the balance, now 500 + 1000 = 1500 cents
        // (15.00元).
        host.back();
        host.start(MyEarningsActivity.class);
        assertTrue(host.await(3000, () -> host.texts().contains("15.00元")));
        host.tap("兑换火点");
        // Typing 16, above the 15.00 balance, brings a toast, and the points line reads 1500, the
        // balance's worth, not 1600.
        host.type("etMoney", "16");
        assertEquals("超过可兑换金额", ShadowToast.getTextOfLatestToast());
        assertTrue(host.texts().contains("获得1500火点"));
    }

    @Test
    public void withdrawingAsNoOwnerLeadsToTheOwnerApplication() {
        // As a non-owner, withdrawing the 200.00元 is refused with a dialog offering the owner
        // application, which opens as a web page.
        openEarnings("13800000214", 20000, false);
        host.tap("提现");
        assertTrue(host.await(3000, () -> PaySteps.dialogTexts().contains("团长才能提现")));
        PaySteps.tapInDialog(host, "成为团长");
        assertTrue(host.await(3000, () -> host.top() instanceof WebviewActivity));
    }

    @Test
    public void anOwnerBindsAnAccountWithAnSmsCodeAndWithdraws() {
        State.User me = openEarnings("13800000215", 20000, true);
        host.tap("提现");
        assertTrue(host.await(3000, () -> host.top() instanceof FillInAccountInfoActivity));
        // The account form shows the logged-in mobile before any input.
        assertTrue(host.await(3000, () -> host.texts().contains("13800000215")));
        host.tap("获取验证码");
        String code;
        synchronized (ApiServer.state()) {
            // The code the server stored for this mobile is read back under the state lock rather
            // than from a message.
            code = ApiServer.state().smsCodes.get("13800000215:2");
        }
        host.type("etVerifyCode", code);
        host.type("etIdCard", "110101199001011234");
        host.type("etZhifubaoName", "王阿花");
        host.type("etZhiFuBao", "ahua@example.com");
        host.tap("提交");
        // The confirm dialog repeats the entered account before binding it.
        assertTrue(PaySteps.dialogTexts(), PaySteps.dialogTexts().contains("ahua@example.com"));
        PaySteps.tapInDialog(host, "确定");
        assertTrue(host.await(3000, () -> host.top() instanceof MyEarningsActivity));

        host.tap("提现");
        // With an account bound, withdrawing goes straight to a confirm dialog showing the full
        // 20000 cents as 200.00.
        assertTrue(host.await(3000, () -> PaySteps.dialogTexts().contains("200.00")));
        PaySteps.tapInDialog(host, "确认提现");
        // The whole balance is withdrawn, so it reads 0.00元.
        assertTrue(host.await(3000, () -> host.texts().contains("0.00元") && !host.texts().contains("200.00元")));
        host.tap("明细");
        assertTrue(host.await(3000, () -> host.texts().contains("提现到支付宝 ahua@example.com")));
        // The withdrawal appears as its own record, not as a zero income.
        assertFalse(host.texts().contains("+0.00元"));
    }
}
