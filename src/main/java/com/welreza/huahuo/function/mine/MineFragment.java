/*
 * Shows the signed-in user's own profile page: it fetches a MySpace record, fills the header,
 * counters, balance and earnings from it, and routes taps to other screens. loadMySpace sends the
 * request through Task, and the response lands in onMySpaceResult, which also copies a few fields
 * into the shared AccountManager account info. Changing the avatar runs as a chain of activity
 * results: a camera or album image goes to startCrop, the crop result under code 106 triggers
 * uploadAvatar, and a successful upload sends a UserInfoRequest. onUpdateUserInfoResult then
 * reloads the page. A signature returned under code 107 follows the same request-then-reload path.
 */
package com.welreza.huahuo.function.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.message.UserFollowListActivity;
import com.welreza.huahuo.function.mine.bean.IsOwnerResult;
import com.welreza.huahuo.function.mine.entity.MySpace;
import com.welreza.huahuo.function.mine.request.IsOwnerRequest;
import com.welreza.huahuo.function.mine.request.MySpaceRequest;
import com.welreza.huahuo.function.mine.request.UserInfoRequest;
import com.welreza.huahuo.function.pick.BeginRecordActivity;
import com.welreza.huahuo.function.voicecard.VoiceCardActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.manager.UploadDataManager;
import com.welreza.huahuo.utils.ImageDisplayUtils;
import com.welreza.huahuo.utils.ImageFileUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.cropimage.CropPictureActivity;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.permission.PermissionUtils;
import com.welreza.huahuo.view.AvatarPopupWindow;
import com.welreza.huahuo.view.FrameContainerView;
import com.welreza.huahuo.view.ProgressDialogHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Fail2;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;
import com.yinglan.shadowimageview.ShadowImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class MineFragment extends BaseFragment {
    private View rootView;
    private ShadowImageView avatarView;

    private LinearLayout profileLayout;
    private LinearLayout shareLayout;
    private LinearLayout settingsLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout walletLayout;
    private LinearLayout earningsLayout;
    private LinearLayout treasureGradeLayout;
    private LinearLayout beOwnerLayout;
    private LinearLayout beautySettingsLayout;

    private TextView signatureText;
    private TextView fireDotText;
    private TextView earningsText;
    private TextView checkingText;
    private ImageView treasureGradeIcon;
    /**
     * Output file of the latest crop. startCrop creates it and uploadAvatar reads it after the
     * crop returns; it is null until the first crop.
     */
    private File tempImageFile;
    /**
     * Created on the first avatar tap and then kept, so the camera result handler can read the
     * captured image file back from the same instance.
     */
    private AvatarPopupWindow photoDialog;
    private String imagePath;

    /**
     * Latest profile response. It stays null until the first one arrives, so the share and
     * voice-card taps do nothing before then.
     */
    private MySpace mySpace;

    private FrameContainerView headFrame;

    /**
     * Refreshed from the account on every loadMySpace and passed to the profile editor.
     */
    private String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the fragment's view is recreated, so
        // inflation happens once per fragment instance. onViewCreated still looks up the views and
        // sets the listeners each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);

        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headFrame = view.findViewById(R.id.layout_head);
        profileLayout = view.findViewById(R.id.ll_profile);
        shareLayout = view.findViewById(R.id.ll_share);
        settingsLayout = view.findViewById(R.id.ll_settings);
        feedbackLayout = view.findViewById(R.id.llFeedback);
        walletLayout = view.findViewById(R.id.llMyWallet);
        earningsLayout = view.findViewById(R.id.llMyEarnings);
        treasureGradeLayout = view.findViewById(R.id.llTreasureGrade);
        beOwnerLayout = view.findViewById(R.id.llBeOwner);
        signatureText = view.findViewById(R.id.tvSignature);
        treasureGradeIcon = view.findViewById(R.id.ivTreasureGrade);
        fireDotText = view.findViewById(R.id.tvFireDot);
        earningsText = view.findViewById(R.id.tvEarnings);
        beautySettingsLayout = view.findViewById(R.id.ll_settings_beauty);

        signatureText.setOnClickListener(this::openSignatureEditor);
        profileLayout.setOnClickListener(this::openProfileEditor);
        shareLayout.setOnClickListener(this::openFriendShare);
        settingsLayout.setOnClickListener(this::openSettings);
        feedbackLayout.setOnClickListener(this::openFeedback);
        walletLayout.setOnClickListener(this::openWallet);
        earningsLayout.setOnClickListener(this::openEarnings);
        treasureGradeLayout.setOnClickListener(this::openTreasureGrade);
        beautySettingsLayout.setOnClickListener(this::openBeautySettings);
        beOwnerLayout.setOnClickListener(this::onBeOwnerClick);
        // rootView and view are the same object here because onCreateView returns rootView.
        avatarView = rootView.findViewById(R.id.sivAvatar);
        checkingText = rootView.findViewById(R.id.tvChecking);
        rootView.findViewById(R.id.rlVoiceCardCount).setOnClickListener(this::openVoiceCard);
    }

    private void openSignatureEditor(View view){
        // The text currently shown is handed to the editor as its starting value.
        SignatureActivity.start(getActivity(), signatureText.getText().toString());
    }

    private void openProfileEditor(View view) {
        ModifyProfileActivity.start(getContext(), uid);
    }

    private void openFriendShare(View view) {
        // Does nothing until the profile has loaded, because the share URL comes from mySpace.
        if (mySpace != null) {
            WebviewActivity.launchWithoutFlags(getActivity(), "" + mySpace.getShareFriendUrl(), false);
        }
    }

    private void openSettings(View view) {
        getContext().startActivity(new Intent(getContext(), SettingActivity.class));
    }

    private void openFeedback(View view) {
        startActivity(new Intent(context, FeedbackActivity.class));
    }

    private void openWallet(View view) {
        startActivity(new Intent(context, MyWalletActivity.class));
    }

    private void openEarnings(View view) {
        startActivity(new Intent(context, MyEarningsActivity.class));
    }

    private void openTreasureGrade(View view) {
        startActivity(new Intent(context, TreasureGradeActivity.class));
    }

    private void openBeautySettings(View view) {
        // With camera permission already granted the beauty screen opens directly. Otherwise the
        // camera permission group is requested, and the screen opens only from the granted
        // callback.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils
                    .with(new String[]{Manifest.permission_group.CAMERA})

                    .setPermissionListener(new PermissionUtils.PermissionListener() {
                        @Override
                        public void onGranted(List<String> permissions) {
                            // Opens only if at least one permission was reported as granted.
                            if (permissions.size() >= 1) {
                                BeautySettingActivity.start(context);
                            }
                        }

                        @Override
                        public void onDenied(List<String> denied, List<String> forever) {
                            // Any denial, temporary or permanent, shows the same permanent-denial
                            // message.
                            ToastUtils.show(R.string.permission_denied_forever_message);
                        }
                    })
                    .request();
        } else {
            BeautySettingActivity.start(context);
        }
    }

    private void onBeOwnerClick(View view) {
        applyToBeOwner();
    }

    private void openVoiceCard(View view) {
        if (mySpace == null) {
            return;
        }
        String recordId = mySpace.getVoiceCardId(); //voice card already ready
        String reviewingRecordId = mySpace.getReviewingCardId(); //voice card reviewing

        // With neither a finished nor a reviewing card the user is sent to record one. A card
        // under review takes precedence over a finished one: voiceCardId "a" with reviewingCardId
        // "b" opens "b".
        if (TextUtils.isEmpty(recordId) && TextUtils.isEmpty(reviewingRecordId)) {
            BeginRecordActivity.start(getActivity());
        } else if (!TextUtils.isEmpty(mySpace.getReviewingCardId())) {
            VoiceCardActivity.start(getActivity(), reviewingRecordId);
        } else {
            VoiceCardActivity.start(getActivity(), recordId);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until the host activity exists. By then onViewCreated has bound the views
        // that onMySpaceResult writes into.
        loadData();
    }

    /**
     * Public wrapper that reloads the profile.
     */
    public void loadData() {
        loadMySpace();
    }

    private void loadMySpace() {
        // uid is read synchronously, before the request runs, so openProfileEditor sees the
        // current account id.
        uid = AccountManager.getInstance().getAccountInfo().getUid();
        MySpaceRequest request = new MySpaceRequest();
        // The response goes to the method annotated @Result(MySpaceRequest.class) below, and
        // failures go to the @Fail2 and @Fail handlers.
        Task.create(this).after(request).execute();
    }

    @Result(MySpaceRequest.class)
    public void onMySpaceResult(MySpace response) {
        // A null response leaves mySpace and every view as they were.
        if(response == null) return;
        mySpace = response;
        syncAccountInfo();
        // Empty text fields are skipped rather than cleared, so a blank value keeps whatever the
        // layout or a previous load showed.
        if (!TextUtils.isEmpty(mySpace.getNickName())) {
            ((TextView) rootView.findViewById(R.id.tv_name)).setText(mySpace.getNickName());
        }

        if (!TextUtils.isEmpty(mySpace.getSignature())) {
            signatureText.setText(mySpace.getSignature());
        }

        // The avatar shows the newest uploaded source. The tap that opens the photo picker is
        // attached only once such a source exists.
        if (!TextUtils.isEmpty(mySpace.getNewAvatarSrc())) {
            ImageDisplayUtils.display(mySpace.getNewAvatarSrc(), avatarView.getRoundImageView());
            avatarView.setOnClickListener(this::onAvatarClick);
        }

        // The checking label is visible whenever the approved avatar source differs from the
        // newest one, and hidden once they match.
        if(!mySpace.getAvatarSrc().equals(mySpace.getNewAvatarSrc())) {
            checkingText.setVisibility(View.VISIBLE);
        } else {
            checkingText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mySpace.getUid())) {
            ((TextView) rootView.findViewById(R.id.tv_id)).setText(getString(R.string.id, mySpace.getUid()));
        }

        Drawable drawable;
        final TextView genderAgeView = rootView.findViewById(R.id.tv_gender_age);
        // Gender 1 selects the male icon and male shadow color, and every other value, including
        // 0, falls to the female branch. setBounds is required because setCompoundDrawables draws
        // nothing for a drawable without bounds.
        if (mySpace.getGender() == 1) {
            drawable = getResources().getDrawable(R.drawable.ic_male1);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            avatarView.a(getResources().getColor(R.color.male_avatar_shadow_color)).a();
            genderAgeView.setSelected(true);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_female1);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            avatarView.a(getResources().getColor(R.color.female_avatar_shadow_color)).a();
            genderAgeView.setSelected(false);
        }
        genderAgeView.setCompoundDrawables(drawable, null, null, null);

        // With no city the location icon is hidden, and the text view keeps its previous content.
        if (!TextUtils.isEmpty(mySpace.getCity())) {
            ((TextView) rootView.findViewById(R.id.tv_location)).setText(mySpace.getCity());
        } else {
            ((View) rootView.findViewById(R.id.iv_location)).setVisibility(View.GONE);
        }

        // A negative count leaves the old number in place, while zero is shown.
        if (mySpace.getVoiceCardCount() >= 0) {
            ((TextView) rootView.findViewById(R.id.tvVoiceCardCount)).setText(mySpace.getVoiceCardCount() + "");
        }

        if (mySpace.getMomentCount() >= 0) {
            ((TextView) rootView.findViewById(R.id.tvDynamicCount)).setText(mySpace.getMomentCount() + "");
            // The moments list becomes tappable only when a non-negative count arrives.
            rootView.findViewById(R.id.llDynamic).setOnClickListener(this::openDynamic);
        }

        ((TextView) rootView.findViewById(R.id.tvFavoriteCount)).setText(mySpace.getFollowCount() + "");

        rootView.findViewById(R.id.llFavorite).setOnClickListener(this::openFollowList);

        // A positive age replaces the text of the gender view, which already carries the gender
        // icon on its left.
        if (mySpace.getAge() > 0) {
            ((TextView) genderAgeView).setText(mySpace.getAge() + "");
        }

        ((TextView) rootView.findViewById(R.id.tvHeardCount)).setText(formatCount(mySpace.getVoiceCardHeardCount()));

        // The gold amount is inserted into the placeholder string as text.
        fireDotText.setText(getString(R.string.firedot_placeholder, mySpace.getGold() + ""));

        DecimalFormat df = new DecimalFormat("0.00");
        // Profit is kept in hundredths. With the two-decimal pattern, 12345 becomes 123.45 and 5
        // becomes 0.05.
        earningsText.setText(getString(R.string.money_placeholder1, df.format(mySpace.getMyProfit() / 100.00d)));

        // The wealth level icon is loaded from the frame URL through the cached image loader.
        loadWealthFrame(treasureGradeIcon, mySpace.getWealthLevelFrameSrc());

        // The portrait borders returned with the profile are drawn around the avatar.
        headFrame.setFrame(mySpace.getPortraitBorders());
    }

    private void onAvatarClick(View v) {
        showAvatarPicker();
    }

    private void openDynamic(View v) {
        // The account uid is read fresh at tap time, not taken from the cached uid field.
        DynamicActivity.start(getContext(), AccountManager.getInstance().getAccountInfo().getUid());
    }

    private void openFollowList(View v) {
        Intent intent = new Intent(context, UserFollowListActivity.class);
        // The value 2 under the extra "to" is read by UserFollowListActivity.
        intent.putExtra("to", 2);
        startActivity(intent);

    }

    /**
     * Counts below 1000 are returned as plain numbers. Counts up to 100000 inclusive are shown in
     * thousands: with no decimal for a whole thousand and one decimal otherwise. Anything above
     * gets the fixed text 100K+. Examples: 999 gives 999, 2000 gives 2K, 1500 gives 1.5K, 100000
     * gives 100K and 100001 gives 100K+.
     */
    private String formatCount(int count) {
        if (count < 1000) {
            return count + "";
        } else if (count >= 1000 && count <= 100000) {
            double doubleValue = (double) count / 1000;
            // The cast binds to doubleValue before the multiplication, so this is count rounded
            // down to whole thousands. For 1500, 1.5 becomes 1 and then 1000; that differs from
            // 1500, so the decimal branch is used.
            int intValue = (int) doubleValue * 1000;
            if (intValue == count) {
                return count / 1000 + "K";
            } else {
                // Prints one decimal place: 1999 becomes 1.999 and is shown as 2.0K.
                DecimalFormat df = new DecimalFormat("0.0");
                return df.format(doubleValue) + "K";
            }
        } else {
            return "100K+";
        }
    }

    private void showAvatarPicker(){
        if (photoDialog == null) {
            photoDialog = new AvatarPopupWindow(getActivity(), true);
        }
        // The avatar picker is shown without a delete button or delete listener.
        showPickerDialog(getString(R.string.str_handlepic_addheader), false, null);
    }

    private void showPickerDialog(String title, final boolean hasDeleteBtn, final AvatarPopupWindow.OnDeleteListener l) {
        // No popup is shown once the host activity is finishing.
        if (getActivity().isFinishing()){
            return;
        }
        photoDialog.show(rootView, title, hasDeleteBtn, l);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera (10000) and album (103) results both feed startCrop. The crop comes back as 106
        // and starts the upload, and 107 carries an edited signature.
        switch (requestCode) {
            // 拍照
            case 10000:
                if (resultCode == Activity.RESULT_OK) {
                    // The captured file is read back from the popup. Without the popup or its
                    // file, the capture is reported as cancelled.
                    if (photoDialog != null && photoDialog.getImageFile() != null) {
                        startCrop(true, Uri.fromFile(photoDialog.getImageFile()));
                    } else {
                        ToastUtils.show(R.string.cancel);
                    }
                } else {
                    ToastUtils.show(R.string.cancel);
                }
                break;

            // 裁剪图片返回
            case 106:
                if (resultCode == Activity.RESULT_CANCELED) {
                    ToastUtils.show(R.string.cancel);
                } else if (resultCode == 404) {
                    ToastUtils.show(R.string.str_illegal_format);
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    uploadAvatar();
                }

                break;

            // 从相册选取
            case 103:
                if (resultCode == Activity.RESULT_CANCELED) {
                    ToastUtils.show(R.string.cancel);
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    imagePath = data.getStringExtra("image_path");
                    // Without an image path the method returns with no crop and no message.
                    if (imagePath == null) {
                        return;
                    }
                    startCrop(false, Uri.fromFile(new File(imagePath)));
                }
                break;

            case 107:
                if(resultCode == Activity.RESULT_OK){
                    String newSignature = data.getStringExtra("signature");
                    if(!TextUtils.isEmpty(newSignature)){
                        // Only the signature argument is filled. The result lands in
                        // onUpdateUserInfoResult, which reloads the profile so the new signature
                        // appears. An empty signature sends nothing.
                        Task.create(this).after(new UserInfoRequest(null, null, null, null, newSignature)).execute();
                    }
                }
                break;
            default:
                break;

        }
    }

    private void startCrop(boolean isCameraResult, Uri fileUri){
        // A new output file is created for every crop, and uploadAvatar uploads whichever file was
        // created last.
        tempImageFile = ImageFileUtils.createImageFile(getActivity());
        Uri outputFileUri = Uri.fromFile(tempImageFile);
        Intent intent = new Intent(getContext(), CropPictureActivity.class);
        // The crop screen gets target size 500 plus the source and output URIs, and reports back
        // under code 106.
        intent.putExtra("avatar_size", 500);
        intent.putExtra("source_image_path", fileUri);
        intent.putExtra("out_image_path", outputFileUri);
        startActivityForResult(intent, 106);
    }

    private void uploadAvatar(){
        // Without a crop output there is nothing to upload.
        if(tempImageFile == null) return;

        // The progress dialog stays up until the upload either succeeds or fails.
        ProgressDialogHelper.getInstance().show(getActivity(), false);

        UploadDataManager.getInstance().uploadFile(tempImageFile,
                new UploadDataManager.UploadCallback() {
                    @Override
                    public void onSuccess(String url, String resultKey) {
                        ProgressDialogHelper.getInstance().dismiss();
                        // An empty key sends no profile update, so the avatar stays as it was.
                        if (!TextUtils.isEmpty(resultKey)) {
                            // Sends the uploaded url and key as the new avatar. Its result
                            // triggers a reload.
                            Task.create(MineFragment.this).after(new UserInfoRequest(url, resultKey, null, null, null)).execute();
                        }
                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.show(R.string.str_upload_failure);
                        ProgressDialogHelper.getInstance().dismiss();
                    }

                    @Override
                    public void onProgress(double progress) {

                    }
                });
    }

    @Result(UserInfoRequest.class)
    public void onUpdateUserInfoResult(Void arg) {
        loadMySpace();
    }

    /**
     * Copies the approved avatar source, not the newest one, along with nickname, gender and gold.
     */
    private void syncAccountInfo() {
        AccountManager.getInstance().getAccountInfo().setNickName(mySpace.getNickName());
        AccountManager.getInstance().getAccountInfo().setAvatarSrc(mySpace.getAvatarSrc());
        AccountManager.getInstance().getAccountInfo().setGender(mySpace.getGender());
        AccountManager.getInstance().getAccountInfo().setGold(mySpace.getGold());
    }

    /**
     * Both failure handlers are empty, so a failed request leaves the page as it was last shown.
     */
    @Fail2(MySpaceRequest.class)
    public void onMySpaceRequestFail(ResultCode resultCode) {
    }

    @Fail
    public void onFail(ResultCode resultCode) {
    }

    private void applyToBeOwner() {
        // The owner check runs against the current account uid, and its listener decides the next
        // screen.
        Task.create(this).with(new IsOwnerRequest(new ResultListener() {
            @Override
            public void result(Object o) {
                handleOwnerResult((IsOwnerResult) o);
            }

            public void handleOwnerResult(IsOwnerResult result){
                // An existing owner only gets a toast. Otherwise status 2 opens the allocation
                // screen, and any other status opens the apply URL from the result in a webview.
                if (result.isOwner()) {
                    ToastUtils.show(R.string.you_are_owner_do_not_apply);
                } else {
                    if (result.getStatus() == 2) {
                        startActivity(new Intent(getActivity(), AllocateMasterActivity.class));
                    } else {
                        WebviewActivity.launchWithoutFlags(getActivity(), result.getApplyOwnerUrl(), false);
                    }
                }
            }
            @Override
            public void fail(ResultCode resultCode) {
                // Shows the failure message carried by the result code as a toast.
                ToastUtils.showText(resultCode.getMsg() + "");
            }
        }, AccountManager.getInstance().getAccountInfo().getUid())).execute();
    }

    // Loads the wealth level frame icon with memory and disk caching
    private void loadWealthFrame(ImageView imageView,String url) {
        DisplayImageOptions mImageOptions =  new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                    .build();
        AsyncImageLoader.getInstance().displayImageWithOptions(url,imageView,mImageOptions);
    }
}
