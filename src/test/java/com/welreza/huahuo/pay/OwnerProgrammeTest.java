/*
 * Covers the owner-programme screens reached from the earnings page. masterWithOwners() builds one
 * master with three users tied to it through EarningsEndpoints and returns the master. One owner
 * was approved 0 days ago and earned 10000 cents, one was approved 40 days ago, and one has only
 * applied. Tests log in as the master or as an owner and follow a single entry; openEarnings()
 * waits for the college entry so that taps happen after the page loads.
 */
package com.welreza.huahuo.pay;

import android.content.Intent;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.mine.AllocateMasterActivity;
import com.welreza.huahuo.function.mine.MasterEarningsActivity;
import com.welreza.huahuo.function.mine.MyEarningsActivity;
import com.welreza.huahuo.function.mine.MyOwerActivity;
import com.welreza.huahuo.function.mine.OwnerCollegeActivity;
import com.welreza.huahuo.function.mine.OwnerCollegeBooksActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;
import standin.api.EarningsEndpoints;
import standin.api.RoomState;
import standin.api.State;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The owner programme as seen from my earnings: the college, a master's earnings, tasks and owners, my master. */
@RunWith(RobolectricTestRunner.class)
public class OwnerProgrammeTest {
    /**
     * JUnit creates a new instance per test method, so every test has its own Host.
     */
    private final Host host = new Host();

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    private void openEarnings(State.User me) {
        TestSupport.loginAs(me);
        host.start(MyEarningsActivity.class);
        assertTrue(host.await(3000, () -> host.texts().contains("团长学院")));
    }

    /** A master with a new owner (on probation, 100 yuan earned), an owner of 40 days and an applicant. */
    private State.User masterWithOwners(String prefix) {
        State.User master = TestSupport.user(prefix + "0", "王师傅");
        // The master's account name, which its owners see later.
        EarningsEndpoints.makeMaster(master.uid, "wangshifu01");
        State.User fresh = TestSupport.user(prefix + "1", "新团长小林");
        EarningsEndpoints.applied(fresh.uid, master.uid, "xiaolin");
        // Approved 0 days ago, this owner counts as on probation; the one approved 40 days ago
        // counts as formal.
        EarningsEndpoints.approveOwner(fresh.uid, 0);
        // 10000 cents of gift income, the base of the master's share.
        EarningsEndpoints.earn(fresh.uid, 10000, "礼物收入");
        State.User old = TestSupport.user(prefix + "2", "老团长阿强");
        EarningsEndpoints.applied(old.uid, master.uid, "aqiang");
        EarningsEndpoints.approveOwner(old.uid, 40);
        State.User applicant = TestSupport.user(prefix + "3", "申请人小美");
        EarningsEndpoints.applied(applicant.uid, master.uid, "xiaomei");
        return master;
    }

    @Test
    public void theCollegeListsItsKindsAndEachKindsArticles() {
        // The college test needs only an owner, so it skips the master setup.
        State.User me = TestSupport.user("13800000231", "阿花");
        synchronized (ApiServer.state()) {
            RoomState.get().owners.add(me.uid);
        }
        openEarnings(me);
        host.tap("团长学院");
        assertTrue(host.top() instanceof OwnerCollegeActivity);
        assertTrue(host.await(3000, () -> host.texts().contains("运营技巧")));
        assertTrue(host.texts().contains("如何开好第一场直播"));
        // More opens the article list by kind, and tapping an article opens it as a web page.
        host.tap("btn_more");
        assertTrue(host.top() instanceof OwnerCollegeBooksActivity);
        assertTrue(host.await(3000, () -> host.texts().contains("房间设置全攻略")));
        assertTrue(host.texts().contains("新手入门"));
        host.tap("iv_book");
        assertTrue(host.await(3000, () -> host.top() instanceof WebviewActivity));
    }

    @Test
    public void aMasterSeesTasksAndATenthOfTheOwnersIncome() {
        openEarnings(masterWithOwners("1380000024"));
        // the manifest names the screen, so a phone starts it
        assertTrue(host.top().getPackageManager().resolveActivity(new Intent(host.top(), MasterEarningsActivity.class), 0) != null);
        host.tap("rlMasterEarnings");
        assertTrue(host.top() instanceof MasterEarningsActivity);
        assertTrue(host.await(3000, () -> host.texts().contains("本月新增团长")));
        // The master's share is a tenth of the new owner's 10000 cents, 1000 cents or 10.00元,
        // listed as not yet paid; the applicant adds nothing.
        host.tap("师傅收益");
        assertTrue(host.await(3000, () -> host.texts().contains("新团长小林")));
        String texts = host.texts();
        assertTrue(texts, texts.contains("10.00元") && texts.contains("未发放"));
        assertFalse(texts, texts.contains("申请人小美"));
    }

    @Test
    public void myOwnersShowsApplicantsProbationAndFormalOwnersInThreeTabs() {
        openEarnings(masterWithOwners("1380000025"));
        host.tap("rlMyTeamLeader");
        assertTrue(host.top() instanceof MyOwerActivity);
        assertTrue(host.await(3000, () -> host.texts().contains("申请人小美")));
        // Each tab's count is 1, one user in each state.
        assertTrue(host.texts(), host.texts().contains("申请中(1)") && host.texts().contains("试用期(1)") && host.texts().contains("正式房主(1)"));
        host.tap("tvProbationPeriod");
        assertTrue(host.await(3000, () -> host.texts().contains("新团长小林")));
        // The selected probation tab looks unlike the applying tab, as Host.look reports it.
        assertNotEquals(Host.look(host.view("tvApplying")), Host.look(host.view("tvProbationPeriod")));
        assertTrue(host.texts().contains("考核期任务"));
        host.tap("tvFormalOwner");
        assertTrue(host.await(3000, () -> host.texts().contains("老团长阿强")));
    }

    @Test
    public void anOwnerSeesTheirMaster() {
        State.User master = masterWithOwners("1380000026");
        // The mobile ending in 1 belongs to the probation owner that masterWithOwners made.
        State.User owner = ApiServer.state().byMobile("13800000261");
        openEarnings(owner);
        host.tap("我的师傅");
        assertTrue(host.top() instanceof AllocateMasterActivity);
        assertTrue(host.await(3000, () -> host.texts().contains("wangshifu01")));
        // The owner sees the master's account name, nickname and uid, and no button to apply.
        assertTrue(host.texts().contains(master.nickName) && host.texts().contains(master.uid));
        assertFalse(host.texts().contains("确认申请成为团长"));
    }
}
