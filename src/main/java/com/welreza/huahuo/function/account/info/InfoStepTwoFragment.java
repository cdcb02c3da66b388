/*
 * Lets the user pick an avatar for the second info step and hands the cropped file to
 * AccountInfoActivity, which does the submit. Tapping the avatar opens AvatarPopupWindow; its
 * gallery result (103) or camera result (10000) comes back through onActivityResult into
 * startCrop, and the crop result (106) shows the image and stores the file on the activity.
 * Finishing goes ahead only once startCrop has set pictureFile.
 */
package com.welreza.huahuo.function.account.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.utils.ImageDisplayUtils;
import com.welreza.huahuo.utils.ImageFileUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.file.AvatarCache;
import com.welreza.huahuo.utils.cropimage.CropPictureActivity;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.view.AvatarPopupWindow;

import java.io.File;

public class InfoStepTwoFragment extends BaseFragment {

    private ImageView avatarView;

    private Button finishButton;

    private LinearLayout rootLayout;

    /**
     * Path from the gallery result, used only to build the crop source URI.
     */
    private String imagePath;

    /**
     * Crop output file, created fresh in startCrop and handed to the activity when the crop
     * returns OK.
     */
    private File pictureFile;

    private AvatarPopupWindow pickerDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info_step_two, container, false);
    }

    public AccountInfoActivity getAccountInfoActivity() {
        return (AccountInfoActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = view.findViewById(R.id.ll_root);
        avatarView = view.findViewById(R.id.iv_pic_avatar);
        finishButton = view.findViewById(R.id.btn_finish);
        // Built once per view; its getImageFile() supplies the camera photo read in the 10000
        // case.
        pickerDialog = new AvatarPopupWindow(getActivity(), false);

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.show(rootLayout,
                        getString(R.string.str_handlepic_addheader),
                        false, null);
            }
        });
        finishButton.setOnClickListener(v -> onFinishClicked(v));
        // If the activity already has an avatar source, it is shown center-cropped and the loaded
        // bitmap is cached through saveAvatar.
        if (!TextUtils.isEmpty(getAccountInfoActivity().getAvatarSrc())) {
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageDisplayUtils.displayWithCallback(getAccountInfoActivity().getAvatarSrc(), avatarView,
                    (bitmap, s) -> saveAvatar(bitmap, s));
        }
    }

    /**
     * 提交资料到服务器
     */
    private void onFinishClicked(View v) {
        // Stays null until a crop has been started, so the user gets a pick-a-picture toast
        // instead of a submit.
        if (pictureFile == null) {
            ToastUtils.show(getResources().getString(R.string.str_pick_pic_plz));
        } else {
            getAccountInfoActivity().submit();
        }
    }

    private static void saveAvatar(Bitmap bitmap, String fileName) {
        // Cached under the fixed name user_avatar.jpg.
        AvatarCache.saveBitmap(bitmap, "user_avatar.jpg");
    }

    private void startCrop(boolean isCapture, Uri sourceUri) {
        // A new output file for each crop; its URI goes to the crop screen as out_image_path, with
        // avatar_size 500 and the source URI, and the answer returns under request code 106.
        pictureFile = ImageFileUtils.createImageFile(getActivity());
        Uri localUri = Uri.fromFile(pictureFile);
        Intent intent = new Intent(getActivity(),
                CropPictureActivity.class);
        intent.putExtra("avatar_size", 500);
        intent.putExtra("source_image_path", sourceUri);
        intent.putExtra("out_image_path", localUri);
        startActivityForResult(intent, 106);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Gallery pick: a null image_path ends handling with no toast, and a cancel shows the
            // cancel toast.
            case 103:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    imagePath = data.getStringExtra("image_path");
                    if (imagePath == null) {
                        return;
                    }
                    startCrop(false, Uri.fromFile(new File(imagePath)));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    ToastUtils.show(R.string.cancel);
                }
                break;
            case 10000:
                // Camera capture: the photo comes from the popup's file, not from the Intent data,
                // and the local variable shadows the field.
                if (resultCode == Activity.RESULT_OK && pickerDialog != null && pickerDialog.getImageFile() != null) {
                    File pictureFile = pickerDialog.getImageFile();
                    startCrop(true, Uri.fromFile(pictureFile));
                } else {
                    ToastUtils.show(R.string.cancel);
                }
                break;
            case 106:
                if (resultCode == Activity.RESULT_OK && data != null && pictureFile != null) {
                    String picturePath = "file://" + pictureFile.getAbsolutePath();
                    AsyncImageLoader.getInstance().displayImage(picturePath, avatarView);
                    getAccountInfoActivity().setAvatarFile(pictureFile);
                } else if (resultCode == 404) {
                    ToastUtils.show(R.string.str_illegal_format);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    ToastUtils.show(R.string.cancel);
                }
                break;
        }
    }
}
