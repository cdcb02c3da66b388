/*
 * Exercises the app's shared widgets on the screens that use them: the tab strip on
 * MasterEarningsActivity, the birthday WheelViews on AccountInfoActivity and in
 * ModifyProfileActivity's picker dialog, the common confirm dialog on SettingActivity, and
 * LoadingDialog. Helpers drive them: drag sends a slow move of whole rows, rows reads a wheel
 * adapter's item count by reflection, and tapIn clicks a view found by text or id inside a dialog,
 * then lets the screen settle. A tab counts as selected when its title has the larger text size.
 */
package com.welreza.huahuo.infra;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.account.info.AccountInfoActivity;
import com.welreza.huahuo.function.mine.MasterEarningsActivity;
import com.welreza.huahuo.function.mine.ModifyProfileActivity;
import com.welreza.huahuo.function.mine.SettingActivity;
import com.welreza.huahuo.view.LoadingDialog;
import com.welreza.huahuo.view.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's own shared views on screens that use them: the tab strip, the wheels, the common dialog. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Host host = new Host();

    @Before
    public void newProcess() {
        TestSupport.newProcess();
    }

    @Test
    public void tabStripSwitchesThePagerAndFollowsIt() {
        TestSupport.loginAs(TestSupport.user("13800030101", "师傅"));
        host.start(MasterEarningsActivity.class);
        host.settle(500);
        ViewPager pager = (ViewPager) host.view("vp");
        TextView task = (TextView) host.view("师傅任务"), earnings = (TextView) host.view("师傅收益");
        assertEquals(0, pager.getCurrentItem());
        // The selected tab's title is drawn larger, so text size shows which tab is marked.
        assertTrue(task.getTextSize() > earnings.getTextSize());
        // a tap on the tab (the title's frame takes it)
        ((android.view.View) earnings.getParent()).performClick();
        host.settle(300);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(earnings.getTextSize() > task.getTextSize());
        // turning the page back marks the first tab again
        pager.setCurrentItem(0);
        host.settle(200);
        assertTrue(task.getTextSize() > earnings.getTextSize());
    }

    @Test
    public void birthdayWheelsPickAndFollowTheMonthLength() {
        State.User u = TestSupport.user("13800030102", "");
        u.status = 1;
        TestSupport.loginAs(u);
        host.launch();
        assertTrue(host.await(5000, () -> host.top() instanceof AccountInfoActivity));
        WheelView year = (WheelView) host.view("year"), month = (WheelView) host.view("month"), day = (WheelView) host.view("day");
        // Year index 0 is 1949, so the default index 50 is 1999.
        assertEquals(1999, year.getCurrentItem() + 1949);
        // dragging up by one row shows the next value
        drag(year, -1);
        drag(month, -1);
        // One row up on each wheel moves 1999 to 2000 and January to February.
        assertEquals(2000, year.getCurrentItem() + 1949);
        assertEquals(2, month.getCurrentItem() + 1);
        // 2000 is a leap year, so the day wheel offers 29 days for February.
        assertEquals(29, rows(day));
        drag(year, -1);
        // 2001 is not a leap year, so February drops to 28 days.
        assertEquals(28, rows(day));
        // Two rows down from February passes January and lands on December, so the month wheel
        // wraps; December gives 31 days.
        drag(month, 2);
        assertEquals(12, month.getCurrentItem() + 1);
        assertEquals(31, rows(day));
    }

    @Test
    public void wheelPickerDialogSendsTheDraggedBirthday() {
        State.User me = TestSupport.user("13800030104", "改生日");
        TestSupport.loginAs(me);
        host.start(ModifyProfileActivity.class);
        assertTrue(host.await(3000, () -> host.texts().contains("改生日")));
        host.tap("rl_age");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two rows up gives 1993, so the dialog's wheels start at 1991, January 1.
        drag((WheelView) Host.find(dialog.getWindow().getDecorView(), "year"), -2);
        tapIn(dialog, "tv_ok");
        // a date picked on the wheels goes out zero-padded
        assertTrue(host.await(3000, () -> "1993-01-01".equals(me.birthday)));
    }

    @Test
    public void commonDialogCancelKeepsAndConfirmActs() throws Exception {
        TestSupport.loginAs(TestSupport.user("13800030103", "设置"));
        host.start(SettingActivity.class);
        host.settle(300);
        File cached = new File(host.top().getCacheDir(), "cached.bin");
        // A 1024-byte file in the cache dir marks whether clearing the cache ran.
        java.nio.file.Files.write(cached.toPath(), new byte[1024]);
        host.tap("rl_clear_cache");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定清除缓存吗？", ((TextView) dialog.findViewById(com.welreza.huahuo.R.id.tvContent)).getText().toString());
        // Cancel closes the dialog and leaves the file in place.
        tapIn(dialog, "取消");
        assertFalse(dialog.isShowing());
        assertTrue(cached.exists());
        host.tap("rl_clear_cache");
        dialog = ShadowDialog.getLatestDialog();
        // Confirm closes the dialog and deletes the file.
        tapIn(dialog, "确定");
        assertFalse(dialog.isShowing());
        assertFalse(cached.exists());
    }

    private void tapIn(Dialog d, String text) {
        Host.find(d.getWindow().getDecorView(), text).performClick();
        host.settle(300);
    }

    private static int rows(WheelView w) {
        try {
            // Reads the private adapter field; a missing field or denied access becomes an
            // AssertionError, so the test fails there.
            java.lang.reflect.Field f = WheelView.class.getDeclaredField("adapter");
            f.setAccessible(true);
            return ((com.welreza.huahuo.view.wheelview.adapters.AbstractWheelTextAdapter) f.get(w)).getItemsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A slow finger drag by the given number of rows (negative: up), then a still finger lifts. */
    private void drag(WheelView w, int rows) {
        // The row height is taken as a fifth of the wheel's height; the assert stops the drag if
        // the wheel has not been laid out and has no height.
        int row = w.getHeight() / 5;
        assertTrue(row > 0);
        long t = SystemClock.uptimeMillis();
        float x = w.getWidth() / 2f, y = w.getHeight() / 2f;
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 100 ms apart, each a tenth of the way; with 40 px rows and rows = -1, each
            // move goes 4 px up and the last ends 40 px up at t + 1000.
            w.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + rows * row * i / 10f, 0));
        }
        // A final move 500 ms later and a lift at the same point leave the finger with no speed,
        // so the release does not carry the wheel beyond the target rows.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x, y + rows * row, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, y + rows * row, 0));
        host.settle(200);
    }

    @Test
    public void loadingDialogDismissedBeforeItShowsStaysAway() {
        LoadingDialog dialog = new LoadingDialog.Builder(host.start(android.support.v7.app.AppCompatActivity.class)).create();
        dialog.show();
        // Dismissed straight after show, before the screen has had any time to settle.
        dialog.dismiss();
        host.settle(300);
        assertFalse(dialog.isShowing());
        // A second show after that dismissal must still display the dialog.
        dialog.show();
        host.settle(300);
        assertTrue(dialog.isShowing());
    }
}
