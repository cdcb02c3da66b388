/*
 * Lets the signed-in user view and edit a profile: nickname, birthday, province and city,
 * signature and avatar. onCreate loads the profile through the account UserInfoRequest,
 * onUserInfoResult stores it in userInfo, and refreshUserInfo paints the views. Each edit writes
 * to userInfo and its view at once, then sends a mine.request UserInfoRequest with only the
 * changed slot set; that request's success handler shows a toast and repaints. Avatar changes go
 * through a chain of activity results: an image is picked or shot, cropped into avatarFile,
 * uploaded, and the returned URL is reported with the same update request.
 */
package com.welreza.huahuo.function.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.mine.request.UserInfoRequest;
import com.welreza.huahuo.manager.UploadDataManager;
import com.welreza.huahuo.utils.cropimage.CropPictureActivity;
import com.welreza.huahuo.utils.ImageFileUtils;
import com.welreza.huahuo.utils.ImageDisplayUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.WheelPickerDialog;
import com.welreza.huahuo.view.ProgressDialogHelper;
import com.welreza.huahuo.view.AvatarPopupWindow;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.schedule.Task;
import com.yinglan.shadowimageview.ShadowImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModifyProfileActivity extends SystemBarTintActivity {

    /**
     * Request code for the crop screen. startCrop passes the literal 106, which equals this value,
     * so the crop result lands in this case of onActivityResult.
     */
    private static final int PHOTO_REQUEST_CUT_PERSON = 106;

    private TextView nicknameView;
    private TextView birthdayView;
    private TextView locationView;
    private TextView signatureView;
    private ShadowImageView avatarView;
    private TextView checkingView;
    private ImageView cameraIcon;
    private FrameLayout changeAvatarLayout;

    private WheelPickerDialog cityPicker;
    private WheelPickerDialog birthdayPicker;


    //更新的对象
    private UserInfoRequest profileRequest;

    /**
     * Path delivered by the request-code 103 result; it is used only to build the crop source URI.
     */
    private String imagePath;
    /**
     * Destination of the crop, created fresh in each startCrop call. uploadAvatar reads it after
     * the crop returns and does nothing while it is still null.
     */
    private File avatarFile;
    private AvatarPopupWindow avatarChooser;
    /**
     * Profile from the load request. It is null until that result arrives, and the click handlers
     * that read it return early while it is null.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_profile);

        // Views must be bound before loadUserInfo, because the result callback writes into them.
        initViews();
        loadUserInfo();
    }

    private void initViews() {
        nicknameView = findViewById(R.id.tv_nickname);
        avatarView = findViewById(R.id.sivAvatar);
        checkingView = findViewById(R.id.tvChecking);
        cameraIcon = findViewById(R.id.ivCamera);
        changeAvatarLayout = findViewById(R.id.flChangeAvatar);
        birthdayView = findViewById(R.id.tvBirthday);
        signatureView = findViewById(R.id.tvSignature);
        locationView = findViewById(R.id.tv_location);

        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.rl_location).setOnClickListener(this::onLocationClick);
        findViewById(R.id.rl_age).setOnClickListener(this::onAgeClick);
        changeAvatarLayout.setOnClickListener(this::onAvatarClick);
        findViewById(R.id.rl_nickname).setOnClickListener(this::onNicknameClick);
        findViewById(R.id.llSignature).setOnClickListener(this::onSignatureClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onLocationClick(View view) {
        // Ignored until the profile has loaded, since both the picker defaults and the picked
        // values go through userInfo.
        if (userInfo == null) return;
        // The picker is built once, so its starting province and city come from the profile as it
        // stood on the first open. An empty province or city falls back to 广东 or 广州.
        if (cityPicker == null) {
            cityPicker = new WheelPickerDialog(this);
            List<Object> citys = new ArrayList<>();
            citys.add(TextUtils.isEmpty(userInfo.getProvince())? "广东":userInfo.getProvince());
            citys.add(TextUtils.isEmpty(userInfo.getCity())? "广州":userInfo.getCity());
            cityPicker.setPickerData(4, citys);
        }
        // The listener is replaced on every open. A pick updates userInfo and the label before the
        // server answers, and the two-argument request carries only province and city.
        cityPicker.setPickListener(new WheelPickerDialog.OnPickListener() {
            @Override
            public void onPicked(String... args) {
                profileRequest = new UserInfoRequest(args[0], args[1]);
                userInfo.setProvince(args[0]);
                userInfo.setCity(args[1]);
                locationView.setText(args[0] + "-" + args[1]);
                Task.create(ModifyProfileActivity.this)
                        .after(profileRequest)
                        .execute();
                cityPicker.dismiss();
            }
        });
        cityPicker.show();
    }

    private void onAgeClick(View view) {
        if (userInfo == null) return;
        // Built once like the city picker; an empty birthday starts the wheel at 1991-01-01.
        if (birthdayPicker == null) {
            birthdayPicker = new WheelPickerDialog(this);
            List<Object> dateList = new ArrayList<>();
            dateList.add(TextUtils.isEmpty(userInfo.getBirthday())?"1991-01-01":userInfo.getBirthday());
            birthdayPicker.setPickerData(3, dateList);
        }
        birthdayPicker.setPickListener(new WheelPickerDialog.OnPickListener() {
            @Override
            public void onPicked(String... args) {
                birthdayView.setText(args[0] + "");
                userInfo.setBirthday(args[0]);
                // The five-argument request is filled one slot per edit, with the rest null: the
                // avatar upload uses the first two, nickname the third, birthday the fourth and
                // signature the fifth.
                profileRequest = new UserInfoRequest(null, null, null, args[0], null);
                Task.create(ModifyProfileActivity.this)
                        .after(profileRequest)
                        .execute();
                birthdayPicker.dismiss();
            }
        });
        birthdayPicker.show();
    }

    /**
     * Creates the avatar chooser on first use and then opens it through showLoadingDialog with the
     * add-avatar prompt. The popup is not cancelable and has no delete listener.
     */
    private void onAvatarClick(View view) {
        if (avatarChooser == null) {
            avatarChooser = new AvatarPopupWindow(this, true);
        }
        showLoadingDialog(getString(R.string.str_handlepic_addheader), false, null);
    }

    private void onNicknameClick(View view) {
        if (userInfo == null) return;
        ModifyNickNameActivity.start(this, userInfo.getNickName());
    }

    private void onSignatureClick(View view) {
        // Passes the signature as currently shown, so this works even before the profile has
        // loaded.
        SignatureActivity.start(this, signatureView.getText().toString());
    }

    private void loadUserInfo() {
        com.welreza.huahuo.function.account.UserInfoRequest request = new com.welreza.huahuo.function.account.UserInfoRequest();
        Task.create(this)
                .after(request)
                .execute();
    }

    @Result(com.welreza.huahuo.function.account.UserInfoRequest.class)
    public void onUserInfoResult(UserInfo info) {
        userInfo = info;
        refreshUserInfo();
    }

    /**
     * Repaints from userInfo. The avatar image comes from the new source, and when that differs
     * from the approved source the checking label replaces the camera icon. Example: after an
     * upload sets newAvatarSrc to a fresh URL while avatarSrc keeps the old one, the next repaint
     * shows the checking label.
     */
    private void refreshUserInfo() {
        if (userInfo == null) return;
        if (!TextUtils.isEmpty(userInfo.getNewAvatarSrc())) {
            AsyncImageLoader.getInstance().displayImage(userInfo.getNewAvatarSrc(), avatarView.getRoundImageView());
        }
        if (userInfo.getAvatarSrc().equals(userInfo.getNewAvatarSrc())) {
            checkingView.setVisibility(View.GONE);
            cameraIcon.setVisibility(View.VISIBLE);
        } else {
            checkingView.setVisibility(View.VISIBLE);
            cameraIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(userInfo.getNickName())) {
            nicknameView.setText(userInfo.getNickName());
        }
        birthdayView.setText(userInfo.getBirthday() + "");
        if (!TextUtils.isEmpty(userInfo.getProvince()) && !TextUtils.isEmpty(userInfo.getCity())) {
            locationView.setText(userInfo.getProvince() + "-" + userInfo.getCity());
        }
        signatureView.setText(userInfo.getSignature() + "");
    }

    /**
     * Runs for every successful profile update. The repaint picks up values already written into
     * userInfo, such as a new avatar source set by uploadAvatar.
     */
    @Result(UserInfoRequest.class)
    public void onUpdateUserInfoResult(Void aVoid) {
        ToastUtils.show(R.string.str_setting_success);
        refreshUserInfo();
    }

    @Fail
    public void onFail(ResultCode code) {
        code.toString();
    }

    /**
     * Skipped once the activity is finishing, since the popup needs a live window. avatarChooser
     * must already exist, which onAvatarClick ensures.
     */
    private void showLoadingDialog(String msg, boolean cancelable, AvatarPopupWindow.OnDeleteListener listener) {
        if (isFinishing()) return;
        avatarChooser.show(findViewById(R.id.cl_root), msg, cancelable, listener);
    }

    /**
     * Creates a new image file as the crop output and passes the source, the destination and an
     * avatar size of 500 to the crop screen. The result returns under request code 106.
     */
    private void startCrop(boolean isCamera, Uri source) {
        avatarFile = ImageFileUtils.createImageFile(this);
        Uri destination = Uri.fromFile(avatarFile);
        Intent intent = new Intent(this, CropPictureActivity.class);
        intent.putExtra("avatar_size", 500);
        intent.putExtra("source_image_path", source);
        intent.putExtra("out_image_path", destination);
        startActivityForResult(intent, 106);
    }

    /**
     * Returns at once when no crop file exists. Otherwise a non-cancelable progress dialog stays
     * up until the upload either succeeds or fails.
     */
    private void uploadAvatar() {
        if (avatarFile == null) {
            return;
        }
        ProgressDialogHelper.getInstance().show(this, false);
        UploadDataManager.getInstance().uploadFile(avatarFile, new UploadDataManager.UploadCallback() {
            @Override
            public void onSuccess(String url, String finallyName) {
                // 先去上报
                if (!TextUtils.isEmpty(finallyName)) {
                    // The upload is reported only when it gave a final name; the URL and that name
                    // fill the first two slots of the update request.
                    UserInfoRequest request = new UserInfoRequest(url, finallyName, null, null, null);
                    Task.create(ModifyProfileActivity.this)
                            .after(request)
                            .execute();
                }
                // 显示新头像
                if (userInfo != null) {
                    // Recording the URL as the new avatar source makes the next repaint show the
                    // checking label, because it no longer matches avatarSrc.
                    userInfo.setNewAvatarSrc(url);
                }
                ImageDisplayUtils.display(url, avatarView.getRoundImageView());
                ProgressDialogHelper.getInstance().dismiss();
            }

            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onFailure() {
                ToastUtils.show(R.string.str_upload_failure);
                ProgressDialogHelper.getInstance().dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches by request code. 103 brings an image_path extra, 10000 means a camera shot
        // held in the chooser's image file, 106 is the crop, 101 carries a nickname and 107 a
        // signature. A result code of 0 is RESULT_CANCELED and shows the cancel toast.
        switch(requestCode) {
            case 103:
                if (resultCode == RESULT_OK && (data != null)) {
                    // 返回的图像地址，跳转到裁剪
                    imagePath = data.getStringExtra("image_path");
                    if (imagePath == null) {
                        return;
                    }

                    startCrop(false, Uri.fromFile(new File(imagePath)));
                } else if (resultCode == 0) {
                    ToastUtils.show(R.string.cancel);
                }
                break;
            case 10000:
                // A camera result is used only when the chooser still holds its image file. Any
                // other outcome, including a cancel, reaches the cancel toast below.
                if(resultCode == RESULT_OK) {
                    if (avatarChooser != null && avatarChooser.getImageFile() != null) {
                        startCrop(true, Uri.fromFile(avatarChooser.getImageFile()));
                        return;
                    }
                }
                ToastUtils.show(R.string.cancel);
                break;
            case PHOTO_REQUEST_CUT_PERSON:
                // Uploads only on success. A result code of 404 from the crop screen shows the
                // illegal-format toast instead.
                if (resultCode == RESULT_OK && data != null) {
                    uploadAvatar();
                } else if (resultCode == 404) {
                    ToastUtils.show(R.string.str_illegal_format);
                } else if (resultCode == 0) {
                    ToastUtils.show(R.string.cancel);
                }
                break;
            case 101:
                // This case does not check the result code. A non-empty NICKNAME extra is applied
                // locally and sent in the third slot.
                if (data != null) {
                    String nickname = data.getStringExtra("NICKNAME");
                    if (!TextUtils.isEmpty(nickname)) {
                        userInfo.setNickName(nickname);
                        nicknameView.setText(nickname);
                        profileRequest = new UserInfoRequest(null, null, nickname, null, null);
                        Task.create(ModifyProfileActivity.this)
                                .after(profileRequest)
                                .execute();
                    }
                }
                break;
            case 107:
                if (resultCode == RESULT_OK) {
                    String signature = data.getStringExtra("signature");
                    signatureView.setText(signature + "");
                    // The label is set even for an empty signature, but only a non-empty one is
                    // stored and sent.
                    if (!TextUtils.isEmpty(signature)) {
                        if (userInfo != null) {
                            userInfo.setSignature(signature);
                        }
                        Task.create(ModifyProfileActivity.this)
                                .after(new UserInfoRequest(null, null, null, null, signature))
                                .execute();
                    }
                }
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed so it does not outlive the window. The progress dialog is a
        // shared helper and is dismissed too, in case an upload is still running.
        if (avatarChooser != null && avatarChooser.isShowing()) {
            avatarChooser.dismiss();
            avatarChooser = null;
        }
        ProgressDialogHelper.getInstance().dismiss();
        super.onDestroy();
    }

    /**
     * Opens this screen with the given id in the UID extra.
     */
    public static void start(final Context context, String uid) {
        Intent intent = new Intent(context, ModifyProfileActivity.class);
        intent.putExtra("UID", uid);
        context.startActivity(intent);
    }
}
