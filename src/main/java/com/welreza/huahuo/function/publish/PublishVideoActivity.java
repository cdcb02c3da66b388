/*
 * Runs the screen for writing a video post: a text field with a live character counter, one video
 * slot and a topic picker that inserts highlighted topic text. Tapping the empty slot opens the
 * video selector; its result fills videoInfo and shows the cover, and the delete button clears
 * both again. Publishing needs videoInfo, sends a moment of type 3 with the text to the shared
 * MomentPublisher, and closes the screen. Its static isTopicCountValid is also used by the image
 * screen to limit topics.
 */
package com.welreza.huahuo.function.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.component.CommonToolBar;
import com.welreza.huahuo.function.publish.upload.MomentPublisher;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.square.bean.MomentInfo;
import com.welreza.huahuo.function.square.bean.VideoInfo;
import com.welreza.huahuo.function.square.hashtag.TopicSpan;
import com.welreza.huahuo.function.topic.TopicSelectPopup;
import com.welreza.huahuo.utils.VideoActivity;
import com.welreza.huahuo.utils.ResourceUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.videoSelect.VideoSelectActivity;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.CustomDialogFragment;
import com.welreza.huahuo.view.DialogActionListener;
import com.renrerel.devkit.media.core.MediaController;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发朋友圈-视频
 */

public class PublishVideoActivity extends SystemBarTintActivity {

    /**
     * Only shown as the limit in the counter text; input length is not cut off here.
     */
    private static final int MAX_COUNT = 120;

    private CommonToolBar toolBar;
    private LinearLayout topicLayout;
    private ImageView videoCover;
    private EditText contentEdit;
    private TextView counterView;
    private TextView nextButton;
    private ImageView deleteButton;

    /**
     * Null until a video is picked and again after delete; the tap, publish and cover behaviour
     * all branch on it.
     */
    private VideoInfo videoInfo;

    private String topicPattern;
    private int topicColor;
    /**
     * Put back into the cover view when the picked video is deleted.
     */
    private Drawable placeholderDrawable;

    private CustomDialogFragment cancelDialog;
    private String counterFormat;

    public static void start(Context context, String topic) {
        Intent intent = new Intent(context, PublishVideoActivity.class);
        if(!TextUtils.isEmpty(topic)) {
            // The topic is wrapped by a string resource here, so onCreate can put the extra
            // straight into the text field.
            topic = ResourceUtils.getString(R.string.str_topic_wrapper,topic);
            intent.putExtra("topicName",topic);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);

        MediaController.RESET_CURRENT();


        topicColor = getResources().getColor(R.color.square_hash_tag);
        counterFormat = getResources().getString(R.string.viewpager_indicator);
        topicPattern = getResources().getString(R.string.hash_tag_match);
        placeholderDrawable = getResources().getDrawable(R.drawable.ic_select_video);

        topicLayout = (LinearLayout) findViewById(R.id.ll_add_topic);
        videoCover = (ImageView) findViewById(R.id.iv_video);
        counterView = (TextView) findViewById(R.id.tv_counter);
        contentEdit = (EditText) findViewById(R.id.et_input);
        deleteButton = (ImageView) findViewById(R.id.iv_video_delete);
        nextButton = (TextView) findViewById(R.id.tv_next);
        toolBar = (CommonToolBar) findViewById(R.id.action_bar);

        String topicName = getIntent().getStringExtra("topicName");
        if(!TextUtils.isEmpty(topicName)){
            // The cursor goes after the prefilled topic so typing continues behind it.
            contentEdit.setText(topicName);
            contentEdit.setSelection(topicName.length());
        }

        // click action
        toolBar.setOnBackListener(v -> showCancelDialog(v));
        topicLayout.setOnClickListener(v -> onTopicClick(v));
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                counterView.setText(String.format(counterFormat, contentEdit.getText().toString().length(), MAX_COUNT));
            }
        });
        deleteButton.setOnClickListener(v -> onDeleteVideoClick(v));
        videoCover.setOnClickListener(v -> onVideoClick(v));
        nextButton.setOnClickListener(v -> publishVideo(v));


    }

    /**
     * click the back button, show the cancel dialog
     */
    private void showCancelDialog(View v) {

        // The dialog is built once and reused; only its confirm action finishes the screen.
        if (cancelDialog == null) {
            cancelDialog = CustomDialogFragment.newInstance(R.drawable.tc_cancel, getString(R.string.cancel_publish),
                    getString(R.string.cancel_publish_hint), getString(R.string.cancel_painfully), getString(R.string.hand_slipped));
            cancelDialog.setActionListener(new DialogActionListener() {
                @Override
                public void onConfirm() {
                    PublishVideoActivity.this.finish();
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

    /**
     * 发帖-添加话题
     */
    private void onTopicClick(View v) {
        // Refuses once the text already holds ten or more '#' characters.
        if(isTopicCountValid(PublishVideoActivity.this,contentEdit.getText().toString())){
            TopicSelectPopup topicSelectPopup = new TopicSelectPopup(this);
            topicSelectPopup.show(getWindow().getDecorView().findViewById(android.R.id.content), clickedTopic -> this.insertTopic(clickedTopic));
            // The cover is hidden while the popup is open and shown again when it closes, whether
            // or not a topic was picked.
            topicSelectPopup.setOnDismissListener(() -> this.showVideoCover());
            videoCover.setVisibility(View.GONE);
        }else
            ToastUtils.showToast(getString(R.string.tips_max_topic_selection));

    }

    /**
     * insert the topic to the content
     */
    private void insertTopic(String topicName){
        // A space separates the topic from existing text, and the whole text is re-highlighted, so
        // earlier spans are rebuilt from the pattern.
        contentEdit.setText(highlightTopics(contentEdit.getText().toString() + " " + topicName));
        contentEdit.setSelection(contentEdit.length());
    }

    /**
     * show the video cover
     */
    private void showVideoCover() {
        videoCover.setVisibility(View.VISIBLE);
    }

    /**
     * delete the selected video
     */
    private void onDeleteVideoClick(View v) {
        deleteButton.setVisibility(View.GONE);
        // Restores the empty-slot look; with videoInfo null, the next cover tap opens the selector
        // again.
        videoCover.setImageDrawable(placeholderDrawable);
        videoInfo = null;
    }

    /**
     * 视频点击事件
     */
    private void onVideoClick(View view) {
        if (null != videoInfo) {
            // The player gets a fresh VideoInfo that carries only the source, not the cover or
            // other fields.
            VideoInfo videoinfo = new VideoInfo();
            videoinfo.setSrc(videoInfo.getSrc());
            VideoActivity.start(this,videoinfo);
        } else {
            // Request code 321 is the one onActivityResult checks to take the picked video.
            VideoSelectActivity.start(this, 321);
        }
    }

    /**
     * 发送视频消息
     */
    private void publishVideo(View v){
        if (null != videoInfo) {
            Moment moment = new Moment();
            // Type 3 marks a video moment; the image screen uses 0 and 1.
            moment.setMomentType(3);
            MomentInfo mInfo = new MomentInfo();
            moment.setMomentInfo(mInfo);
            mInfo.setContent(contentEdit.getText().toString());
            mInfo.setVideoInfo(videoInfo);
            MomentPublisher.getInstance().publish(moment);
            finish();
        } else {
            ToastUtils.showToast(getString(R.string.str_video_error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current video stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 321:
                    // A result without the info extra leaves the current video and cover
                    // unchanged.
                    VideoInfo info = (VideoInfo) data.getSerializableExtra("info");
                    if (null != info) {
                        videoInfo = info;
                        AsyncImageLoader.getInstance().displayImageWithDefaults(videoInfo.getCoverSrc(), videoCover);

                        deleteButton.setVisibility(View.VISIBLE);
                    }

            }

        }
    }

    private SpannableStringBuilder highlightTopics(String content) {
        Matcher matcher = Pattern.compile(topicPattern).matcher(content);
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // A text that matches the pattern as a whole gets one span covering it.
        if (matcher.matches()) {
            String spanText = matcher.group(1);
            // Inclusive at the start, so text typed right before a topic joins its span, while
            // text typed right after it does not.
            ssb.setSpan(new TopicSpan(topicColor, spanText), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Each occurrence found in the text gets its own TopicSpan holding the pattern's first
        // group.
        while (matcher.find()) {
            String spanText = matcher.group(1);
            ssb.setSpan(new TopicSpan(topicColor, spanText), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * Counts '#' characters in the text and returns false as soon as the count reaches 10,
     * otherwise true. For example, nine '#' pass and a tenth fails; an empty string passes. The
     * map has only the '#' key, so it acts as a single counter, and the context is not used.
     */
    public static boolean isTopicCountValid(Context context, String content){
        Map<Character,Integer> topicCountMap = new HashMap<>();
        for(int i=0;i<content.length();i++){
            char charAt = content.charAt(i);
            if('#' == charAt){
                if(topicCountMap.containsKey(charAt)){
                    // The count is read back, raised by one and compared before it is stored, so
                    // the check happens when the tenth '#' is met.
                    Integer count = topicCountMap.get(charAt) == null ? 0 : topicCountMap.get(charAt);
                    count +=1;
                    if(count >= 10)
                        return false;
                    else {
                        topicCountMap.remove(charAt);
                        topicCountMap.put(charAt,count);
                    }
                }else
                    topicCountMap.put(charAt,1);
            }
        }

        return true;
    }
}
