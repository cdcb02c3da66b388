/*
 * Shows a bottom popup for handling a picture: take a photo with the camera, choose one on the
 * picture selection screen, or delete the current one. The constructor inflates the layout and
 * wires the clicks. show() decides whether the delete row appears, records the delete listener and
 * dims the host window to 0.4 alpha; dismiss() restores the alpha to 1 whichever way the popup
 * closes. Taking a photo checks the camera permission first, then creates a file, passes its Uri
 * to the capture intent and starts it with request code 10000; the host reads that file back
 * through getImageFile() when the result arrives.
 */
package com.welreza.huahuo.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.publish.SelectPictureActivity;
import com.welreza.huahuo.utils.ImageFileUtils;
import com.welreza.huahuo.utils.MiscUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.permission.PermissionUtils;

import java.io.File;
import java.util.List;

/***
 * 选择图片方式的弹框：拍照、从相册选择或删除
 */
public class AvatarPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Host activity, used to inflate the layout, to start the camera or picker, and as the window
     * whose alpha is dimmed.
     */
    private Activity activity;
    private View contentView;

    private TextView deleteView;
    private TextView takePhotoView;
    private TextView choosePhotoView;
    private TextView cancelView;
    private LinearLayout deleteLayout;
    private TextView uploadAvatarView;
    private ImageView avatarExampleView;
    /**
     * Output file of the latest camera launch; null until takePhoto() gets past the intent check,
     * and replaced on each later capture.
     */
    private File imageFile;


    /**
     * Assigned only when show() is called with the delete row visible; otherwise the listener from
     * an earlier call stays in place.
     */
    private OnDeleteListener listener;

    /**
     * uploadAvatar only makes the upload hint and example image visible; when it is false they
     * keep whatever visibility the layout gives them.
     */
    public AvatarPopupWindow(Activity activity, boolean uploadAvatar) {
        super(activity);
        this.activity = activity;
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.layout_handle_pic, null);

        deleteView = contentView.findViewById(R.id.tv_mine_delete_pic);
        takePhotoView = contentView.findViewById(R.id.tv_mine_info_take_photo);
        choosePhotoView = contentView.findViewById(R.id.tv_mine_info_choose_photo);
        cancelView = contentView.findViewById(R.id.tv_mine_info_cancel_logo);
        deleteLayout = contentView.findViewById(R.id.ll_mine_delete_pic);
        uploadAvatarView = contentView.findViewById(R.id.tvUploadAvatar);
        avatarExampleView = contentView.findViewById(R.id.ivAvatarExample);
        if (uploadAvatar) {
            uploadAvatarView.setVisibility(View.VISIBLE);
            avatarExampleView.setVisibility(View.VISIBLE);
        }

        // Cancel only closes the popup; the other three rows are routed through onClick below.
        cancelView.setOnClickListener(v -> onCancelClick(v));
        deleteView.setOnClickListener(this);
        takePhotoView.setOnClickListener(this);
        choosePhotoView.setOnClickListener(this);

        this.setContentView(contentView);
        this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a tap outside the content or the back key
        // close the popup.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.transparent_no_color));
        this.setBackgroundDrawable(dw);

    }

    private void onCancelClick(View v) {
        dismiss();
    }

    public void show(View parent, String currentImage, boolean deleteVisible, OnDeleteListener listener) {
        if (deleteVisible) {
            deleteLayout.setVisibility(View.VISIBLE);
            this.listener = listener;
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
        // The popup is anchored to the bottom of the parent's window, and the activity is dimmed
        // only after it is on screen.
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.4f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mine_info_take_photo:
                int cameraPermission = PermissionChecker.checkSelfPermission(activity,
                        Manifest.permission.CAMERA);
                // Without camera permission, the request goes through PermissionUtils and the
                // capture starts only from onGranted with a non-empty result; on denial a toast is
                // shown and the popup stays open.
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.with(new String[]{Manifest.permission_group.CAMERA})
                            .setPermissionListener(new PermissionUtils.PermissionListener() {
                                @Override
                                public void onGranted(@NonNull List<String> result) {
                                    if (result.size() >= 1) {
                                        takePhoto();
                                    }

                                }

                                @Override
                                public void onDenied(@NonNull List<String> forever, @NonNull List<String> denied) {
                                    ToastUtils.show(R.string.permission_denied_forever_message);
                                }
                            })
                            .request();
                } else {
                    // Permission is already granted, so the capture starts at once.
                    takePhoto();
                }

                break;
            case R.id.tv_mine_info_choose_photo:
                // The popup is dismissed before the picker opens, so the host window is back at
                // full alpha.
                dismiss();
                SelectPictureActivity.startSingle(activity);
                break;
            case R.id.tv_mine_delete_pic:
                // The delete row is visible only when show() was given deleteVisible true, and
                // that is the call that stores this listener.
                listener.onDelete();
                dismiss();
                break;
            default:
                break;
        }
    }

    private void takePhoto() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If MiscUtils.isIntentAvailable reports no handler, return early: the popup stays open
        // and imageFile is left as it was.
        if (!MiscUtils.isIntentAvailable(activity, i)) {
            return;
        }
        imageFile = ImageFileUtils.createImageFile(activity);
        // With EXTRA_OUTPUT set, the camera app writes the full-size image to this file instead of
        // returning a thumbnail in the result intent.
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        // The host's onActivityResult must check request code 10000 and then read getImageFile().
        activity.startActivityForResult(i, 10000);
        dismiss();
    }

    public File getImageFile() {
        return imageFile;
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        Window window = activity.getWindow();
        // FLAG_DIM_BEHIND is added and the alpha applies to the whole activity window; for
        // example, 0.4 leaves it at 40% opacity behind the popup.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // The alpha is reset before the parent dismiss, so cancel, outside taps and the action
        // rows all restore full opacity.
        setBackgroundAlpha(1f);
        super.dismiss();
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
