/*
 * Runs a two-step screen where a new user completes their profile before moving on to the follow
 * guide. A non-swipeable pager shows two step fragments, and the public setters, showStepTwo and
 * submit hold the collected values and drive the flow. submit validates the fields, uploads the
 * avatar when there is a file, then sends PerfectInfoRequest. On success, infoListener copies the
 * values into the shared AccountInfo, closes this page and opens FollowGuideActivity.
 */
package com.welreza.huahuo.function.account.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.account.AccountInfo;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.PerfectInfoRequest;
import com.welreza.huahuo.manager.UploadDataManager;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.file.AvatarCache;
import com.welreza.huahuo.view.NoScrollViewPager;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 补全个人信息界面
 */
public class AccountInfoActivity extends SystemBarTintActivity {

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, as Android requires when
     * starting an activity from such a context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountInfoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as start, but prefills the avatar and nickname through the "avatar" and "nickName"
     * extras read in onCreate.
     */
    public static void startWithProfile(Context context, String avatar, String name) {
        Intent intent = new Intent(context, AccountInfoActivity.class);
        intent.putExtra("avatar", avatar);
        intent.putExtra("nickName", name);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ImageView backButton;
    private TextView skipButton;
    private TextView titleView;

    private NoScrollViewPager viewPager;
    /**
     * Index of the page on screen, 0 or 1, kept by the page change listener and read by the back
     * button.
     */
    private int currentPage;
    private String avatarSrc;
    private String nickName;
    private String inviteCode;
    /**
     * Default birthday sent when setBirthday is never called.
     */
    private String birthday = "1991-11-11";

    /**
     * Avatar file picked for upload; if it is still null at submit time and avatarSrc is
     * non-empty, the cached user_avatar.jpg file is used instead.
     */
    private File avatarFile = null;

    /**
     * Default gender; uploadAndSave rejects only 0, so 2 passes unless a setter changes it.
     */
    private int gender = 2;

    private ResultListener<JSONObject> infoListener = new ResultListener<JSONObject>() {
        @Override
        public void result(JSONObject data) {
            onSaveSuccess(data);
        }

        // Updates the shared AccountInfo with the submitted values, keeping the old avatar when
        // avatarSrc is empty, then closes this page and opens the follow guide.
        public void onSaveSuccess(JSONObject data) {
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            accountInfo.setNickName(nickName);
            if (!TextUtils.isEmpty(avatarSrc)) {
                accountInfo.setAvatarSrc(avatarSrc);
            }
            accountInfo.setGender(getGender());
            closePage();
            FollowGuideActivity.start(AccountInfoActivity.this);
        }

        @Override
        public void fail(ResultCode error) {
            ToastUtils.show(error.toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        avatarSrc = getIntent().getStringExtra("avatar");
        nickName = getIntent().getStringExtra("nickName");
        // Missing extras become empty strings, so the getters return non-null values and the empty
        // checks in uploadAndSave behave the same for both start methods.
        if (avatarSrc == null) {
            avatarSrc = "";
        }
        if (nickName == null) {
            nickName = "";
        }
        setContentView(R.layout.activity_info_account);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        skipButton = findViewById(R.id.tv_skip);
        viewPager = findViewById(R.id.vp);

        // The title shows the step as position + 1 of 2, e.g. 1 of 2 at launch and 2 of 2 after
        // moving to page 1.
        titleView.setText(String.format(getResources().getString(R.string.str_complete_info), 1, 2));
        viewPager.setAdapter(new StepPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleView.setText(String.format(getResources().getString(R.string.str_complete_info), position + 1, 2));
                AccountInfoActivity.this.currentPage = position;
                // Skip is shown only on the second step, and it submits whatever has been set so
                // far.
                skipButton.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        backButton.setOnClickListener(this::onBackClicked);
        skipButton.setOnClickListener(this::onNextClicked);
    }

    /**
     * On step two, back returns to step one instead of leaving the screen.
     */
    private void onBackClicked(View v) {
        if (currentPage > 0) {
            viewPager.setCurrentItem(0, true);
        } else {
            finish();
        }
    }

    private void onNextClicked(View v) {
        submit();
    }

    public void showStepTwo() {
        viewPager.setCurrentItem(1, true);
    }

    private class StepPagerAdapter extends FragmentPagerAdapter {

        public StepPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new InfoStepOneFragment();
                case 1:
                    return new InfoStepTwoFragment();
            }
            // Not reached, since getCount returns 2.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    public void submit() {
        uploadAndSave(nickName, birthday, gender, inviteCode);
    }

    private void uploadAndSave(String nickName, String birthday, int gender, String inviteCode) {
        // Checks run in order, nickname then gender, and the first failure shows a toast and stops
        // before any request is made.
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.show(R.string.tips_edit_nickname);
            return;
        }

        if (gender == 0) {
            ToastUtils.show(R.string.tips_select_gender);
            return;
        }

        // Example: opened through startWithProfile with a non-empty avatar extra and no picked
        // file, the cached user_avatar.jpg is uploaded.
        if (avatarFile == null && !TextUtils.isEmpty(avatarSrc)) {
            avatarFile = AvatarCache.getSdcardFile("user_avatar.jpg");
        }
        if (avatarFile == null) {
            // With no file to upload, avatarSrc is sent as is, and the request leaves it out when
            // it is empty.
            Task.create(this).after(new PerfectInfoRequest(infoListener, nickName, avatarSrc, birthday, gender, inviteCode)).execute();
        } else {
            UploadDataManager.getInstance().uploadFile(avatarFile, new UploadDataManager.UploadCallback() {
                @Override
                public void onSuccess(String picSrc, String uploadKey) {
                    // avatarSrc keeps picSrc for the local AccountInfo update, while the request
                    // sends uploadKey as the avatar.
                    AccountInfoActivity.this.avatarSrc = picSrc;
                    Task.create(AccountInfoActivity.this)
                            .after(new PerfectInfoRequest(infoListener, nickName, uploadKey,
                                    birthday, gender, inviteCode))
                            .execute();
                }

                @Override
                public void onFailure() {
                    // An upload failure stops here, and the profile data is not sent.
                    ToastUtils.show(R.string.str_upload_failure);
                }

                @Override
                public void onProgress(double percent) {
                }
            });
        }
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAvatarSrc() {
        return avatarSrc;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setAvatarFile(File avatarFile) {
        this.avatarFile = avatarFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to each fragment the support manager holds, so the step
        // fragments receive results that arrive at this activity.
        if (getSupportFragmentManager() != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    fragments.get(i).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

}
