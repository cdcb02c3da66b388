// Stand-in for the app's fork of CJT2325 CameraView (com.cjt2325.cameralibrary), under the names the app
// calls: state.CameraMachine. States: preview, a taken picture waiting for confirm, a recorded video waiting
// for confirm; each call acts in the states where it means something, through CameraInterface (a_2).
package com.cjt2325.cameralibrary.b;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.cjt2325.cameralibrary.a_2;

public class c_2 {
    public static final int TYPE_PICTURE = 0x001;
    public static final int TYPE_VIDEO = 0x002;
    public static final int TYPE_SHORT = 0x003;
    private static final int PREVIEW = 0, BORROW_PICTURE = 1, BORROW_VIDEO = 2;

    private final com.cjt2325.cameralibrary.d.a_2 view;
    private int state = PREVIEW;

    public c_2(Context context, com.cjt2325.cameralibrary.d.a_2 view, a_2.a_3 callback) {
        this.view = view;
    }

    /** start: (re)starts the preview. */
    public void a(SurfaceHolder holder, float screenProp) {
        a_2.a().b(holder, screenProp);
        state = PREVIEW;
    }

    /** swtich: front and back camera, while previewing. */
    public void b(SurfaceHolder holder, float screenProp) {
        if (state == PREVIEW) {
            a_2.a().switchCamera(holder, screenProp);
        }
    }

    /** cancle: drops the taken picture or video and goes back to preview. */
    public void c(SurfaceHolder holder, float screenProp) {
        if (state == PREVIEW) {
            return;
        }
        a_2.a().b(holder, screenProp);
        view.resetState(state == BORROW_PICTURE ? TYPE_PICTURE : TYPE_VIDEO);
        state = PREVIEW;
    }

    /** capture. */
    public void a() {
        if (state == PREVIEW) {
            a_2.a().takePicture((bitmap, isVertical) -> {
                view.showPicture(bitmap, isVertical);
                state = BORROW_PICTURE;
            });
        }
    }

    /** confirm. */
    public void b() {
        if (state == BORROW_PICTURE) {
            view.confirmState(TYPE_PICTURE);
        } else if (state == BORROW_VIDEO) {
            view.confirmState(TYPE_VIDEO);
        }
        state = PREVIEW;
    }

    /** record. */
    public void a(Surface surface, float screenProp) {
        if (state == PREVIEW) {
            a_2.a().startRecord(surface, screenProp);
        }
    }

    /** stopRecord: a short recording resets the view, otherwise the video is shown for confirm. */
    public void a(boolean isShort, long time) {
        if (state == PREVIEW) {
            a_2.a().stopRecord(isShort, (url, firstFrame, name) -> {
                if (isShort) {
                    view.resetState(TYPE_SHORT);
                } else {
                    view.playVideo(firstFrame, url, name);
                    state = BORROW_VIDEO;
                }
            });
        }
    }

    /** zoom. */
    public void a(float zoom, int type) {
        if (state == PREVIEW) {
            a_2.a().setZoom(zoom);
        }
    }

    /** foucs. */
    public void a(float x, float y, a_2.FocusCallback callback) {
        if (state == PREVIEW && view.handlerFoucs(x, y)) {
            a_2.a().handleFocus(callback);
        }
    }
}
