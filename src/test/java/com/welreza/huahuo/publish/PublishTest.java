/*
 * Drives the publish screens end to end under Robolectric and checks what SquareEndpoints records
 * after each publish. All tests share the MomentPublisher singleton. setUp registers a listener on
 * it that appends each progress value, or -1 on failure, to the progress list, and the tests poll
 * that list with host.await. Two helpers do the common steps: one opens the picture picker and
 * ticks pictures, the other opens the image publish screen from the square's chooser popup. The
 * tests cover text, picture and video moments, the toasts for empty input, topic insertion, album
 * switching, and a failed upload followed by a retry.
 */
package com.welreza.huahuo.publish;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.function.publish.PublishImageActivity;
import com.welreza.huahuo.function.publish.PublishVideoActivity;
import com.welreza.huahuo.function.publish.SelectPictureActivity;
import com.welreza.huahuo.function.publish.upload.MomentPublisher;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.utils.videoSelect.VideoSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.api.SquareEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * Host wraps the running app: it taps views by id or text, types into fields, waits on
     * conditions and reports the top activity.
     */
    private final Host host = new Host();
    /** What the square's upload header is told: progress per moment, -1 for a failure. */
    private final List<Integer> progress = new ArrayList<>();
    /**
     * The listener only records values, in the order the publisher reports them; the picture test
     * relies on that order to check that the first value is an intermediate percentage.
     */
    private final MomentPublisher.PublishListener listener = new MomentPublisher.PublishListener() {
        public void onProgress(Moment target, int p) {
            progress.add(p);
        }

        public void onFail(Moment target) {
            progress.add(-1);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Prepares the device media that the pickers list; tests add pictures or videos afterwards
        // with DeviceMedia.picture, video or gallery.
        DeviceMedia.install();
        TestSupport.loginAs(TestSupport.user("13800000151", "小图"));
        // a new process: the square lists of earlier tests no longer listen
        java.lang.reflect.Field f = MomentPublisher.class.getDeclaredField("listeners");
        f.setAccessible(true);
        ((List<?>) f.get(MomentPublisher.getInstance())).clear();
        MomentPublisher.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        // Removing the listener stops later tests from appending to this instance's progress list.
        MomentPublisher.getInstance().removeListener(listener);
    }

    /** The newest moment in the square. */
    private static SquareEndpoints.Moment lastMoment() {
        // Index 0 is treated as the newest, so this depends on SquareEndpoints putting new moments
        // at the head of its list.
        return SquareEndpoints.moments.get(0);
    }

    /** Opens the picture picker from the publish screen and ticks the first count pictures. */
    private void pickPictures(int count) {
        host.tap("rl_image_root");
        Activity picker = host.top();
        assertTrue(picker instanceof SelectPictureActivity);
        GridView grid = (GridView) host.view("gridview");
        // The grid has one cell more than the device has pictures: cell 0 is the camera cell and
        // pictures start at index 1. With two pictures on the device, for example, it waits for 3
        // items.
        assertTrue(host.await(3000, () -> grid.getAdapter().getCount() == DeviceMedia.images.size() + 1));
        // populateItems lays out the grid's cells so that getChildAt returns them; without it the
        // grid has no children to click.
        shadowOf(grid).populateItems();
        // a picture cell shows its picture, as tall as the camera cell
        ImageView thumbnail = (ImageView) Host.find(grid.getChildAt(1), "iv");
        // Thumbnails are decoded asynchronously, so this waits for a bitmap 40 pixels wide to be
        // in place.
        assertTrue(host.await(3000, () -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 40));
        assertEquals(cellHeight(grid.getChildAt(0)), cellHeight(grid.getChildAt(1)));
        // Captures how the check looks before any click, so the comparison after clicking can show
        // that ticking changed it.
        List<Object> unpicked = Host.look(Host.find(grid.getChildAt(1), "check"));
        // Clicks cells 1 to count and skips the camera cell; count must not exceed the number of
        // pictures on the device, or getChildAt returns null.
        for (int i = 1; i <= count; i++) grid.getChildAt(i).performClick();
        // a picked picture shows its check
        assertNotEquals(unpicked, Host.look(Host.find(grid.getChildAt(1), "check")));
        // The done button's text carries the count out of 9, for example "完成2/9" after two ticks,
        // so tapping it by text also checks the counter.
        host.tap("完成" + count + "/9");
    }

    private static int cellHeight(View cell) {
        // Measures at a fixed 300 px width with unbounded height, so each height comes from the
        // cell's own layout and not from the grid.
        cell.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        return cell.getMeasuredHeight();
    }

    /** From the square's publish button: the chooser's picture item opens the image publish screen. */
    private void openPublishFromSquare() {
        host.tap("fl_publish");
        // The chooser is a PopupWindow and not an activity, so it is taken from the application
        // shadow as the latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Host.find(popup.getContentView(), "ll_image").performClick();
        // Gives the started activity time to come up before host.top() is checked.
        host.settle(300);
        assertTrue(host.top() instanceof PublishImageActivity);
    }

    @Test
    public void textAndPictureMomentsReachTheSquare() throws Exception {
        host.launch();
        assertTrue(host.await(8000, () -> host.top() instanceof MainActivity));
        host.tap("tab_square");
        host.settle(1000);
        openPublishFromSquare();
        host.type("edt_content", "只有文字");
        // A text-only moment has nothing to upload; it still reaches 100 and is stored with type
        // 0.
        host.tap("发布");
        assertTrue(host.await(5000, () -> progress.contains(100)));
        assertEquals(0, lastMoment().momentType);
        assertTrue(host.await(3000, () -> host.top() instanceof MainActivity && host.texts().contains("只有文字")));

        // Clears the first publish's values so that the picture publish's first reported value can
        // be checked on its own.
        progress.clear();
        DeviceMedia.picture("a.png");
        DeviceMedia.picture("b.png");
        openPublishFromSquare();
        host.type("edt_content", "今天的照片");
        pickPictures(2);
        host.tap("发布");
        assertTrue(host.await(8000, () -> progress.contains(100)));
        // With two pictures to upload, the first value reported must lie strictly between 0 and
        // 100, before the final 100.
        assertTrue("progress before the end: " + progress, progress.get(0) > 0 && progress.get(0) < 100);
        SquareEndpoints.Moment m = lastMoment();
        assertEquals(1, m.momentType);
        assertEquals("今天的照片", m.content);
        assertEquals(2, m.images.size());
        String src = m.images.get(0);
        assertTrue(src, src.contains("/files/") && src.endsWith("?p=40x30"));
        assertTrue(host.await(3000, () -> host.texts().contains("今天的照片")));
    }

    @Test
    public void videoFromThePickerIsPublished() throws Exception {
        // the gallery's MP4 (4 s, 320x240) is listed with what its file says
        DeviceMedia.gallery(new File("stubs/standin/seed"));
        host.start(PublishVideoActivity.class);
        host.tap("iv_video");
        Activity picker = host.top();
        assertTrue(picker instanceof VideoSelectActivity);
        host.settle(1000);
        host.tap("tv_next");
        // The delete icon is shown only once a video is attached, so its presence proves the
        // picker returned one.
        assertTrue(host.view("iv_video_delete") != null);
        host.type("et_input", "旅行");
        // On the publish screen the same tv_next id is the publish action.
        host.tap("tv_next");
        assertTrue(host.await(8000, () -> progress.contains(100)));
        SquareEndpoints.Moment m = lastMoment();
        // Type 3 is a video moment; the duration is in milliseconds, so the 4 s file gives 4000.
        assertEquals(3, m.momentType);
        assertEquals(4000, m.videoDuration);
        assertEquals(320, m.videoWidth);
        assertEquals(240, m.videoHeight);
        assertTrue(m.videoSrc, m.videoSrc.contains("/files/"));
    }

    @Test
    public void emptyPublishShowsTheAppsMessage() {
        // Counts the moments first, so the last assertion proves that neither empty attempt
        // reached the server.
        int before = SquareEndpoints.moments.size();
        host.start(PublishImageActivity.class);
        host.tap("发布");
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
        // The refusal must keep the screen open so the person can still add text.
        assertFalse(host.top().isFinishing());
        host.start(PublishVideoActivity.class);
        host.tap("tv_next");
        assertEquals("视频出错", ShadowToast.getTextOfLatestToast());
        assertEquals(before, SquareEndpoints.moments.size());
    }

    @Test
    public void topicPickedInThePopupGoesIntoTheText() {
        // Seeds another user's moment that contains the topic, so the topic exists before the
        // popup loads its chips.
        SquareEndpoints.addMoment(TestSupport.user("13800000159", "小周"), Map.of("momentType", "0", "content", "西湖人好多 #周末去哪儿#"));
        host.start(PublishImageActivity.class);
        host.type("edt_content", "出去玩");
        host.tap("ll_add_topic");
        // the hot and newest chips come from topic/search
        assertTrue(host.await(3000, () -> host.view("#周末去哪儿#") != null));
        host.tap("#周末去哪儿#");
        // Picking a chip must dismiss the popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // the text carries the topic's mark, so the moment belongs to it
        assertEquals("出去玩 #周末去哪儿#", ((TextView) host.view("edt_content")).getText().toString());
    }

    @Test
    public void folderPickedInThePictureAndVideoPickersIsShown() throws Exception {
        DeviceMedia.picture("a.png");
        DeviceMedia.video("trip.mp4", 10_000);
        host.start(SelectPictureActivity.class);
        host.settle(1000);
        // The title opens the folder list; tapping a folder name selects it, and the title then
        // shows that name.
        host.tap("tv_title");
        host.tap("Camera");
        assertEquals("Camera", ((TextView) host.view("tv_title")).getText().toString());
        host.start(VideoSelectActivity.class);
        host.settle(1000);
        // The video picker has its own album button and label, separate from the picture picker's
        // title.
        host.tap("ll_select_album");
        host.tap("Movies");
        assertEquals("Movies", ((TextView) host.view("tv_album")).getText().toString());
    }

    @Test
    public void failedUploadIsReportedAndCanBeRetried() throws Exception {
        DeviceMedia.picture("p.png");
        int before = SquareEndpoints.moments.size();
        // the storage refuses the upload
        System.setProperty("huahuo.uploadUrl", System.getProperty("huahuo.apiBaseUrl") + "/nowhere");
        try {
            host.start(PublishImageActivity.class);
            pickPictures(1);
            host.tap("发布");
            assertTrue(host.await(5000, () -> progress.contains(-1)));
            assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("huahuo.uploadUrl");
        }
        // The failed publish created no moment.
        assertEquals(before, SquareEndpoints.moments.size());

        // publishing again works; a picture gone from the device fails before any upload
        progress.clear();
        host.start(PublishImageActivity.class);
        pickPictures(1);
        host.tap("发布");
        assertTrue(host.await(8000, () -> progress.contains(100)));
        assertEquals(before + 1, SquareEndpoints.moments.size());
        progress.clear();
        // DeviceMedia.picture returns the file. It is deleted after it has been picked but before
        // publishing, so the publisher reports -1 and the count stays at before + 1.
        File gone = DeviceMedia.picture("gone.png");
        host.start(PublishImageActivity.class);
        pickPictures(2);
        assertTrue(gone.delete());
        host.tap("发布");
        assertTrue(host.await(5000, () -> progress.contains(-1)));
        assertEquals(before + 1, SquareEndpoints.moments.size());
    }
}
