/*
 * DialogFragment that builds its whole view in code from arguments set by newInstance, so the
 * content survives re-creation. onCreateView stacks an icon, title, message and button row inside
 * a white rounded LinearLayout. onStart clears the window background so the corners show and sizes
 * the window to four fifths of the screen width. A button click notifies the listener and then
 * dismisses, and onDismiss notifies the listener again. The listener is a plain field, so it is
 * null after re-creation until it is set again.
 */
package com.welreza.huahuo.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用提示对话框：顶部图标、标题、内容，以及确认/取消两个按钮。
 * 图标为0、标题或取消文字为null时不显示对应部分。确认和取消都会关闭对话框。
 */
public class CustomDialogFragment extends DialogFragment {
    private static final String KEY_ICON = "icon";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_CONFIRM = "confirm";
    private static final String KEY_CANCEL = "cancel";

    private DialogActionListener listener;
    /**
     * Kept so setMessage can update the text once the view exists; it is null before onCreateView.
     */
    private TextView messageView;

    /**
     * Strings are stored as given: a null title hides the title, and a null or empty cancel hides
     * the cancel button.
     */
    public static CustomDialogFragment newInstance(int iconRes, String title, String message, String confirm, String cancel) {
        CustomDialogFragment fragment = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ICON, iconRes);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_CONFIRM, confirm);
        args.putString(KEY_CANCEL, cancel);
        fragment.setArguments(args);
        return fragment;
    }

    public void setActionListener(DialogActionListener listener) {
        this.listener = listener;
    }

    /**
     * Alias of setActionListener; all four setters write the same field.
     */
    public void setDialogListener(DialogActionListener listener) {
        setActionListener(listener);
    }

    public void setListener(DialogActionListener listener) {
        setActionListener(listener);
    }

    public void setOnActionListener(DialogActionListener listener) {
        setActionListener(listener);
    }

    public void setMessage(String message) {
        // The argument is updated too, so a view rebuilt later shows the new message. This needs
        // the arguments Bundle that newInstance creates.
        getArguments().putString(KEY_MESSAGE, message);
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's own title area, and theme 0 keeps the default.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(20);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(10));
        // The root draws the rounded white shape; the window's own background is cleared in
        // onStart.
        root.setBackground(background);

        int icon = args.getInt(KEY_ICON);
        // An icon resource of 0 means no icon.
        if (icon != 0) {
            ImageView iconView = new ImageView(getContext());
            iconView.setImageResource(icon);
            root.addView(iconView);
        }
        String title = args.getString(KEY_TITLE);
        if (title != null) {
            TextView titleView = text(title, 17, Color.parseColor("#2d2d2d"));
            // Fake bold is applied to the paint, so the font needs no bold face.
            titleView.getPaint().setFakeBoldText(true);
            root.addView(titleView);
        }
        // The message is added without a null check; setText(null) shows empty text.
        messageView = text(args.getString(KEY_MESSAGE), 14, Color.parseColor("#7e7e7e"));
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setPadding(0, dp(20), 0, 0);
        String cancel = args.getString(KEY_CANCEL);
        // isEmpty hides cancel for both null and "", while the title hides only on null.
        if (!TextUtils.isEmpty(cancel)) {
            TextView cancelView = text(cancel, 15, Color.parseColor("#7e7e7e"));
            cancelView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCancel();
                }
                // dismissAllowingStateLoss lets a click close the dialog even after state has been
                // saved.
                dismissAllowingStateLoss();
            });
            // Width 0 with weight 1 splits the row evenly: two buttons get half each, and confirm
            // alone fills the row.
            buttons.addView(cancelView, new LinearLayout.LayoutParams(0, dp(40), 1f));
        }
        TextView confirmView = text(args.getString(KEY_CONFIRM), 15, Color.parseColor("#2d2d2d"));
        confirmView.getPaint().setFakeBoldText(true);
        confirmView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
            // onDismiss runs after this, so a confirm click delivers onConfirm and then onDismiss.
            dismissAllowingStateLoss();
        });
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, dp(40), 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Example: a 1080-pixel-wide screen gives an 864-pixel-wide dialog whose height wraps
            // its content.
            dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, not only button clicks; listener.onCancel itself comes only
        // from the cancel button.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private TextView text(String content, int sizeSp, int color) {
        // Every text row is centered and gets 8dp of top padding, which spaces the stacked rows.
        TextView view = new TextView(getContext());
        view.setText(content);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(8), 0, 0);
        return view;
    }

    private int dp(float value) {
        // Converts dp to pixels at the current density and truncates: 10dp at density 2.75 is
        // 27.5, giving 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
