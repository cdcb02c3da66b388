/*
 * Shows one voice card: the owner's avatar, main and extra voice colors, similar voices,
 * character, music style, heartbeat match and score, and a comment, with playback and sharing. The
 * card comes either as JSON in the intent, parsed with Gson, or as an id fetched with
 * GetVoiceCardReportRequest, whose result handler binds it. bindVoiceCardData also stores the
 * owner's uid and the voice URL, and sharing and playback depend on these. Picking a share
 * platform sends ShareRequest, and the returned Share goes to ShareManager. The re-record button
 * is hidden on other users' cards; it opens VoiceRecordActivity and returns result 201 to the
 * caller.
 */
package com.welreza.huahuo.function.voicecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.component.CommonToolBar;
import com.welreza.huahuo.component.audio.RecordProgressListener;
import com.welreza.huahuo.component.audio.VideoPlayerController;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.pick.request.PlayVoiceCardRequest;
import com.welreza.huahuo.function.share.ShareManager;
import com.welreza.huahuo.function.share.entity.Share;
import com.welreza.huahuo.function.share.request.ShareRequest;
import com.welreza.huahuo.function.voicecard.entity.VoiceAttr;
import com.welreza.huahuo.function.voicecard.entity.VoiceCardReport;
import com.welreza.huahuo.function.voicecard.entity.VoiceCardReportRO;
import com.welreza.huahuo.function.voicecard.request.GetVoiceCardReportRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.google.gson.Gson;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Fail2;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.media.core.MediaController;
import com.renrerel.devkit.schedule.Task;

/**
 *
 * 声卡分享
 *
 */
public class VoiceCardActivity extends SystemBarTintActivity {

    private CommonToolBar titleBar;
    private ImageView headImage;
    private TextView voiceColorText;
    private TextView scoreText;
    private TextView voiceValue1Text;
    private TextView voiceValue3Text;
    private TextView voiceValue5Text;
    private TextView voiceValue6Text;
    private TextView voiceValue7Text;
    private TextView summaryText;

    /**
     * Remote audio of the card, set from the report's voice source; while it is empty, the play
     * button only shows a failure toast.
     */
    private String voiceUrl;
    private ImageView playButton;
    private MediaController mediaPlayer;

    /**
     * Taken from the intent, or from the JSON report's own id when one is given; sent with the
     * play and share requests.
     */
    private String voiceCardId;



    /**
     * Platform code chosen in the share panel, starting at 1; the same value goes to ShareRequest
     * and to ShareManager.share so both use one platform.
     */
    private int shareType = 1;

    private ShareManager shareManager;
    private ConstraintLayout shareLayout;

    /**
     * Owner uid from the report; shareVoiceCard does nothing while it is empty.
     */
    private String uid;
    private VoiceCardReport voiceCardReport;

    /**
     * parseIntent runs first so a JSON report is already set when initViews ends with
     * bindVoiceCardData; a fetched report is bound later in onGetVoiceCardResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_card);
        parseIntent();
        initViews();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        voiceCardId =  intent.getStringExtra(INTENT_VOICE_CARD_ID);
        String voiceCardReportJson =  intent.getStringExtra(INTENT_VOICE_CARD_REPORT_JSON);

        // With neither extra the screen shows a toast and stays open with the layout's default
        // texts.
        if (TextUtils.isEmpty(voiceCardId) && TextUtils.isEmpty(voiceCardReportJson)) {
            ToastUtils.showToast(R.string.get_voice_card_fail);
            return;
        }

        // When both extras are given the fetch uses the intent id, and the JSON block below then
        // replaces voiceCardId with the report's id.
        if (!TextUtils.isEmpty(voiceCardId)) {
            loadVoiceCard();
        }

        if (!TextUtils.isEmpty(voiceCardReportJson)) {
            Gson gson = new Gson();
            voiceCardReport = gson.fromJson(voiceCardReportJson, VoiceCardReport.class);
            voiceCardId = voiceCardReport.getVoiceCardId();
        }
    }

    private void initViews() {
        headImage = findViewById(R.id.iv_head);
        voiceColorText = findViewById(R.id.tv_voice_color);
        scoreText = findViewById(R.id.tv_score);
        voiceValue1Text = findViewById(R.id.tv_voice_value1);

        voiceValue3Text = findViewById(R.id.tv_voice_value3);
        voiceValue5Text = findViewById(R.id.tv_voice_value5);
        voiceValue6Text = findViewById(R.id.tv_voice_value6);
        voiceValue7Text = findViewById(R.id.tv_voice_value7);
        summaryText = findViewById(R.id.tv_summary);
        scoreText = findViewById(R.id.tv_score);
        shareLayout = findViewById(R.id.cl_share);

        // The listener only swaps the play icon; it can refer to playButton before the lookup
        // below because its callbacks run only after a click on that button starts playback.
        mediaPlayer = new VideoPlayerController(this, new RecordProgressListener() {
            @Override
            public void onStart() {
                playButton.setImageResource(R.drawable.pause2);
            }

            @Override
            public void onStop() {
                playButton.setImageResource(R.drawable.play2);
            }

            @Override
            public void onComplete() {
                playButton.setImageResource(R.drawable.play2);
            }

            @Override
            public void onProgress(int index, long current, long duration) {

            }
        });
        playButton = findViewById(R.id.iv_play);
        playButton.setOnClickListener(this::onPlayClick);

        shareManager = new ShareManager(this, shareLayout, new ShareManager.ShareListener() {
            @Override
            public void onShareError(Throwable error) {
                ToastUtils.showToast(R.string.share_failed);
            }

            @Override
            public void onPlatformSelected(int type) {
                // Store the platform first: shareVoiceCard and ShareResult both read shareType.
                shareType = type;
                shareVoiceCard();
            }

            @Override
            public void onShareSuccess() { }

            @Override
            public void onShareDismissed() { }
        });

        titleBar = findViewById(R.id.title_bar);
        // The right button is the re-record action; bindVoiceCardData hides it on other users'
        // cards.
        titleBar.setOnRightBtnListener(this::onRerecordClick);
        bindVoiceCardData();
    }


    /**
     * Toggles playback: while playing it resets the player, otherwise it loads voiceUrl, starts it
     * and sends a PlayVoiceCardRequest for this card on each start.
     */
    private void onPlayClick(View view) {
        if(TextUtils.isEmpty(this.voiceUrl)){
            ToastUtils.showToast(R.string.play_failed);
            return;
        }
        if (mediaPlayer.isPlaying()){
            mediaPlayer.reset();
        }else{
            mediaPlayer.setUp(this.voiceUrl);
            mediaPlayer.start();
            PlayVoiceCardRequest request = new PlayVoiceCardRequest(3, voiceCardId, 0);
            Task.create(this).with(request).execute();
        }
    }


    /**
     * Opens the recorder, sets result 201 for this screen's caller and closes without running the
     * finish override below.
     */
    private void onRerecordClick(View v) {
        VoiceRecordActivity.start(this);
        setResult(CONSTANT_FORCE_SURPRISE_ID);
        // finish() would set RESULT_OK over this result, so only its playback reset is done here.
        if (mediaPlayer.isPlaying()){
            mediaPlayer.reset();
        }
        super.finish();
    }


    /**
     * Copies the report into the views; each text is set only when its value is non-empty, so
     * otherwise the layout defaults remain. Runs from initViews and again after a fetch, and
     * returns at once while no report is set.
     */
    private void bindVoiceCardData() {
        if (voiceCardReport == null) {
            return;
        }

        UserInfo userInfo  = voiceCardReport.getUserInfo();

        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getAvatarSrc())) {
                AsyncImageLoader.getInstance().displayImage(userInfo.getAvatarSrc(), headImage);
            }
            if (!TextUtils.isEmpty(userInfo.getUid())) {
                uid = userInfo.getUid();
            }
        }

        if (!TextUtils.isEmpty(voiceCardReport.getVoiceSrc())) {
            this.voiceUrl = voiceCardReport.getVoiceSrc();
        }
        // The own-card check compares the logged-in account uid with the owner's uid; a card with
        // no user info is treated as someone else's, so the re-record button is hidden.
        if(userInfo != null && AccountManager.getInstance().getAccountInfo().getUid().equals(userInfo.getUid())){
            titleBar.setTitleText( getString(R.string.my_voice_card));
        }else{
            titleBar.setTitleText( getString(R.string.voice_card_of_him));
            titleBar.setRightBtnVisible(false);
        }

        VoiceAttr voiceAttr = voiceCardReport.getVoiceAttr();
        if (voiceAttr != null) {
            if (!TextUtils.isEmpty(voiceAttr.getMainVoiceColor())) {
                voiceColorText.setText(voiceAttr.getMainVoiceColor());
            }

            // The two extra colors are joined with two spaces: "A" and "B" give "A  B".
            String voiceValue1 = voiceAttr.getExtraVoiceColor1() + "  " + voiceAttr.getExtraVoiceColor2();
            if (!TextUtils.isEmpty(voiceValue1)) {
                voiceValue1Text.setText(voiceValue1);
            }

            String voiceValue3 = voiceAttr.getSimilarVoice1() + "  " + voiceAttr.getSimilarVoice2();
            if (!TextUtils.isEmpty(voiceValue3)) {
                voiceValue3Text.setText(voiceValue3);
            }

            if (!TextUtils.isEmpty(voiceAttr.getVoiceCharacter())) {
                voiceValue5Text.setText(voiceAttr.getVoiceCharacter());
            }

            if (!TextUtils.isEmpty(voiceAttr.getMusicStyle())) {
                voiceValue6Text.setText(voiceAttr.getMusicStyle());
            }

            if (!TextUtils.isEmpty(voiceAttr.getHeartbeatMatch())) {
                voiceValue7Text.setText(voiceAttr.getHeartbeatMatch());
            }

            // The score is always written, turned into text by string concatenation.
            scoreText.setText("" + voiceAttr.getHeartbeatScore());


            if (!TextUtils.isEmpty(voiceAttr.getVoiceComment())) {
                summaryText.setText(voiceAttr.getVoiceComment());
            }

        }

    }


    /**
     * Fetches the report for voiceCardId; the answer arrives in onGetVoiceCardResult or
     * onGetVoiceCardFail.
     */
    private void loadVoiceCard() {
        GetVoiceCardReportRequest request = new GetVoiceCardReportRequest(voiceCardId);
        Task.create(this).after(request).execute();
    }

    /**
     * A null response or one without a card leaves the screen as it is.
     */
    @Result(GetVoiceCardReportRequest.class)
    public void onGetVoiceCardResult(VoiceCardReportRO voiceCardRO) {
        if (voiceCardRO != null && voiceCardRO.getVoiceCard() != null) {
            voiceCardReport = voiceCardRO.getVoiceCard();
            bindVoiceCardData();
        }
    }

    @Fail2(GetVoiceCardReportRequest.class)
    public void onGetVoiceCardFail(ResultCode resultCode) {
        Log.i("tag",resultCode.toString());
        // Code 2 replaces this screen with VoiceRecordFailActivity; other failure codes are only
        // logged.
        if (resultCode.getCode() == 2) {
            VoiceRecordFailActivity.start(this);
            finish();
        }
    }


    @Fail
    public void onFail(ResultCode resultCode) {

    }


    /**
     * Requests share data for this card on the platform in shareType; nothing is sent until
     * bindVoiceCardData has stored an owner uid.
     */
    private void shareVoiceCard() {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        //The data type of voice card is 3
        ShareRequest request = new ShareRequest(shareType, 3, voiceCardId);
        Task.create(this).after(request).execute();
    }

    @Result(ShareRequest.class)
    public void ShareResult(Share share) {
        // A share without an image source or share id is treated as a failure and never reaches
        // ShareManager.
        if (share == null || TextUtils.isEmpty(share.getImgSrc()) ||
                TextUtils.isEmpty(share.getShareId())) {
            ToastUtils.showToast(R.string.share_failed);
            return ;
        }

        // Passes the same data type 3 that the request used.
        shareManager.share(shareType, share, 3);
    }


    @Fail2(ShareRequest.class)
    public void onShareFail(ResultCode resultCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops playback and reports RESULT_OK; onRerecordClick skips this to keep its own result.
     */
    @Override
    public void finish() {
        if (mediaPlayer.isPlaying()){
            mediaPlayer.reset();
        }
        setResult(Activity.RESULT_OK);
        super.finish();
    }
    private static final String INTENT_VOICE_CARD_ID = "";
    private static final String INTENT_VOICE_CARD_REPORT_JSON = "JSON";
    /**
     * Result code set by onRerecordClick; VoiceRecordActivity.onActivityResult forwards a child's
     * 201 to its own caller in the same way.
     */
    private static final int CONSTANT_FORCE_SURPRISE_ID = 201;
    /**
     * Both starters use request code 104, so the caller reads the outcome from the result code,
     * RESULT_OK or 201.
     */
    public static void start(Activity activity, String voiceCardId) {
        Intent intent = new Intent(activity, VoiceCardActivity.class);
        intent.putExtra(INTENT_VOICE_CARD_ID, voiceCardId);
        activity.startActivityForResult(intent, 104);
    }

    /**
     * The JSON must parse as a VoiceCardReport; with only this extra, no fetch is made.
     */
    public static void startWithJson(Activity activity, String voiceCardReportJson) {
        Intent intent = new Intent(activity, VoiceCardActivity.class);
        intent.putExtra(INTENT_VOICE_CARD_REPORT_JSON, voiceCardReportJson);
        activity.startActivityForResult(intent, 104);
    }

}
