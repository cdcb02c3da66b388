/*
 * Uploads a voice moment's MP3 and PCM files in sequence, then submits the moment with both URLs,
 * its duration and its background voice settings. The PCM upload starts from the MP3 success
 * callback, and submitVoice from the PCM one, so both URL fields are set before the request reads
 * them. Progress is weighted by file size across the two uploads. If either file is missing, the
 * task fails at once and a toast tells the user.
 */
package com.welreza.huahuo.function.publish.upload;

import com.welreza.huahuo.R;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.publish.entity.UploadMoment;
import com.welreza.huahuo.function.publish.request.VoiceMomentRequest;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.square.bean.VoiceInfo;
import com.welreza.huahuo.manager.UploadDataManager;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.schedule.Task;

import java.io.File;

public class MomentVoiceUpload extends MomentUpload {

    private String pcmUrl;
    private String pcmKey;
    private String audioUrl;
    private String audioKey;

    public MomentVoiceUpload(Moment target, MomentPublisher publisher) {
        super(target, publisher);
    }

    @Override
    public void start() {
        VoiceInfo info = target.getMomentInfo().getVoiceInfo();
        String MP3 = info.getSrc();
        String PCM = info.getPcmSrc();
        final File mp3File = new File(MP3);
        final File pcmFile = new File(PCM);
        Logger.log("MomentVoiceUpload", "mp3 dir = " + info.getSrc() + "raw = " + info.getPcmSrc());
        if (mp3File.exists() && pcmFile.exists()) {
            // Combined byte count, used to weight each file's share of the overall progress.
            final long total = mp3File.length() + pcmFile.length();
            UploadDataManager.getInstance().uploadFileKind2(mp3File, new UploadDataManager.UploadCallback() {
                @Override
                public void onSuccess(String url, String key) {
                    audioUrl = url;
                    audioKey = key;
                    UploadDataManager.getInstance().uploadFileKind2(pcmFile, new UploadDataManager.UploadCallback() {
                        @Override
                        public void onSuccess(String url, String key) {
                            pcmUrl = url;
                            pcmKey = key;
                            submitVoice();
                        }

                        @Override
                        public void onProgress(double progress) {
                            // The MP3 is already done, so its full length counts. With a 300-byte
                            // MP3 and a 700-byte PCM at 0.5, this gives (300 + 350) / 1000 * 100 =
                            // 65.
                            int result = (int) ((mp3File.length() + pcmFile.length() * progress) / total * 100);
                            reportProgress(result);
                        }

                        @Override
                        public void onFailure() {
                            fail();
                        }
                    });
                }

                @Override
                public void onProgress(double progress) {
                    // During the MP3 phase only its own bytes count; the same files at 0.5 give
                    // 300 * 0.5 / 1000 * 100 = 15.
                    int result = (int) (mp3File.length() * progress / total * 100);
                    reportProgress(result);
                }

                @Override
                public void onFailure() {
                    fail();
                }
            });
        } else {
            fail();
            ToastUtils.show(R.string.str_audio_file_no_found);
        }
    }

    @Result(VoiceMomentRequest.class)
    public void onVoiceResult(UploadMoment resultMoment) {
        complete();
    }

    @Fail
    public void onFail(ResultCode resultCode) {
        fail();
    }

    /**
     * 通报上传进度
     */
    public void reportProgress(double progress) {
        int result = 99;
        // Results of 100 or more are reported as 99, so listeners see 100 only from complete.
        if (progress < 100) {
            result = (int) progress;
        }
        publisher.dispatchProgress(target, result);
    }

    private void submitVoice() {
        String content = target.getMomentInfo().getContent();
        VoiceInfo voiceInfo = target.getMomentInfo().getVoiceInfo();
        // Uses the URLs stored by the two upload callbacks, so it must run only after both uploads
        // succeeded.
        Task.create(this)
                .after(new VoiceMomentRequest(content, audioUrl, pcmUrl, voiceInfo.getDuration(), voiceInfo.getHasBgVoice(), voiceInfo.getBgVoiceId(), ""))
                .execute();
    }
}
