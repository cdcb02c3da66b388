// Stand-in for the Tencent LiteAV video view: an empty layout, since no video is decoded here.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLog(boolean show) {
    }

    public void clearLastFrame(boolean clear) {
    }

    public void onDestroy() {
    }
}
