/*
 * Plays one voice card from a single play button, using the AudioController playback it extends.
 * setVoiceCard stores the card id and source and shows the button only when the source is
 * non-empty. A click goes to playCard, which toggles between starting the card fresh and pausing.
 * The choice depends on started, which start sets and pause, reset and autoCompletion clear. Each
 * fresh start also sends a PlayVoiceCardRequest for the card through Task.
 */
package com.welreza.huahuo.function.message.voice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.pick.request.PlayVoiceCardRequest;
import com.renrerel.devkit.media.core.AudioController;
import com.renrerel.devkit.schedule.Task;

public class SingleVoiceCardController extends AudioController {

    private ImageView playButton;

    private boolean started;

    private String voiceSrc;
    private String cardId;

    public SingleVoiceCardController(Context context, View rootView) {
        super(context);
        playButton = (ImageView) rootView.findViewById(R.id.iv_card_play);
        playButton.setOnClickListener(this::onPlayClick);
    }

    private void onPlayClick(View view){
        playCard(playButton);
    }

    public void setVoiceCard(String cardId, String voiceSrc) {
        this.cardId = cardId;
        this.voiceSrc = voiceSrc;
        // Unlike the two-user controller, the visibility is set both ways, so a reused view shows
        // the button again once a card with a source is set.
        if(TextUtils.isEmpty(voiceSrc)){
            playButton.setVisibility(View.GONE);
        }else {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void start() {
        super.start();
        started = true;
    }

    private void playCard(ImageView book){
        playButton.setImageResource(R.drawable.icon_voicecard_play_message);
        // A click while started is true pauses. Otherwise, with a non-empty source, reset clears
        // the old state, setUp loads voiceSrc and start sets started. An empty source falls
        // through to the pause branch.
        if(!TextUtils.isEmpty(voiceSrc) && !started){
            book.setImageResource(R.drawable.icon_voicecard_pause_message);
            reset();
            setUp(voiceSrc);
            start();
            Task.create(this)
                    .with(new PlayVoiceCardRequest(8, cardId, 0))
                    .execute();
        }else {
            book.setImageResource(R.drawable.icon_voicecard_play_message);
            pause();
        }
    }

    @Override
    public void pause() {
        super.pause();
        started = false;
    }

    @Override
    public void reset() {
        super.reset();
        started = false;
    }

    @Override
    public void autoCompletion() {
        super.autoCompletion();
        started = false;
        playButton.setImageResource(R.drawable.icon_voicecard_play_message);
    }

    @Override
    public void progress(int percent, long current, long duration) {
        super.progress(percent, current, duration);
    }

    @Override
    public boolean isPlaying() {
        return super.isPlaying();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
