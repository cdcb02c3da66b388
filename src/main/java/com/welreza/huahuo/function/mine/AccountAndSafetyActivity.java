/*
 * Account settings screen where unregistering takes two network steps. unregisterAccount, bound
 * from the layout, first asks the server whether the current uid is an owner. Owners see only an
 * information dialog, while others get a confirmation dialog whose positive button sends the
 * release request. On success every activity in the ActivityStack is finished and the login screen
 * opens with logout type 3; a failure in either step shows the result code's message as a toast.
 */
package com.welreza.huahuo.function.mine;

import android.os.Bundle;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.LoginActivity;
import com.welreza.huahuo.function.mine.bean.IsOwnerResult;
import com.welreza.huahuo.function.mine.request.IsOwnerRequest;
import com.welreza.huahuo.function.mine.request.ReleaseAccountRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.CommonDialog;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.httplibrary.util.ResultPlusListener;
import com.renrerel.devkit.schedule.Task;

public class AccountAndSafetyActivity extends SystemBarTintActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_and_safety);
    }

    /**
     * 注销账号
     */
    public void unregisterAccount(View view) {
        // AccountManager must already hold account info here, because the uid is read while the
        // request object is built.
        Task.create(this)
                .with(new IsOwnerRequest(new ResultListener<IsOwnerResult>() {
                    @Override
                    public void result(IsOwnerResult result) {
                        if (result.isOwner()) {
                            showOwnerWarning();
                        } else {
                            showConfirmDialog();
                        }
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        // Concatenating with "" always yields a String, so a null message becomes
                        // the text "null".
                        ToastUtils.show(resultCode.getMsg() + "");
                    }
                }, AccountManager.getInstance().getAccountInfo().getUid()))
                .execute();
    }

    /**
     * The negative button has no handler and only closes the dialog; only the positive button goes
     * on to performUnregister.
     */
    private void showConfirmDialog() {
        new CommonDialog.CommonDialogBuilder(this)
                .setTitleRes(R.string.unregister_account_dialog_title_1)
                .setMessageRes(R.string.unregister_account_dialog_content_1)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.unregister, view -> performUnregister(view))
                .show();
    }

    private void performUnregister(View view) {
        // This request is scheduled with after() rather than with() and carries no uid, unlike the
        // owner check.
        Task.create(this)
                .after(new ReleaseAccountRequest(new ResultPlusListener<Void>() {
                    @Override
                    public void success(Void result, String msg) {
                        onUnregisterSuccess(result, msg);
                    }

                    private void onUnregisterSuccess(Void r, String msg) {
                        // All tracked activities are finished before the login screen starts, and
                        // that start still uses this activity as its context.
                        ActivityStack.getInstance().finishAll();
                        LoginActivity.startWithLogoutType(AccountAndSafetyActivity.this, 3);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        ToastUtils.show(resultCode.getMsg() + "");
                    }
                }))
                .execute();
    }

    /**
     * Owners cannot continue from here: the only button has no handler, so it just closes the
     * dialog.
     */
    private void showOwnerWarning() {
        new CommonDialog.CommonDialogBuilder(this)
                .setTitleRes(R.string.unregister_account_dialog_title_2)
                .setMessageRes(R.string.unregister_account_dialog_content_2)
                .setPositiveButton(R.string.str_ikown, null)
                .show();
    }
}
