/*
 * Base for a camera screen: a FrameLayout whose subclass inflates its own layout and supplies a
 * VideoView as the preview surface. The constructor runs initData, which has the subclass build
 * its views, then creates the c_2 machine and registers for the preview holder's surface events.
 * Surface creation and destruction, and the host's onResume and onPause, are forwarded to a_2.a()
 * and the machine. Touches become tap-to-focus and two-finger zoom requests, and capture callbacks
 * keep the result in captureBitmap for subclasses to show and hand to jCameraLisenter.
 */
package com.renrerel.devkit.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.cjt2325.cameralibrary.a.d;
import com.cjt2325.cameralibrary.a_2;
import com.cjt2325.cameralibrary.b.c_2;
import com.cjt2325.cameralibrary.c.f;
import com.cjt2325.cameralibrary.c.g;

public abstract class CameraViewBase extends FrameLayout implements SurfaceHolder.Callback, a_2.a_3, com.cjt2325.cameralibrary.d.a_2 {

    protected int layout_width;

    /**
     * Pixels the finger spacing must change before a zoom step is sent: layout_width / 16, e.g.
     * 1080 / 16 = 67.5, truncated to 67.
     */
    protected int zoomGradient = 0;
    /**
     * Preview height over width, e.g. 1920 / 1080 ≈ 1.78; it stays 0 until the first measure, and
     * later measures keep that first value.
     */
    protected float screenProp = 0;

    /**
     * While true, the next two-finger move records a fresh baseline spacing in firstTouchLength.
     */
    protected boolean firstTouch = true;
    protected float firstTouchLength = 0;
    protected c_2 machine;
    protected Bitmap captureBitmap;

    /**
     * Public and static, so it is shared by every instance; a changed value reaches a_2.a() only
     * through updateSavePath.
     */
    public static String SAVE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath();
    protected d jCameraLisenter;

    /**
     * Type codes passed to resetState and confirmState, where subclasses switch on them.
     */
    public static final int TYPE_PICTURE = 0x001;
    public static final int TYPE_VIDEO = 0x002;
    public static final int TYPE_SHORT = 0x003;
    public static final int TYPE_DEFAULT = 0x004;

    public CameraViewBase(Context context) {
        this(context, null);
    }

    public CameraViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    /**
     * Runs inside the constructor, so a subclass's onViewCreated executes before that subclass's
     * field initializers; fields it assigns must have none, or they would be reset afterwards.
     * onViewCreated must come first because the last line needs getVideoView() to be non-null.
     */
    protected void initData() {
        onViewCreated();
        updateSavePath();
        layout_width = g.b(getContext());
        zoomGradient = (int) (layout_width / 16f);
        f.a("zoom = " + zoomGradient);
        machine = new c_2(getContext(), this, this);
        setWillNotDraw(false);
        getVideoView().getHolder().addCallback(this);
    }


    public void setCameraListener(d listener) {
        this.jCameraLisenter = listener;
    }

    public void updateSavePath() {
        a_2.a().a(SAVE_PATH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children first, so the VideoView's measured size is current
        // here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getVideoView().getMeasuredWidth();
        int height = getVideoView().getMeasuredHeight();
        if (screenProp == 0) {
            screenProp = height / (float) width;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Passes this view to a_2.a().a on a new thread, keeping the call off the UI thread that
        // delivers surfaceCreated.
        new Thread() {
            @Override
            public void run() {
                a_2.a().a(CameraViewBase.this);
            }
        }.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        a_2.a().c();
    }


    @Override
    public void cameraHasOpened() {
        // Hands the live preview holder and the ratio from onMeasure to a_2.a().b.
        a_2.a().b(getVideoView().getHolder(), screenProp);
    }


    @Deprecated
    public void setTip(String tip) {
        //do nothing
    }


    @Deprecated
    public void startPreviewCallback() {
        // do nothing
    }


    @Override
    public boolean handlerFoucs(float x, float y) {
        return true;
    }

    private void setFocusViewWidthAnimation(float x, float y) {
        machine.a(x, y, () -> {
            // do nothing
        });
    }

    @Override
    public void showPicture(Bitmap bitmap, boolean isVertical) {
        this.captureBitmap = bitmap;
    }

    @Override
    public void playVideo(Bitmap firstFrame, String url, String imgName) {
        this.captureBitmap = firstFrame;
    }

    public void stopVideo() {
    }

    public abstract void onViewCreated();

    public abstract VideoView getVideoView();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer-index bits, so the switch sees the bare action.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() == 1) {
                    setFocusViewWidthAnimation(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                firstTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // A single finger resets the baseline, so a later two-finger gesture starts fresh.
                if (event.getPointerCount() == 1) {
                    firstTouch = true;
                }
                if (event.getPointerCount() == 2) {
                    float point_1_X = event.getX(0);
                    float point_1_Y = event.getY(0);
                    float point_2_X = event.getX(1);
                    float point_2_Y = event.getY(1);

                    float result = (float) Math.sqrt(Math.pow(point_1_X - point_2_X, 2) + Math.pow(point_1_Y - point_2_Y, 2));

                    if (firstTouch) {
                        firstTouchLength = result; //第一次双击屏幕,记录下此时两指距离
                        firstTouch = false;
                    }
                    // The cast applies to the difference before integer division. With
                    // zoomGradient 67, spreading from 200 to 300 px gives 100 / 67 = 1 and sends
                    // machine.a(100, 145), while 200 to 250 gives 0 and sends nothing; pinching in
                    // gives negative steps, e.g. -100 / 67 = -1.
                    int zoom = (int) (result - firstTouchLength) / zoomGradient;
                    if (zoom != 0) {
                        // Rebaseline after each step, so the next one is measured from the current
                        // spacing rather than from the start of the gesture.
                        firstTouch = true;
                        machine.a((result - firstTouchLength), 145);
                    }
                }
                break;
        }
        // Returning true, ACTION_DOWN included, keeps the gesture's MOVE and UP events coming to
        // this view.
        return true;
    }


    /**
     * These are plain methods, not framework callbacks; they run only when the host calls them
     * from its own lifecycle.
     */
    public void onResume() {
        a_2.a().a(getContext());
        machine.a(getVideoView().getHolder(), screenProp);
    }

    public void onPause() {
        a_2.a().a(false);
        a_2.a().b(getContext());
    }

    public void onDestroy() {

    }
}
