/*
 * Shows a full-screen popup offering three publish choices and reports the picked one by index.
 * Each constructor inflates a layout and sizes the window to match its parent with a colored
 * background. It then runs bindViews before setListeners, since the listeners attach to the views
 * that bindViews finds. A tap on an option sends 0, 1 or 2 to the registered listener and
 * dismisses; taps on the close button or the bare content view only dismiss.
 */
package com.welreza.huahuo.function.publish;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welreza.huahuo.R;

public class PublishPopupWindow extends PopupWindow {
    private View contentView;
    private LinearLayout imageLayout;
    private LinearLayout voiceLayout;
    private LinearLayout videoLayout;
    private ImageView closeButton;

    /**
     * Receives 0 for image, 1 for voice and 2 for video, matching the layouts whose taps produce
     * them.
     */
    public interface PopupItemClickListener {
        void onItemClick(int index);
    }

    private PopupItemClickListener itemListener;

    public PublishPopupWindow(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_publish_dynamic, null);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.publish_window_bg)));
        bindViews();
        setListeners();
    }

    /**
     * Any layout passed here must contain ll_image, ll_voice and ll_video, because setListeners
     * calls them without a null check; iv_x may be absent.
     */
    public PublishPopupWindow(Context context, int layoutId) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.publish_window_bg)));
        bindViews();
        setListeners();
    }

    protected void bindViews() {
        closeButton = (ImageView) contentView.findViewById(R.id.iv_x);
        imageLayout = (LinearLayout) contentView.findViewById(R.id.ll_image);
        voiceLayout = (LinearLayout) contentView.findViewById(R.id.ll_voice);
        videoLayout = (LinearLayout) contentView.findViewById(R.id.ll_video);
    }

    protected void setListeners(){
        imageLayout.setOnClickListener((v)->onImageClick(v));
        voiceLayout.setOnClickListener((v)->onVoiceClick(v));
        videoLayout.setOnClickListener((v)->onVideoClick(v));
        if (closeButton != null)closeButton.setOnClickListener(this::onCloseClick);
        // Fires only for taps that no clickable child consumes, so taps on an option reach that
        // option's listener instead.
        contentView.setOnClickListener((v)->onOutsideClick(v));
    }

    private void onImageClick(View view) {
        if (itemListener != null)itemListener.onItemClick(0);
        dismiss();
    }

    private void onVoiceClick(View view){
        if (itemListener != null)itemListener.onItemClick(1);
        dismiss();
    }

    private void onVideoClick(View view){
        if (itemListener != null)itemListener.onItemClick(2);
        dismiss();
    }

    private void onCloseClick(View view){
        dismiss();
    }

    private void onOutsideClick(View view){
        dismiss();
    }

    /**
     * With no listener set, option taps still dismiss the popup but report nothing.
     */
    public void setOnItemClickListener(PopupItemClickListener listener) {
        this.itemListener = listener;
    }
}
