/*
 * Modal loading indicator that shows a GIF with an optional title and message, configured through
 * the nested Builder. The builder collects the activity, icon, texts and cancel flags, and create
 * hands it to the constructor, which inflates dialog_loading and applies them. show and dismiss
 * share one Runnable field, so a show that has been posted can still be withdrawn.
 */
package com.welreza.huahuo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welreza.huahuo.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * 加载中的对话框
 */
public class LoadingDialog extends Dialog {

  private Activity activity;
  private View contentView;
  /**
   * One Runnable instance is kept so removeCallbacks in dismiss matches exactly what show posted;
   * a new lambda on each call would not be found.
   */
  private final Runnable showTask = this::showDialog;

  public LoadingDialog(Builder builder) {
    super(builder.activity, R.style.LoadingDialog);
    activity = builder.activity;

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // An empty BitmapDrawable draws nothing, so the theme's window background is replaced and only
    // the inflated layout shows.
    getWindow().setBackgroundDrawable(new BitmapDrawable());
    contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);

    GifImageView gifImageView = contentView.findViewById(R.id.gifivLoading);
    // A zero iconRes keeps the image the layout declares.
    if (builder.iconRes != 0) {
      gifImageView.setImageResource(builder.iconRes);
    }

    TextView tvTitle = contentView.findViewById(R.id.tvTitle);
    // A null or empty title hides the view rather than leaving a blank line; the message below
    // follows the same rule.
    if (!TextUtils.isEmpty(builder.title)) {
      tvTitle.setText(builder.title);
      tvTitle.setVisibility(View.VISIBLE);
    } else {
      tvTitle.setVisibility(View.GONE);
    }

    TextView tvContent = contentView.findViewById(R.id.tvContent);
    if (!TextUtils.isEmpty(builder.message)) {
      tvContent.setText(builder.message);
      tvContent.setVisibility(View.VISIBLE);
    } else {
      tvContent.setVisibility(View.GONE);
    }

    setContentView(contentView);

    // Builder flags default to false, so unless they are set the dialog ignores the back key and
    // outside touches.
    setCancelable(builder.cancelable);
    setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

    // With outside-touch cancel on, a tap on the content itself also dismisses, so any touch
    // closes the dialog.
    if (builder.canceledOnTouchOutside) {
      contentView.setOnClickListener(v -> onViewClick(v));
    }
    setOnDismissListener(builder.dismissListener);
  }

  private void onViewClick(View v) {
    dismiss();
  }

  /**
   * Posting delays the show until the activity's decor view handles its queue. With no activity,
   * nothing is shown. A dismiss before then drops the posted show.
   */
  @Override public void show() {
    if (activity != null) {
      activity.getWindow().getDecorView().post(showTask);
    }
  }

  @Override public void dismiss() {
    if (activity != null) {
      activity.getWindow().getDecorView().removeCallbacks(showTask);
    }
    super.dismiss();
  }

  /**
   * Calls Dialog.show directly; calling the overridden show here would only post the task again.
   */
  private void showDialog() { super.show(); }

  /**
   * 构建
   */
  public static class Builder {
    private Activity activity;
    private String title;
    private int iconRes;
    private CharSequence message;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private DialogInterface.OnDismissListener dismissListener;

    public Builder(Activity activity) { this.activity = activity; }

    public Builder setIconRes(int iconRes) {
      this.iconRes = iconRes;
      return this;
    }

    /**
     * The string is resolved at once from the activity's resources, so the builder's activity must
     * be non-null.
     */
    public Builder setTitle(int titleId) {
      title = activity.getResources().getString(titleId);
      return this;
    }

    public Builder setMessage(int messageId) {
      message = activity.getResources().getString(messageId);
      return this;
    }

    public Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
      this.canceledOnTouchOutside = canceledOnTouchOutside;
      return this;
    }

    public LoadingDialog create() { return new LoadingDialog(this); }
  }
}
