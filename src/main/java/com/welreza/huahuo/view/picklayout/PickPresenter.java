/*
 * Connects a PickLayout carousel of voice-card pages, a ScrollRulerLayout position indicator and a
 * media player, with cards as the shared list indexed by pickLayout's real index. Player events
 * switch the play icon and start or stop a rotating background and two GIFs. Scroll events stop
 * playback, keep the ruler in step, rebind the visible pages and schedule auto-play half a second
 * after a page change. Dismissing a card removes it at once and keeps a copy of the shortened
 * list, which replaces cards on the next forward page change. Playback that is not automatic also
 * sends a PlayVoiceCardRequest.
 */
package com.welreza.huahuo.view.picklayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.common.DebouncedClickListener;
import com.welreza.huahuo.component.audio.RecordProgressListener;
import com.welreza.huahuo.component.audio.VideoPlayerController;
import com.welreza.huahuo.function.pick.PickFragment;
import com.welreza.huahuo.function.pick.request.PlayVoiceCardRequest;
import com.welreza.huahuo.function.report.ReportActivity;
import com.welreza.huahuo.function.voicecard.entity.VoiceCard;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.view.ruler.ScrollRulerLayout;
import com.renrerel.devkit.media.core.MediaController;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PickPresenter {
    /**
     * Receives play and pause requests from the layout, and the index when a scroll ends.
     */
    public interface PickCallback {
        void onPlay();
        void onPlayAt(int index);
        void onPause();
    }

    /**
     * Runs from 0 to 100 over 10 seconds, linear and repeating, and updateRotation turns each
     * value into degrees on turntableBg.
     */
    private ValueAnimator rotateAnimator;
    private FrameLayout turntableBg;
    /**
     * Fraction of a turn; 0 means stopped, and startSpin starts the animator only from that value.
     */
    private float rotation = 0f;
    private MediaController player;
    /**
     * Card id for which the cached GIF drawables were last fetched, so startSpin fetches them
     * again only when the current card changes.
     */
    private String lastCardId;
    private PickCallback callback;
    private PickFragment fragment;
    private PickLayout pickLayout;
    private ScrollRulerLayout rulerLayout;
    private Handler handler;
    /**
     * Every loaded card, indexed by pickLayout.getRealIndex(), which every getter and playCard
     * use.
     */
    private List<VoiceCard> cards = new ArrayList<>();
    private GifImageView turntableView, starView;
    private GifDrawable turntableDrawable, starDrawable;
    private Context context;
    /**
     * Copy of cards taken after a dismissal, applied and then set to null in onPageChanged.
     */
    private List<VoiceCard> remainingCards;
    private int noPickNum;

    public PickPresenter(PickFragment fragment, PickLayout layout, ScrollRulerLayout rulerLayout) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.pickLayout = layout;
        this.rulerLayout = rulerLayout;
        // Bound to the main looper, so the delayed auto-play runs on the UI thread; stopPlayback
        // and onPageChanged clear it.
        this.handler = new Handler(Looper.getMainLooper());
        initListeners();
    }

    private void initListeners() {
        // Player events drive the UI: start shows the pause icon and spins, stop reverses both.
        this.player = new VideoPlayerController(this.context, new RecordProgressListener() {
            @Override
            public void onStart() {
                updatePlayIcon(pickLayout.getIndex(), true);
                startSpin();
            }

            @Override
            public void onProgress(int progress, long currentPosition, long duration) {
            }

            @Override
            public void onStop() {
                updatePlayIcon(pickLayout.getIndex(), false);
                stopSpin();
            }

            @Override
            public void onComplete() {
                if (fragment.canPlayVoice()) {
                    // Plays the card at the current real index again; isAuto is true, so no play
                    // request is sent.
                    playCard(1, true, true);
                }
            }
        });

        pickLayout.setOnScollListener(new PickLayout.OnScrollListener() {
            @Override
            public void onScrollStart(int index) {
                stopPlayback();
            }

            @Override
            public void onScrollEnd(int index) {
                // The scroll callback gets the end index only after the current playback is
                // stopped.
                stopPlayback();
                if (null != callback) {
                    callback.onPlayAt(index);
                }
            }

            @Override
            public void onScrollSettled() {
                // Moves the ruler to the real index and then rebinds the pages and the cached
                // current view.
                rulerLayout.selectPosition(pickLayout.getRealIndex());
                refreshPageViews();
            }

            @Override
            public void onPageChanged(int index, boolean isNext) {
                // Only on a forward move with a callback set and a pending removal snapshot: the
                // real index steps back one, staying at 0, and cards are replaced by
                // remainingCards, which is then consumed.
                if(null != callback && isNext && null != remainingCards){
                    if (pickLayout.getRealIndex() > 0) {
                        pickLayout.setRealIndex(pickLayout.getRealIndex() - 1);
                    } else {
                        pickLayout.setRealIndex(pickLayout.getRealIndex());
                    }
                    updateCards(remainingCards);
                    remainingCards = null;
                }


                // Clearing the handler first means that after several quick page changes only the
                // last one auto-plays, 500 ms later.
                if (fragment.isResumed()) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(this::playNextCard, 500);
                }
                rulerLayout.selectPosition(pickLayout.getRealIndex());
            }

            private void playNextCard() {
                playCard(1, true, false);
            }

            @Override
            public void onPlayRequested() {
                if (null != callback) {
                    callback.onPlay();
                }
            }

            @Override
            public void onPauseRequested() {
                if (null != callback) {
                    callback.onPause();
                }
            }

            @Override
            public void bindItem(View convertView, int position) {
                ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_head);
                VoiceCard card=null;
                // Position 2 shows the card two before the real index and any other position the
                // card two after; for example real index 5 gives card 3 or card 7. Out of range
                // leaves the view unchanged.
                if (position == 2){
                    if (pickLayout.getRealIndex() - 2 >= 0){
                        card = cards.get(pickLayout.getRealIndex() - 2);
                    }
                }else {
                    if (pickLayout.getRealIndex() + 2 < cards.size()){
                        card = cards.get(pickLayout.getRealIndex() + 2);
                    }
                }
                if (card != null) {
                    AsyncImageLoader.getInstance().displayImage(card.getAvatarSrc(), imageView);
                    //昵称
                    TextView tvNickName = (TextView) convertView.findViewById(R.id.tv_pick_nickname);
                    //年龄、性别 UI
                    TextView ageNendrTv = (TextView) convertView.findViewById(R.id.age_gender);
                    LinearLayout llGender = (LinearLayout) convertView.findViewById(R.id.ll_gender);
                    ImageView ivGender = (ImageView) convertView.findViewById(R.id.iv_gender);
                    if (!TextUtils.isEmpty(card.getNickName())) {
                        tvNickName.setText(card.getNickName());
                    }
                    llGender.setEnabled(card.getGender() == 1);
                    ivGender.setImageResource(ImageUtils.getAvatarIcon(card.getGender()));
                    ageNendrTv.setText(String.valueOf(card.getAge()));
                }
            }
        });

        rotateAnimator = ValueAnimator.ofFloat(0.0f, 100.0f);
        rotateAnimator.addUpdateListener(animation -> updateRotation(animation));
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setDuration(10000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }


    private void updateRotation(ValueAnimator animator) {
        // For example an animated value of 25 gives rotation 0.25, which is 90 degrees.
        rotation = (Float) animator.getAnimatedValue() / 100f;
        if (turntableBg != null) {
            turntableBg.setRotation(rotation * 360);
        }
    }

    public void updateCards(List<VoiceCard> cards) {
        // Null or empty input clears the views and the ruler but leaves this.cards as it was.
        if (null == cards || cards.size() == 0) {
            pickLayout.removeAllViews();
            rulerLayout.reset();
            return;
        }
        // Clears first and then appends, so the list, the item count and the ruler range all take
        // the new size.
        this.cards.clear();
        appendCards(cards);
    }

    public void reloadCards(List<VoiceCard> cards) {
        this.cards.clear();
        // The index and the ruler are reset before appending, and the ruler selects 0 only after
        // appendCards has set its new range.
        pickLayout.setRealIndex(0);
        rulerLayout.reset();
        if (player != null) player.reset();
        appendCards(cards);
        rulerLayout.selectPosition(0);
    }

    public void appendCards(List<VoiceCard> cards) {
        this.cards.addAll(cards);
        pickLayout.setItemCount(this.cards.size());
        // The ruler counts from 1, so for 5 cards it shows 1 to 5 while the real indexes are 0 to
        // 4.
        rulerLayout.setRange(1, this.cards.size(), 1);
    }

    private void refreshPageViews() {
        PickLayout.ItemOperate operate = pickLayout.getItemOperate();
        for (int i = 0; i < operate.views.size(); i++) {
            // View i shows card startIndex + i; views past the end of the list keep their old
            // content.
            if (operate.startIndex + i < cards.size()) {
                bindCard(operate.views.get(i), cards.get(operate.startIndex + i));
            }
        }
        View convertView = pickLayout.getCurrentView();
        if (null != convertView) {
            turntableBg = convertView.findViewById(R.id.fl_bg);
            turntableView = convertView.findViewById(R.id.gif_turntable);
            starView = convertView.findViewById(R.id.gif_star);
            turntableDrawable = (GifDrawable) turntableView.getDrawable();
            starDrawable = (GifDrawable) starView.getDrawable();
            ImageView ivPlay = convertView.findViewById(R.id.iv_play);
            // The icon and the GIFs follow the player's state, so a page that is rebound during
            // playback keeps animating.
            if (player.isPlaying()) {
                ivPlay.setImageResource(R.drawable.icon_pick_pause);
                starDrawable.start();
                turntableDrawable.start();
            } else {
                ivPlay.setImageResource(R.drawable.icon_pick_play);
                turntableDrawable.stop();
                starDrawable.stop();
            }
        }
    }

    /**
     * Null views or cards are ignored; each bind stops the view's GIFs, which start again only
     * through refreshPageViews or startSpin.
     */
    private void bindCard(View convertView, VoiceCard card) {
        if (convertView == null || card == null) {
            return;
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_head);
        AsyncImageLoader.getInstance().displayImage(card.getAvatarSrc(), imageView);


        ImageView ivPlay = convertView.findViewById(R.id.iv_play);
        GifImageView turntableView = convertView.findViewById(R.id.gif_turntable);
        GifImageView starView = convertView.findViewById(R.id.gif_star);
        GifDrawable turntableDrawable = (GifDrawable) turntableView.getDrawable();
        GifDrawable starDrawable = (GifDrawable) starView.getDrawable();

        TextView tvStatus = convertView.findViewById(R.id.tv_act_status);
        starDrawable.stop();
        turntableDrawable.stop();




        //昵称
        TextView tvNickName = (TextView) convertView.findViewById(R.id.tv_pick_nickname);
        //年龄、性别 UI
        TextView ageNendrTv = (TextView) convertView.findViewById(R.id.age_gender);
        LinearLayout llGender = (LinearLayout) convertView.findViewById(R.id.ll_gender);
        ImageView ivGender = (ImageView) convertView.findViewById(R.id.iv_gender);



        // An empty nickname leaves the text view's existing text.
        if (!TextUtils.isEmpty(card.getNickName())) {
            tvNickName.setText(card.getNickName());
        }
        llGender.setEnabled(card.getGender() == 1);
        ivGender.setImageResource(ImageUtils.getAvatarIcon(card.getGender()));
        ageNendrTv.setText(String.valueOf(card.getAge()));

        ImageView ivReport = convertView.findViewById(R.id.iv_report);
        // The status label shows only when isActive is 1, and the gender layout is enabled only
        // when gender is 1.
        if (card.getIsActive() == 1) {
            tvStatus.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setVisibility(View.GONE);
        }
        ivPlay.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                togglePlay();
            }
        });
        // The report uses the uid of the card at the current real index, read at click time, not
        // necessarily the card bound here.
        ivReport.setOnClickListener(this::onReportClick);
    }

    private void onReportClick(View v) {
        ReportActivity.start(v.getContext(),
                String.valueOf(getCardUid()), 1, 0);
    }

    private void togglePlay() {
        if (pickLayout == null || player == null) {
            return;
        }
        PickLayout.ItemOperate operate = pickLayout.getItemOperate();
        // getIndex() is a position among the layout's views, so it must be inside operate.views.
        if (operate == null || pickLayout.getIndex() >= operate.views.size()) {
            return;
        }
        View convertView = operate.views.get(pickLayout.getIndex());
        ImageView ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
        if (player.isPlaying()) {
            player.reset();
            ivPlay.setImageResource(R.drawable.icon_pick_play);
        } else {
            // A manual play calls playCard with play flag 0 and not isAuto, so it sends a request
            // marked 0.
            playCard(1, false, false);
            ivPlay.setImageResource(R.drawable.icon_pick_pause);
        }
    }

    public void resume() {
        // Toggles only when the state differs, so repeated resume or pause calls have no effect.
        if (player != null && !player.isPlaying()) {
            togglePlay();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            togglePlay();
        }
    }

    public void stopPlayback() {
        // Resets the current view's icon and spin, resets the current media through the static
        // MediaController call, and drops any pending auto-play.
        updatePlayIcon(pickLayout.getIndex(), false);
        MediaController.RESET_CURRENT();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 不想要
     */
    public void onNoPick() {
        // Ignored while the layout animates, so a dismissal cannot start in the middle of a
        // transition.
        if(pickLayout.isAnimating()){
            return;
        }

        int pos = pickLayout.getRealIndex();
        Log.i("tag","noPick：mPickLayout.getRealIndex():"+pickLayout.getRealIndex()+" || mPickLayout.getIndex():"+pickLayout.getIndex());
        // The last card is never dismissed; only a toast is shown.
        if (pos == cards.size()-1) {
            ToastUtils.show(R.string.tips_last_voice_card);
        }else {
            noPickNum++;
            pickLayout.setNoPickNum(noPickNum);
            stopPlayback();
            // The page view is removed before the list entry, and the bounds check after it keeps
            // cards.remove inside the list.
            pickLayout.removeCurrentCard();
            if (pos < 0 || pos >= cards.size()) {
                return;
            }
            cards.remove(pos);
            pickLayout.setTotalSize(cards.size());

            // A separate copy is needed because updateCards clears this.cards before appending;
            // passing cards itself would empty it.
            remainingCards = new ArrayList<>();
            for (int i = 0; i<cards.size();i++){
                remainingCards.add(cards.get(i));
            }

            //设置选中位置
            if (pos == 0){
                // Removing the first card keeps the selection at index 0.
                pickLayout.setRealIndex(0);
            }else if (pos == cards.size()){
                pickLayout.setRealIndex(pos - 1);
            }
        }
    }

    private void updatePlayIcon(int index, boolean play) {
        // index is a child position, so no icon is changed when it is at or beyond
        // getChildCount().
        if (index < pickLayout.getChildCount()) {
            View convertView = pickLayout.getChildAt(index);
            ImageView ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
            FrameLayout frameLayout = convertView.findViewById(R.id.fl_bg);
            if (play){
                ivPlay.setImageResource(R.drawable.icon_pick_pause);
                // Keeps the playing page's background, so updateRotation turns that view.
                turntableBg = frameLayout;
            }else{
                ivPlay.setImageResource(R.drawable.icon_pick_play);
                stopSpin();
            }
        }
    }

    private void startSpin() {
        // The animator starts only after stopSpin has reset rotation, so a running spin does not
        // jump back.
        if (this.rotation==0){
            this.rotateAnimator.start();
        }
        View convertView = this.pickLayout.getCurrentView();
        // The current view's GIF drawables are looked up only when the current card id differs
        // from lastCardId; otherwise the cached ones start.
        if (null != convertView && !this.getCurrentCardId().equals(this.lastCardId)) {
            this.turntableView = convertView.findViewById(R.id.gif_turntable);
            this.starView = convertView.findViewById(R.id.gif_star);
            this.turntableDrawable = (GifDrawable) this.turntableView.getDrawable();
            this.starDrawable = (GifDrawable) this.starView.getDrawable();
        }
        if (null != this.turntableDrawable) {
            this.turntableDrawable.start();
        }
        if (null != this.starDrawable) {
            this.starDrawable.start();
        }
        this.lastCardId = this.getCurrentCardId();
    }

    private void stopSpin() {
        // Rotation goes back to 0, so the next startSpin starts the animator again and the
        // background is shown upright.
        rotateAnimator.cancel();
        this.rotation = 0;
        if (turntableBg != null) {
            turntableBg.setRotation(0);
        }
        if (this.turntableDrawable != null) {
            this.turntableDrawable.stop();
        }
        if (this.starDrawable != null) {
            this.starDrawable.stop();
        }
    }

    /**
     * source goes into the request, play sets its flag (1 or 0), and isAuto suppresses it. For
     * example playNextCard sends 1, togglePlay sends 0, and completion sends nothing.
     */
    private void playCard(int source, boolean play, boolean isAuto) {
        if (this.cards.size() > 0) {
            if (player != null) {
                player.reset();
            }
            int page = pickLayout.getRealIndex();
            // A real index past the end plays nothing, but the player has already been reset.
            if (page > cards.size() - 1) {
                return;
            }
            String voiceSrc = this.cards.get(page).getVoiceSrc();
            if (!TextUtils.isEmpty(voiceSrc)) {
                // The request below is sent even when canPlayVoice blocks playback, as long as the
                // card has a voice source.
                if (this.fragment.canPlayVoice()) {
                    player.setUp(voiceSrc);
                    player.start();
                }
                if (!isAuto) {
                    Task.create(this).with(new PlayVoiceCardRequest(source, cards.get(page).getCardId(), (play ? 1 : 0))).execute();
                }
            }
        }
    }

    public String getCurrentCardId() {
        if (cards != null && cards.size() > 0) {
            // Each getter reads the card at the current real index and returns null when there are
            // no cards.
            return this.cards.get(pickLayout.getRealIndex()).getCardId();
        }
        return null;
    }

    public String getCardUid() {
        if (cards != null && cards.size() > 0) {
            return this.cards.get(pickLayout.getRealIndex()).getUid();
        }
        return null;
    }

    public String getCurrentNickName() {
        if (cards != null && cards.size() > 0) {
            return this.cards.get(pickLayout.getRealIndex()).getNickName();
        }
        return null;
    }


    public int getNoPickNum() {
        return noPickNum;
    }

    public void setCallback(PickCallback callback) {
        this.callback = callback;
    }

    public PickLayout getPickLayout(){
        return pickLayout;
    }
}
