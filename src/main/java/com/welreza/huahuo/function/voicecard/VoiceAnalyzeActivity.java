/*
 * Runs after a voice recording: it uploads the audio file, creates a voice card from the returned
 * URL, then polls for the card's report and opens the report screen with it serialized to JSON.
 * Request outcomes arrive through methods annotated with @Result and @Fail2 for each request
 * class, which Task dispatches. retryCount is shared: upload attempts raise it, a successful
 * upload resets it to 0, and each report poll raises it again. Final outcomes reach the caller via
 * setResult.
 */
package com.welreza.huahuo.function.voicecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.voicecard.entity.VoiceCard;
import com.welreza.huahuo.function.voicecard.entity.VoiceCardReport;
import com.welreza.huahuo.function.voicecard.entity.VoiceCardReportRO;
import com.welreza.huahuo.function.voicecard.request.AddVoiceCardRequest;
import com.welreza.huahuo.function.voicecard.request.GetVoiceCardReportRequest;
import com.welreza.huahuo.manager.UploadDataManager;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.google.gson.Gson;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Fail2;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.schedule.Task;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class VoiceAnalyzeActivity extends SystemBarTintActivity {

  private String recordId;
  private String recordPath;
  private long duration;
  private long startTime;

  private GifImageView loadingGif;

  private int retryCount;

  private String cardId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_voice_analyze);
    readIntentExtras();
    initViews();
    uploadRecord();
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    recordId = intent.getStringExtra("ID");
    recordPath = intent.getStringExtra("PATH");
    // Extra keys match those written by start(); duration is -1 if the extra is absent.
    duration = intent.getLongExtra("DURATION", -1L);
  }

  private void initViews() {
    startTime = System.currentTimeMillis();
    loadingGif = (GifImageView) findViewById(R.id.iv_gif);
    int screenWidth = DensityUtils.getScreenWidth(this);
    // Scales the animation against a 750-pixel-wide layout, e.g. a 1080-pixel screen gives a scale
    // of 1.44.
    float scale = screenWidth * 1.0f / 750;
    loadingGif.setScaleX(scale);
    loadingGif.setScaleY(scale);
  }

  private void uploadRecord() {
    File file = new File(recordPath);
    // Without the file the method just logs and returns, leaving the activity on the loading
    // animation.
    if (!file.exists()){
      Log.i("tag", "录音文件不存在");
      return;
    }
    // First call makes the count 1; failures retry while it is below 3, so the third failed upload
    // shows a toast and cancels.
    retryCount++;
    UploadDataManager.getInstance()
        .uploadFileKind2(file, new UploadDataManager.UploadCallback() {
          @Override
          public void onSuccess(String url, String fileName) {
            createVoiceCard(url);
            // Reset so the report polling that follows counts its attempts from zero.
            retryCount = 0;
          }

          @Override
          public void onFailure() {
            if (retryCount < 3)
              uploadRecord();
            else {
              ToastUtils.show(R.string.get_voice_card_fail);
              setResult(RESULT_CANCELED);
              finish();
            }
          }

          @Override
          public void onProgress(double percent) {

          }
        });
  }


  private void createVoiceCard(String voiceSrc) {
    AddVoiceCardRequest request = new AddVoiceCardRequest(voiceSrc, duration, recordId);
    Task.create(this)
        .after(request)
        .execute();
  }

  @Fail2(AddVoiceCardRequest.class)
  public void onAddVoiceCardFail(ResultCode resultCode) {
    Log.i("tag", resultCode.toString());
    ToastUtils.show(R.string.get_voice_card_fail);
    setResult(RESULT_CANCELED);
    finish();
  }

  @Result(AddVoiceCardRequest.class)
  public void onAddVoiceCardResult(VoiceCard voiceCard) {
    // A card id is needed for polling; without one only a toast is shown and the activity stays
    // open.
    if (voiceCard != null && !TextUtils.isEmpty(voiceCard.getCardId())) {
      cardId = voiceCard.getCardId();
      fetchVoiceCard();
    } else {
      ToastUtils.show(R.string.get_voice_card_id_fail);
    }
  }

  private void fetchVoiceCard() {
    // Each poll adds one, so the first poll sets the count to 1 and retryOrFinish allows three
    // polls in all.
    retryCount++;
    GetVoiceCardReportRequest request = new GetVoiceCardReportRequest(cardId);
    Task.create(this)
        .after(request)
        .execute();
  }

  @Result(GetVoiceCardReportRequest.class)
  public void onGetVoiceCardResult(VoiceCardReportRO ro) {
    // A missing report is treated as not ready yet and goes through the same retry path as a
    // failure.
    if (ro == null || ro.getVoiceCard() == null) {
      retryOrFinish();
      return;
    }
    VoiceCardReport voiceCardReport = ro.getVoiceCard();
    String jsonString = new Gson().toJson(voiceCardReport);
    // Measured from initViews, e.g. a report ready after 1200 ms is opened after a further 1800
    // ms.
    long elapsed = System.currentTimeMillis() - startTime;
    if (elapsed < 3000L) {
      // Keep the analysing animation on screen for at least three seconds.
      new Handler().postDelayed(() -> openReport(jsonString), 3000L - elapsed);
    } else {
      // This activity stays open; the report screen's outcome comes back through onActivityResult.
      VoiceCardActivity.startWithJson(this, jsonString);
    }
  }

  private void openReport(String jsonString) {
    VoiceCardActivity.startWithJson(this, jsonString);
  }

  @Fail
  public void onFail(ResultCode resultCode) {

  }

  @Fail2(GetVoiceCardReportRequest.class)
  public void onGetVoiceCardFail(ResultCode resultCode) {
    // Result code 2 switches to the recording-failure screen instead of retrying.
    if (resultCode.getCode() == 2) {
      VoiceRecordFailActivity.start(this);
      finish();
    } else {
      retryOrFinish();
    }
  }

  private void retryOrFinish() {
    if (retryCount < 3) {
      // Delay grows with the attempt count: 2000 ms after the first poll, 4000 ms after the
      // second; after the third the activity gives up and cancels.
      new Handler().postDelayed(() -> retryFetch(), retryCount * 2000);

    } else {
      ToastUtils.show(R.string.get_voice_card_fail);
      setResult(RESULT_CANCELED);
      finish();
    }
  }

  private void retryFetch() {
    fetchVoiceCard();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Passes the report screen's result on to this activity's caller: RESULT_OK and 201 each set
    // that result and finish this activity.
    switch (resultCode) {
      case RESULT_OK:
        setResult(RESULT_OK);
        finish();
        break;
      case 201:
        setResult(201);
        finish();
      default:
        break;
    }
  }

  @Override
  protected void onDestroy() {
    loadingGif.getDrawable();
    super.onDestroy();
  }

  /**
   * Launched for a result with request code 104; the caller receives RESULT_OK, 201 or
   * RESULT_CANCELED.
   */
  public static void start(Activity activity, String recordId, String recordPath, long duration) {
    Intent intent = new Intent(activity, VoiceAnalyzeActivity.class);
    intent.putExtra("ID", recordId);
    intent.putExtra("PATH", recordPath);
    intent.putExtra("DURATION", duration);
    activity.startActivityForResult(intent, 104);
  }
}
