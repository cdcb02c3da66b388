/*
 * Collects the first step of account info (nickname, gender, birthday and invite code) and pushes
 * each value into the hosting AccountInfoActivity as it changes, so the activity holds the state
 * that later steps read. Three wheels pick the birthday; each wheel change rebuilds the day wheel
 * for the chosen month and writes a yyyy-MM-dd string. The nickname watcher gates the next button,
 * and a next click stores the invite code and asks the activity to show step two. The host must be
 * AccountInfoActivity, since every write goes through a cast of getActivity().
 */
package com.welreza.huahuo.function.account.info;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.utils.ResourceUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.wheelview.WheelView;
import com.welreza.huahuo.view.wheelview.OnWheelChangedListener;
import com.welreza.huahuo.view.wheelview.adapters.NumericWheelAdapter;

import java.util.Calendar;

public class InfoStepOneFragment extends BaseFragment {

    private LinearLayout maleLayout;

    private LinearLayout femaleLayout;

    private EditText nameEdit;

    private EditText inviteCodeEdit;

    private Button nextButton;

    private WheelView yearWheel;

    private WheelView monthWheel;

    private WheelView dayWheel;

    /**
     * Shared by all three wheels. The year index is offset by 1949 because the year adapter starts
     * there, and month and day indexes are offset by 1. Example: items 50, 2 and 4 give
     * 1999-03-05, with month and day padded to two digits.
     */
    private OnWheelChangedListener dateChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel) {
            int year = yearWheel.getCurrentItem() + 1949;
            int month = monthWheel.getCurrentItem() + 1;
            // Rebuilds the day wheel so its length follows the newly chosen year and month before
            // the birthday string is written.
            updateDayWheel(year, month);
            getAccountInfoActivity().setBirthday((yearWheel.getCurrentItem() + 1949) + "-" +
                            (monthWheel.getCurrentItem() + 1 < 10 ? ("0" + (monthWheel.getCurrentItem() + 1)) : (monthWheel.getCurrentItem() + 1)) + "-" +
                            (dayWheel.getCurrentItem() + 1 < 10 ? ("0" + (dayWheel.getCurrentItem() + 1)) : (dayWheel.getCurrentItem() + 1))
                    );
        }

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info_step_one, container, false);
    }

    /**
     * Casts without a check, so a host of any other activity type throws ClassCastException.
     */
    public AccountInfoActivity getAccountInfoActivity() {
        return (AccountInfoActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        maleLayout = view.findViewById(R.id.ll_male);
        femaleLayout = view.findViewById(R.id.ll_female);
        nameEdit = view.findViewById(R.id.et_name);
        inviteCodeEdit = view.findViewById(R.id.etInviteCode);
        nextButton = view.findViewById(R.id.btn_next);
        yearWheel = view.findViewById(R.id.year);
        monthWheel = view.findViewById(R.id.month);
        dayWheel = view.findViewById(R.id.day);
        monthWheel.setVisibility(View.VISIBLE);
        dayWheel.setVisibility(View.VISIBLE);
        yearWheel.configure(true, 0);
        dayWheel.configure(true, 1);
        // The current date only sizes the first day wheel; the wheels are then placed at
        // 1999-01-01 further down.
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH) + 1;
        // Runs from 1949 to 2019 inclusive, so item index equals year minus 1949, matching the
        // offset in dateChangeListener.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(getContext(), 1949, 2019);
        yearAdapter.setLabel(ResourceUtils.getString(R.string.str_year));
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCyclic(true);
        yearWheel.addChangedListener(dateChangeListener);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(getContext(), 1, 12, "%02d");
        monthAdapter.setLabel(ResourceUtils.getString(R.string.str_monthy));
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCyclic(true);
        monthWheel.addChangedListener(dateChangeListener);
        updateDayWheel(year, month);
        dayWheel.setCyclic(true);
        dayWheel.addChangedListener(dateChangeListener);
        // Item 50 is 1999 (1949 + 50); month item 0 is January and day item 0 is the 1st.
        yearWheel.setCurrentItem(50);
        monthWheel.setCurrentItem(0);
        dayWheel.setCurrentItem(0);

        maleLayout.setOnClickListener(v -> onMaleClicked(v));
        femaleLayout.setOnClickListener(v -> onFemaleClicked(v));
        nameEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The nickname is stored on every edit, even when the button stays disabled.
                getAccountInfoActivity().setNickName(nameEdit.getText().toString());
                // 昵称输入框不为空时，下一步按钮激活
                if (s.toString().trim().length() > 0 && !TextUtils.isEmpty(nameEdit.getText().toString())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        nextButton.setOnClickListener(v -> onNextClicked(v));

        // Restores a nickname the activity already holds; setText fires the watcher above, which
        // stores it again and sets the button state.
        if (!TextUtils.isEmpty(getAccountInfoActivity().getNickName())) {
            nameEdit.setText(getAccountInfoActivity().getNickName());
        }
    }

    /**
     * 选择男
     */
    private void onMaleClicked(View v) {
        // Gender code 1 is male and 2 is female; only the chosen layout keeps the selected
        // background.
        getAccountInfoActivity().setGender(1);
        maleLayout.setBackgroundResource(R.drawable.bg_gender_selected);
        femaleLayout.setBackground(null);
    }

    /**
     * 选择女
     */
    private void onFemaleClicked(View v) {
        maleLayout.setBackground(null);
        femaleLayout.setBackgroundResource(R.drawable.bg_gender_selected);
        getAccountInfoActivity().setGender(2);
    }

    /**
     * 完善个人资料下一步
     */
    private void onNextClicked(View v) {
        // Reads the activity's stored nickname; TextUtils.isEmpty treats both null and "" as empty
        // and shows the edit-nickname toast.
        if (!TextUtils.isEmpty(getAccountInfoActivity().getNickName())) {
            getAccountInfoActivity().setInviteCode(inviteCodeEdit.getText().toString());
            getAccountInfoActivity().showStepTwo();
        } else {
            ToastUtils.show(getString(R.string.tips_edit_nickname));
        }
    }

    private void updateDayWheel(int year, int month) {
        // Day items run from 1 to the month length, shown with two digits, e.g. 01 to 29 for
        // February 1952.
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(getContext(), 1, getDaysInMonth(year, month), "%02d");
        dayAdapter.setLabel(ResourceUtils.getString(R.string.str_day));
        dayWheel.setViewAdapter(dayAdapter);
    }

    private int getDaysInMonth(int year, int month) {
        // A year divisible by 4 counts as leap: 1952 and 2000 give 29 days in February, while 1950
        // gives 28.
        boolean leapYear = (year % 4 == 0);
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return leapYear ? 29 : 28;
        }
        // Reached only for a month outside 1 to 12.
        return 30;
    }
}
