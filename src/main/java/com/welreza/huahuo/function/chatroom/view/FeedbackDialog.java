/*
 * Collects a room rating after a session. Three grade buttons pick a mode, and each mode fills the
 * flow layout with checkable tags from a string array and sets the tip and input hint. Commit
 * sends the grade, tags and free text as an AppraiseRoomRequest. The constructor sets mode 3, and
 * moving to a different mode empties both the flow and the selected tags, so only tags checked
 * under the final mode are sent. showFeedback displays the dialog and binds the commit button to
 * the room and play ids.
 */
package com.welreza.huahuo.function.chatroom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.base.BaseDialog;
import com.welreza.huahuo.function.chatroom.request.AppraiseRoomRequest;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.view.FlowLayout;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedbackDialog extends BaseDialog {

    /**
     * Indexed by grade rather than mode: 0 for ok, 1 for good, 2 for dislike, matching selectOk,
     * selectGood and selectDislike.
     */
    private int[] tipTextResIds = {R.string.str_ok_tips, R.string.str_good_tips,R.string.str_dislike_tips};
    /**
     * Indexed by mode - 1, so mode 1 uses the unlike hint and modes 2 and 3 share the
     * other-feedback hint.
     */
    private int[] hintResIds = {R.string.str_unlike_feedback, R.string.str_other_feedback, R.string.str_other_feedback};

    private ImageView avatarView, genderView;
    private Button dislikeButton, okButton, goodButton;
    private TextView tipsView;
    private FlowLayout tagFlow;
    private EditText feedbackInput;
    private Button commitButton;

    //满意,不满意，优质，
    private int mode;
    private List<String> goodTags,dislikeTags;
    /**
     * Holds the text of each checked tag in check order; onTagChecked fills it and every real mode
     * change clears it.
     */
    private List<String> selectedTags;

    private OnSuccessListener callback;

    public FeedbackDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_room_feedback);
        setCancelable(false);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        genderView = (ImageView) findViewById(R.id.iv_gender);
        dislikeButton = (Button) findViewById(R.id.cb_dislike);
        okButton = (Button) findViewById(R.id.cb_ok);
        goodButton = (Button) findViewById(R.id.cb_good);
        tipsView = (TextView) findViewById(R.id.tv_selected_tips);
        tagFlow = (FlowLayout) findViewById(R.id.flow);
        feedbackInput = (EditText) findViewById(R.id.et_feedback);
        commitButton = (Button) findViewById(R.id.btn_commit);

        goodTags = new ArrayList<>();
        dislikeTags = new ArrayList<>();
        selectedTags = new ArrayList<>();


        goodTags.addAll(Arrays.asList(context.getResources().getStringArray(R.array.array_good)));

        dislikeTags.addAll(Arrays.asList(context.getResources().getStringArray(R.array.array_dislike)));

        // The mode field starts at 0, so this call always runs and loads the good tags before any
        // button is tapped.
        switchMode(3);
        tipsView.setText(context.getResources().getString(tipTextResIds[1]));

        dislikeButton.setOnClickListener(v -> selectDislike(context, v));

        okButton.setOnClickListener(v -> selectOk(context, v));

        goodButton.setOnClickListener(v -> selectGood(context, v));
    }

    private void selectDislike(Context context, View v) {
        switchMode(1);
        tipsView.setText(context.getResources().getString(tipTextResIds[2]));
        setButtonSelected(okButton, false);
        setButtonSelected(goodButton, false);
        setButtonSelected(dislikeButton, true);
    }

    private void selectOk(Context context, View v) {
        switchMode(2);
        tipsView.setText(context.getResources().getString(tipTextResIds[0]));
        setButtonSelected(okButton, true);
        setButtonSelected(goodButton, false);
        setButtonSelected(dislikeButton, false);
    }

    private void selectGood(Context context, View v) {
        switchMode(3);
        tipsView.setText(context.getResources().getString(tipTextResIds[1]));
        setButtonSelected(okButton, false);
        setButtonSelected(goodButton, true);
        setButtonSelected(dislikeButton, false);
    }

    private void setButtonSelected(Button btn, boolean isSelected) {
        if (isSelected) {
            btn.setBackgroundResource(R.drawable.bg_feedback);
        } else {
            btn.setBackgroundResource(R.drawable.bg_feedback_unselected);
        }
    }

    public void setCallback(OnSuccessListener callback) {
        this.callback = callback;
    }

    //切换显示标签
    private void switchMode(int newMode) {
        // Tapping the already active grade returns here, keeping the current tag views and their
        // checked state.
        if (mode == newMode) {
            return;
        }

        tagFlow.removeAllViews();
        selectedTags.clear();

        switch (newMode) {
            case 1:
            // Modes 1 and 2 both show the dislike tag set; only mode 3 shows the good tags.
            case 2:
                for (int i = 0; i < dislikeTags.size(); i++) {
                    String text = dislikeTags.get(i);
                    tagFlow.addView(createTagView(text));
                }
                break;
            case 3:
                for (int i = 0; i < goodTags.size(); i++) {
                    String text = goodTags.get(i);
                    tagFlow.addView(createTagView(text));
                }
                break;
        }

        // newMode is expected to be 1 to 3 and picks its hint through newMode - 1; for example,
        // mode 3 reads hintResIds[2].
        feedbackInput.setHint(getContext().getResources().getString(hintResIds[newMode - 1]));

        mode = newMode;
    }

    public void showFeedback(String avatar, int gender, String roomId, String playId) {
        show();

        genderView.setImageResource(ImageUtils.getBgDrawable(gender));
        AsyncImageLoader.getInstance().displayImageWithDefaults(avatar, avatarView);

        // Each call replaces the commit listener, so the ids from the most recent showFeedback are
        // the ones submitted.
        commitButton.setOnClickListener(v -> submitFeedback(roomId, playId, v));
    }

    private void submitFeedback(String roomId, String playId, View v) {
        // The constructor leaves mode at 3 and switchMode only assigns 1 to 3, so this test passes
        // on every commit.
        if (mode > 0) {
            // The server receives the grade as mode - 1, so dislike, ok and good are sent as 0, 1
            // and 2; the tags are copied into an array by toArray.
            Task.create(getContext()).with(new AppraiseRoomRequest(new ResultListener<Void>() {
                @Override
                public void result(Void result) {
                }

                @Override
                public void fail(ResultCode resultCode) {
                    ToastUtils.show(resultCode.toString());
                }
            }, roomId, playId, "", mode - 1, feedbackInput.getText().toString(), toArray(selectedTags))).execute();
        }

        // Dismissal, the thank-you toast and the success callback all happen right away without
        // waiting for the request; a later failure only shows a toast with the result code.
        dismiss();

        ToastUtils.show(R.string.str_thank_comment);

        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Copies the list in order into a new array of the same size; an empty list yields an empty
     * array.
     */
    private String[] toArray(List<String> strList) {
        String[] ret = new String[strList.size()];
        for (int i = 0; i < strList.size(); i++) {
            ret[i] = strList.get(i);
        }
        return ret;
    }

    private View createTagView(String text) {
        CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.item_feedback_tag, null);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // Each tag gets an 8 dp right margin and a 12 dp top margin, which space neighbours and
        // rows inside the flow layout.
        lp.rightMargin = DensityUtils.dpToPx(8.0F);
        lp.topMargin = DensityUtils.dpToPx(12.0F);
        checkBox.setLayoutParams(lp);
        checkBox.setText(text);
        checkBox.setOnCheckedChangeListener((view, isChecked) -> onTagChecked(text, view, isChecked));
        return checkBox;
    }

    private void onTagChecked(String text, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedTags.add(text);
        } else {
            // Removes the first entry equal to the text, so the tag text itself serves as the
            // identity of a selection.
            selectedTags.remove(text);
        }
    }

    /**
     * Invoked right after commit, whether or not the request later succeeds.
     */
    public interface OnSuccessListener {
        void onSuccess();
    }

}
