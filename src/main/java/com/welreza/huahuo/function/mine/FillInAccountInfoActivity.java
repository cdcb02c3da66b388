/*
 * Collects the withdrawal account details (ID card number, real name, payment account and an SMS
 * verification code) and binds them to the user's account through a network request. On creation
 * it prefills the form from the server and resumes any code countdown that is still running from
 * an earlier visit; modify mode only changes the title. Submitting validates the inputs, stores
 * the trimmed values in fields and shows a confirmation dialog whose positive button sends those
 * fields. The countdown deadline is persisted in the app manager, so the code button stays
 * disabled across screens until that time passes.
 */
package com.welreza.huahuo.function.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.account.SmccCodeRequest;
import com.welreza.huahuo.function.mine.bean.WithdrawAccountInfo;
import com.welreza.huahuo.function.mine.bean.WithdrawResult;
import com.welreza.huahuo.function.mine.request.BindWithdrawAccountRequest;
import com.welreza.huahuo.function.mine.request.WithdrawAccountInfoRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.CommonDialog;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FillInAccountInfoActivity extends SystemBarTintActivity {

    private TextView titleView, cellphoneView, getCodeView;
    private EditText verifyCodeInput, alipayAccountInput, alipayNameInput, idCardInput;
    /**
     * Only assigned by getVerifyCode's success path; onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Built on the first showConfirmDialog call and reused after that.
     */
    private CommonDialog confirmDialog;
    private View dialogView;
    private TextView dialogNameView, dialogAccountView;
    /**
     * Trimmed values captured by commit after validation; submitWithdraw sends them, so they hold
     * whatever passed the last successful commit.
     */
    private String idCard;
    private String realName;
    private String alipayAccount;
    private String verifyCode;

    /**
     * Read from the launching intent; it only changes the title text.
     */
    private boolean modifyMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_in_account_info);

        modifyMode = getIntent().getBooleanExtra("INTENT_MODIFY_ACCOUNT_INFO", false);

        // initViews must run first because the request callback writes into the views it looks up.
        initViews();
        loadAccountInfo();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        cellphoneView = (TextView) findViewById(R.id.tvCellphone);
        getCodeView = (TextView) findViewById(R.id.tvGetVerifyCode);
        verifyCodeInput = (EditText) findViewById(R.id.etVerifyCode);
        alipayAccountInput = (EditText) findViewById(R.id.etZhiFuBao);
        alipayNameInput = (EditText) findViewById(R.id.etZhifubaoName);
        idCardInput = (EditText) findViewById(R.id.etIdCard);
        if (modifyMode) {
            titleView.setText(R.string.modify_account_info);
        }
        // Needs getCodeView, so it runs after the lookups above.
        startCountDownIfRunning();
    }

    private void loadAccountInfo() {
        // Only non-empty values overwrite the form, so a missing field leaves that input as the
        // layout set it.
        Task.create(FillInAccountInfoActivity.this)
                .with(new WithdrawAccountInfoRequest(new ResultListener() {
                    @Override
                    public void result(Object o) {
                        fillAccountInfo((WithdrawAccountInfo) o);
                    }

                    public void fillAccountInfo(WithdrawAccountInfo info) {
                        String mobile = info.getMobile();
                        // These locals shadow the fields of the same name; the fields stay unset
                        // until commit.
                        String idCard = info.getIdCard();
                        String realName = info.getRealName();
                        String alipayAccount = info.getAlipayAccount();
                        if (!TextUtils.isEmpty(mobile))
                            cellphoneView.setText(mobile);
                        if (!TextUtils.isEmpty(idCard))
                            idCardInput.setText(idCard);
                        if (!TextUtils.isEmpty(realName))
                            alipayNameInput.setText(realName);
                        if (!TextUtils.isEmpty(alipayAccount))
                            alipayAccountInput.setText(alipayAccount);
                    }

                    @Override
                    public void fail(ResultCode code) {
                        // Concatenating with "" turns a null message into the text "null" instead
                        // of passing null to the toast.
                        ToastUtils.showToast("" + code.getMsg());
                    }
                })).execute();
    }

    private void startCountDownIfRunning() {
        // The deadline is an absolute time in ms, written by getVerifyCode. It is 0 when no code
        // was ever requested, so the check below fails.
        long countDeadline = MyApplication.getInstance().getAppManager().getLong("COUNT_DOWN_DEADLINE", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a code requested 30 s before this screen opened leaves 120000 − 30000 = 90000
        // ms, so the button stays disabled and the countdown resumes near 90s.
        if (currentTimeMillis < countDeadline) {
            getCodeView.setClickable(false);
            new WeakCountDownTimer(this, countDeadline - currentTimeMillis).start();
        }
    }

    /**
     * Bound from the layout. Checks run in order, and the first failure shows its own toast and
     * returns, so only one message appears.
     */
    public void commit(View view) {
        verifyCode = verifyCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToast(R.string.verify_code_cant_be_empty);
            return;
        }
        // At least 4 characters are required; longer codes pass here.
        if (verifyCode.length() < 4) {
            ToastUtils.showToast(R.string.input_verify_code_wrong);
            return;
        }
        idCard = idCardInput.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.showToast(R.string.please_input_id_card_number);
            return;
        }
        realName = alipayNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.showToast(R.string.please_input_zhifubao_name);
            return;
        }
        alipayAccount = alipayAccountInput.getText().toString().trim();
        if (TextUtils.isEmpty(alipayAccount)) {
            ToastUtils.showToast(R.string.please_input_zhifubao_account);
            return;
        }
        // The account must be at least 6 characters after trimming.
        if (alipayAccount.length() < 6) {
            ToastUtils.showToast(R.string.input_zhifubao_wrong);
            return;
        }
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        // The dialog and its content view are built once; later calls reuse them and only refresh
        // the two text views.
        if (confirmDialog == null) {
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_content_confirm_account_info, null);
            dialogNameView = (TextView) dialogView.findViewById(R.id.tvName);
            dialogAccountView = (TextView) dialogView.findViewById(R.id.tvZhifubao);
            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
            confirmDialog = builder.setTitleRes(R.string.confirm_info)
                    .setContentView(dialogView)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, view -> onConfirmClicked(view))
                    .build();
        }
        // Re-read on every call, so edits made after a cancelled dialog appear the next time it
        // opens.
        dialogNameView.setText(alipayNameInput.getText().toString());
        dialogAccountView.setText(alipayAccountInput.getText().toString());
        confirmDialog.show();
    }

    private void onConfirmClicked(View view) {
        submitWithdraw();
    }

    /**
     * Sends the fields captured by the last commit. On success the screen closes; on failure it
     * stays open and shows the server message.
     */
    private void submitWithdraw() {
        Task.create(FillInAccountInfoActivity.this)
                .with(new BindWithdrawAccountRequest(new ResultListener() {
                    @Override
                    public void result(Object o) {
                        onWithdrawSuccess((WithdrawResult) o);
                    }

                    public void onWithdrawSuccess(WithdrawResult withdrawResult) {
                        ToastUtils.showToast(R.string.commit_success);
                        finish();
                    }

                    @Override
                    public void fail(ResultCode code) {
                        ToastUtils.showToast("" + code.getMsg());
                    }
                }, idCard, realName, alipayAccount, verifyCode)).execute();
    }

    public void getVerifyCode(View view) {
        // Disabled before the request so repeat taps can't send several codes; only the fail
        // callback or the timer's onFinish enables it again.
        getCodeView.setClickable(false);
        // The number shown in the view, which loadAccountInfo sets from the server.
        String mobile = cellphoneView.getText().toString();
        Task.create(FillInAccountInfoActivity.this)
                .after(new SmccCodeRequest(new ResultListener() {
                    @Override
                    public void result(Object o) {
                        onCodeSent((JSONObject) o);
                    }

                    public void onCodeSent(JSONObject result) {
                        // The timer is created once with a fixed 120000 ms (120 s) span and is
                        // restarted on later sends.
                        if (countDownTimer == null) {
                            countDownTimer = new WeakCountDownTimer(FillInAccountInfoActivity.this, 120000);
                        }
                        // Persisting the deadline lets startCountDownIfRunning resume the
                        // countdown if the screen is reopened before it expires.
                        MyApplication.getInstance().getAppManager().putLong("COUNT_DOWN_DEADLINE", System.currentTimeMillis() + 120000);
                        MyApplication.getInstance().getAppManager().apply();
                        countDownTimer.start();
                    }

                    @Override
                    public void fail(ResultCode code) {
                        // Stops a countdown left running from an earlier send before the button is
                        // reset.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        getCodeView.setText(R.string.user_count_down_timer_reset_text);
                        getCodeView.setClickable(true);
                    }
                }, 2, mobile)).execute();
    }

    /**
     * Holds only a weak reference to the activity, so a pending countdown does not keep a
     * destroyed screen alive. Once the reference is cleared, ticks and finish do nothing.
     */
    static class WeakCountDownTimer extends CountDownTimer {

        private WeakReference<FillInAccountInfoActivity> activityRef;

        public WeakCountDownTimer(FillInAccountInfoActivity activity, long millisInFuture) {
            // Ticks every 1000 ms.
            super(millisInFuture, 1000);
            activityRef = new WeakReference<FillInAccountInfoActivity>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            FillInAccountInfoActivity activity = activityRef.get();
            if (activity != null) {
                // Integer division shows whole seconds; for example, 119400 ms remaining shows
                // "119s".
                activity.getCodeView.setText(millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            FillInAccountInfoActivity activity = activityRef.get();
            if (activity != null) {
                activity.getCodeView.setClickable(true);
                activity.getCodeView.setText(R.string.user_count_down_timer_reset_text);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the getVerifyCode timer so it no longer updates the views after destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
