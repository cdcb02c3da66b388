/*
 * Plays an emoji SVGA animation on the chat-room timeline, then swaps the view to a static result
 * picture that stays on screen for a configured number of extra seconds. startQuest lets the
 * parent start loading the animation, then reads the extra parameters. Once the timeline passes
 * the animation's own end, update switches to the result image. endTime stretches the reported
 * end, so the timeline keeps the player alive during that extra time.
 */
package com.welreza.huahuo.function.chatroom.timeline.players;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;

import java.util.Map;

public class EmojiPlayer extends GeneralSVGAPlayer {

    // 表情额外停留时间
    private int mAdditionalSec;
    // 表情结果图
    private String mResultPic;
    // 是否设置过结束图
    private boolean isSetResult;

    public EmojiPlayer(Context context) {
        super(context);
    }

    @Override
    public void startQuest() {
        super.startQuest();

        Map<String, String> param = getParam();

        if (param != null) {
            String sec = param.get("additionalSec");
            mResultPic = param.get("resultPic");

            if (sec != null) {
                // "additionalSec" must be a decimal integer, because Integer.valueOf throws
                // NumberFormatException on anything else.
                mAdditionalSec = Integer.valueOf(sec);
            }
        }
    }

    @Override
    public void update(long time) {
        super.update(time);

        // 表情需要额外显示配置时长，所以走结束逻辑之后需要将其设置成结果状态
        if (time > mEndTime && !isSetResult) {
            isSetResult = true;
            AsyncImageLoader.getInstance().displayImageWithOptionsFirst(mImage, mResultPic);
        }
    }

    @Override
    public long endTime() {
        // 表情额外添加配置中的额外时长
        return super.endTime() + mAdditionalSec * 1000L;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams(View view) {
        // The view takes the animation's native video size, so mLoadedSvga must be non-null when
        // this is called.
        int videoWidth = (int) mLoadedSvga.getVideoSize().getWidth();
        int videoHeight = (int) mLoadedSvga.getVideoSize().getHeight();

        // The params type has to match the container, which is a RelativeLayout in mic mode and a
        // FrameLayout otherwise; both branches centre the view.
        if (ChatRoomManager.getInstance().isMicMode()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);

            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            return params;
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoWidth, videoHeight);

            params.gravity = Gravity.CENTER;

            return params;
        }
    }
}
