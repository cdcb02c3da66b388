/*
 * Runs identity verification in two stages: it submits name, ID number, phone and WeChat, then
 * captures a live face and submits the captured image. At start it fetches the account's bound
 * phone number, shows it masked and locks the field. A successful info submit asks for the camera
 * and opens the liveness screen with request code 100. The best image from that screen is
 * uploaded, its file name is cut from the returned URL and sent for face verification. The loading
 * dialog stays up from upload start until the upload fails or verification answers, and on success
 * the screen returns RESULT_OK.
 */
package com.welreza.huahuo.function.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.faceverify.OfflineFaceLivenessActivity;
import com.welreza.huahuo.function.mine.bean.CellphoneNumberResult;
import com.welreza.huahuo.function.mine.request.CellphoneNumberRequest;
import com.welreza.huahuo.function.mine.request.FaceVerifyRequest;
import com.welreza.huahuo.function.mine.request.PerfectOwnerInfoRequest;
import com.welreza.huahuo.manager.UploadDataManager;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.permission.PermissionUtils;
import com.welreza.huahuo.view.LoadingDialog;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.io.File;
import java.util.List;

public class RealnameAuthenticateActivity extends SystemBarTintActivity {

  private EditText realName,idNumber,cellphoneNumber,wechat;
  /**
   * Bound number from the server, kept unmasked. When non-empty it is submitted in place of the
   * field text, because the field then holds the masked form.
   */
  private String mobileNumber;
  private LoadingDialog loadingDialog;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_realname_authenticate);
    initViews();
  }

  private void initViews() {
    realName = (EditText)findViewById(R.id.etRealName);
    idNumber = (EditText)findViewById(R.id.etIdNumber);
    cellphoneNumber = (EditText)findViewById(R.id.etCellphoneNumber);
    wechat = (EditText)findViewById(R.id.etWechat);

    loadCellphoneNumber();
  }

  /**
   * A failed lookup is ignored, which leaves the phone field editable and mobileNumber null.
   */
  private void loadCellphoneNumber() {
    Task.create(this).with(new CellphoneNumberRequest(new ResultListener<CellphoneNumberResult>() {
      @Override public void result(CellphoneNumberResult cellphoneNumberResult) {
        bindCellphone(cellphoneNumberResult);
      }

      @Override public void fail(ResultCode resultCode) {

      }
    })).execute();
  }

  private void bindCellphone(CellphoneNumberResult result) {
    mobileNumber = result.getMobileNumber();
    // Only an 11-character number is masked and locked, e.g. 13812345678 becomes "138 **** 5678"
    // (first 3 chars, then from index 7). A non-empty number of another length leaves the field
    // editable, yet nextStep still submits the stored number.
    if(!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() == 11) {
      String start = mobileNumber.substring(0, 3);
      String end = mobileNumber.substring(7);
      cellphoneNumber.setText(start + " **** " + end);
      cellphoneNumber.setEnabled(false);
    }
  }

  public void nextStep(View view) {
    String realNameStr = realName.getText().toString();
    String idNumberStr = idNumber.getText().toString();
    String inputPhoneNumberStr = cellphoneNumber.getText().toString();
    String wechatStr = wechat.getText().toString();

    // WeChat is optional and only these three fields are required; whitespace counts as content
    // because TextUtils.isEmpty does not trim.
    if (TextUtils.isEmpty(realNameStr)
        || TextUtils.isEmpty(idNumberStr)
        || TextUtils.isEmpty(inputPhoneNumberStr)) {
      ToastUtils.showToast(R.string.please_input_identity_info);
      return;
    }

    // Only the length of the ID number is checked, not its characters.
    if (idNumberStr.length() != 18) {
      ToastUtils.showToast(R.string.id_number_error);
      return;
    }

    // With a bound number the field shows "138 **** 5678", so the stored unmasked number is sent
    // instead.
    final String submitNumber = TextUtils.isEmpty(mobileNumber) ? inputPhoneNumberStr : mobileNumber;

    Task.create(this).after(new PerfectOwnerInfoRequest(new ResultListener<Void>() {
      @Override public void result(Void aVoid) {
        onSubmitSuccess(aVoid);
      }

      @Override public void fail(ResultCode resultCode) {
        ToastUtils.showToast("" + resultCode.getMsg());
      }

      private void onSubmitSuccess(Void aVoid) {
        startFaceLiveness();
      }
    }, realNameStr, idNumberStr, submitNumber, wechatStr)).execute();
  }

  private void startFaceLiveness() {
    // Camera access is checked directly first, and only if missing is the camera group requested.
    // Liveness starts only when at least one permission comes back granted; a denial shows a toast
    // and stops the flow.
    if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      PermissionUtils.with(new String[]{Manifest.permission_group.CAMERA})
          .setPermissionListener(new PermissionUtils.PermissionListener() {
            @Override
            public void onGranted(List<String> grantedPermission) {
              if (grantedPermission.size() >= 1) {
                Intent intent = new Intent(RealnameAuthenticateActivity.this, OfflineFaceLivenessActivity.class);
                // Request code 100 must match the check in onActivityResult.
                startActivityForResult(intent, 100);
              }
            }

            @Override
            public void onDenied(List<String> grantedPermission, List<String> deniedPermission) {
              ToastUtils.showToast(R.string.permission_denied_forever_message);
            }
          }).request();
    }else {
      Intent intent = new Intent(RealnameAuthenticateActivity.this, OfflineFaceLivenessActivity.class);
      startActivityForResult(intent, 100);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled liveness, other request codes and a null data intent all return silently with no
    // message.
    if(requestCode == 100 && resultCode == RESULT_OK) {
      if(data == null) {
        return;
      }

      // The liveness screen hands back the local path of its best frame under this extra key.
      String bestImagePath = data.getStringExtra("bestimage_path");
      if(TextUtils.isEmpty(bestImagePath)) {
        ToastUtils.showToast(R.string.face_verify_error);
        return;
      }

      // The dialog cannot be cancelled, so each path after this point must dismiss it: upload
      // failure, bad URL, and verify success or failure.
      showLoading();

      File bestFile = new File(bestImagePath);
      UploadDataManager.getInstance().uploadFile(bestFile, new UploadDataManager.UploadCallback() {
        @Override public void onProgress(double progressPercentage) {

        }

        @Override public void onSuccess(String returnUrl, String bestImageName) {
          if(returnUrl != null) {
            // Takes the last path segment: a URL ending in /img/abc.jpg gives "abc.jpg". No slash,
            // or a slash as the last character, counts as an error.
            int splitIndex = returnUrl.lastIndexOf("/");
            if(splitIndex != -1 && splitIndex < (returnUrl.length() -1)) {
              String imageName = returnUrl.substring(splitIndex + 1);
              submitFaceVerify(imageName);
              return;
            }
          }
          dismissLoading();
          ToastUtils.showToast(R.string.face_verify_error);
        }

        @Override public void onFailure() {
          dismissLoading();
          ToastUtils.showToast(R.string.face_verify_error);
        }
      });
    }

  }

  /**
   * Despite its name, imageUrl receives only the file name taken from the upload URL.
   */
  private void submitFaceVerify(String imageUrl) {
    Task.create(this).with(new FaceVerifyRequest(new ResultListener<Void>() {
      @Override public void result(Void aVoid) {
          onVerifySuccess(aVoid);
      }

      @Override public void fail(ResultCode resultCode) {
        dismissLoading();
        ToastUtils.showToast("" + resultCode.getMsg());
      }

      private void onVerifySuccess(Void aVoid) {
        dismissLoading();
        ToastUtils.showToast(R.string.verify_success);
        // RESULT_OK tells the calling screen that verification passed.
        setResult(RESULT_OK);
        finish();
      }
    }, imageUrl)).execute();
  }

  /**
   * Built once on first use and reused for later attempts.
   */
  private void showLoading() {
    if(loadingDialog == null) {
      loadingDialog = new LoadingDialog.Builder(this)
          .setIconRes(R.drawable.gif_loading)
          .setMessage(R.string.verifying_do_not_go_away)
          .setCancelable(false)
          .setCanceledOnTouchOutside(false)
          .create();
    }

    loadingDialog.show();
  }

  private void dismissLoading() {
    if(loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }
}
