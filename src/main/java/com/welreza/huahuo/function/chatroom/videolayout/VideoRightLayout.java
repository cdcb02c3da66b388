/*
 * Right-side variant of VideoLayout: both constructors pass straight to the parent, and the only
 * change is getLayout returning the right-room layout resource.
 */
package com.welreza.huahuo.function.chatroom.videolayout;

import android.content.Context;
import android.util.AttributeSet;

import com.welreza.huahuo.R;

public class VideoRightLayout extends VideoLayout {

    public VideoRightLayout(Context context) {
        super(context);
    }

    public VideoRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayout(){
        return R.layout.video_layout_right_room;
    }

}
