/*
 * Lists background music, lets the user preview a track, search by keyword, and pick one to
 * download and open in MusicSynthesisActivity. The unfiltered list is fetched on creation and
 * cached in musicList. Search edits send MusicBgRequest calls one at a time through the requesting
 * flag, and loadPendingKeyword sends the latest keyword once a reply or failure arrives. Preview
 * plays through a VideoPlayerController whose listener clears the adapter's selected row, and the
 * synthesis screen's result is passed back to this activity's caller.
 */
package com.welreza.huahuo.function.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.component.FileDownloader;
import com.welreza.huahuo.component.audio.RecordProgressListener;
import com.welreza.huahuo.component.audio.VideoPlayerController;
import com.welreza.huahuo.function.publish.adapter.MusicLibAdapter;
import com.welreza.huahuo.function.publish.entity.Music;
import com.welreza.huahuo.function.publish.entity.MusicRO;
import com.welreza.huahuo.function.publish.request.MusicBgRequest;
import com.welreza.huahuo.function.voicecard.VoiceFileUtils;
import com.welreza.huahuo.utils.Md5Utils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.picklayout.CircleProgressView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrerel.devkit.httplibrary.annotations.Fail2;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.media.core.MediaController;
import com.renrerel.devkit.schedule.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicLibActivity extends SystemBarTintActivity {
    private RecyclerView recyclerView;
    private MusicLibAdapter adapter;
    /**
     * Cache of the results fetched with an empty keyword; search results are never added, and
     * showDefaultList restores it when the search box is cleared. Replies are appended, not
     * replacing what is there.
     */
    private List<Music> musicList = new ArrayList<>();
    private MediaController mediaController;
    private CircleProgressView progressView;
    private LoadingDialogFragment loadingDialog;
    private AppCompatEditText searchEdit;
    private TextView cancelText;
    private TextView searchResultText;
    /**
     * Current search text; it is null until the first edit, which isSameKeyword treats the same as
     * an empty string.
     */
    private String keyword;
    /** Keyword of the request in flight, or of the last one sent. */
    private String requestedKeyword;
    /**
     * True from sending a request until its result or failure callback; while it is set,
     * loadMusicLib returns without sending.
     */
    private boolean requesting;

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the dialog's showing flag, which only dismissal clears, to show it again when the
        // activity resumes.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.show(getSupportFragmentManager(), "tag");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_lib);
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rc);
        searchResultText = (TextView) findViewById(R.id.tv_search_result);
        searchEdit = (AppCompatEditText) findViewById(R.id.edt_search);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        adapter = new MusicLibAdapter(new ArrayList<Music>());
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout);

        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Change animations are off so the frequent notifyItemChanged calls during playback
        // progress do not make the row flash.
        animator.setSupportsChangeAnimations(false);

        // Runs before any edit, so keyword is still null and the reply fills the musicList cache.
        loadMusicLib();

        adapter.setOnItemChildClickListener((baseAdapter, view, position) -> onItemChildClick(baseAdapter, view, position));

        mediaController = new VideoPlayerController(this, new RecordProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {
                if (progressView != null) {
                    progressView.setProgress(0.0f);
                }
                // The selected position is read before it is reset to -1, so the row that was
                // playing is the one redrawn.
                int position = adapter.getSelectedPosition();
                adapter.setSelectedPosition(-1);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onComplete() {
                if (progressView != null) {
                    progressView.setProgress(0.0f);
                }
                int position = adapter.getSelectedPosition();
                adapter.setSelectedPosition(-1);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onProgress(int current, long currentPosition, long duraton) {
                if (progressView != null) {
                    // current is a percentage, so 40 becomes 0.4f on the progress view, and the
                    // selected row is redrawn on each tick.
                    progressView.setProgress(current / 100.0f);
                    adapter.notifyItemChanged(adapter.getSelectedPosition());
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cancel button appears only while the box holds text.
                if (s != null && s.toString().length() > 0) {
                    cancelText.setVisibility(View.VISIBLE);
                } else {
                    cancelText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit requests a non-empty keyword once any request in flight returns.
                // Empty text restores the cached list.
                keyword = searchEdit.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    showDefaultList();
                } else {
                    loadMusicLib();
                }
            }
        });

        // Clearing the text fires afterTextChanged with empty text, which restores the cached
        // list.
        cancelText.setOnClickListener(v -> clearSearch(v));
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClicked(v));
    }

    private void onItemChildClick(BaseQuickAdapter baseAdapter, View v, int i) {
        // The item is taken from the adapter's current data, which may be search results rather
        // than musicList.
        Music music = (Music) baseAdapter.getData().get(i);
        switch (v.getId()) {
            case R.id.fl_icon:
                // If anything is playing, a tap on any row's icon stops playback instead of
                // switching tracks.
                if (mediaController.isPlaying()) {
                    mediaController.reset();
                    adapter.setSelectedPosition(-1);
                } else {
                    // A track without a source cannot be previewed, and the row stays unselected.
                    if (TextUtils.isEmpty(music.getSrc())) {
                        ToastUtils.show(R.string.load_fail);
                        return;
                    }
                    mediaController.setUp(music.getSrc());
                    mediaController.start();
                    adapter.setSelectedPosition(i);
                    adapter.notifyItemChanged(i);
                }
                break;
            case R.id.iv_k_music:
                // The dialog is created once and reused for every pick, and is shown before the
                // cache check so it covers both the cached path and the download path.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialogFragment.newInstance();
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.show(getSupportFragmentManager(), "tag");
                prepareMusic(music);
                break;
        }
    }

    private void clearSearch(View view) {
        searchEdit.setText("");
        searchEdit.setCursorVisible(false);
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaController != null) {
            // Playback is torn down whenever the activity leaves the foreground; onDestroy calls
            // the same method again.
            mediaController.onDestroy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaController != null) {
            mediaController.onDestroy();
        }
    }

    private void showDefaultList() {
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter is given musicList itself, not a copy.
        adapter.setNewData(musicList);
        searchResultText.setVisibility(View.GONE);
    }

    private void prepareMusic(Music music) {
        String dir = VoiceFileUtils.getSampleDir(this);
        String url = music.getSrc();
        // The file name is the part of the URL after the last slash, so ".../a/song.mp3" gives
        // "song.mp3"; a URL with no slash gives the whole URL, because lastIndexOf returns -1.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        // dir is joined with no separator added, so getSampleDir must return a path ending in a
        // separator.
        File folder = new File(dir + fileName);
        // A local file is reused only when its MD5 equals the track's; a mismatch falls through to
        // a fresh download.
        if (folder.exists()) {
            String md5 = Md5Utils.computeFileMd5(folder);
            if (md5 != null && md5.equals(music.getMd5())) { // 已经下好了，无须再下载
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                MusicSynthesisActivity.start(this, music.getMusicId(), folder.getAbsolutePath(), music.getTitle(), music.getDuration());
                return;
            }
        }

        // The progress callback drives the dialog percentage, and both the success and failure
        // paths dismiss the dialog.
        FileDownloader.getInstance().download(url, dir, (progress, length) -> updateProgress(progress, length), new ResultListener<String>() {
            @Override
            public void result(String s) {
                onDownloaded(s);
            }

            @Override
            public void fail(ResultCode code) {
                ToastUtils.show(R.string.load_fail);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            public void onDownloaded(String src) {
                File musicFile = new File(src);
                String md5 = Md5Utils.computeFileMd5(musicFile);
                // A download that fails the MD5 check shows the load-fail toast and does not open
                // the synthesis screen.
                if (md5 != null && md5.equals(music.getMd5())) { // 下载成功
                    MusicSynthesisActivity.start(MusicLibActivity.this, music.getMusicId(), folder.getAbsolutePath(), music.getTitle(), music.getDuration());
                } else { // 文件损坏了
                    ToastUtils.show(R.string.load_fail);
                }
                loadingDialog.dismiss();
            }
        });
    }

    private void updateProgress(long done, long total) {
        Log.i("tag", "progress:" + done);
        if (loadingDialog != null) {
            // done * 100 is computed in long before dividing, so 512 of 2048 bytes gives 25; a
            // total of 0 makes the division throw ArithmeticException.
            loadingDialog.setProgress((int) (done * 100 / total));
        }
    }

    private void loadMusicLib() {
        // One request at a time, so each reply belongs to requestedKeyword. The latest keyword is
        // requested when the current one returns.
        if (requesting) {
            return;
        }
        requesting = true;
        // Recorded so the reply can be compared with the keyword in effect when it arrives.
        requestedKeyword = keyword;
        MusicBgRequest request = new MusicBgRequest("0", keyword);
        // The reply reaches the methods below annotated for MusicBgRequest.
        Task.create(this).after(request).execute();
    }

    @Result(MusicBgRequest.class)
    public void onMusicLibResult(MusicRO ro) {
        // Cleared first so that loadPendingKeyword is allowed to send the next request.
        requesting = false;
        if (ro == null) {
            loadPendingKeyword();
            return;
        }
        // current is false when the user edited the box after this request was sent; the displayed
        // list is then left alone, but an empty-keyword reply is still cached.
        boolean current = isSameKeyword(requestedKeyword, keyword);

        if (ro.getMusicsPage() != null) {
            List<Music> list = ro.getMusicsPage().getList();
            if (list != null && list.size() > 0) {
                if (TextUtils.isEmpty(requestedKeyword)) { // 搜索结果不放到默认列表中
                    musicList.addAll(list);
                }
                if (current) {
                    recyclerView.setVisibility(View.VISIBLE);
                    searchResultText.setVisibility(View.GONE);
                    adapter.setNewData(list);
                }
            } else if (current && !TextUtils.isEmpty(keyword)) { // 查不到任想内容
                recyclerView.setVisibility(View.GONE);
                searchResultText.setText(getString(R.string.search_not_found, keyword));
                searchResultText.setVisibility(View.VISIBLE);
            }
        }
        // Runs on every non-null reply, whether or not it was current, so the newest keyword is
        // always caught up.
        loadPendingKeyword();
    }

    /**
     * Sends only when the box differs from the last requested keyword; for example, if "ab" was
     * requested and the box now holds "abc", "abc" is requested next. An empty box with a filled
     * cache needs no request, because afterTextChanged has already restored the cache.
     */
    private void loadPendingKeyword() {
        if (isSameKeyword(requestedKeyword, keyword)) {
            return;
        }
        if (TextUtils.isEmpty(keyword) && !musicList.isEmpty()) {
            return;
        }
        loadMusicLib();
    }

    /**
     * null and "" count as equal, so the initial null-keyword request matches a cleared search
     * box.
     */
    private static boolean isSameKeyword(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return TextUtils.isEmpty(b);
        }
        return a.equals(b);
    }

    /**
     * The list keeps its current state on failure. A keyword typed meanwhile is still requested.
     */
    @Fail2(MusicBgRequest.class)
    public void onMusicLibFail(ResultCode code) {
        requesting = false;
        loadPendingKeyword();
    }

    /**
     * Starts this screen for a result with code 102, the same code checked in onActivityResult, so
     * the caller receives whatever result this screen sets there.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MusicLibActivity.class);
        activity.startActivityForResult(intent, 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled child result closes this screen with RESULT_CANCELED. RESULT_OK is
        // forwarded with its data only for request code 102. Other result codes leave this screen
        // open.
        switch (resultCode) {
            case RESULT_CANCELED:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case RESULT_OK:
                if (requestCode == 102) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }
}
