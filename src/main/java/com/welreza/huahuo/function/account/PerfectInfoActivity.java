/*
 * Profile-completion screen that collects a nickname, a gender, a birthday from three wheels and
 * an optional avatar, then sends them in a PerfectInfoRequest and opens MainActivity on success. A
 * nickname and avatar URL from the intent prefill the form, and the remote avatar is also saved to
 * the avatar cache as user_avatar.jpg. A new avatar goes from the popup to the gallery or camera,
 * then to the crop screen, whose output file becomes avatarFile. On submit, a local avatar file is
 * uploaded first and the returned URL goes into the request; without one, the intent's URL is sent
 * as is.
 */
package com.welreza.huahuo.function.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.manager.UploadDataManager;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ImageDisplayUtils;
import com.welreza.huahuo.utils.ImageFileUtils;
import com.welreza.huahuo.utils.MiscUtils;
import com.welreza.huahuo.utils.ResourceUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.file.AvatarCache;
import com.welreza.huahuo.utils.cropimage.CropPictureActivity;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.view.AvatarPopupWindow;
import com.welreza.huahuo.view.CustomDialogFragment;
import com.welreza.huahuo.view.wheelview.OnWheelChangedListener;
import com.welreza.huahuo.view.wheelview.WheelView;
import com.welreza.huahuo.view.wheelview.adapters.NumericWheelAdapter;
import com.renrerel.devkit.httplibrary.annotations.Fail2;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.schedule.Task;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class PerfectInfoActivity extends SystemBarTintActivity{
    /**
     * Both come from the intent extras "avatar" and "nickName" and may be null; a non-null
     * avatarUrl also makes submit look for the cached user_avatar.jpg.
     */
    private String avatarUrl, nickName;
    private CircleImageView avatarView;
    private EditText nicknameEdit;
    private Button femaleButton, maleButton, finishButton;
    private CustomDialogFragment genderDialog;
    /**
     * This value changes only when a wheel finishes scrolling, so an untouched form submits this
     * default.
     */
    private String birthday = "1999-01-01";  //默认的生日
    private String age = null;
    private WheelView dayWheel, monthWheel, yearWheel;
    /**
     * Path the gallery returns as the image_path extra; it becomes the crop source.
     */
    private String imagePath;
    /**
     * Output file of the latest successful crop. It is taken from cropFile when the crop screen
     * returns OK; submitPerfectInfo may fill it from the avatar cache instead.
     */
    private File avatarFile;
    /**
     * Output file of the crop in progress. startCrop sets it before the crop screen opens.
     */
    private File cropFile;
    /**
     * Created in initViews; it opens the picker and keeps the camera's image file, which is read
     * back for request 10000.
     */
    private AvatarPopupWindow avatarPickDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
        avatarUrl = getIntent().getStringExtra("avatar");
        nickName = getIntent().getStringExtra("nickName");
        initViews();
    }

    /**
     * Must run after setContentView. It builds the wheels with fixed ranges and prefills from the
     * intent; the finish button state is then driven by the text watcher and by selectGender.
     */
    private void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.btn_add_pic);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);

        if (!TextUtils.isEmpty(nickName)) {
            nicknameEdit.setText(nickName);
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The callback saves the loaded bitmap so that submit can upload it when no new crop
            // exists.
            ImageDisplayUtils.displayWithCallback(avatarUrl, avatarView, new ImageDisplayUtils.LoadingCompleteListener() {
                @Override
                public void loadingComplete(Bitmap bitmap, String path) {
                    AvatarCache.saveBitmap(bitmap, "user_avatar.jpg");
                }
            });
        }

        femaleButton = (Button) findViewById(R.id.btn_female);
        maleButton = (Button) findViewById(R.id.btn_male);
        finishButton = (Button) findViewById(R.id.btn_finish);
        dayWheel = (WheelView) findViewById(R.id.day);
        monthWheel = (WheelView) findViewById(R.id.month);
        yearWheel = (WheelView) findViewById(R.id.year);
        monthWheel.setVisibility(View.VISIBLE);
        dayWheel.setVisibility(View.VISIBLE);
        yearWheel.setAlignment(true,0);
        dayWheel.setAlignment(true,1);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH)+1;

        // Years 1949 to 2019 map to items 0 to 70, so every year lookup adds 1949 to the item
        // index.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(this, 1949, 2019);
        yearAdapter.setLabel(ResourceUtils.getString(R.string.str_year));
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCyclic(true);
        yearWheel.addScrollingListener(wheelListener);

        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
        monthAdapter.setLabel(ResourceUtils.getString(R.string.str_monthy));
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCyclic(true);
        monthWheel.addScrollingListener(wheelListener);

        // The first day adapter is sized for the current year and month; the wheel listener
        // resizes it to the chosen ones.
        updateDayAdapter(currentYear,currentMonth);
        dayWheel.setCyclic(true);
        dayWheel.addScrollingListener(wheelListener);

        // Item 50 is 1949 + 50 = 1999, and item 0 on the month and day wheels is 01, which matches
        // the default birthday string.
        yearWheel.setCurrentItem(50);
        monthWheel.setCurrentItem(0);
        dayWheel.setCurrentItem(0);

        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button turns on only when the trimmed nickname is non-empty and a gender is
                // chosen; selectGender applies a similar check when the gender changes.
                if (s.toString().trim().length() > 0 && !TextUtils.isEmpty(nicknameEdit.getText().toString()) && getGender() != 0) {
                    finishButton.setEnabled(true);
                } else {
                    finishButton.setEnabled(false);
                }
            }
        });

        avatarPickDialog = new AvatarPopupWindow(this, true);
        bindClickListeners();

        // When a navigation bar is present, the top margins of the avatar and the finish button
        // are set to 10 dp and 5 dp, converted to pixels.
        if(MiscUtils.hasNavigationBar(this)){
            LinearLayout.LayoutParams imgparams = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
            LinearLayout.LayoutParams btnparams = (LinearLayout.LayoutParams) finishButton.getLayoutParams();
            imgparams.topMargin = DensityUtils.dp2px(10.0F);
            btnparams.topMargin = DensityUtils.dp2px(5.0F);
        }
    }

    private void bindClickListeners() {
        avatarView.setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
        maleButton.setOnClickListener(clickListener);
        femaleButton.setOnClickListener(clickListener);
    }

    /**
     * Shared by all three wheels. Only onScrollingFinished acts, so the birthday is rebuilt once a
     * scroll ends rather than on each step.
     */
    private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int year = yearWheel.getCurrentItem() + 1949 ;
            int month = monthWheel.getCurrentItem() + 1;
            // The day wheel is resized for the chosen month before the birthday is read.
            updateDayAdapter(year, month);
            // Builds yyyy-MM-dd with a zero-padded month and day: year item 50, month item 2 and
            // day item 8 give 1999, 03 and 09.
            birthday = new StringBuilder()
                    .append((yearWheel.getCurrentItem() + 1949)).append("-")
                    .append(((monthWheel.getCurrentItem() + 1) < 10) ? "0" + (monthWheel.getCurrentItem() + 1) : (monthWheel.getCurrentItem() + 1)).append("-")
                    .append(((dayWheel.getCurrentItem() + 1) < 10) ? "0"
                            + (dayWheel.getCurrentItem() + 1) : (dayWheel.getCurrentItem() + 1)).toString();
            age = calculateAge(birthday);
            Logger.log("mAge:" + age);
        }
    };

    /**
     * A new adapter is built on each call, running from 1 to the month's day count with two-digit
     * labels.
     */
    private void updateDayAdapter(int year, int month) {
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(this, 1, getDaysInMonth(year, month), "%02d");
        dayAdapter.setLabel(ResourceUtils.getString(R.string.str_day));
        dayWheel.setViewAdapter(dayAdapter);
    }
    private int getDaysInMonth(int year, int month) {
        // Any year divisible by 4 counts as leap. Within the wheel's 1949 to 2019 range this
        // matches the calendar: 1996 and 2000 give February 29 days, and 1999 gives 28.
        boolean isleap = (year % 4) == 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 2:
                return isleap ? 29:28;
        }
        // April, June, September and November fall through to 30.
        return 30;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 103: //相册获取图像
                if (resultCode == RESULT_CANCELED) {
                    ToastUtils.show(R.string.cancel);
                } else if (resultCode == RESULT_OK) {
                    // A missing intent or image_path ends handling quietly, with no toast.
                    if (data == null) {
                        return;
                    } else  {
                        imagePath = data.getStringExtra("image_path");
                        if (imagePath == null) {
                            return;
                        }
                        startCrop(false, Uri.fromFile(new File(imagePath)));
                    }
                }
                break;

            case 10000: //摄像头获取图像
                // The camera result carries no path, so the image file kept by the picker popup is
                // used; a missing file is treated like a cancel.
                if (resultCode == RESULT_OK && avatarPickDialog != null && avatarPickDialog.getImageFile() != null) {
                    startCrop(true, Uri.fromFile(avatarPickDialog.getImageFile()));
                } else {
                    ToastUtils.show(R.string.cancel);
                }
                break;

            case 106: //裁剪
                if (resultCode == RESULT_OK) {
                    // startCrop already set cropFile, so the new crop replaces any earlier avatar
                    // file even when data is null; the preview is shown only when data is
                    // non-null.
                    avatarFile = cropFile;
                    if (data != null && avatarFile != null) {
                        String str = "file://" + avatarFile.getAbsolutePath();
                        AsyncImageLoader.getInstance().displayImage(str, avatarView);
                    }
                } else if (resultCode == 404) {
                    ToastUtils.show(R.string.str_illegal_format);
                } else if (resultCode == RESULT_CANCELED) {
                    ToastUtils.show(R.string.cancel);
                }
                break;

            default:
                break;

        }
    }

    /**
     * The gender dialog is built and shown only on the first pick, since genderDialog stays set
     * afterward.
     */
    private void selectGender(boolean isMale) {
        if (genderDialog == null) {
            genderDialog = CustomDialogFragment.newInstance(R.drawable.icon_gender_select_logo, getString(R.string.title_gender_select),
                    getString(R.string.tips_gender_select), getString(R.string.str_ikown),null);
            genderDialog.show(getSupportFragmentManager(), "i_know");
        }
        maleButton.setSelected(isMale);
        femaleButton.setSelected(!isMale);
        // Each button gets its selected or default top icon. setBounds at the drawable's minimum
        // size is needed because setCompoundDrawables uses the bounds as given.
        if (isMale) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_gender_male);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            maleButton.setCompoundDrawables(null, drawable, null, null);

            Drawable femaleDrawable = getResources().getDrawable(R.drawable.icon_gender_female_default);
            femaleDrawable.setBounds(0, 0, femaleDrawable.getMinimumWidth(), femaleDrawable.getMinimumHeight());
            femaleButton.setCompoundDrawables(null, femaleDrawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_gender_female);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            femaleButton.setCompoundDrawables(null, drawable, null, null);

            Drawable maleDrawable = getResources().getDrawable(R.drawable.icon_gender_male_default);
            maleDrawable.setBounds(0, 0, maleDrawable.getMinimumWidth(), maleDrawable.getMinimumHeight());
            maleButton.setCompoundDrawables(null, maleDrawable, null, null);
        }

        if (getGender() != 0 && !TextUtils.isEmpty(nicknameEdit.getText().toString())) {
            finishButton.setEnabled(true);
        } else {
            finishButton.setEnabled(false);
        }
    }

    private int getGender() {
        // Returns 1 for male, 2 for female and 0 when neither button is selected; 0 keeps finish
        // disabled and blocks submit.
        return maleButton.isSelected() ? 1 : femaleButton.isSelected() ? 2: 0;
    }

    /**
     * The birthday parameter is the field's current value, passed in by the click handler.
     */
    private void submitPerfectInfo(final String nickname, final String birthday, final int gender) {
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show(R.string.tips_edit_nickname);
            return;
        }
        if (gender == 0) {
            ToastUtils.show(R.string.tips_select_gender);
            return;
        }

        // When the cache yields a file, that file is uploaded instead of sending the intent URL;
        // if it yields null, the URL branch below is taken.
        if (avatarFile == null && avatarUrl != null) {
            avatarFile = AvatarCache.getSdcardFile("user_avatar.jpg");
        }

        if (avatarFile == null) {
            Task.create(PerfectInfoActivity.this).after(new PerfectInfoRequest(nickname, avatarUrl, gender, birthday)).execute();
        } else {
            // The request waits for the upload, and onSuccess passes the uploaded file's URL as
            // avatar. On failure only a toast appears and nothing is sent.
            UploadDataManager.getInstance().uploadFile(avatarFile, new UploadDataManager.UploadCallback() {
                @Override
                public void onSuccess(String avatar, String message) {
                    Task.create(PerfectInfoActivity.this).after(new PerfectInfoRequest(nickname, avatar, gender, birthday)).execute();
                }

                @Override
                public void onFailure() {
                    ToastUtils.show(R.string.str_upload_failure);
                }

                @Override
                public void onProgress(double progress) {

                }
            });
        }

    }

    @Result(PerfectInfoRequest.class)
    public void onPerfectInfoResult(JSONObject result) {
        // Hides the loading view and opens the main screen; this activity itself is not finished
        // here.
        hideLoading();
        MainActivity.start(this);
    }

    @Fail2(PerfectInfoRequest.class)
    public void onPerfectInfoFail(ResultCode resultCode) {
        // Appending an empty string turns a null message into "null" rather than passing null on.
        ToastUtils.show(resultCode.getMsg()+"");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_female:
                    selectGender(false);
                    break;
                case R.id.btn_male:
                    selectGender(true);
                    break;
                case R.id.btn_add_pic:
                    avatarPickDialog.show(findViewById(R.id.layout_perfect_info), getString(R.string.str_handlepic_addheader), false, null);
                    break;
                case R.id.btn_finish:
                    // Validation lives in submitPerfectInfo, so nickname and gender are still
                    // checked even after the button has been enabled.
                    submitPerfectInfo(nicknameEdit.getText().toString(), birthday, getGender());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 根据生日获取年龄
     */
    public static final String calculateAge(String mBirthDate) {
        // Returns whole years as a string, and returns "0" for empty input, an unparsable date or
        // a future birthday.
        try {
            if (!TextUtils.isEmpty(mBirthDate)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date mBirth_Date = sdf.parse(mBirthDate);
                // Formatting and reparsing today drops the time of day, so both dates sit at
                // midnight and their difference is a whole number of days.
                Date nowDate = sdf.parse(sdf.format(new Date()));
                if (mBirth_Date.getTime() > nowDate.getTime()) {
                    return "0";
                }
                // One day is added and the count is divided by 365: 3650 elapsed days give 3651 /
                // 365 = 10.0027, which is formatted as "10.00" and truncated to 10.
                long days = (nowDate.getTime() - mBirth_Date.getTime())/(24 * 60 * 60 * 1000) + 1;
                float ageYear = days / (float)365;
                DecimalFormat df = new DecimalFormat("0.00");
                String ageStr = df.format(ageYear);
                // The two-decimal text is checked by MiscUtils.isNumeric before it is parsed back,
                // and the int cast drops the fraction.
                if(!TextUtils.isEmpty(ageStr) && MiscUtils.isNumeric(ageStr)) {
                    double ageDouble = new Double(ageStr);
                    int age = (int) ageDouble;
                    return String.valueOf(age);
                } else {
                    return "0";
                }
            } else {
                return "0";
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * Each crop gets a new output file, and cropFile points to it before the crop returns. 500
     * is passed as avatar_size.
     */
    private void startCrop(boolean iscrema, Uri orgUri) {
        cropFile = ImageFileUtils.createImageFile(this);
        Uri out = Uri.fromFile(cropFile);
        // The source and output Uris travel as extras, and the crop screen's reply comes back as
        // request 106.
        Intent intent = new Intent(this, CropPictureActivity.class);
        intent.putExtra("avatar_size", 500);
        intent.putExtra("source_image_path", orgUri);
        intent.putExtra("out_image_path", out);
        startActivityForResult(intent, 106);
    }
}
