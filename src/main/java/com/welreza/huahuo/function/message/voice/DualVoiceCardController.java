/*
 * Plays the voice cards of two users from two play buttons on one view, using the AudioController
 * playback it extends. setUsers has to run before any click, because the click handlers read
 * firstUser and secondUser. Button 1 plays the second user's card and button 2 plays the first
 * user's. Each click loads that card into voiceSrc and cardId, then playCard either starts the
 * card fresh or pauses, depending on the started flag. Starting also sends a PlayVoiceCardRequest
 * through Task.
 */
package com.welreza.huahuo.function.message.voice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.message.bean.ImUserInfo;
import com.welreza.huahuo.function.pick.request.PlayVoiceCardRequest;
import com.renrerel.devkit.media.core.AudioController;
import com.renrerel.devkit.schedule.Task;

public class DualVoiceCardController extends AudioController {

    private ImageView playButton1;
    private ImageView playButton2;

    /**
     * Set by start and cleared by pause, reset and autoCompletion; playCard relies on it to choose
     * between playing and pausing.
     */
    private boolean started;

    private String voiceSrc;
    private String cardId;

    private ImUserInfo firstUser;
    private ImUserInfo secondUser;

    public DualVoiceCardController(Context context, View rootView) {
        super(context);
        playButton1 = (ImageView) rootView.findViewById(R.id.iv_card_play1);
        playButton2 = (ImageView) rootView.findViewById(R.id.iv_card_play2);
        playButton1.setOnClickListener(this::onFirstButtonClick);
        playButton2.setOnClickListener(this::onSecondButtonClick);
    }

    /**
     * Button 1 plays the second user's card, the same pairing setUsers uses when it hides button 1
     * for a second user who has no card.
     */
    private void onFirstButtonClick(View view) {
        setVoiceCard(secondUser.getVoiceCardId(), secondUser.getVoiceCardSrc());
        playCard(playButton1);
    }

    private void onSecondButtonClick(View view) {
        setVoiceCard(firstUser.getVoiceCardId(), firstUser.getVoiceCardSrc());
        playCard(playButton2);
    }

    /**
     * @param user1 第一个用户信息
     * @param user2 第二个用户信息
     */
    public void setUsers(ImUserInfo user1, ImUserInfo user2) {
        this.firstUser = user1;
        this.secondUser = user2;
        // Buttons are only ever hidden in this class, never made visible again, so a button hidden
        // by one setUsers call stays hidden through later calls.
        if(TextUtils.isEmpty(secondUser.getVoiceCardId())){
            playButton1.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(firstUser.getVoiceCardId())){
            playButton2.setVisibility(View.GONE);
        }
    }

    public void setVoiceCard(String cardId, String voiceSrc) {
        this.voiceSrc = voiceSrc;
        this.cardId = cardId;
    }

    @Override
    public void start() {
        super.start();
        started = true;
    }

    /**
     * Both icons go back to play first, so afterwards only the clicked button shows pause. While
     * started is true, any click pauses, even a click on the other button, which does not switch
     * cards. Otherwise reset clears the previous source and setUp loads the new one before start
     * sets started.
     */
    private void playCard(ImageView book) {
        playButton2.setImageResource(R.drawable.icon_voicecard_play_message);
        playButton1.setImageResource(R.drawable.icon_voicecard_play_message);
        if (!TextUtils.isEmpty(voiceSrc) && !started) {
            book.setImageResource(R.drawable.icon_voicecard_pause_message);
            reset();
            setUp(voiceSrc);
            start();
            Task.create(this)
                    .with(new PlayVoiceCardRequest(8, cardId, 0))
                    .execute();
        } else {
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
        playButton1.setImageResource(R.drawable.icon_voicecard_play_message);
        playButton2.setImageResource(R.drawable.icon_voicecard_play_message);
    }

    @Override
    public void progress(int percent, long current, long duration) {
        super.progress(percent, current, duration);
        Logger.log("dev", "progress:" + percent);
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
