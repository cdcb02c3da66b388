/*
 * Drives the main screen's room tab through Host against the state held by ApiServer. Each test
 * first marks every existing room closed, so only the rooms it creates can show. It then logs a
 * fresh user in, opens the room tab and waits on visible texts. The first test covers both pager
 * pages, the banner's topic link, a refresh that picks up a new room and the 30 s poll that drops
 * a closed one. The second covers the empty card on both pages. Server objects are changed only
 * while holding the ApiServer.state() lock.
 */
package com.welreza.huahuo.room;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.function.square.TopicActivity;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

import standin.api.ApiServer;
import standin.api.ChatRoomEndpoints;
import standin.api.RoomEndpoints;
import standin.api.SquareEndpoints;
import standin.api.State;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room hall: both tabs list the open rooms of the stand-in, with the banner card and the empty card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class RoomHallTest {
    private final Host host = new Host();

    /**
     * Closing, rather than removing, keeps the earlier tests' rooms in ROOMS while the hall still
     * treats them as absent, as the empty-hall test relies on.
     */
    static void closeAll() {
        synchronized (ApiServer.state()) {
            for (ChatRoomEndpoints.Room r : ChatRoomEndpoints.ROOMS.values()) r.closed = true;
        }
    }

    private void openHall(String mobile) {
        // The nickname is 看客 plus the mobile from index 9 onward, so "13900000203" gives "看客03".
        TestSupport.loginAs(TestSupport.user(mobile, "看客" + mobile.substring(9)));
        host.start(MainActivity.class);
        host.tap("tab_room");
    }

    private void showTab(int index) {
        ((ViewPager) host.view("vpRoom")).setCurrentItem(index);
        host.settle(300);
    }

    @Test
    public void hallListsRoomsOfBothTabsWithBanner() {
        closeAll();
        State.User host3 = TestSupport.user("13900000201", "三人房主");
        ChatRoomEndpoints.Room three = RoomEndpoints.create(host3, "周末相亲", 1);
        // The hashtag in this moment gives the server a topic holding a moment, which the banner's
        // click is later expected to show.
        SquareEndpoints.addMoment(host3, Map.of("momentType", "0", "content", "西湖人好多 #周末去哪儿#"));
        RoomEndpoints.create(TestSupport.user("13900000202", "七人房主"), "天使之夜", 3);
        openHall("13900000203");
        assertTrue(host.await(8000, () -> host.texts().contains("三人房主")));
        assertTrue(host.texts().contains("专属模式"));
        // the banner opens a topic the server has, with its moments
        ((ViewGroup) host.view("looper_ad")).getChildAt(0).performClick();
        assertTrue(host.await(5000, () -> host.top() instanceof TopicActivity && host.texts().contains("西湖人好多")));
        // Returns from TopicActivity to the hall before switching tabs.
        host.back();
        showTab(1);
        assertTrue(host.await(8000, () -> host.texts().contains("天使之夜")));
        assertTrue(host.texts().contains("七人房主"));

        // a room opened later shows after a refresh; one that closed leaves at the next 30 s poll
        RoomEndpoints.create(TestSupport.user("13900000204", "新房主"), "新开的房", 0);
        showTab(0);
        HuaHuoRecyclerView<?> list = (HuaHuoRecyclerView<?>) host.view("hhrvRoom");
        // Reloads the first tab's list without a pull gesture, so the room created above can
        // appear.
        list.callRefresh();
        assertTrue(host.await(8000, () -> host.texts().contains("新房主")));
        synchronized (ApiServer.state()) {
            three.closed = true;
        }
        // Advancing the main looper's clock by 31 s passes the 30 s poll interval, so the posted
        // poll runs and reads the closed room.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(host.await(8000, () -> !host.texts().contains("三人房主")));
        // The room created later is still there, so the poll reloaded the list rather than
        // clearing it.
        assertTrue(host.texts().contains("新房主"));
    }

    @Test
    public void emptyHallShowsEmptyCardInBothTabs() {
        closeAll();
        openHall("13900000205");
        ViewGroup pager = (ViewGroup) host.view("vpRoom");
        // The first tab's list is captured before switching, because both pages hold a list under
        // the same id.
        View first = host.view("hhrvRoom");
        assertTrue(host.await(8000, () -> Host.find(first, "暂时还没有房间开播") != null && Host.find(first, "looper_ad") != null));
        showTab(1);
        assertTrue(host.await(8000, () -> {
            // Scans the pager's children for the second page's list, which is any hhrvRoom other
            // than first. It keeps returning false until that list exists and shows the empty
            // card.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View list = Host.find(pager.getChildAt(i), "hhrvRoom");
                if (list != null && list != first) return Host.find(list, "暂时还没有房间开播") != null;
            }
            return false;
        }));
    }
}
