/*
 * Builds a message dialog with an optional title and at most one button. The Builder collects
 * resource strings, the content text, the button listener and the two cancel flags. build() passes
 * the Builder to the private constructor, which sizes the window, fills the layout and hides each
 * part whose text is empty. A button tap runs the listener, if one was given, and then closes the
 * dialog. getContentTextView() gives callers the message view after build, for example to change
 * its text.
 */
package com.welreza.huahuo.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.DensityUtils;

public class OneButtonDialog extends Dialog {
    private Context context;
    private View contentView;

    private OneButtonDialog(Builder builder) {
        super(builder.context, R.style.common_dialog);
        this.context = builder.context;
        // The title feature must be removed before setContentView; Android rejects window feature
        // requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is the smaller of the two DensityUtils screen dimensions, so it stays the same
        // in either orientation; for example, 1080 by 1920 gives 1080.
        int width = Math.min(DensityUtils.screenWidth, DensityUtils.screenHeight);
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Assigning flags replaces all existing window flags with dim-behind alone, and the
        // content behind is dimmed to half.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);

        contentView = LayoutInflater.from(context).inflate(R.layout.one_button_common_dialog, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.tvTitle);
        // TextUtils.isEmpty treats null and an empty string alike, so a title that was never set
        // hides the title view.
        if (!TextUtils.isEmpty(builder.title)) {
            titleView.setText(builder.title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // This local contentView shadows the field, which is why the root view is reached through
        // this.contentView.
        TextView contentView = (TextView) this.contentView.findViewById(R.id.tvContent);
        if (!TextUtils.isEmpty(builder.content)) {
            contentView.setText(builder.content);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        Button btnPositive = (Button) this.contentView.findViewById(R.id.btnPositive);
        if (!TextUtils.isEmpty(builder.positiveText)) {
            btnPositive.setText(builder.positiveText);
            btnPositive.setVisibility(View.VISIBLE);
            // The click handler is attached only when button text exists; a Builder without
            // setPositiveButton produces a dialog with no button at all.
            btnPositive.setOnClickListener((v) -> {
                onPositiveClick(builder, v);
            });
        } else {
            btnPositive.setVisibility(View.GONE);
        }
        this.setContentView(this.contentView);
        // Both flags default to false in the Builder, so unless the setters are used, neither the
        // back key nor an outside tap closes the dialog; only the button or dismiss() does.
        this.setCancelable(builder.cancelable);
        this.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    private void onPositiveClick(Builder builder, View v) {
        // The listener runs before dismiss, so it still sees the dialog showing; with a null
        // listener the button only closes the dialog.
        if (builder.positiveListener != null) {
            builder.positiveListener.onClick(v);
        }
        dismiss();
    }

    public static class Builder {
        private Context context;
        private String title;
        private CharSequence content;
        private String positiveText;
        private View.OnClickListener positiveListener;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * The string is resolved at once from the Builder's context, so the context must be usable
         * when this is called.
         */
        public Builder setTitle(@StringRes int id) {
            title = context.getResources().getString(id);
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveButton(@StringRes int id, View.OnClickListener listener) {
            positiveText = context.getResources().getString(id);
            positiveListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public OneButtonDialog build() {
            OneButtonDialog oneButtonDialog = new OneButtonDialog(this);
            return oneButtonDialog;
        }

    }

    public TextView getContentTextView() {
        // The view is looked up on each call inside the inflated root, which exists from build()
        // on.
        TextView contentView = (TextView) this.contentView.findViewById(R.id.tvContent);
        return contentView;
    }
}
