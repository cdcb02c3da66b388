package com.welreza.huahuo.function.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.renrerel.devkit.media.MediaListener;
import com.renrerel.devkit.media.core.AudioController;

/**
 * 动态互动消息: hosts MomentInterActionFragment, the voice reply bar it opens, and the one player of
 * the comments' voice snippets.
 */
public class MomentInterActionActivity extends SystemBarTintActivity {
    private static VoicePlayer player;
    private View voiceReplyView;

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
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_interaction_container, MomentInterActionFragment.newInstance(0)).commit();
        }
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
