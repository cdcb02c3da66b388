/*
 * Runs the apply-to-be-owner flow for an H5 page. checkOwnerStatus sends an ApplyToBeOwnerRequest
 * and branches on the result's type and status to do one of four things: show a tip, open a
 * fill-in dialog, open a real-name dialog, or go to AllocateMasterActivity. The real-name dialog
 * starts RealnameAuthenticateActivity with request code 200. The host activity must forward its
 * onActivityResult to this class so that a successful return reopens the fill-in dialog.
 * Confirming the fill-in dialog goes to AllocateMasterActivity and finishes the host. It goes
 * there directly when both fields are empty, and otherwise only after PerfectOwnerRequest
 * succeeds.
 */
package com.welreza.huahuo.h5;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.AllocateMasterActivity;
import com.welreza.huahuo.function.mine.RealnameAuthenticateActivity;
import com.welreza.huahuo.function.mine.bean.ApplyToBeOwnerResult;
import com.welreza.huahuo.function.mine.request.ApplyToBeOwnerRequest;
import com.welreza.huahuo.function.mine.request.PerfectOwnerRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.CommonDialog;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

/**
 * H5 申请当家的交互帮助类
 */

public class ApplyOwnerHelper {

    /**
     * The host activity is captured by every dialog and callback below, so later steps launch from
     * and finish that same activity.
     */
    public static void checkOwnerStatus(final Activity activity) {
        Task.create(activity)
                .with(new ApplyToBeOwnerRequest(new ResultListener<ApplyToBeOwnerResult>() {
                    @Override
                    public void result(ApplyToBeOwnerResult param) {
                        onApplyResult(param);
                    }

                    public void onApplyResult(ApplyToBeOwnerResult param){
                        // Worked branches: type 1 shows the tip only when status is 0. Type 2
                        // opens the fill-in dialog when status is 1 and the real-name dialog for
                        // any other status. Type 3 opens AllocateMasterActivity only when status
                        // is 1. Type 4 always shows the tip. Any other type, or type 1 with a
                        // non-zero status, does nothing.
                        int type = param.getType();
                        if (type == 1 && param.getStatus() == 0){
                            ToastUtils.show(param.getTips());
                        } else if (type == 2) {
                            if (param.getStatus() == 1) { //弹出填写信息框
                                showFillInDialog(activity);
                            } else { //跳去实名认证
                                showRealNameDialog(activity);
                            }
                        }  else if (type == 3){
                                          if (param.getStatus() == 1){// 去分配师傅
                                              activity.startActivity(new Intent(activity, AllocateMasterActivity.class));
                                          }
                        }else  if (type == 4){
                            // Concatenating with "" makes a null tip display as the text "null"
                            // instead of passing null to show.
                            ToastUtils.show(""+param.getTips());
                        }
                              }

                    @Override
                    public void fail(ResultCode result) {
                        // On a request failure only the server message is shown; no dialog opens.
                        ToastUtils.show(""+result.getMsg());
                    }
                })).execute();
    }

    private static void showRealNameDialog(final Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_content_apply_owner_real_name, null);
        new CommonDialog.CommonDialogBuilder(activity)
                .setContentView(contentView)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.authenticate_now, v -> openRealNameAuth(activity, v))
                .show();
    }

    private static void openRealNameAuth(Activity activity, View v) {
        Intent nameAuth = new Intent(activity, RealnameAuthenticateActivity.class);
        // Request code 200 must match the check in onActivityResult, or finishing authentication
        // will not reopen the fill-in dialog.
        activity.startActivityForResult(nameAuth, 200);
    }

    private static void showFillInDialog(final Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_content_apply_owner_fillin_info, null);
        // The two fields are found before the dialog is shown, and the confirm lambda captures
        // them, so it reads whatever the user typed at the moment of the click.
        EditText referrerIdText = (EditText) contentView.findViewById(R.id.tvReferrerId);
        EditText masterIdText = (EditText) contentView.findViewById(R.id.tvMasterId);
        new CommonDialog.CommonDialogBuilder(activity)
                .setContentView(contentView)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.confirm, v -> onFillInConfirm(referrerIdText, masterIdText, activity, v))
                .show();
    }

    private static void onFillInConfirm(EditText referrerIdText, EditText masterIdText, Activity activity, View v) {
        //获取推荐人和师傅
        String referrer = referrerIdText.getText().toString();
        String master = masterIdText.getText().toString();
        // The request is skipped only when both fields are empty; if just one has text, both
        // strings are sent, and the empty one is sent as "".
        if (TextUtils.isEmpty(referrer) && TextUtils.isEmpty(master)) {
            activity.startActivity(new Intent(activity, AllocateMasterActivity.class));
            // The host is finished right after the new screen is launched, so the user does not
            // come back to the H5 page.
            activity.finish();
        } else {
            //补充资料
            bindMaster(activity, referrer, master);
        }
    }

    private static void bindMaster(Activity activity, String referrer, String master) {
        Task.create(activity)
                .with(new PerfectOwnerRequest(new ResultListener<Void>() {
                    @Override
                    public void result(Void param) {
                        onBindSuccess(param);
                    }

                    public void onBindSuccess(Void param) {
                        // Success leads to the same destination as the both-empty path in
                        // onFillInConfirm.
                        activity.startActivity(new Intent(activity, AllocateMasterActivity.class));
                        activity.finish();
                    }

                    @Override
                    public void fail(ResultCode result) {
                        // On failure only a toast appears, and the host activity stays open.
                        ToastUtils.show(""+result.getMsg());
                    }
                }, referrer, master)).execute();
    }

    /**
     * Must be called from the host's onActivityResult. Any other request code, or a result other
     * than RESULT_OK, is ignored.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {//实名认证完成
            showFillInDialog(activity);
        }
    }
}
