/*
 * Leader-room variant of VideoLayout: both constructors pass straight to the parent, and the only
 * change is getLayout returning the leader-room layout resource.
 */
package com.welreza.huahuo.function.chatroom.videolayout;

import android.content.Context;
import android.util.AttributeSet;

import com.welreza.huahuo.R;

public class VideoLeaderLayout extends VideoLayout {

    public VideoLeaderLayout(Context context) {
        super(context);
    }

    public VideoLeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayout(){
        return R.layout.video_layout_leader_room;
    }

}
