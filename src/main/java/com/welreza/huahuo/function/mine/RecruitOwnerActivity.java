/*
 * Sends a single contact entry (the WeChat field) as a settlement application. On success it shows
 * the server's message and closes; on failure it shows the error and keeps the screen open so the
 * user can retry.
 */
package com.welreza.huahuo.function.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.mine.request.SettledInfoRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultPlusListener;
import com.renrerel.devkit.schedule.Task;

public class RecruitOwnerActivity extends SystemBarTintActivity {

  private EditText wechatEdit;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recruit_owner);
    initViews();
  }

  private void initViews() {
    wechatEdit = (EditText)findViewById(R.id.etWechat);
  }

  public void commitApply(View view) {
    String contactWay = wechatEdit.getText().toString();
    // Empty input is stopped before any request. Whitespace-only text passes, since
    // TextUtils.isEmpty does not trim.
    if(TextUtils.isEmpty(contactWay)) {
      ToastUtils.showToast(R.string.please_intput_wechat);
      return;
    }

    Task.create(this).with(new SettledInfoRequest(new ResultPlusListener<Void>() {
      // ResultPlusListener passes the server's message with the empty body, and that text is shown
      // as the toast.
      @Override public void success(Void aVoid, String meassage) {
        handleSuccess(aVoid, meassage);
      }

      @Override public void fail(ResultCode resultCode) {
        ToastUtils.showToast("" + resultCode.getMsg());
      }

      private void handleSuccess(Void aVoid, String meassage) {
        ToastUtils.showToast(meassage);
        finish();
      }
    }, contactWay)).execute();
  }
}
