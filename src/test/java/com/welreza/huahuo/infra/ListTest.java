/*
 * Checks the paged pull-to-refresh list on DynamicActivity, using moments added straight to the
 * test server. The first test posts 12 moments and expects a first page of 10, newest first. It
 * scrolls to the end to load the last 2, scrolls again to get the end-of-list text, then posts one
 * more and pulls down for a refreshed first page headed by it. The second test checks that a user
 * with no moments sees the empty text and a hidden inner recycler.
 */
package com.welreza.huahuo.infra;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.mine.DynamicActivity;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.api.SquareEndpoints;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The devkit pull-to-refresh list (ultra-ptr and the adapter stand-in) on the "my moments" screen. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {
    private final Host host = new Host();

    @Before
    public void newProcess() {
        TestSupport.newProcess();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listShowsItemsLoadsMoreAndRefreshesOnPull() {
        State.User me = TestSupport.user("13800030001", "列表");
        // Posts go in order 1 to 12, so with newest-first pages the first page holds 12 down to 3
        // and the second holds 2 and 1, which puts the first post at index 11.
        for (int i = 1; i <= 12; i++) post(me, "第" + i + "条");
        TestSupport.loginAs(me);
        host.start(new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class).putExtra("uid", me.uid));
        HuaHuoRecyclerView<Moment> list = (HuaHuoRecyclerView<Moment>) host.view("recycler");
        // A page holds 10 items, so 10 are shown before any scroll.
        assertTrue(host.await(3000, () -> list.getItemList().size() == 10));
        assertTrue(host.texts().contains("第12条"));
        // scrolled to its end, the list asks for the next page
        RecyclerView r = list.getRecyclerView();
        // Scrolling to the last adapter position is what makes the list ask for the next page.
        r.scrollToPosition(r.getAdapter().getItemCount() - 1);
        assertTrue(host.await(3000, () -> list.getItemList().size() == 12));
        assertEquals("第1条", list.getItemList().get(11).getMomentInfo().getContent());
        // The server has no moments beyond the 12, so this second request ends the list instead of
        // adding items.
        r.scrollToPosition(r.getAdapter().getItemCount() - 1);
        assertTrue(host.await(1000, () -> host.texts().contains("没有更多了")));
        // a moment posted meanwhile shows after pulling the list down
        post(me, "新的一条");
        r.scrollToPosition(0);
        host.settle(200);
        pull(host.view("ptr_fl"));
        // A refresh replaces the list with one page of 10 rather than adding to the 12, and the
        // newest post comes first.
        assertTrue(host.await(3000, () -> list.getItemList().size() == 10 && "新的一条".equals(list.getItemList().get(0).getMomentInfo().getContent())));
    }

    @Test
    public void emptyListShowsItsEmptyView() {
        State.User me = TestSupport.user("13800030002", "空列表");
        TestSupport.loginAs(me);
        host.start(new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class).putExtra("uid", me.uid));
        assertTrue(host.await(3000, () -> host.texts().contains("还没有动态")));
        // While the empty text shows, the devkit's inner recycler inside the list is GONE.
        assertEquals(View.GONE, host.view("recycler").findViewById(com.renrerel.devkit.R.id.innerRecyclerView).getVisibility());
    }

    private static void post(State.User u, String content) {
        SquareEndpoints.addMoment(u, Map.of("momentType", "0", "content", content));
    }

    /** A finger drags the list down by half the screen and lifts. */
    private void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // Starting 50 px from the top keeps the touch inside the view.
        float x = v.getWidth() / 2f, y = 50;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 16 ms apart, each 40 px lower, end at y = 450, 400 px below the down
            // point.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
        }
        // The finger lifts where the last move ended.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 400, 0));
        host.settle(300);
    }
}
