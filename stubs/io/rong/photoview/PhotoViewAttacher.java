// Stands in for the io.rong IM SDK's photo view (PhotoViewAttacher): no zooming, only taps, reported
// as fractions of the view's size.
package io.rong.photoview;

import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoViewAttacher {
    public interface OnPhotoTapListener {
        void onPhotoTap(android.view.View view, float x, float y);

        void onOutsidePhotoTap();
    }

    private OnPhotoTapListener listener;

    public PhotoViewAttacher(ImageView imageView) {
        imageView.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_UP && listener != null) {
                if (v.getWidth() > 0 && v.getHeight() > 0) {
                    listener.onPhotoTap(v, e.getX() / v.getWidth(), e.getY() / v.getHeight());
                } else {
                    listener.onOutsidePhotoTap();
                }
            }
            return true;
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.listener = listener;
    }

    public void update() {
    }
}
