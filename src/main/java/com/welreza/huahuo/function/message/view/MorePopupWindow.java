/*
 * Bottom sheet for a chat partner with block or unblock, report and cancel items, shown over a
 * dimmed activity window. Blocking sends the request at once, while unblocking first asks for
 * confirmation in a PullBlackDialog whose confirm button sends the request. Both use the same
 * request type, and pendingAction records which was sent so the single result handler can tell
 * them apart. A successful unblock closes the dialog, removes the private conversation, may finish
 * the activity and notifies the listeners.
 */
package com.welreza.huahuo.function.message.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.request.BlockUserRequest;
import com.welreza.huahuo.function.report.ReportActivity;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.schedule.Task;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.json.JSONObject;

public class MorePopupWindow extends PopupWindow {

    private Activity activity;

    private View contentView;

    public TextView cancelView;

    public TextView pullBlackView;

    public TextView reportView;

    private TextView handlePicTagView;

    private String uid;

    private BlockCallback blockCallback;

    private ConversationListener conversationListener;

    private PullBlackDialog confirmDialog;

    private boolean finishOnSuccess;
    private boolean isBlacklisted;

    /**
     * With isBlacklisted set, the pull-black item opens the unblock confirmation; otherwise it
     * sends the block request. The popup dismisses right after either choice, before any response
     * arrives.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.pull_black_tv:
                if(isBlacklisted) {
                    showUnblockConfirm();
                } else {
                    requestBlock();
                }
                dismiss();
                break;

            case R.id.report_tv:
                openReport();
                dismiss();
                break;
            default:
                break;
            }
        }
    };

    /**
     * The Activity is kept because its window alpha is changed while showing and it may be
     * finished after an unblock.
     */
    public MorePopupWindow(Activity context, String uid, boolean finishOnSuccess, boolean isBlacklisted) {
        super(context);
        this.activity = context;
        this.uid = uid;
        this.finishOnSuccess = finishOnSuccess;
        this.isBlacklisted = isBlacklisted;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.more_popupwindow_layout, null);
        pullBlackView = (TextView) contentView.findViewById(R.id.pull_black_tv);
        reportView = (TextView) contentView.findViewById(R.id.report_tv);
        cancelView = (TextView) contentView.findViewById(R.id.tv_mine_info_cancel_logo);
        handlePicTagView = (TextView) contentView.findViewById(R.id.tv_handlepic_tag);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        pullBlackView.setOnClickListener(menuClickListener);
        reportView.setOnClickListener(menuClickListener);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_no_color)));

        // Tapping above the popup's content dismisses it
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of pop_layout marks where the visible sheet starts, and an ACTION_UP
                // above it dismisses. Returning true consumes every touch on the content view.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        if(!isBlacklisted) {
            pullBlackView.setText(R.string.str_remove_pull_black);
        }
    }

    public void showAtBottom(Context context, View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the activity window to 40% opacity; dismiss sets it back to full.
        setWindowAlpha(0.4f);
    }

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        setWindowAlpha(1.0f);
        super.dismiss();
    }

    /**
     * Holds ACTION_BLOCK or ACTION_UNBLOCK for the most recent request, or -1 before any. The
     * result handler reads only this value to choose its branch.
     */
    private int pendingAction = -1;
    private void requestBlock() {
        pendingAction = ACTION_BLOCK;
        Task.create(this).after(new BlockUserRequest(uid, pendingAction)).execute();
    }
    @Result(BlockUserRequest.class)
    public void onUserBlock(JSONObject reuslt) {
        if (pendingAction == ACTION_BLOCK) {
            if (blockCallback != null) {
                blockCallback.onBlocked();
            }
        } else if(pendingAction == ACTION_UNBLOCK) {
            // Runs in order: close the dialog, remove the private conversation with this uid,
            // finish the activity when finishOnSuccess is set, then call the callbacks.
            confirmDialog.dismiss();
            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, uid, null);
            if (finishOnSuccess) {
                activity.finish();
            }
            if (blockCallback != null) {
                blockCallback.onUnblocked();
            }
            if (conversationListener != null) {
                conversationListener.onConversationRemoved(uid);
            }
        }
    }

    /**
     * Shows the request's result code as a toast.
     */
    @Fail
    public void Fail(ResultCode code) {
        ToastUtils.show(code.toString());
    }

    private void showUnblockConfirm() {
        // Builds a new dialog on each call. Its suer_btn button calls requestUnblock, and other
        // ids do nothing.
        confirmDialog = new PullBlackDialog(activity, confirmClickListener);
        confirmDialog.show();
    }


    private static final int ACTION_BLOCK = 1;
    private static final int ACTION_UNBLOCK = 0;
    View.OnClickListener confirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

            case R.id.suer_btn:
                requestUnblock();
                break;


            default:
                break;
            }

        }
    };

    private void openReport() {
        ReportActivity.start(activity, uid, 7, 0);
    }

    /**
     * Sets ACTION_UNBLOCK before sending, so onUserBlock takes the unblock branch.
     */
    public void requestUnblock() {
        String uid = this.uid;
        pendingAction = ACTION_UNBLOCK;
        Task.create(this).after(new BlockUserRequest(uid, pendingAction)).execute();
    }

    public void setBlockCallback(BlockCallback callback) {
        this.blockCallback = callback;
    }

    /**
     * onBlocked runs after a block response. onUnblocked runs after the unblock cleanup.
     */
    public interface BlockCallback {
        void onUnblocked();
        void onBlocked();
    }

    public interface ConversationListener {
        void onConversationRemoved(String uid);
    }

}
