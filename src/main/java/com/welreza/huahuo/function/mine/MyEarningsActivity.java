/*
 * Shows the user's earnings and routes to the screens around them. loadEarnings fetches a
 * MyEarnings and stores it in earnings; refreshView then formats the two balances from cents,
 * shows or hides the owner and master sections, and sets red-dot badges. The public methods taking
 * a View are click handlers, and most check earnings first because it is null until the first
 * load. Withdrawing takes two steps with the same WithdrawRequest: a preview call fills and opens
 * a dialog, its confirm button sends the real request, and success reloads the balances.
 */
package com.welreza.huahuo.function.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.message.RongMessageHelper;
import com.welreza.huahuo.function.mine.bean.IsOwnerResult;
import com.welreza.huahuo.function.mine.bean.MyEarnings;
import com.welreza.huahuo.function.mine.bean.WithdrawResult;
import com.welreza.huahuo.function.mine.request.IsOwnerRequest;
import com.welreza.huahuo.function.mine.request.WithdrawRequest;
import com.welreza.huahuo.function.mine.request.MyProfitsRequest;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.CommonDialog;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import io.rong.imlib.model.Conversation;

import java.text.DecimalFormat;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MyEarningsActivity extends SystemBarTintActivity {

    private TextView usableMoneyView;
    private TextView unbalancedMoneyView;
    private TextView broadcastRewardView;
    private TextView myTeamLeaderView;
    private TextView taskCenterView;

    private RelativeLayout applyMasterLayout;

    private RelativeLayout myTeamLeaderLayout;
    private RelativeLayout masterEarningsLayout;

    private CommonDialog unbalancedHelpDialog;

    private View dividerView;

    /**
     * Dot badges bound to the broadcast reward, task center and team leader entries; refreshView
     * shows or hides each from its red-point count.
     */
    private Badge broadcastBadge;
    private Badge taskCenterBadge;
    private Badge myTeamLeaderBadge;

    private LinearLayout part1Layout;

    private LinearLayout part2Layout;


    /**
     * The withdraw preview dialog and its two value views are built once by showWithdrawPreview
     * and refilled on each preview.
     */
    private CommonDialog withdrawDialog;
    private TextView toAccountMoneyView;
    private TextView withdrawCostView;

    /**
     * Last loaded earnings. It is null until the first successful load and is replaced on each
     * reload, including the one after a withdrawal or an exchange.
     */
    private MyEarnings earnings;

    private CommonDialog leaderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earnings);
        initViews();
        loadEarnings();
    }

    private void initViews() {
        usableMoneyView = findViewById(R.id.tvUseableMoney);
        unbalancedMoneyView = findViewById(R.id.tvUnbalancedMoney);
        broadcastRewardView = findViewById(R.id.tvBroadcastReward);
        myTeamLeaderView = findViewById(R.id.tvMyTeamLeader);
        taskCenterView = findViewById(R.id.tvTaskCenter);
        applyMasterLayout = findViewById(R.id.rlApplyForMaster);
        myTeamLeaderLayout = findViewById(R.id.rlMyTeamLeader);
        masterEarningsLayout = findViewById(R.id.rlMasterEarnings);
        dividerView = findViewById(R.id.divider1);
        part1Layout = findViewById(R.id.llPart1);
        part2Layout = findViewById(R.id.llPart2);

        // Each badge sits at the end of its text view, centred vertically, with no shadow and the
        // app badge colour.
        broadcastBadge = new QBadgeView(this).bindTarget(broadcastRewardView);
        broadcastBadge.setShowShadow(false);
        broadcastBadge.setBadgeBackgroundColor(getResources().getColor(R.color.badge_color));
        broadcastBadge.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.END);

        taskCenterBadge = new QBadgeView(this).bindTarget(taskCenterView);
        taskCenterBadge.setShowShadow(false);
        taskCenterBadge.setBadgeBackgroundColor(getResources().getColor(R.color.badge_color));
        taskCenterBadge.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.END);

        myTeamLeaderBadge = new QBadgeView(this).bindTarget(myTeamLeaderView);
        myTeamLeaderBadge.setShowShadow(false);
        myTeamLeaderBadge.setBadgeBackgroundColor(getResources().getColor(R.color.badge_color));
        myTeamLeaderBadge.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.END);
    }

    /**
     * A null result is ignored and keeps the previous data. A failure shows the server message,
     * but only when a code object is given.
     */
    private void loadEarnings() {
        Task.create(this)
                .with(new MyProfitsRequest(new ResultListener<MyEarnings>() {
                    @Override
                    public void result(MyEarnings object) {
                        handleEarnings(object);
                    }

                    private void handleEarnings(MyEarnings earnings) {
                        if (earnings == null) return;
                        MyEarningsActivity.this.earnings = earnings;
                        refreshView();
                    }

                    @Override
                    public void fail(ResultCode code) {
                        if (code == null) return;
                        ToastUtils.show(code.getMsg());
                    }
                }))
                .execute();
    }

    private void refreshView() {
        // Amounts arrive in cents and are shown with two decimals, so a profit of 12345 becomes
        // 123.45 inside the money_placeholder1 text. Only the last character of each string is
        // enlarged to 22dp, and exchangeFireDot later strips that same character to read the
        // amount back.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String usableMoney = getString(R.string.money_placeholder1, decimalFormat.format(earnings.getMyProfit()/100.0));
        String unbalancedMoney = getString(R.string.money_placeholder1, decimalFormat.format(earnings.getUnsettleMoney()/100.0));
        SpannableString span1 = new SpannableString(usableMoney);
        SpannableString span2 = new SpannableString(unbalancedMoney);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(22, true);
        span1.setSpan(sizeSpan, usableMoney.length() - 1 , usableMoney.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span2.setSpan(sizeSpan, unbalancedMoney.length() - 1 , unbalancedMoney.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        usableMoneyView.setText(span1);
        unbalancedMoneyView.setText(span2);

        // Non-owners lose both sections. For owners, the master flag chooses between showing the
        // team leader and master earnings rows with their divider, or the apply-for-master row.
        // The inner rows keep their previous state when the user is not an owner.
        if (earnings.isOwner()) {
            part1Layout.setVisibility(View.VISIBLE);
            part2Layout.setVisibility(View.VISIBLE);
            if (earnings.isMaster()) {
                myTeamLeaderLayout.setVisibility(View.VISIBLE);
                masterEarningsLayout.setVisibility(View.VISIBLE);
                applyMasterLayout.setVisibility(View.GONE);
                dividerView.setVisibility(View.VISIBLE);
            } else {
                myTeamLeaderLayout.setVisibility(View.GONE);
                masterEarningsLayout.setVisibility(View.GONE);
                applyMasterLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
            }
        } else {
            part1Layout.setVisibility(View.GONE);
            part2Layout.setVisibility(View.GONE);
        }
        // In the badge library a count of 0 hides the badge and -1 draws a plain dot, so any
        // non-zero red-point count shows a dot without a number.
        broadcastBadge.setBadgeNumber(earnings.getLiveRewardRedPoint() == 0 ? 0 : -1);
        taskCenterBadge.setBadgeNumber(earnings.getTaskCenterRedPoint() == 0 ? 0 : -1);
        myTeamLeaderBadge.setBadgeNumber(earnings.getMyOwnerRedPoint() == 0 ? 0 : -1);
    }

    public void toIncomeExpensesDetailActivity(View view) {
        Intent intent = new Intent(this, IncomeExpensesDetailActivity.class);
        intent.putExtra("INTENT_UNIT", 1);
        startActivity(intent);
    }

    public void showUnbalancedMoneyHelpDialog(View view) {
        // The dialog is built once, so its message is the unsettled-money text from the earnings
        // loaded at that moment.
        if (unbalancedHelpDialog == null && earnings != null) {
            unbalancedHelpDialog = new CommonDialog.CommonDialogBuilder(this)
                    .setTitleRes(R.string.unbalanced_money)
                    .setMessage(earnings.getUnsettleMoneyText())
                    .setPositiveButton(R.string.str_ikown, null)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .build();
        }
        // earnings may not be loaded yet, so the dialog may still be missing
        if (unbalancedHelpDialog != null) {
            unbalancedHelpDialog.show();
        }
    }

    public void onIncomeAnalyseClick(View v) {
        startActivity(new Intent(this, IncomeAnalyseActivity.class));
    }

    public void exchangeFireDot(View view) {
        // Reads the amount back from the displayed balance by dropping its last character, then
        // compares it in cents with the exchange limit. Example: a shown 123.45 gives
        // Math.round(12345.0) = 12345; with a limit of 20000 the toast names 200.0 and the
        // exchange screen is not opened. Rounding absorbs floating-point error from the
        // multiplication.
        if (earnings == null) return;
        String text = usableMoneyView.getText().toString();
        String money = text.substring(0, text.length() - 1);
        if (Math.round(Double.parseDouble(money)*100) < earnings.getExchangeGoldLimit()) {
            ToastUtils.show(getString(R.string.withdraw_money_placeholder, earnings.getExchangeGoldLimit()/100.0 + ""));
            return;
        }
        Intent intent = new Intent(this, ExchangeFireDotActivity.class);
        intent.putExtra("money", money);
        // Request code 1000 makes onActivityResult reload the balances after a successful
        // exchange.
        startActivityForResult(intent, 1000);
    }

    public void withdraw(View view) {
        // The preview needs loaded earnings only as a gate; the amounts shown come from the
        // preview request itself.
        if (earnings == null) return;
        showWithdrawPreview();
    }

    public void modifyAccountInfo(View v) {
        Intent intent = new Intent(this, FillInAccountInfoActivity.class);
        // The modify flag marks this launch as an edit, unlike the launch from the withdraw
        // failure path, which sends no extra.
        intent.putExtra("INTENT_MODIFY_ACCOUNT_INFO", true);
        startActivity(intent);
    }

    public void toHuaHuoJun(View view) {
        // Opens the private chat with the fixed target id 1000, titled with the notification
        // string.
        RongMessageHelper.openConversation(this, Conversation.ConversationType.PRIVATE, "1000", getString(R.string.title_notification));
    }

    public void toBroadcastReward(View view) {
        startActivity(new Intent(this, LiveRewardActivity.class));
    }

    public void toBroadcastDetail(View view) {
        startActivity(new Intent(this, LiveDetailActivity.class));
    }

    public void toTaskCenter(View view) {
        // Does nothing until earnings load, or when no task center URL was given.
        if (earnings == null) return;
        if (!TextUtils.isEmpty(earnings.getTaskCenterUrl())) {
            WebviewActivity.launchWithoutFlags(this, earnings.getTaskCenterUrl(), false);
        }
    }

    public void toLeaderCollege(View view) {
        startActivity(new Intent(this, OwnerCollegeActivity.class));
    }

    public void toIllegalRecord(View view) {
        startActivity(new Intent(this, IllegalRecordActivity.class));
    }

    public void toMyMaster(View view) {
        startActivity(new Intent(this, AllocateMasterActivity.class));
    }

    public void toMyOwner(View view) {
        startActivity(new Intent(this, MyOwerActivity.class));
    }

    public void toApplyForMaster(View view) {
        if (earnings == null) return;
        if (!TextUtils.isEmpty(earnings.getApplyMasterUrl())) {
            WebviewActivity.launchWithoutFlags(this, earnings.getApplyMasterUrl(), false);
        }
    }

    public void toMasterEarnings(View view) {
        startActivity(new Intent(this, MasterEarningsActivity.class));
    }

    private void showWithdrawPreview() {
        // The dialog is built once, and each call fetches a fresh preview. The only difference
        // from confirmWithdraw's request is the flag: true here and false there. Here the result
        // fills the expected amount and service charge before the dialog opens.
        if (withdrawDialog == null) {
            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_content_withdraw, null);
            toAccountMoneyView = layout.findViewById(R.id.tvToAccountMoney);
            withdrawCostView = layout.findViewById(R.id.tvWithdrawCost);

            withdrawDialog = new CommonDialog.CommonDialogBuilder(this)
                    .setTitleRes(R.string.withdraw)
                    .setContentView(layout)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm_withdraw, this::confirmWithdraw)
                    .build();
        }
        Task.create(this)
                .with(new WithdrawRequest(new ResultListener<WithdrawResult>() {
                    @Override
                    public void result(WithdrawResult object) {
                        handlePreview(object);
                    }

                    private void handlePreview(WithdrawResult result) {
                        toAccountMoneyView.setText(result.getExpectMoney()+"");
                        withdrawCostView.setText(result.getServiceCharge()+"");
                        withdrawDialog.show();
                    }

                    @Override
                    public void fail(ResultCode code) {
                        // Error 10007 offers the become-team-leader dialog, and 10008 opens the
                        // account info form without the modify extra; any other code shows its
                        // message.
                        switch (code.getCode()) {
                            case 10007:
                                showLeaderDialog();
                                break;
                            case 10008:
                                Intent intent = new Intent(MyEarningsActivity.this, FillInAccountInfoActivity.class);
                                startActivity(intent);
                                break;
                                default:
                                    ToastUtils.show(code.getMsg() + "");
                                    break;

                        }
                    }
                }, true))
                .execute();
    }

    /**
     * Sent from the preview dialog's confirm button. Success reloads and shows the success dialog;
     * failure shows the server message in the failure dialog.
     */
    private void confirmWithdraw(View view) {
        Task.create(this)
                .with(new WithdrawRequest(new ResultListener<WithdrawResult>() {
                    @Override
                    public void result(WithdrawResult object) {
                        handleWithdrawResult(object);
                    }

                    private void handleWithdrawResult(WithdrawResult result) {
                        showWithdrawSuccess();
                    }

                    @Override
                    public void fail(ResultCode code) {
                        showWithdrawFailure(code.getMsg());
                    }
                }, false))
                .execute();
    }

    private void showWithdrawSuccess() {
        // Reloads first so the balances behind the dialog reflect the withdrawal once the request
        // returns.
        loadEarnings();
        new CommonDialog.CommonDialogBuilder(this)
                .setIconResId(R.drawable.ic_pay_successful)
                .setTitleRes(R.string.verify_successful)
                .setMessage(getString(R.string.verify_successful_content))
                .setPositiveButton(R.string.str_ikown, null)
                .show();
    }

    private void showWithdrawFailure(String message) {
        new CommonDialog.CommonDialogBuilder(this)
                .setIconResId(R.drawable.ic_pay_failed)
                .setTitleRes(R.string.verify_failed)
                .setMessage(message + "")
                .setPositiveButton(R.string.str_ikown, null)
                .show();

    }

    private void showLeaderDialog() {
        // Built once and reused; its positive button starts checkOwnerStatus.
        if (leaderDialog == null) {
            leaderDialog = new CommonDialog.CommonDialogBuilder(this)
                    .setTitleRes(R.string.hint)
                    .setMessageRes(R.string.team_leader_can_withdraw)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.to_be_team_leader, this::onBecomeLeaderClick)
                    .build();
        }
        leaderDialog.show();
    }

    private void onBecomeLeaderClick(View view) {
        checkOwnerStatus();
    }

    private void checkOwnerStatus() {
        // Asks the server about the current account's uid. Owners get a toast, status 2 opens
        // AllocateMasterActivity, and anything else opens the returned apply-owner page.
        Task.create(MyEarningsActivity.this)
                .with(new IsOwnerRequest(new ResultListener<IsOwnerResult>() {
                    @Override
                    public void result(IsOwnerResult object) {
                        handleOwnerResult(object);
                    }

                    private void handleOwnerResult(IsOwnerResult result) {
                        if (result.isOwner()) {
                            ToastUtils.show(R.string.you_are_owner_do_not_apply);
                        } else if (result.getStatus() == 2) {
                            startActivity(new Intent(MyEarningsActivity.this, AllocateMasterActivity.class));
                        } else {
                            WebviewActivity.launchWithoutFlags(MyEarningsActivity.this, result.getApplyOwnerUrl(), false);
                        }
                    }

                    @Override
                    public void fail(ResultCode code) {
                        ToastUtils.show(code.getMsg() + "");
                    }
                }, AccountManager.getInstance().getAccountInfo().getUid()))
                .execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the exchange screen, started with request code 1000, triggers a reload, and only
        // when it reports RESULT_OK.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            loadEarnings();
        }
    }
}
