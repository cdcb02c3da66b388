/*
 * Photo-capture screen: it inflates its layout, wires the buttons to the machine, and switches
 * between a live preview with the record button and a review of the captured bitmap with confirm
 * and retry. showPicture enters review. confirmState with TYPE_PICTURE hides the photo and passes
 * captureBitmap to jCameraLisenter.captureSuccess. The retry button restarts the preview through
 * the machine and restores the record button.
 */
package com.renrerel.devkit.camera.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.renrerel.devkit.R;

public class DevPhotoView extends CameraViewBase {
    /**
     * All of these are assigned in onViewCreated, which runs from the super constructor, so they
     * must stay without initializers.
     */
    private LinearLayout dev_ll_record;
    private ImageView dev_iv_rotation;
    private VideoView dev_video_preview;
    private ImageView dev_iv_back;
    private LinearLayout dev_ll_confirm;
    private LinearLayout dev_ll_try;
    private ImageView dev_photo;
    private FrameLayout fl_photo;

    public DevPhotoView(Context context) {
        super(context);
    }

    public DevPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DevPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewCreated() {
        LayoutInflater.from(getContext()).inflate(R.layout.devkit_photo_view, this, true);
        dev_iv_rotation = findViewById(R.id.dev_iv_rotation);
        dev_ll_record = findViewById(R.id.dev_ll_record);
        dev_ll_confirm = findViewById(R.id.dev_ll_confirm);
        dev_ll_try = findViewById(R.id.dev_ll_try);
        dev_iv_back = findViewById(R.id.dev_iv_back);
        dev_video_preview = findViewById(R.id.dev_video_preview);
        dev_photo = findViewById(R.id.dev_photo);
        fl_photo = findViewById(R.id.fl_photo);

        // Finishes the host only when the view's context is an Activity; in any other context the
        // back button does nothing.
        dev_iv_back.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        dev_iv_rotation.setOnClickListener(v -> {
            machine.b(getVideoView().getHolder(), screenProp);
        });
        dev_ll_record.setOnClickListener(v -> {
            machine.a();
        });
        dev_ll_confirm.setOnClickListener(v -> {
            machine.b();
        });
        // Only the button row is restored here; the photo layers are hidden by resetState with
        // TYPE_PICTURE.
        dev_ll_try.setOnClickListener(v -> {
            machine.c(getVideoView().getHolder(), screenProp);
            dev_ll_record.setVisibility(VISIBLE);
            dev_ll_confirm.setVisibility(GONE);
            dev_ll_try.setVisibility(GONE);
        });

    }

    @Override
    public void showPicture(Bitmap bitmap, boolean isVertical) {
        super.showPicture(bitmap, isVertical);
        // FIT_XY stretches the bitmap to fill dev_photo on both axes, while FIT_CENTER keeps its
        // aspect ratio and may leave empty bands.
        if (isVertical) {
            dev_photo.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            dev_photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        this.captureBitmap = bitmap;
        fl_photo.setVisibility(VISIBLE);
        dev_photo.setImageBitmap(bitmap);
        dev_photo.setVisibility(VISIBLE);
        // While the photo is under review, the record button is replaced by confirm and retry.
        dev_ll_record.setVisibility(GONE);
        dev_ll_confirm.setVisibility(VISIBLE);
        dev_ll_try.setVisibility(VISIBLE);
    }

    @Override
    public VideoView getVideoView() {
        return dev_video_preview;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void resetState(int type) {
        switch (type) {
            case TYPE_PICTURE:
                dev_photo.setVisibility(GONE);
                fl_photo.setVisibility(GONE);
                break;
            case TYPE_DEFAULT:
                // Unqualified LayoutParams resolves to FrameLayout.LayoutParams because this class
                // extends FrameLayout, so the preview fills the view again. TYPE_VIDEO and
                // TYPE_SHORT change nothing.
                getVideoView().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                break;
        }
    }

    @Override
    public void confirmState(int type) {
        if (type == TYPE_PICTURE) {
            fl_photo.setVisibility(GONE);
            dev_photo.setVisibility(GONE);
            // Without a listener, the bitmap is not delivered anywhere.
            if (jCameraLisenter != null) {
                jCameraLisenter.captureSuccess(captureBitmap);
            }
        }
    }
}
