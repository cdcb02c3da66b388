/*
 * Exercises the camera screens reached from the photo and video pickers on Robolectric's camera.
 * Each test opens a picker, taps its first item to reach the capture screen, and gives the preview
 * its surface through surfaceCreated. It then taps record and confirm by view id and checks what
 * comes back: a decodable image path as the picker's result, or an mp4 clip added to the video
 * picker's list. TestSupport.newProcess runs before each test.
 */
package com.welreza.huahuo.infra;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.support.v7.widget.RecyclerView;
import com.welreza.huahuo.utils.videoSelect.VideoSelectActivity;
import com.renrerel.devkit.camera.VideoTakeActivity;
import com.renrerel.devkit.camera.view.CameraViewBase;
import com.welreza.huahuo.function.square.bean.VideoInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.publish.SelectPictureActivity;
import com.renrerel.devkit.camera.PhotoTakeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The devkit camera screens on the camera Robolectric gives. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private final Host host = new Host();

    @Before
    public void newProcess() {
        TestSupport.newProcess();
    }

    @Test
    public void photoTakenFromThePickerReturnsAFile() {
        Activity picker = host.start(SelectPictureActivity.class);
        GridView grid = (GridView) host.view("gridview");
        // Clicking position 0 with the adapter's own view for it is the tap that opens
        // PhotoTakeActivity.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        host.settle(300);
        assertTrue(host.top() instanceof PhotoTakeActivity);
        // Record is tapped only once the preview holds its surface.
        surfaceCreated();
        host.tap("dev_ll_record");
        host.tap("dev_ll_confirm");
        // The picker, not the camera screen, sets the result, so the code and intent are read from
        // the picker's shadow.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        File photo = new File(shadowOf(picker).getResultIntent().getStringExtra("image_path"));
        assertTrue(photo.length() > 0);
        // decodeFile returns null for data it cannot read as an image, so a bad file fails here
        // with an exception rather than passing.
        assertTrue(BitmapFactory.decodeFile(photo.getPath()).getHeight() > 0);
    }

    @Test
    public void videoRecordedFromTheVideoPickerComesBack() {
        Activity picker = host.start(VideoSelectActivity.class);
        host.settle(300);
        RecyclerView grid = (RecyclerView) host.view("recycler");
        // The holder at position 0 is the tile that opens VideoTakeActivity.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.settle(300);
        assertTrue(host.top() instanceof VideoTakeActivity);
        surfaceCreated();
        host.tap("dev_ll_record");
        // The 3500 ms between the two record taps is what lets the duration check of at least 3000
        // ms pass.
        host.settle(3500);
        host.tap("dev_ll_record");
        host.tap("dev_ll_confirm");
        // the clip comes back to the picker, first after the camera tile and selected
        assertTrue(host.top() == picker);
        VideoInfo clip = (VideoInfo) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(1);
        assertTrue(clip.getSrc(), clip.getSrc().startsWith(CameraViewBase.SAVE_PATH) && clip.getSrc().endsWith(".mp4"));
        assertTrue(clip.getDuration() >= 3000);
    }

    /** The window gives the preview its surface, as a phone does once the screen shows. */
    private void surfaceCreated() {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) host.view("dev_video_preview")).getFakeSurfaceHolder();
        // Iterating over a copy keeps the loop valid if a callback adds or removes callbacks while
        // handling surfaceCreated.
        for (SurfaceHolder.Callback c : new java.util.ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
        host.settle(300);
    }
}
