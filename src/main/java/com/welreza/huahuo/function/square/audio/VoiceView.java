/*
 * Shows one voice clip: a view block inflated once and placed into whatever container bind is
 * given. bind fills in the duration and the background-music icon, then listens to the VoiceInfo
 * state. That state starts or stops the wave GIF and switches the wave click between stopping and
 * starting playback. The player callbacks set in playVoice write the state back, which closes the
 * loop. The music icon loads the music info, then downloads the file or reuses a local copy, and
 * opens the synthesis screen; a loading dialog stays up until that finishes or fails.
 */
package com.welreza.huahuo.function.square.audio;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.component.FileDownloader;
import com.welreza.huahuo.function.publish.LoadingDialogFragment;
import com.welreza.huahuo.function.publish.MusicSynthesisActivity;
import com.welreza.huahuo.function.publish.entity.Music;
import com.welreza.huahuo.function.publish.entity.MusicWrapper;
import com.welreza.huahuo.function.publish.request.MusicInfoRequest;
import com.welreza.huahuo.function.square.VoicePlayer;
import com.welreza.huahuo.function.square.bean.VoiceInfo;
import com.welreza.huahuo.function.voicecard.VoiceFileUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.media.MediaListener;
import com.renrerel.devkit.schedule.Task;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class VoiceView
{
    private LinearLayout rootView;
    private TextView durationText;
    private GifImageView waveView;
    private ImageView ktvIcon;
    private FrameLayout waveLayout;
    private GifDrawable gifDrawable;
    private Context context;
    private VoicePlayer player;
    private LoadingDialogFragment loadingDialog;
    private String timeFormat;

    public VoiceView(Context context, VoicePlayer player)
    {
        this.context = context;
        this.player = player;
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_voice, null);
        durationText = rootView.findViewById(R.id.tv_times);
        waveView = rootView.findViewById(R.id.iv_wave);
        ktvIcon = rootView.findViewById(R.id.iv_ktv);
        waveLayout = rootView.findViewById(R.id.fl_wave);

        timeFormat = context.getResources().getString(R.string.time);
    }

    /**
     * A container whose first child has the id ll_wave_root is left as it is. Other content is
     * cleared, and the root is first detached from its old parent, because Android refuses to add
     * a view that already has a parent.
     */
    public void bind(ViewGroup container, String momentId, String voiceName, VoiceInfo info)
    {
        if (container.getChildCount() > 0)
        {
            if (container.getChildAt(0).getId() != R.id.ll_wave_root)
            {
                container.removeAllViews();
                if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
                container.addView(rootView);
            }
        }
        else
        {
            if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
            container.addView(rootView);
        }

        if (info != null)
        {
            try
            {
                waveView.setImageResource(R.drawable.gif_voice_wave);
                gifDrawable = (GifDrawable) waveView.getDrawable();
                // A loop count of 0 makes the GIF repeat until it is stopped.
                gifDrawable.setLoopCount(0);

                // Milliseconds are shown in whole seconds, so 8900 shows as 8.
                durationText.setText(String.format(timeFormat, info.getDuration() / 1000));

                if (info.getHasBgVoice() == 1)
                {
                    ktvIcon.setVisibility(View.VISIBLE);
                    ktvIcon.setOnClickListener((view) -> onBgVoiceClick(momentId, info, view));
                }
                else
                {
                    ktvIcon.setVisibility(View.INVISIBLE);
                    ktvIcon.setOnClickListener(null);
                }

                info.setStateValueListener((integer) -> onStateChanged(info, voiceName, integer));

                // Setting the state to its current value runs onStateChanged once during bind, so
                // the GIF and the click handler match the state right away.
                info.setState(info.getState());

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Acts only when the context is an Activity. The dialog is created once, cannot be cancelled,
     * and is reused on later clicks.
     */
    private void onBgVoiceClick(String key, VoiceInfo info, View view)
    {
        if (context instanceof Activity)
        {
            AppCompatActivity activity = (AppCompatActivity) context;

            if (loadingDialog == null)
            {
                loadingDialog = LoadingDialogFragment.newInstance();
                loadingDialog.setCancelable(false);
            }
            loadingDialog.show(activity.getSupportFragmentManager(), "tag");

            Task.create(context).after(new MusicInfoRequest(new ResultListener<MusicWrapper>()
            {
                @Override
                public void result(MusicWrapper wrapper)
                {
                    onMusicLoaded(wrapper);
                }

                @Override
                public void fail(ResultCode resultCode)
                {
                    ToastUtils.show(resultCode.toString());
                    loadingDialog.dismiss();
                }

                public void onMusicLoaded(MusicWrapper wrapper)
                {
                    if (wrapper != null && wrapper.getMusicInfo() != null)
                    {
                        downloadAndOpen(wrapper.getMusicInfo(), key);
                    }
                    else
                    {
                        loadingDialog.dismiss();
                    }
                }
            }, info.getBgVoiceId())).execute();
        }
    }

    /**
     * In state 2 the GIF runs and a wave click stops the player. In every other state the GIF
     * stops and a wave click starts playback.
     */
    private void onStateChanged(VoiceInfo info, String voiceName, Integer integer)
    {
        if (info.getState() != 2)
        {
            if (gifDrawable != null)
            {
                gifDrawable.stop();
            }
        }
        else
        {
            if (gifDrawable != null)
            {
                gifDrawable.start();
            }
        }

        if (info.getState() == 2)
        {
            waveLayout.setOnClickListener((view) -> onWaveClick(view));
        }
        else
        {
            waveLayout.setOnClickListener((view) -> playVoice(info, voiceName, view));
        }
    }

    private void onWaveClick(View view)
    {
        player.stopRecord();
    }

    /**
     * The callbacks map the player's events to states: start sets 2, pause sets 1, completion and
     * reset set 0, and an error sets 3. Each of these runs onStateChanged through the listener
     * registered in bind.
     */
    private void playVoice(VoiceInfo info, String voiceName, View view)
    {
        player.startRecord(info.getSrc(), voiceName, info.getDuration(), new MediaListener()
        {
            @Override
            public void onPrepared()
            {

            }

            @Override
            public void onStatePreparing()
            {

            }

            @Override
            public void onStart()
            {
                info.setState(2);
            }

            @Override
            public void onStatePause()
            {
                info.setState(1);
            }

            @Override
            public void onBufferProgress(int i)
            {

            }

            @Override
            public void onAutoCompletion()
            {
                info.setState(0);
            }

            @Override
            public void onProgress(int i, long cur, long total)
            {

            }

            @Override
            public void onInfo(int i, int i1)
            {

            }

            @Override
            public void onSeekComplete()
            {

            }

            @Override
            public void onReset()
            {
                info.setState(0);
            }

            @Override
            public void onStateError(int i, int i1)
            {
                info.setState(3);
            }

            @Override
            public void onVideoSizeChanged(int i, int i1)
            {

            }
        });
    }

    /**
     * An empty source only closes the dialog. The file name is the text after the last slash, so
     * "a/b/song.mp3" gives "song.mp3", stored under the sample directory. A file that already
     * exists opens without a download.
     */
    private void downloadAndOpen(Music music, String name)
    {
        if (TextUtils.isEmpty(music.getSrc()))
        {
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
            }
            return;
        }

        String dir = VoiceFileUtils.getSampleDir(context);
        String src = music.getSrc();
        String fName = src.substring(src.lastIndexOf("/") + 1);
        File file = new File(dir + fName);

        if (file.exists())
        {
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
            }
            MusicSynthesisActivity.start((Activity) context, music.getMusicId(), file.getAbsolutePath(),
                    music.getTitle(), music.getDuration());
            return;
        }

        FileDownloader downloader = FileDownloader.getInstance();
        downloader.download(src, dir, (progress, total) ->
                        onDownloadProgress(progress, total),
                new ResultListener<String>()
                {
                    @Override
                    public void result(String result)
                    {
                        onDownloaded(result);
                    }

                    @Override
                    public void fail(ResultCode resultCode)
                    {
                        if (loadingDialog != null)
                        {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.show(R.string.load_fail);
                    }

                    public void onDownloaded(String path)
                    {
                        MusicSynthesisActivity.start((Activity) context, music.getMusicId(), file.getAbsolutePath(),
                                music.getTitle(), music.getDuration());
                        if (loadingDialog != null)
                        {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Multiplying before dividing keeps the long arithmetic exact; 512 of 2048 bytes gives 25.
     */
    private void onDownloadProgress(long progress, long total)
    {
        Log.i("tag", "progress:" + progress);
        if (loadingDialog != null)
        {
            loadingDialog.setProgress((int) (progress * 100 / total));
        }
    }

    /**
     * Stops the animation and drops both the drawable and its reference; a later bind sets the GIF
     * again.
     */
    public void release()
    {
        if (gifDrawable != null)
        {
            gifDrawable.stop();
        }
        gifDrawable = null;
        waveView.setImageDrawable(null);
    }
}
