/*
 * Settings screen whose state is reloaded on every resume: notification status, two server-backed
 * switches and the total cache size. The cache size is summed on a new worker thread and posted to
 * the main thread through cacheHandler. Clicking a switch sends an update request, and the
 * response, not the local click, sets the checkbox. Clearing the cache deletes a fixed set of
 * folders and then runs the full refresh again. The logout result reaches onLogoutResult through
 * the @Result annotation.
 */
package com.welreza.huahuo.function.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.common.ThirdPartyKeys;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.LogoutRequest;
import com.welreza.huahuo.function.mine.bean.RoomSettings;
import com.welreza.huahuo.function.mine.request.UpdateRoomSettingRequest;
import com.welreza.huahuo.function.mine.request.RoomSettingsRequest;
import com.welreza.huahuo.function.pick.entity.VoiceCardStatus;
import com.welreza.huahuo.function.pick.entity.VoiceCardSwitch;
import com.welreza.huahuo.function.pick.request.VoiceCardStatusRequest;
import com.welreza.huahuo.function.voicecard.VoiceFileUtils;
import com.welreza.huahuo.function.voicecard.request.ToggleVoiceCardHideRequest;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.h5.TermManager;
import com.welreza.huahuo.manager.FileUtils;
import com.welreza.huahuo.utils.AppUtils;
import com.welreza.huahuo.utils.DeviceUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.CommonDialog;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.io.File;

/**
 * @Describe: 设置
 */

public class SettingActivity extends SystemBarTintActivity {

    /**
     * Both checkboxes mirror server state. A click's local toggle is overwritten by the response,
     * and stays as clicked if the request fails.
     */
    private CheckBox pickMatchCheck, roomPopupCheck;
    /**
     * Written on the worker thread and read on the main thread by the handler. If the calculation
     * throws, the previous text is shown again, which is null before the first success.
     */
    private String cacheSizeText;
    private TextView cacheText;
    private static final String TAG = "SettingActivity";
    private TextView noticeStatusText;

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch views. The message contents are ignored.
     */
    private Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cacheText.setText(cacheSizeText);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    @Override protected void onResume() {
        super.onResume();
        // Refreshing here picks up changes made in the push-notice screen or in system settings
        // while this screen was in the background.
        refreshStatus();
    }

    private void initViews() {
        pickMatchCheck = (CheckBox) findViewById(R.id.cbPickMatchSwitch);
        roomPopupCheck = (CheckBox) findViewById(R.id.cbRoomPopupWindowSwitch);
        pickMatchCheck.setOnClickListener(v -> onPickMatchClick(v));
        roomPopupCheck.setOnClickListener(v -> onRoomPopupClick(v));

        noticeStatusText = (TextView)findViewById(R.id.tvNoticeStatus);
        cacheText = (TextView) findViewById(R.id.tv_cache);

        TextView versionCode = (TextView) findViewById(R.id.tv_version_code);
        String versionName = AppUtils.getVersionName(this);
        // Shows "v1.0" when the version name cannot be read.
        versionCode.setText(TextUtils.isEmpty(versionName)?"v1.0":versionName);

        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.tv_logout).setOnClickListener(v -> onLogoutClick(v));
        findViewById(R.id.rl_clear_cache).setOnClickListener(v -> onClearCacheClick(v));
    }

    /**
     * Sends null instead of the checkbox state, so the server's response decides what the switch
     * shows.
     */
    private void onPickMatchClick(View v) {
        loadVoiceCardSwitch(null);
    }

    private void onRoomPopupClick(View v) {
        // The click has already toggled the checkbox, so isChecked is the new state: checked sends
        // "1", unchecked sends "0".
        String hideInvitePopup = roomPopupCheck.isChecked() ? "1" : "0";
        loadRoomInvitePopup(hideInvitePopup);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onLogoutClick(View view){
        LogoutRequest request = new LogoutRequest();
        // No listener is attached here; the result arrives through the @Result method below and a
        // failure through the @Fail method.
        Task.create(this).after(request).execute();
    }

    private void onClearCacheClick(View view) {
        // Nothing is deleted unless the user presses confirm; cancel just closes the dialog.
        new CommonDialog.CommonDialogBuilder(this)
            .setIconResId(R.drawable.ic_clear_cache).setTitleRes(R.string.clear_cache)
            .setMessageRes(R.string.clear_cache_or_not)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm, v -> clearCache(v))
            .show();
    }

    /**
     * Deletes eight locations, including the app's internal cache dir, which calculateCacheSize
     * does not count. Recorded voice files are deleted too, not only downloaded ones.
     */
    private void clearCache(View v) {
        //包清除缓存
        FileUtils.deletePath(getCacheDir().getAbsolutePath());
        //Sd卡缓存
        FileUtils.deletePath(MyApplication.getInstance().getExternalCacheDir().getAbsolutePath());
        //数据缓存路径
        FileUtils.deletePath(ThirdPartyKeys.StoragePaths.dataCachePath);
        //图片缓存
        FileUtils.deletePath(ThirdPartyKeys.StoragePaths.imageCachePath);
        //缩略图缓存
        FileUtils.deletePath(ThirdPartyKeys.StoragePaths.thumbnailsPath);
        //删除临时缓存
        FileUtils.deletePath(ThirdPartyKeys.StoragePaths.tempPath);
        //删除下载的录音文件
        FileUtils.deletePath(VoiceFileUtils.getSampleDir(this));
        //录音
        FileUtils.deletePath(VoiceFileUtils.getVoiceDir(this));
        // Re-requests both switches as well as recomputing the size, so clearing also triggers two
        // network calls.
        refreshStatus();

        ToastUtils.showToast(R.string.tips_cleanchache_success);
    }

    private void refreshStatus() {
        boolean notificationEnabled = DeviceUtils.areNotificationsEnabled(this);
        noticeStatusText.setText(notificationEnabled ? R.string.notification_push_open : R.string.notification_push_off);

        loadPickMatchStatus();
        loadRoomSettings();

        // Starts a new thread on each refresh, so several resumes in a row can run calculations
        // that overlap.
        new Thread(() -> calculateCacheSize()).start();
    }

    /**
     * Adds seven folder sizes and formats the total, e.g. 3 MB of images plus 2 MB of temp files
     * is shown as the formatted 5 MB.
     */
    private void calculateCacheSize() {
        try {
            long externalCacheDirSize = FileUtils.getFolderSize(MyApplication.getInstance().getExternalCacheDir());
            long dataCacheDirSize = FileUtils.getFolderSize(new File(ThirdPartyKeys.StoragePaths.dataCachePath));
            long imageCacheDirSize = FileUtils.getFolderSize(new File(ThirdPartyKeys.StoragePaths.imageCachePath));
            long recordDownFileSize = FileUtils.getFolderSize(new File(VoiceFileUtils.getSampleDir(this)));
            long tempDirSize = FileUtils.getFolderSize(new File(ThirdPartyKeys.StoragePaths.tempPath));
            long thumbnailCacheSize = FileUtils.getFolderSize(new File(ThirdPartyKeys.StoragePaths.thumbnailsPath));
            long recordDirSize = FileUtils.getFolderSize(new File(VoiceFileUtils.getVoiceDir(this)));

            Logger.debug(TAG, " \n"
                + "externalCacheDirSize:" + externalCacheDirSize + "\n"
                + "dataCacheDirSize:" + dataCacheDirSize + "\n"
                + "imageCacheDirSize:" + imageCacheDirSize + "\n"
                + "recordDownFileSize:" + recordDownFileSize + "\n"
                + "tempDirSize:" + tempDirSize + "\n"
                + "thumbnailCacheSize:" + thumbnailCacheSize + "\n"
                + "recordDirSize:" + recordDirSize);

            String text = FileUtils.formatSize(externalCacheDirSize + dataCacheDirSize +
                imageCacheDirSize + recordDownFileSize + tempDirSize + thumbnailCacheSize + recordDirSize);
            cacheSizeText = text;
        } catch (Exception e) {
            ToastUtils.showToast(e.getMessage());
        }

        // Runs after success and after failure alike, so the label is always refreshed on the main
        // thread with whatever cacheSizeText holds.
        cacheHandler.sendEmptyMessage(0);
    }

    /**
     * The request library calls this for a successful LogoutRequest, matched by the annotation's
     * class.
     */
    @Result(LogoutRequest.class)
    public void onLogoutResult(Void result) {
        AccountManager.getInstance().logout(this);
    }

    private void loadVoiceCardSwitch(String hide) {
        ToggleVoiceCardHideRequest request = new ToggleVoiceCardHideRequest(new ResultListener<VoiceCardSwitch>() {
            @Override public void result(VoiceCardSwitch voiceCardSwitch) {
                applySwitch(voiceCardSwitch);
            }

            @Override public void fail(ResultCode resultCode) {

            }

            private void applySwitch(VoiceCardSwitch voiceCardSwitch) {
                // The checkbox means "shown", so the server's hide flag is inverted.
                pickMatchCheck.setChecked(!voiceCardSwitch.isHide());
            }
        }, hide);

        Task.create(this).after(request).execute();
    }

    private void loadPickMatchStatus() {
        Task.create(this).after(new VoiceCardStatusRequest(new ResultListener<VoiceCardStatus>() {
            @Override public void result(VoiceCardStatus voiceCardStatus) {
                applyStatus(voiceCardStatus);
            }

            @Override public void fail(ResultCode resultCode) {

            }

            private void applyStatus(VoiceCardStatus voiceCardStatus) {
                // Skips view updates once the screen is finishing. The toggle callbacks above and
                // below have no such check.
                if(isFinishing()) {
                    return;
                }

                // A null status leaves the checkbox as it was.
                if(voiceCardStatus != null) {
                    pickMatchCheck.setChecked(!voiceCardStatus.isHide());
                }
            }
        })).execute();
    }

    private void loadRoomInvitePopup(String hide) {
        Task.create(this).after(new UpdateRoomSettingRequest(new ResultListener<RoomSettings>() {
            @Override public void result(RoomSettings roomSettings) {
                applySettings(roomSettings);
            }

            @Override public void fail(ResultCode resultCode) {

            }

            private void applySettings(RoomSettings roomSettings) {
                // Unlike loadRoomSettings, this has no null check before reading roomSettings.
                roomPopupCheck.setChecked(roomSettings.isEnableInvitePopup());
            }
        }, hide)).execute();
    }

    private void loadRoomSettings() {
        Task.create(this).after(new RoomSettingsRequest(new ResultListener<RoomSettings>() {
            @Override public void result(RoomSettings roomSettings) {
                applySettings(roomSettings);
            }

            @Override public void fail(ResultCode resultCode) {

            }

            private void applySettings(RoomSettings roomSettings) {
                if(isFinishing()) {
                    return;
                }

                if(roomSettings != null) {
                    roomPopupCheck.setChecked(roomSettings.isEnableInvitePopup());
                }
            }
        })).execute();
    }

    public void toPushNoticeActivity(View view) {
        startActivity(new Intent(this, PushNoticeActivity.class));
    }

    public void toUserProtocal(View view) {
        // Term id 1 is paired with the user agreement here and 2 with the privacy policy below;
        // the URL is fetched before the web view opens.
        TermManager.fetchTermUrl(1, url -> openUserProtocolUrl(url));
    }

    private void openUserProtocolUrl(String url) {
        WebviewActivity.launchWithoutFlags(this, url, false);
    }

    public void toPrivacyPolicy(View view) {
        TermManager.fetchTermUrl(2, url -> openPrivacyPolicyUrl(url));
    }

    private void openPrivacyPolicyUrl(String url) {
        WebviewActivity.launchWithoutFlags(this, url, false);
    }

    public void toAccountAndSafety(View view) {
        startActivity(new Intent(this, AccountAndSafetyActivity.class));
    }

    /**
     * Annotation-routed failure callback. Its empty body means those request failures show no
     * message.
     */
    @Fail
    public void onFail(ResultCode resultCode) {

    }
}
