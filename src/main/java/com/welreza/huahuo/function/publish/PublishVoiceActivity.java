/*
 * Lets the user add text and topic tags to a finished voice recording, preview it, and hand the
 * result to the upload queue. The launcher passes the recording paths, duration and
 * background-music values as intent extras. loadIntentExtras reads them before initViews builds
 * the player and listeners, so that order in onCreate matters. Topics, whether picked in the popup
 * or returned from another screen, are appended to the text, and highlightHashTags re-spans the
 * whole text. Saving wraps everything in a Moment, passes it to MomentPublisher and finishes with
 * RESULT_OK; cancelling asks for confirmation first and finishes with RESULT_CANCELED.
 */
package com.welreza.huahuo.function.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.publish.upload.MomentPublisher;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.square.bean.MomentInfo;
import com.welreza.huahuo.function.square.bean.VoiceInfo;
import com.welreza.huahuo.function.square.hashtag.TopicSpan;
import com.welreza.huahuo.function.topic.TopicSelectPopup;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.CustomDialogFragment;
import com.welreza.huahuo.view.DialogActionListener;
import com.welreza.huahuo.view.ProgressDialogHelper;
import com.renrerel.devkit.media.AudioPlayBig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublishVoiceActivity extends SystemBarTintActivity {
    private EditText contentEdit;
    private TextView counterView;
    private String counterFormat;
    private AudioPlayBig player;
    private FrameLayout container;
    //录音文件路径
    private String audioPath;
    //mp3路径
    private String mp3Path;
    //录音时长ms
    private long duration;
    private LinearLayout addTopicLayout;
    private List<String> tags = new ArrayList<>();
    /**
     * Loaded from resources in initViews and compiled again on every highlightHashTags call.
     */
    private String hashTagRegex;
    //话题的颜色
    private int hashTagColor;
    //是否有背景音乐
    private int hasBgVoice;
    //背景音乐ID
    private String bgVoiceId;
    /**
     * Created lazily on the first back press and reused on later presses.
     */
    private CustomDialogFragment cancelDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_voice);
        // Extras must be read first, because initViews passes mp3Path and duration to the player.
        loadIntentExtras();
        initViews();
    }

    private void loadIntentExtras() {
        audioPath = getIntent().getStringExtra("PATH");
        mp3Path = getIntent().getStringExtra("MP3_PATH");
        duration = getIntent().getLongExtra("DURATION", 0L);
        hasBgVoice = getIntent().getIntExtra("HAS_VOICE_BG", 0);
        bgVoiceId = getIntent().getStringExtra("");
    }

    private void initViews() {
        hashTagRegex = getResources().getString(R.string.hash_tag_match);
        hashTagColor = getResources().getColor(R.color.square_hash_tag);
        counterFormat = getResources().getString(R.string.viewpager_indicator);
        addTopicLayout = findViewById(R.id.ll_add_topic);
        addTopicLayout.setOnClickListener(this::onAddTopicClick);
        counterView = findViewById(R.id.tv_counter);
        findViewById(R.id.iv_back).setOnClickListener(this::onCancelClick);
        findViewById(R.id.btn_save).setOnClickListener(this::onSaveClick);
        contentEdit = findViewById(R.id.edt_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the whole text after every edit; the format receives the current
                // length and the fixed total 120, so 15 typed characters show as 15 against 120.
                counterView.setText(String.format(counterFormat, contentEdit.getText().toString().length(), 120));
            }
        });
        container = findViewById(R.id.fl_container);
        player = new AudioPlayBig(this, container);
        // The player takes whole seconds, so the millisecond duration is divided by 1000 and
        // truncated; 15800 ms becomes 15.
        player.setUp(mp3Path, (int) (duration / 1000));
    }

    private void onAddTopicClick(View v) {
        String text = contentEdit.getText().toString();
        // The topic-count check is delegated to PublishVideoActivity and runs on the current text
        // before the popup opens; over the limit only a toast appears.
        if (PublishVideoActivity.isTopicCountValid(this, text)) {
            new TopicSelectPopup(this).show(getWindow().getDecorView().findViewById(android.R.id.content)
                    , (topic -> insertTopic(topic)));
        } else {
            ToastUtils.show(R.string.topic_count_limit);
        }
    }

    private void insertTopic(String topic) {
        // The topic is appended after a space and the text is rebuilt from a plain string, so
        // earlier spans are dropped and recreated by highlightHashTags rather than kept.
        contentEdit.setText(highlightHashTags(contentEdit.getText().toString() + " " + topic));
        // Keeps the cursor after the newly appended topic once the text has been replaced.
        contentEdit.setSelection(contentEdit.length());
    }

    private void onCancelClick(View v) {
        if (cancelDialog == null) {
            cancelDialog = CustomDialogFragment.newInstance(R.drawable.tc_cancel, getString(R.string.cancel_publish)
                    , getString(R.string.cancel_publish_hint), getString(R.string.cancel_painfully)
                    , getString(R.string.hand_slipped));
            cancelDialog.setOnActionListener(new DialogActionListener() {
                @Override
                public void onConfirm() {
                    // Only confirming leaves the screen; the other two callbacks do nothing, so
                    // dismissing keeps the user here.
                    setResult(RESULT_CANCELED);
                    finish();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
        }
        cancelDialog.show(getSupportFragmentManager(), "cancel_publish");
    }

    private void onSaveClick(View v) {
        Moment publishBean = new Moment();
        publishBean.setMomentType(2);
        MomentInfo info = new MomentInfo();
        // An empty edit box is stored as an empty string rather than left unset.
        if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
            info.setContent(contentEdit.getText().toString());
        } else {
            info.setContent("");
        }
        VoiceInfo voiceInfo = new VoiceInfo();
        voiceInfo.setSrc(mp3Path);
        voiceInfo.setPcmSrc(audioPath);
        // The long millisecond duration is narrowed to int for the bean.
        voiceInfo.setDuration((int)duration);
        // The background-music id is set only when present, while the flag is always copied.
        if (!TextUtils.isEmpty(bgVoiceId)) {
            voiceInfo.setBgVoiceId(bgVoiceId);
        }
        voiceInfo.setHasBgVoice(hasBgVoice);
        info.setVoiceInfo(voiceInfo);

        publishBean.setMomentInfo(info);

        // The activity finishes with RESULT_OK right after handing the moment to the shared
        // publisher.
        MomentPublisher.getInstance().publish(publishBean);

        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
        // Dismisses any progress dialog held by the shared helper so it does not outlive this
        // screen.
        ProgressDialogHelper.getInstance().dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Text returned under request code 105 is appended and highlighted the same way as
        // insertTopic.
        if (resultCode == RESULT_OK && requestCode == 105) {
            String text = contentEdit.getText().toString();
            String result = data.getStringExtra("result");
            contentEdit.setText(highlightHashTags(text + " " + result));
            contentEdit.setSelection(contentEdit.length());
        }
    }

    /**
     * Wraps each regex match in a TopicSpan that covers the whole match and carries group 1 as the
     * topic, so the resource regex must define at least one capture group. Spans are exclusive at
     * both ends, so typing next to a tag does not extend it.
     */
    private SpannableStringBuilder highlightHashTags(String str) {
        Pattern pattern = Pattern.compile(hashTagRegex);
        Matcher matcher = pattern.matcher(str);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        if (matcher.matches()) {
            String topic = matcher.group(1);
            spannableStringBuilder.setSpan(new TopicSpan(hashTagColor, topic), matcher.start(),
                    matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        while (matcher.find()) {
            String topic = matcher.group(1);
            spannableStringBuilder.setSpan(new TopicSpan(hashTagColor, topic), matcher.start(),
                    matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    /**
     * The caller must handle request code 102. The background-music id is put only when non-empty,
     * so otherwise the receiving screen reads null.
     */
    public static void start(Activity context, String filePath, String mp3File, long duration, int hasVoiceBg, String voiceBgId) {
        Intent intent = new Intent(context, PublishVoiceActivity.class);
        intent.putExtra("PATH", filePath);
        intent.putExtra("MP3_PATH", mp3File);
        intent.putExtra("DURATION", duration);
        intent.putExtra("HAS_VOICE_BG", hasVoiceBg);
        if (!TextUtils.isEmpty(voiceBgId)) {
            intent.putExtra("", voiceBgId);
        }
        context.startActivityForResult(intent, 102);
    }

}
