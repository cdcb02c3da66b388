package com.welreza.huahuo.function.message;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.renrerel.devkit.media.MediaListener;
import com.renrerel.devkit.media.core.AudioController;

/**
 * 动态互动消息: two tabs, the comments and replies (MomentInterActionFragment) and the likes received
 * (ApprovalFragment); the voice reply bar the comments tab opens, and the one player of the comments'
 * voice snippets.
 */
public class MomentInterActionActivity extends SystemBarTintActivity {
    private static VoicePlayer player;
    private View voiceReplyView;
    private TextView[] tabViews;

    /** Plays url, stopping whatever played before; listener hears this playback. */
    public static void playAudio(String url, MediaListener listener) {
        if (player != null) player.play(url, listener);
    }

    public static void pauseAudio() {
        if (player != null) player.pause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_interaction);
        voiceReplyView = findViewById(R.id.ll_voice_reply);
        player = new VoicePlayer(this);
        tabViews = new TextView[]{(TextView) findViewById(R.id.tv_tab_interaction), (TextView) findViewById(R.id.tv_tab_liked)};
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(v -> selectTab(index));
        }
        selectTab(0);
    }

    /** Shows tab index (0 comments, 1 likes), creating its fragment the first time. */
    private void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < tabViews.length; i++) {
            Fragment f = fm.findFragmentByTag("tab" + i);
            if (i == index && f == null) {
                transaction.add(R.id.fl_interaction_container,
                        i == 0 ? MomentInterActionFragment.newInstance(0) : ApprovalFragment.newInstance(), "tab" + i);
            } else if (f != null) {
                if (i == index) transaction.show(f);
                else transaction.hide(f);
            }
            tabViews[i].setSelected(i == index);
            tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.tab_selected : R.color.tab_unselected));
        }
        transaction.commitAllowingStateLoss();
        if (index != 0) hideAllInputs();
    }

    public View getVoiceReplyView() {
        return voiceReplyView;
    }

    public void hideAllInputs() {
        voiceReplyView.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null && player.getContext() == this) {
            player.reset();
            player = null;
        }
    }

    private static class VoicePlayer extends AudioController {
        VoicePlayer(Context context) {
            super(context);
        }

        void play(String url, MediaListener listener) {
            reset();
            mMediaListener = listener;
            setUp(url);
            start();
        }
    }
}
