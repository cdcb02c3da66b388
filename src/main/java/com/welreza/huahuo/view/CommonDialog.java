/*
 * Builds a dimmed, title-less modal dialog from settings gathered in the nested builder. The
 * builder stores an icon id, a title, a message or custom view, two button labels with listeners
 * and two cancel flags, and build hands itself to the private constructor. That constructor sizes
 * the window, inflates the layout and shows or hides each part depending on whether its value was
 * set. Button clicks run the stored listener and then dismiss. Showing is deferred by posting to
 * the activity's decor view, and setContentText can change the message later only when no custom
 * view replaced it.
 */
package com.welreza.huahuo.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ImageUtils;

/**
 * 通用dialog
 */
public class CommonDialog extends Dialog {
    /**
     * Host activity, used to inflate the layout and to post the deferred show; when it is null,
     * show does nothing.
     */
    private Activity activity;

    /**
     * 根布局
     */
    private View contentView;

    /**
     * 自定义内容布局容器
     */
    private FrameLayout contentContainer;

    /**
     * Message view; it stays null when the builder supplied a custom content view, which turns
     * setContentText into a no-op.
     */
    private TextView contentText;

    private CommonDialog(CommonDialogBuilder builder) {
        super(builder.context, R.style.common_dialog);
        this.activity = builder.context;
        // Window features must be requested before setContentView runs further down, otherwise the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        //去掉Dialog默认的padding
        window.getDecorView().setPadding(0, 0, 0, 0);

        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the smaller of the two stored screen sizes, e.g. 1080 for values of 1080 and
        // 1920, whichever of them is stored as the width.
        lp.width = Math.min(DensityUtils.screenWidth, DensityUtils.screenHeight);
        // The window takes the full available height; the flags line below assigns rather than
        // ORs, so dim-behind replaces any flags the window already had.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        //背景变暗
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        //设置dialog的透明度
        lp.dimAmount = 0.5f;
        //将属性设置给窗体
        window.setAttributes(lp);


        // Inflated with no parent; setContentView further down attaches it to the window.
        contentView = LayoutInflater.from(activity).inflate(R.layout.common_dialog, null);

        //********** 位置和大小各种参数设置 end **********

        // region [[---------标题和图标--------]]

        ImageView icon = contentView.findViewById(R.id.ivIcon);

        // An id of 0, the builder default, means no icon, so the icon view is removed from the
        // layout.
        if (builder.iconResId != 0) {
            icon.setImageResource(builder.iconResId);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        //标题
        TextView titleView = contentView.findViewById(R.id.tvTitle);
        // A null title and an empty title both hide the title view.
        if (!TextUtils.isEmpty(builder.title)) {
            titleView.setText(builder.title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // endregion

        // region [[---------内容--------]]

        contentContainer = contentView.findViewById(R.id.flContent);

        // The cast requires the container's parent in the layout to be a RelativeLayout; its top
        // margin is 24dp without an icon and 15dp with one.
        RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
        if (builder.iconResId == 0) {
            rl2.topMargin = ImageUtils.dpToPx(24);
        } else {
            rl2.topMargin = ImageUtils.dpToPx(15);
        }

        //自定义view 布局
        if (null != builder.contentView) {
            // Existing children are cleared so that the custom view is the only content, added at
            // full size and centred.
            contentContainer.removeAllViews();
            FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rl.gravity = Gravity.CENTER;
            contentContainer.addView(builder.contentView, rl);
        } else {
            //显示主题内容
            contentText = contentView.findViewById(R.id.tvContent);
            // The message may be any CharSequence, so styled text keeps its spans; null or empty
            // hides the view.
            if (!TextUtils.isEmpty(builder.message)) {
                contentText.setText(builder.message);
                contentText.setVisibility(View.VISIBLE);
            } else {
                contentText.setVisibility(View.GONE);
            }
        }

        // endregion


        // region [[---------底部取消确定按钮--------]]

        //设置取消按钮
        Button negativeButton = contentView.findViewById(R.id.btnNegative);
        if (!TextUtils.isEmpty(builder.negativeText)) {
            negativeButton.setText(builder.negativeText);
            negativeButton.setVisibility(View.VISIBLE);
            // The lambda keeps the builder, so the listener is read from it at click time.
            negativeButton.setOnClickListener(v -> onNegativeClick(builder, v));
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        // 设置确认按钮
        Button positiveButton = contentView.findViewById(R.id.btnPositive);
        // Same rule as the negative button: without a label the button is hidden and gets no click
        // handler.
        if (!TextUtils.isEmpty(builder.positiveText)) {
            positiveButton.setText(builder.positiveText);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(v -> onPositiveClick(builder, v));
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        // endregion


        setContentView(contentView);

        // Both flags default to false in the builder, so unless they are set, the back key and
        // outside taps leave the dialog open.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        if (builder.canceledOnTouchOutside) {
            // Taps on the root view that no child consumes also dismiss the dialog.
            contentView.setOnClickListener(this::onOutsideClick);
        }
    }

    /**
     * The listener runs first, then the dialog is dismissed; dismissal happens even when no
     * listener was given.
     */
    private void onNegativeClick(CommonDialogBuilder builder, View v) {
        if (builder.negativeListener != null) {
            builder.negativeListener.onClick(v);
        }
        dismiss();
    }

    private void onPositiveClick(CommonDialogBuilder builder, View v) {
        if (builder.positiveListener != null) {
            builder.positiveListener.onClick(v);
        }
        dismiss();
    }

    private void onOutsideClick(View v) {
        dismiss();
    }

    @Override
    public void show() {
        if (activity != null) {
            // Posting to the decor view's queue runs the real show on a later pass of the main
            // thread rather than inside the current call.
            activity.getWindow().getDecorView().post(this::showNow); //防止弹窗代码过早执行
        }
    }

    /**
     * Calls Dialog.show directly, skipping the deferral in the override.
     */
    private void showNow() {
        super.show();
    }

    /**
     * Changes the message after construction; it is ignored when a custom view was used, and null
     * or empty text hides the message.
     */
    public void setContentText(String text) {
        if (contentText == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(text);
        } else {
            contentText.setVisibility(View.GONE);
        }
    }

    /**
     * 通用dialog构造类
     */
    public static class CommonDialogBuilder {
        /**
         * Needed by every *Res and button setter, which resolve their strings through it
         * immediately, so a null context makes those calls throw.
         */
        private Activity context;

        /**
         * 标题对应的图标
         */
        private int iconResId;

        /**
         * 标题
         */
        private String title;

        /**
         * 对话框内容显示的文本
         */
        private CharSequence message;

        /**
         * 取消按钮显示的文本
         */
        private String negativeText;

        /**
         * 取消按钮事件监听
         */
        private View.OnClickListener negativeListener;

        /**
         * 确定按钮显示的文本
         */
        private String positiveText;

        /**
         * 确定按钮事件监听
         */
        private View.OnClickListener positiveListener;

        /**
         * 是否能响应返回键
         */
        private boolean cancelable;

        /**
         * 能否点击对话框外区域取消当前对话框
         */
        private boolean canceledOnTouchOutside;

        /**
         * 自定义内容视图
         */
        private View contentView;

        public CommonDialogBuilder(Activity context) {
            this.context = context;
        }

        public CommonDialogBuilder setIconResId(int resId) {
            iconResId = resId;
            return this;
        }

        /**
         * The string is resolved at once; later changes to the locale do not affect a builder that
         * has already been filled.
         */
        public CommonDialogBuilder setTitleRes(int titleRes) {
            title = context.getResources().getString(titleRes);
            return this;
        }

        public CommonDialogBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public CommonDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Resolved immediately and stored in the same field as setMessage, so whichever of the two
         * is called last wins.
         */
        public CommonDialogBuilder setMessageRes(int messageRes) {
            message = context.getResources().getString(messageRes);
            return this;
        }

        /**
         * The label comes from a string resource; the listener may be null, in which case the
         * button only dismisses.
         */
        public CommonDialogBuilder setPositiveButton(int textId, View.OnClickListener listener) {
            positiveText = context.getResources().getString(textId);
            positiveListener = listener;
            return this;
        }

        public CommonDialogBuilder setNegativeButton(int textId, View.OnClickListener listener) {
            negativeText = context.getResources().getString(textId);
            negativeListener = listener;
            return this;
        }

        public CommonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Each call creates a new dialog from the current builder state, and the dialog keeps this
         * builder for its button listeners.
         */
        public CommonDialog build() {
            return new CommonDialog(this);
        }

        /**
         * Builds and shows in one step without returning the dialog, so the caller cannot later
         * call setContentText on it or dismiss it.
         */
        public void show() {
            build().show();
        }
    }
}
