/*
 * Converts money, up to a maximum given in the "money" extra, into fire dots at 100 per unit. A
 * TextWatcher keeps the input at two decimals or fewer and no higher than the maximum, and it
 * refreshes the fire-dot preview. confirm sends the amount in hundredths through
 * ExchangeGoldRequest and then shows a success or failure dialog. Closing the success dialog
 * returns RESULT_OK and finishes the activity. lastValidMoney and fireDotAmount are shared between
 * the watcher, the preview and the success dialog.
 */
package com.welreza.huahuo.function.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.mine.request.ExchangeGoldRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.CommonDialog;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

/**
 * 现金兑换火气
 */
public class ExchangeFireDotActivity extends SystemBarTintActivity {

    /**
     * Parsed as a double on every non-empty edit, shown in the header, and used as the starting
     * input.
     */
    private String maxMoney;
    private TextView exchangeMoneyView;  //可兑换的金额
    private TextView fireDotView; //对应的火气
    private EditText moneyInput;

    /**
     * Restored when an edit exceeds the maximum. It is first set when showExchangeInfo puts
     * maxMoney into the input, which runs the watcher.
     */
    private String lastValidMoney; // 上一次有效的金额
    /**
     * Fire dots for the current input, kept as text. It is set only by updateFireDot and reused
     * for the success dialog message.
     */
    private String fireDotAmount;

    private CommonDialog successDialog;
    private CommonDialog failDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_fire_dot);

        maxMoney = getIntent().getStringExtra("money");

        initViews();
        showExchangeInfo();
    }

    private void initViews() {
        exchangeMoneyView = (TextView) findViewById(R.id.tvExchangeMoney);
        fireDotView = (TextView) findViewById(R.id.tvFireDot);
        moneyInput = (EditText) findViewById(R.id.etMoney);

        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sourceNum = moneyInput.getText().toString();
                int posDot = sourceNum.indexOf(".");
                // Counts the digits after the dot. For "1.234": 5 - 1 - 1 = 3, which is more than
                // 2, so characters from index 4 onward are deleted, leaving "1.23". Editing the
                // Editable here runs the watcher again on the shortened text.
                if (posDot != -1 && sourceNum.length() - 1 - posDot > 2) {
                    // 最多保留两位小数
                    s.delete(posDot + 3, sourceNum.length());
                } else if (".".equals(sourceNum)) {
                    // A lone "." becomes "0.", which the next watcher pass parses as 0.0.
                    s.insert(0, "0");
                } else if (!TextUtils.isEmpty(sourceNum)
                        && Double.parseDouble(sourceNum) > Double.parseDouble(maxMoney)) {
                    // 超出
                    moneyInput.setText(lastValidMoney);
                    moneyInput.setSelection(lastValidMoney.length());
                    ToastUtils.show(R.string.exceed_exchange_money);
                } else {
                    // 合法
                    lastValidMoney = sourceNum;
                    updateFireDot();
                }
            }
        });
    }

    /**
     * 更新火气值
     */
    private void updateFireDot() {
        String money = moneyInput.getText().toString();
        // Money times 100, rounded to the nearest int: "12.5" gives 1250. Empty input
        // gives an empty string.
        fireDotAmount = TextUtils.isEmpty(money) ? "" : (int) Math.round(Double.parseDouble(money) * 100) + "";
        // The preview line is rebuilt on every valid edit.
        fireDotView.setText(getString(R.string.get_firedot_placeholder, fireDotAmount));
    }

    /**
     * 显示兑换信息
     */
    private void showExchangeInfo() {
        exchangeMoneyView.setText(getString(R.string.exchange_money_placeholder, maxMoney));
        // Setting the text fires the watcher, which sets lastValidMoney and fireDotAmount for the
        // starting value.
        moneyInput.setText(maxMoney);
    }

    /**
     * 确定
     */
    public void confirm(View view) {
        String money = moneyInput.getText().toString();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.show(R.string.please_input_exchange_money);
            return;
        }

        // Sent in hundredths. Math.round absorbs floating-point error: "0.29" times 100 is
        // 28.999999999999996, which rounds to 29.
        final int amount = (int) Math.round(Double.parseDouble(money) * 100);
        Task.create(this).with(new ExchangeGoldRequest(new ResultListener() {
            @Override
            public void result(Object o) {
                onSuccess((Void) o);
            }

            public void onSuccess(Void aVoid) {
                showSuccessDialog(amount);
            }

            @Override
            public void fail(ResultCode e) {
                showFailDialog(e.getMsg() + "");
            }
        }, amount)).execute();
    }

    /**
     * 显示成功提示
     */
    private void showSuccessDialog(int amount) {
        // Built on the first success only, so its message holds fireDotAmount as it was at that
        // time.
        if (successDialog == null) {
            successDialog = new CommonDialog.CommonDialogBuilder(this)
                    .setIconResId(R.drawable.ic_pay_successful)
                    .setTitleRes(R.string.exchange_successful)
                    .setMessage(getString(R.string.firedot_placeholder, fireDotAmount))
                    .setPositiveButton(R.string.str_ikown, this::onSuccessDismissed)
                    .build();
        }
        successDialog.show();
    }

    /**
     * 兑换成功
     */
    private void onSuccessDismissed(View view) {
        // The empty result intent only tells the caller that an exchange went through.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * 显示失败提示
     */
    private void showFailDialog(String message) {
        if (failDialog == null) {
            // Built once; each failure overwrites its content with the latest message through
            // setContentText.
            failDialog = new CommonDialog.CommonDialogBuilder(this)
                    .setIconResId(R.drawable.ic_pay_failed)
                    .setTitleRes(R.string.exchange_failed)
                    .setMessageRes(R.string.system_is_busy_try_later)
                    .setPositiveButton(R.string.str_ikown, null)
                    .build();
        }
        failDialog.setContentText(message);
        failDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so that neither dialog window outlives the activity.
        if (successDialog != null) {
            successDialog.dismiss();
        }
        if (failDialog != null) {
            failDialog.dismiss();
        }
        super.onDestroy();
    }
}
