/*
 * Drives the earnings sub-screens end to end under Robolectric. Each test seeds records for a room
 * owner through EarningsEndpoints, logs in, opens MyEarningsActivity and taps through to one
 * detail screen, checking the texts it renders. owner() registers the user as an owner under the
 * server-state lock, and openEarnings() waits for the earnings screen before any tap, so the
 * helpers run in that order. The month picker, the daily sessions, the reward tasks and the
 * violation records are each followed into the screen they open.
 */
package com.welreza.huahuo.pay;

import android.app.Dialog;
import android.content.Intent;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.mine.DailyDetailActivity;
import com.welreza.huahuo.function.mine.IllegalRecordActivity;
import com.welreza.huahuo.function.mine.IncomeAnalyseActivity;
import com.welreza.huahuo.function.mine.LiveDetailActivity;
import com.welreza.huahuo.function.mine.LiveRewardActivity;
import com.welreza.huahuo.function.mine.MyEarningsActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import standin.api.ApiServer;
import standin.api.EarningsEndpoints;
import standin.api.RoomState;
import standin.api.State;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Income analysis, hosting details, reward tasks and violation records, opened from my earnings. */
@RunWith(RobolectricTestRunner.class)
public class EarningsDetailTest {
    /**
     * JUnit builds a new test instance for each test method, so each test drives its own Host.
     */
    private final Host host = new Host();

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    /**
     * Adds the uid to RoomState's owners while holding the ApiServer.state() lock, the same lock
     * the other tests take before touching server state.
     */
    private State.User owner(String mobile) {
        State.User me = TestSupport.user(mobile, "阿花");
        synchronized (ApiServer.state()) {
            RoomState.get().owners.add(me.uid);
        }
        return me;
    }

    private void openEarnings(State.User me) {
        TestSupport.loginAs(me);
        host.start(MyEarningsActivity.class);
        // Waiting for the live-details entry means the screen's data has arrived, so later taps
        // find their targets.
        assertTrue(host.await(3000, () -> host.texts().contains("直播明细")));
    }

    @Test
    public void incomeAnalysisGroupsTheMonthAndTheWheelPicksAnotherMonth() {
        State.User me = owner("13800000221");
        // Amounts are in cents: 3000 + 2000 + 5000 = 10000, which the analysis shows as ￥100.0.
        EarningsEndpoints.earn(me.uid, 3000, "礼物收入");
        EarningsEndpoints.earn(me.uid, 2000, "礼物收入");
        EarningsEndpoints.earn(me.uid, 5000, "直播奖励");
        openEarnings(me);
        host.tap("收入分析");
        assertTrue(host.top() instanceof IncomeAnalyseActivity);
        assertTrue(host.await(3000, () -> host.texts().contains("直播奖励")));
        String texts = host.texts();
        // Gift income is 5000 of the 10000 cents in two records (50%·2笔), and the reward is the
        // other 5000 in one record (50%·1笔).
        assertTrue(texts, texts.contains("￥100.0") && texts.contains("50%·2笔") && texts.contains("50%·1笔"));
        int month = LocalDate.now().getMonthValue();
        assertTrue(texts, texts.contains(month + "月 v"));

        // Swiping the month wheel by one row moves it to the previous month; the sum then drops to
        // ￥0.0 because all three records fall in the current month.
        host.tap("timeSelectBtn");
        Dialog picker = ShadowDialog.getLatestDialog();
        PaySteps.swipeWheel(host, Host.find(picker.getWindow().getDecorView(), "month"), 1);
        PaySteps.tapInDialog(host, "tv_ok");
        // The previous month wraps at January: month 1 gives 12 and month 7 gives 6.
        int before = month == 1 ? 12 : month - 1;
        assertTrue(host.await(3000, () -> host.texts().contains(before + "月 v") && host.texts().contains("￥0.0")));
        assertFalse(host.texts().contains("礼物收入"));
    }

    @Test
    public void liveDetailSumsEachDayAndOpensTheDaysSessions() {
        State.User me = owner("13800000222");
        // Going by the assertions below, the arguments are minutes, income in cents, and good,
        // middle and bad ratings. 90 + 30 = 120 minutes reads as 2小时0分钟, 3000 + 1000 cents as
        // 40.0, and 4 good of 5 ratings as 80%.
        EarningsEndpoints.hosted(me.uid, 90, 3000, 3, 1, 0);
        EarningsEndpoints.hosted(me.uid, 30, 1000, 1, 0, 0);
        openEarnings(me);
        host.tap("直播明细");
        assertTrue(host.top() instanceof LiveDetailActivity);
        assertTrue(host.await(3000, () -> host.texts().contains("直播时长2小时0分钟")));
        String texts = host.texts();
        assertTrue(texts, texts.contains("总收入40.0") && texts.contains("好评4 中评1 差评0") && texts.contains("好评率80%"));
        assertTrue(texts, texts.contains("数据每小时更新一次"));

        // The daily page lists each session separately, 90 minutes as 1小时30分钟 and 30 as 0小时30分钟,
        // and has no link to a further day view.
        host.tap("rlDailyDetail");
        assertTrue(host.top() instanceof DailyDetailActivity);
        assertTrue(host.await(3000, () -> host.texts().contains("直播时长1小时30分钟")));
        assertTrue(host.texts().contains("直播时长0小时30分钟"));
        assertFalse(host.texts().contains("查看当日明细"));
    }

    @Test
    public void rewardTasksAndViolationRecords() {
        State.User me = owner("13800000223");
        // The last flag marks the task as done; one true and one false task make both the done and
        // the undone labels appear.
        EarningsEndpoints.mission(me.uid, "开播满60分钟", "20:00-22:00", true);
        EarningsEndpoints.mission(me.uid, "邀请3位用户上麦", "全天", false);
        EarningsEndpoints.punish(me.uid, "房间内发布广告", "警告一次");
        openEarnings(me);
        // the manifest names the screen, so a phone starts it
        assertTrue(host.top().getPackageManager().resolveActivity(new Intent(host.top(), LiveRewardActivity.class), 0) != null);
        host.tap("直播奖励");
        assertTrue(host.top() instanceof LiveRewardActivity);
        assertTrue(host.await(3000, () -> host.texts().contains("邀请3位用户上麦")));
        String texts = host.texts();
        // The reward page is dated today, so LocalDate.now() is matched in its ISO form.
        assertTrue(texts, texts.contains(LocalDate.now().toString()) && texts.contains("已完成") && texts.contains("未完成"));
        // Back returns to the earnings screen so the violation-records entry can be tapped.
        host.back();

        host.tap("违规记录");
        assertTrue(host.top() instanceof IllegalRecordActivity);
        assertTrue(host.await(3000, () -> host.texts().contains("房间内发布广告")));
        assertTrue(host.texts().contains("警告一次"));
        // The penalty-rules link opens a web page rather than a local screen.
        host.tap("处罚规则");
        assertTrue(host.await(3000, () -> host.top() instanceof WebviewActivity));
    }
}
