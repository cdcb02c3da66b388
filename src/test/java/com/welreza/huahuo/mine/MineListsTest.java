/*
 * Robolectric tests check list screens of the mine section against data put into ApiServer. One
 * shows the wealth-grade screen for a logged-in user at level 2; the other shows the charm list
 * and the moments screen for a uid passed as the "uid" Intent extra. Each test logs a user in
 * through TestSupport and edits server state while holding the state object's monitor. It then
 * starts the activity through Host and settles or awaits before reading the texts Host collects.
 */
package com.welreza.huahuo.mine;

import android.content.Intent;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.mine.CharmListActivity;
import com.welreza.huahuo.function.mine.DynamicActivity;
import com.welreza.huahuo.function.mine.TreasureGradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;
import standin.api.MineEndpoints;
import standin.api.SquareEndpoints;
import standin.api.State;

import java.util.Map;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineListsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test drives its own Host.
     */
    private final Host host = new Host();

    @Test
    public void wealthGradesShowMyLevelAndTheTable() {
        State.User me = TestSupport.user("13800000171", "小明");
        TestSupport.loginAs(me);
        synchronized (ApiServer.state()) {
            me.wealthLevelInt = 2;
        }
        host.start(TreasureGradeActivity.class);
        host.settle(1500);
        String texts = host.texts();
        // The header combines the grade label with the level set above, so 2 here gives "Lv.2".
        assertTrue(texts, texts.contains("财富等级 Lv.2"));
        // The table row for level 1 shows its label and 1000 as neighbouring entries, which appear
        // separated by a newline in the collected texts.
        assertTrue(texts, texts.contains("Lv.1\n1000"));
    }

    @Test
    public void charmListAndMyMomentsShowTheirData() {
        State.User fan = TestSupport.user("13800000152", "小红");
        State.User me = TestSupport.user("13800000151", "小明");
        TestSupport.loginAs(me);
        synchronized (ApiServer.state()) {
            // Charm totals are keyed first by the receiver's uid, then by the giver's uid.
            // computeIfAbsent creates the inner map on first use, here recording 1314 from the fan
            // to the logged-in user.
            MineEndpoints.CHARMS.computeIfAbsent(me.uid, k -> new java.util.HashMap<>()).put(fan.uid, 1314L);
        }
        host.start(new Intent(RuntimeEnvironment.getApplication(), CharmListActivity.class).putExtra("uid", me.uid));
        host.settle(1500);
        assertTrue(host.texts(), host.texts().contains("小红"));
        // nobody sent gifts to 小红: her list says so
        host.start(new Intent(RuntimeEnvironment.getApplication(), CharmListActivity.class).putExtra("uid", fan.uid));
        assertTrue(host.await(3000, () -> host.texts().contains("暂无数据")));
        // The moment is added on the server before DynamicActivity starts, so its first load
        // already includes it.
        SquareEndpoints.addMoment(me, Map.of("momentType", "0", "content", "我的第一条动态"));
        host.start(new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class).putExtra("uid", me.uid));
        assertTrue(host.await(3000, () -> host.texts().contains("我的第一条动态")));
    }
}
