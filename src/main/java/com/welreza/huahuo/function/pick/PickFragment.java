/*
 * Runs the voice-card matching screen. Cards recommended for a chosen gender are loaded page by
 * page into a PickPresenter that plays them. The user either skips a card or picks it, which flies
 * an icon to the card's nickname, sends PickVoiceCardRequest and, on success, opens a private
 * chat. Voice-card status (own card id, card under review, play limit) is fetched in initViews and
 * on every resume; without a card, reaching the limit shows a record dialog instead of skipping or
 * picking. Sharing the current card, or the user's own uid after a failed pick, goes through
 * ShareManager and ShareRequest.
 */
package com.welreza.huahuo.function.pick;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.common.DebouncedClickListener;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.message.RongMessageHelper;
import com.welreza.huahuo.function.pick.entity.RecommendCardList;
import com.welreza.huahuo.function.pick.entity.RecommendCardListWrap;
import com.welreza.huahuo.function.pick.entity.VoiceCardStatus;
import com.welreza.huahuo.function.pick.request.PickVoiceCardRequest;
import com.welreza.huahuo.function.pick.request.RecommendCardListRequest;
import com.welreza.huahuo.function.pick.request.VoiceCardStatusRequest;
import com.welreza.huahuo.function.share.ShareInviteDialog;
import com.welreza.huahuo.function.share.ShareManager;
import com.welreza.huahuo.function.share.request.ShareRequest;
import com.welreza.huahuo.function.share.entity.Share;
import com.welreza.huahuo.function.voicecard.VoiceCardActivity;
import com.welreza.huahuo.function.voicecard.entity.VoiceCard;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.CustomDialogFragment;
import com.welreza.huahuo.view.DialogActionListener;
import com.welreza.huahuo.view.ProgressDialogHelper;
import com.welreza.huahuo.view.picklayout.PickLayout;
import com.welreza.huahuo.view.picklayout.PickPresenter;
import com.welreza.huahuo.view.ruler.ScrollRulerLayout;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Fail2;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import io.rong.imlib.model.Conversation;

import java.util.List;

public class PickFragment extends BaseFragment implements View.OnClickListener {

    private static final int CODE_SEND_CLIP_MESSAGE = 1;
    /**
     * Scratch buffer reused by every animation frame to receive the x,y point from
     * PathMeasure.getPosTan, so no array is allocated per frame.
     */
    private final float[] position = new float[2];
    private View rootView;
    private ConstraintLayout rootLayout;
    private ImageView noPickView;
    private PickLayout pickLayout;
    private ImageView myVoiceView;
    private ScrollRulerLayout rulerLayout;
    private ImageView shareView;
    private TextView curGenderView;
    private TextView otherGenderView;
    private PickPresenter pickLayoutHelper;
    private ShareInviteDialog sharePopup;
    private ShareManager shareManager;
    /**
     * shareType is the platform chosen in the share popup. shareScene is 1 when sharing the card
     * on screen and 2 when sharing the user's own uid from the failed-pick dialog. shareContent is
     * the id sent with that share.
     */
    private int shareType = 1;
    private int shareScene = 1;
    private String shareContent;
    /**
     * Page key returned by the last load and passed back on the next one; setGender passes an
     * empty key to start over.
     */
    private String nextPage = "";
    /**
     * Set once a page of cards has arrived; the handler waits for it before resuming playback.
     */
    private boolean cardsLoaded;
    private CustomDialogFragment voiceCardDialog;
    private CustomDialogFragment sendFailDialog;
    /**
     * True from onShown or onResume until onHidden or onPause; isShowing() returns it.
     */
    private boolean visible = true;
    /**
     * Current gender filter, 1 or 2; 1 is labelled with title_meet_male and 2 with
     * title_meet_female.
     */
    private int gender = 1;
    // 卡片加载完成后才恢复播放，否则每200ms重试
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (CODE_SEND_CLIP_MESSAGE == msg.what) {
                if (cardsLoaded) {
                    if (pickLayoutHelper != null) {
                        pickLayoutHelper.resume();
                    }
                } else {
                    // The message posts itself again, so after onShown it checks every 200 ms
                    // until cards have loaded, then resumes the presenter once and stops.
                    handler.sendEmptyMessageDelayed(CODE_SEND_CLIP_MESSAGE, 200);
                }
            }
        }
    };
    private boolean genderExpanded = false;
    private PathMeasure pm;
    private String myCardId;
    private String reviewingCardId;
    /**
     * -1 when the status gives no limit. Otherwise it is compared with the skip count plus the
     * current index plus one to decide when a user without a voice card is shown the record
     * dialog.
     */
    private int maxPlayCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated hierarchy is kept when the view is re-created, but initViews still runs
        // each time and rebinds listeners and a new PickPresenter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pick, container, false);
        }
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first attachment counts as being shown, which starts the handler's wait-then-resume
        // loop.
        onShown();
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        // myCardId, reviewingCardId and the play limit are refreshed whenever the fragment comes
        // back to the foreground.
        loadVoiceCardStatus();
    }

    @Override
    public void onShown() {
        super.onShown();
        visible = true;
        handler.sendEmptyMessageDelayed(CODE_SEND_CLIP_MESSAGE, 200);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        visible = false;
        if (pickLayoutHelper != null) {
            pickLayoutHelper.pause();
        }
    }

    @Override
    public void onPause() {
        // Pausing reuses onHidden, so playback stops and visible becomes false whenever the
        // fragment leaves the foreground.
        onHidden();
        super.onPause();
    }

    private void initViews() {
        rootLayout = rootView.findViewById(R.id.cl_root);
        noPickView = rootView.findViewById(R.id.iv_no_pick);
        pickLayout = rootView.findViewById(R.id.pick_layout);
        pickLayout.setItemLayout(R.layout.item_pick);
        myVoiceView = rootView.findViewById(R.id.iv_my_voice);
        rulerLayout = rootView.findViewById(R.id.scroll_ruler_layout);
        myVoiceView.setOnClickListener(this);
        shareView = rootView.findViewById(R.id.iv_share);
        shareView.setOnClickListener(this);
        curGenderView = rootView.findViewById(R.id.tv_cur_gender);
        otherGenderView = rootView.findViewById(R.id.tv_other_gender);
        curGenderView.setOnClickListener(this);
        otherGenderView.setOnClickListener(this);
        // Picking needs a voice card. Without one, the record dialog opens; with one, the current
        // card id is animated and then sent as a pick.
        rootView.findViewById(R.id.iv_pick).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!hasVoiceCard()) {
                    showVoiceCardDialog();
                } else {
                    animatePick(pickLayoutHelper.getCurrentCardId());
                }
            }
        });
        sharePopup = new ShareInviteDialog(getContext());
        // ShareManager drives the platform chooser inside sharePopup. Choosing a platform stores
        // it in shareType and starts the server share request; an error only shows a toast.
        shareManager = new ShareManager(getContext(), sharePopup.getContentView(), new ShareManager.ShareListener() {
            @Override
            public void onShareSuccess() {
            }

            @Override
            public void onShareError(Throwable throwable) {
                ToastUtils.show(R.string.share_failed);
            }

            @Override
            public void onShareDismissed() {
                sharePopup.dismiss();
            }

            @Override
            public void onPlatformSelected(int shareType) {
                sharePopup.dismiss();
                PickFragment.this.shareType = shareType;
                startShare();
            }
        });
        noPickView.setOnClickListener(this);
        pickLayoutHelper = new PickPresenter(this, pickLayout, rulerLayout);
        // onPlay clicks noPickView, so it passes through the same limit check as a user skip.
        // onPause loads the next page with nextPage and append false.
        pickLayoutHelper.setCallback(new PickPresenter.PickCallback() {
            @Override
            public void onPlay() {
                noPickView.performClick();
            }

            @Override
            public void onPause() {
                loadPickCards(nextPage, gender, false);
            }

            @Override
            public void onPlayAt(int position) {
                if (position == 1) {//第一次显示弹窗
                    //还未发布语音且已经超过上量  显示录入语音弹窗
                    if (maxPlayCount >= 0 && maxPlayCount <= pickLayoutHelper.getNoPickNum() + pickLayoutHelper.getPickLayout().getRealIndex() + 1) {
                        if (!hasVoiceCard()) {
                            showVoiceCardDialog();
                        }
                    }
                }
            }
        });
        // Starts with the gender other than the account's: account gender 1 selects 2, anything
        // else selects 1. This also triggers the first card load, without append.
        setGender(AccountManager.getInstance().getAccountInfo().getGender() == 1 ? 2 : 1, false);
        loadVoiceCardStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_voice:
                if (hasVoiceCard()) {
                    // When a card is under review, that id is opened in VoiceCardActivity in place
                    // of the published card.
                    if (!TextUtils.isEmpty(reviewingCardId)) {
                        VoiceCardActivity.start(getActivity(), reviewingCardId);
                    } else {
                        VoiceCardActivity.start(getActivity(), myCardId);
                    }
                } else {
                    BeginRecordActivity.start(getActivity());
                }
                break;
            case R.id.iv_no_pick:
                //还未发布语音且已达到最大播放数时弹出录入语音弹窗,不让跳过
                if (!hasVoiceCard()){
                    // The break inside the if skips onNoPick, so the card does not advance while
                    // the dialog is shown.
                    if (maxPlayCount >= 0 && maxPlayCount <= pickLayoutHelper.getNoPickNum() + pickLayoutHelper.getPickLayout().getRealIndex() + 1) {
                        showVoiceCardDialog();
                        break;
                    }
                }
                pickLayoutHelper.onNoPick();
                break;
            case R.id.iv_share:
                // Scene 1 shares the card on screen. If there is no current card id, startShare
                // toasts a failure and never calls the server.
                shareScene = 1;
                shareContent = pickLayoutHelper.getCurrentCardId();
                sharePopup.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_cur_gender:
                if (!genderExpanded) {
                    expandGenders();
                } else {
                    collapseGenders();
                }
                break;
            case R.id.tv_other_gender:
                // Switches to the gender that is not selected now and reloads with append true.
                setGender(gender == 1 ? 2 : 1, true);
                break;
        }
    }

    /**
     * Updates both labels, clears lastPage so loading can resume, and starts a load from the empty
     * page key. It then stores the gender and collapses the chooser. loadPickCards drops that load
     * if another one is already in flight.
     */
    private void setGender(int gender, boolean animate) {
        curGenderView.setText(gender == 1 ? R.string.title_meet_male : R.string.title_meet_female);
        otherGenderView.setText(gender == 1 ? R.string.title_meet_female : R.string.title_meet_male);
        otherGenderView.setVisibility(View.GONE);
        lastPage = false;
        loadPickCards("", gender, animate);
        this.gender = gender;
        collapseGenders();
    }

    private void collapseGenders() {
        genderExpanded = false;
        // context is inherited rather than declared here. The bounds are set by hand because
        // setCompoundDrawables draws with the bounds the drawable already has.
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        curGenderView.setCompoundDrawables(null, null, drawable, null);
        otherGenderView.setVisibility(View.GONE);
    }

    private void expandGenders() {
        genderExpanded = true;
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_arrow_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        curGenderView.setCompoundDrawables(null, null, drawable, null);
        otherGenderView.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog is built once and reused, and the isAdded check keeps it from being shown twice.
     * Confirming opens BeginRecordActivity; cancel and dismiss do nothing.
     */
    private void showVoiceCardDialog() {
        if (voiceCardDialog == null) {
            voiceCardDialog = CustomDialogFragment.newInstance(R.drawable.voice_card,
                    getString(R.string.voice_card), getString(R.string.record_voice_hint),
                    getString(R.string.record_right_now), null);
            voiceCardDialog.setListener(new DialogActionListener() {
                @Override
                public void onConfirm() {
                    BeginRecordActivity.start(getActivity());
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
        }
        if (!voiceCardDialog.isAdded()) {
            voiceCardDialog.show(getFragmentManager(), "voice_card");
        }
    }

    /**
     * Relies on shareContent having been set by the share button or the failed-pick dialog. The
     * progress dialog it shows is dismissed by onShareResult, onShareFail or onFail.
     */
    private void startShare() {
        if (TextUtils.isEmpty(shareContent)) {
            ToastUtils.show(R.string.share_failed);
            return;
        }

        ProgressDialogHelper.getInstance().show(getContext());
        ShareRequest request = new ShareRequest(shareType, shareScene, shareContent);
        Task.create(this)
                .after(request)
                .execute();
    }

    @Result(ShareRequest.class)
    public void onShareResult(Share share) {
        ProgressDialogHelper.getInstance().dismiss();
        // A reply missing either the image source or the share id counts as a failure, so
        // ShareManager.share only runs when both are present.
        if (share == null || TextUtils.isEmpty(share.getImgSrc())
                || TextUtils.isEmpty(share.getShareId())) {
            //分享失败
            ToastUtils.show(R.string.share_failed);
            sharePopup.dismiss();
        } else {
            shareManager.share(shareType, share, shareScene);
        }
    }

    @Fail2(ShareRequest.class)
    public void onShareFail(ResultCode resultCode) {
        ProgressDialogHelper.getInstance().dismiss();
        Log.i("tag", "分享失败:" + resultCode);
    }

    private boolean cardsLoading;
    private boolean lastPage;

    private void loadPickCards(String pageKey, int gender, boolean append) {
        // A call made while a load is in flight, or after the last page, is dropped, not queued.
        if (cardsLoading || lastPage) {
            return;
        }
        // cardsLoading is cleared on every path through the listener (failure, null page, null
        // list, success), so later loads are not blocked. lastPage and cardsLoaded change only on
        // success.
        cardsLoading = true;
        Task.create(this)
                .after(new RecommendCardListRequest(new ResultListener<RecommendCardListWrap>() {
                    @Override
                    public void result(RecommendCardListWrap recommendCardListWrap) {
                        onCardsLoaded(recommendCardListWrap);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        cardsLoading = false;
                    }

                    public void onCardsLoaded(RecommendCardListWrap recommendCardListWrap) {
                        RecommendCardList recommendCardList = recommendCardListWrap.getVoiceCardsPage();
                        if (recommendCardList == null) {
                            ToastUtils.show(R.string.load_fail);
                            cardsLoading = false;
                            return;
                        }
                        List<VoiceCard> voiceCardList = recommendCardList.getList();
                        // nextPage is stored before the list is checked, so a reply with a null
                        // list still advances the key.
                        nextPage = ImageUtils.nullToEmpty(recommendCardList.getNextPage());
                        if (voiceCardList == null) {
                            ToastUtils.show(R.string.load_fail);
                            cardsLoading = false;
                            return;
                        }
                        // An empty page key with append true replaces the presenter's cards
                        // through reloadCards; every other combination appends them.
                        if (TextUtils.isEmpty(pageKey) && append) {
                            pickLayoutHelper.reloadCards(voiceCardList);
                        } else {
                            pickLayoutHelper.appendCards(voiceCardList);
                        }
						// Once the server reports the last page, further loads are refused until
						// setGender resets lastPage.
						lastPage = recommendCardList.isLastPage();
						cardsLoading = false;
                        cardsLoaded = true;
                    }
                }, pageKey, gender))
                .execute();
    }

    private void animatePick(String uid) {
        // An empty id, meaning no current card, skips both the animation and the pick request.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        showPickAnimation(uid);
    }

    private ObjectAnimator alphaAnimator;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;

    /**
     * Adds a temporary icon to the root layout and moves it for 800 ms along a curve from the pick
     * button toward a point 60dp above the current card's nickname. It then fades the icon while
     * doubling its size for 500 ms, removes it, and only then sends PickVoiceCardRequest for uid.
     */
    private void showPickAnimation(final String uid) {
        final ImageView pickView = new ImageView(getActivity());
        pickView.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_pick_anim));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(33.0f)
                , DensityUtils.dp2px(29.0f));
        rootLayout.addView(pickView, params);

        int[] rootLocation = new int[2];
        rootLayout.getLocationInWindow(rootLocation);

        int[] pickLocation = new int[2];
        rootView.findViewById(R.id.iv_pick).getLocationInWindow(pickLocation);

        int[] nameLocation = new int[2];
        TextView nickNameView = pickLayoutHelper.getPickLayout().getCurrentView().findViewById(R.id.tv_pick_nickname);
        nickNameView.getLocationInWindow(nameLocation);

        float sX = pickLocation[0] + pickView.getWidth() / 2f;
        float sY = pickLocation[1] + pickView.getHeight() / 2f;

        // Horizontally, the target centres a 53dp-wide area on the nickname: half the nickname
        // width minus half of 53dp.
        float eX = nameLocation[0] + nickNameView.getWidth() / 2
                -DensityUtils.dp2px(53.0f) / 2;
        float eY = nameLocation[1] - DensityUtils.dp2px(60.0f);

        Path path = new Path();
        path.moveTo(sX, sY);
        // The control point lies at one third of sX plus eX, at the start height. For example, sX
        // 100 and eX 400 give a control x of about 166.7, with y equal to sY.
        path.quadTo((sX + eX) / 3, sY, eX, eY);

        pm = new PathMeasure(path, false);
        // The animated value is a distance from 0 to the path length, and the linear interpolator
        // moves the icon at a constant speed. Each frame turns that distance into a point with
        // getPosTan.
        ValueAnimator mAnimator = ValueAnimator.ofFloat(0, pm.getLength());
        mAnimator.setDuration(800);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (Float) animation.getAnimatedValue();
                pm.getPosTan(value, position, null);
                pickView.setTranslationX(position[0]);
                pickView.setTranslationY(position[1]);
            }

        });

        mAnimator.start();
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                alphaAnimator = ObjectAnimator.ofFloat(pickView, "alpha", 1.0f, 0.0f);
                scaleXAnimator = ObjectAnimator.ofFloat(pickView, "scaleX", 2);
                scaleYAnimator = ObjectAnimator.ofFloat(pickView, "scaleY", 2);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(alphaAnimator).with(scaleXAnimator).with(scaleYAnimator);
                animatorSet.setDuration(500);
                animatorSet.start();

                // The removal is posted with the same 500 ms as the fade, so the icon leaves the
                // layout as the fade finishes.
                rootLayout.postDelayed(() -> removeFromParent(pickView), 500);
                // Sends the uid captured when the pick began, even if the displayed card has
                // changed during the flight.
                PickVoiceCardRequest request = new PickVoiceCardRequest(uid);
                Task.create(PickFragment.this)
                        .after(request)
                        .execute();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void removeFromParent(ImageView pickView) {
        rootLayout.removeView(pickView);
    }

    @Result(PickVoiceCardRequest.class)
    public void onPickVoiceCardResult(PickVoiceCardRequest.PickVoiceCardBean bean) {
        // Opens the chat with the presenter's current card uid and nickname, read when the reply
        // arrives, together with the returned greet bean.
        RongMessageHelper.openConversationWithGreet(getContext(), Conversation.ConversationType.PRIVATE, pickLayoutHelper.getCardUid(), pickLayoutHelper.getCurrentNickName(), bean);
    }

    @Fail2(PickVoiceCardRequest.class)
    public void onPickVoiceCardFail(ResultCode resultCode) {
        // Falls back to the local send_fail_hint text when the server message is empty.
        String message = TextUtils.isEmpty(resultCode.getMsg()) ? getString(R.string.send_fail_hint) : resultCode.getMsg();
        //错误码为2时只提示,否则弹出分享弹窗
        if (resultCode.getCode() == 2) {
            ToastUtils.show(message);
            return;
        }
        // The dialog is built once, and later failures only replace its message. Confirming
        // switches to scene 2 and shares the user's own uid instead of a card.
        if (sendFailDialog == null) {
            sendFailDialog = CustomDialogFragment.newInstance(R.drawable.tc_pick, getString(R.string.send_fail), message, getString(R.string.share), getString(R.string.cancel));
            sendFailDialog.setListener(new DialogActionListener() {
                @Override
                public void onConfirm() {
                    shareScene = 2;
                    shareContent = AccountManager.getInstance().getAccountInfo().getUid();
                    sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            sendFailDialog.setMessage(message);
        }
        if (!sendFailDialog.isAdded()) {
            sendFailDialog.show(getFragmentManager(), "send_fail");
        }
    }

    @Fail
    public void onFail(ResultCode resultCode) {
        ProgressDialogHelper.getInstance().dismiss();
    }

    private void loadVoiceCardStatus() {
        Task.create(this)
                .after(new VoiceCardStatusRequest(new ResultListener<VoiceCardStatus>() {
                    @Override
                    public void result(VoiceCardStatus voiceCardStatus) {
                        onStatusLoaded(voiceCardStatus);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {

                    }

                    public void onStatusLoaded(VoiceCardStatus voiceCardStatus) {
                        // A reply that arrives while the activity is finishing is ignored. When no
                        // activity is attached, the check passes and the fields are still updated.
                        if (getActivity() != null && getActivity().isFinishing()) {
                            return;
                        }
                        myCardId = voiceCardStatus.getMyCardId();
                        reviewingCardId = voiceCardStatus.getReviewingCardId();
                        // An empty limit becomes -1, which every limit check treats as no limit.
                        // Otherwise the text is parsed, so "10" gives 10.
                        maxPlayCount = TextUtils.isEmpty(voiceCardStatus.getMaxPlayCount())
                                ? -1 : Integer.valueOf(voiceCardStatus.getMaxPlayCount());
                        if (pickLayoutHelper.getPickLayout()!=null) {
                            // Passes the layout the limit together with whether the user still
                            // lacks a voice card.
                            pickLayoutHelper.getPickLayout().updatePlayLimit(maxPlayCount, !hasVoiceCard());
                        }
                    }
                }))
                .execute();
    }

    private boolean hasVoiceCard() {
        // A card under review counts as having a card, so it lifts the skip limit and allows
        // picking just as a published card does.
        return !TextUtils.isEmpty(myCardId) || !TextUtils.isEmpty(reviewingCardId);
    }

    public boolean isShowing() {
        return visible;
    }
}
