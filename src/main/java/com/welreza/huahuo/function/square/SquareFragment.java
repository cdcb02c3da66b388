/*
 * Runs the square screen: a tab strip over a ViewPager whose pages are built from the categories
 * that a SquareRequest returns, plus a search entry, a publish popup and a bottom audio panel.
 * onViewCreated wires the views, starts the request and registers for EventBus events. The result
 * reaches onSquareData, or a saved Square reaches onViewStateRestored, and either one calls the
 * adapter's bindSquare, which rebuilds one SquareListFragment per category. Every page shares the
 * single PanelAudioListener, which shows, updates and hides the audio panel from playback
 * callbacks. A ShowTopicTabEvent jumps to the category whose id is -1, and a preference flag makes
 * the guide dialog appear only once.
 */
package com.welreza.huahuo.function.square;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.component.PagerSlidingTabStrip;
import com.welreza.huahuo.function.publish.PublishImageActivity;
import com.welreza.huahuo.function.publish.PublishPopupWindow;
import com.welreza.huahuo.function.publish.PublishVideoActivity;
import com.welreza.huahuo.function.publish.PublishVoiceRecordActivity;
import com.welreza.huahuo.function.search.SearchActivity;
import com.welreza.huahuo.function.square.bean.ShowTopicTabEvent;
import com.welreza.huahuo.function.square.bean.Square;
import com.welreza.huahuo.function.square.request.SquareRequest;
import com.welreza.huahuo.function.square.view.SquareGuideDialog;
import com.welreza.huahuo.manager.PreferenceHelper;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.media.core.AudioController;
import com.renrerel.devkit.media.core.MediaController;
import com.renrerel.devkit.media.jzvd.JZUtils;
import com.renrerel.devkit.schedule.Task;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场主界面
 */

public class SquareFragment extends BaseFragment {
    private LinearLayout searchLayout;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private SquarePagerAdapter pagerAdapter;
    private LinearLayout audioPanel;
    private ImageView panelAvatar;
    private ImageView panelControl;
    private ImageView panelClose;
    private TextView panelDuration;
    private SeekBar panelProgress;
    /**
     * One instance is shared by every list page, so playback started on any page drives this same
     * panel.
     */
    private PanelAudioListener audioListener;

    private ViewGroup publishButton;
    private PublishPopupWindow publishPopup;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
        return layoutInflater.inflate(R.layout.fragment_square, viewGroup, false);
    }

    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        searchLayout = view.findViewById(R.id.ll_search);
        tabStrip = view.findViewById(R.id.tab_strip);

        audioPanel = view.findViewById(R.id.ll_audio_panel);
        panelAvatar = view.findViewById(R.id.iv_panel_avatar);
        panelControl = view.findViewById(R.id.iv_panel_control);
        panelClose = view.findViewById(R.id.iv_panel_close);
        panelProgress = view.findViewById(R.id.progress_panel);
        panelDuration = view.findViewById(R.id.tv_panel_duration);
        publishButton = view.findViewById(R.id.fl_publish);
        // The popup is built once per view; its item index is handed to openPublish, which expects
        // 0, 1 or 2.
        publishPopup = new PublishPopupWindow(this.getContext());
        publishPopup.setOnItemClickListener((item) -> {
            openPublish(item);
        });

        publishButton.setOnClickListener((v) -> {
            showPublishPopup(v);
        });

        tabStrip.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        viewPager = view.findViewById(R.id.vp);

        // This must exist before any bindSquare call, because bindSquare passes it to each new
        // page; so it is created before the adapter and before the request starts.
        audioListener = new PanelAudioListener();
        pagerAdapter = new SquarePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // This keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        tabStrip.setViewPager(viewPager);
        tabStrip.setCanSetTabBG(false);

        // A success arrives at the @Result method onSquareData; a failure goes to onFail, which
        // does nothing, so the pager then stays without pages.
        Task.create(this).with(new SquareRequest()).execute();
        searchLayout.setOnClickListener(this::openSearch);
        // This registration is matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);

        PreferenceHelper pre = PreferenceHelper.getInstance(getContext());
        if (pre != null) {
            // The flag defaults to false, so the guide shows on the first entry; commit writes
            // true right away, so later entries skip it.
            boolean shown = pre.getBoolean("first_square_enter", false);
            if (!shown) {
                new SquareGuideDialog(getContext()).show();
                pre.getEditor().putBoolean("first_square_enter", true).commit();
            }
        }
    }

    /**
     * Items 0, 1 and 2 open the image, voice-record and video publish screens; any other value
     * opens nothing. In every case the host is switched to tab 2 when it is a MainActivity.
     */
    private void openPublish(int item) {
        switch (item) {
            case 0: //photo
                PublishImageActivity.start(getContext(), null);
                break;

            case 1: //record
                PublishVoiceRecordActivity.start(getActivity());
                break;

            case 2: //video
                PublishVideoActivity.start(getContext(), null);
                break;
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).selectTab(2);
        }
    }

    private void showPublishPopup(View button) {
        // The popup is anchored to the activity's decor view at the bottom edge, with zero
        // offsets.
        Window window = getActivity().getWindow();
        if (window != null) {
            View parent = window.getDecorView();
            publishPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    private void openSearch(View v) {
        SearchActivity.start(getContext());
    }

    @Result(SquareRequest.class)
    public void onSquareData(Square square) {
        // Each result discards the current pages and builds new ones from this Square.
        pagerAdapter.bindSquare(square);
    }

    // Select the tab of the category with id -1
    public void onEventMainThread(ShowTopicTabEvent event) {
        // Before any Square is bound there are no pages to select. Page i matches category i
        // because bindSquare creates fragments in category order. For example, category ids [3,
        // -1, 7] select page 1 with a smooth scroll. Only the first match is used.
        if (pagerAdapter.fragments.size() <= 0 || pagerAdapter.square == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.square.getCategories().size(); i++) {
            Square.Category category = pagerAdapter.square.getCategories().get(i);
            if (category.getCategoryId() == -1) {
                viewPager.setCurrentItem(i, true);
                return;
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pagerAdapter.square != null) {
            // The whole Square is stored so that a restored view can rebuild its tabs without
            // waiting for a new response.
            outState.putSerializable("Square", pagerAdapter.square);
        }
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        Square square = null;
        if (savedInstanceState != null) {
            square = (Square) savedInstanceState.getSerializable("Square");
        }
        // Pages are rebuilt from the saved Square at once; the request started in onViewCreated
        // still runs and rebinds again when its result arrives.
        if (square != null) {
            pagerAdapter.bindSquare(square);
        }
    }

    @Override
    public void pauseMedia() {
        super.pauseMedia();
        // After the base pause, whatever MediaController is currently playing is paused as well.
        MediaController.PAUSE_CURRENT();
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Fail
    public void onFail(ResultCode code) {
    }

    /**
     * Keeps fragments in the same order as square.getCategories(), so a page index is also a
     * category index, and supplies the custom tab views for the strip.
     */
    private class SquarePagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabViewProvider {
        private Square square;
        private List<SquareListFragment> fragments = new ArrayList<>();

        public SquarePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Replaces every page with a fresh SquareListFragment that carries its category and the
         * shared audio listener. The selected page is the last category flagged default; with
         * defaults at indexes 1 and 3, page 3 is chosen, and with none, page 0. The adapter and
         * the strip are both notified before the selection is made.
         */
        public void bindSquare(Square square) {
            this.square = square;
            this.fragments.clear();
            int selectedPage = 0;

            for (int i = 0; i < square.getCategories().size(); ++i) {
                SquareListFragment listFragment = new SquareListFragment();
                Square.Category category = square.getCategories().get(i);
                if (category.isDefault()) {
                    selectedPage = i;
                }
                listFragment.setCategory(category);
                listFragment.setAudioListener(audioListener);
                this.fragments.add(listFragment);
            }

            notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
            final int page = selectedPage;
            // The selection is posted so that it runs after the current message, by which time the
            // pager has handled the new page count.
            viewPager.post(() -> {
                selectPage(page);
            });
        }

        private void selectPage(int showIndex) {
            viewPager.setCurrentItem(showIndex);
        }

        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The ids come from the fragment instances, so the new fragments made by a rebind get
            // new ids; FragmentPagerAdapter looks up fragments it already added by item id, and
            // reused ids would bring back the old fragments.
            return this.fragments.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every existing page as removed, so
            // each position is built again from the new list.
            return POSITION_NONE;
        }

        public int getCount() {
            return this.fragments.size();
        }

        public CharSequence getPageTitle(int position) {
            // The title is the category name at that position; before data is bound, the base
            // title is used.
            if (square != null && square.getCategories() != null) {
                return square.getCategories().get(position).getCategoryName();
            }
            return super.getPageTitle(position);
        }

        @Override
        public View createTabView(int position) {
            // Each tab is its own inflated view holding tv_tab_title, which updateTabStyles later
            // restyles.
            FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_square_tab, null);
            TextView textView = frameLayout.findViewById(R.id.tv_tab_title);

            textView.setText(getPageTitle(position));
            return frameLayout;
        }

        @Override
        public void updateTabStyles(View lastSelectTabView, View selectTabView) {
            // The newly selected tab gets 20sp text in #2d2d2d, and the one it replaces gets 15sp
            // in #7e7e7e; both stay bold. Because each hex colour is set after its resource
            // colour, the hex value is the one shown.
            if (selectTabView != null) {
                FrameLayout frameLayout = (FrameLayout) selectTabView;
                TextView selectTv = frameLayout.findViewById(R.id.tv_tab_title);
                selectTv.setTextColor(getResources().getColor(R.color.tab_selected));
                selectTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                selectTv.setTextColor(Color.parseColor("#2d2d2d"));
                selectTv.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (lastSelectTabView != null) {
                FrameLayout frameLayout = (FrameLayout) lastSelectTabView;
                TextView lastSelectTv = frameLayout.findViewById(R.id.tv_tab_title);
                lastSelectTv.setTextColor(getResources().getColor(R.color.tab_unselected));
                lastSelectTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                lastSelectTv.setTextColor(Color.parseColor("#7e7e7e"));
                lastSelectTv.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        @Override
        public LinearLayout.LayoutParams createTabLayoutParams() {
            // Each tab is as wide as its content and as tall as the strip.
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Turns playback callbacks into panel state: onPlayback shows the panel and binds its buttons
     * to the controller of that playback, progress callbacks move the seek bar, and completion or
     * reset hides the panel again.
     */
    private class PanelAudioListener extends AudioPlayListener {

        @Override
        public void onPlayback(String avatar, long total, AudioController controller) {
            AsyncImageLoader.getInstance().displayImage(avatar, panelAvatar);
            audioPanel.setVisibility(View.VISIBLE);
            panelDuration.setText(JZUtils.stringForTime(total));
            // The click listeners are replaced on every playback, so they always act on the latest
            // controller.
            panelControl.setOnClickListener((view) -> {
                togglePlay(controller, view);
            });

            panelClose.setOnClickListener((view) -> {
                closePanel(controller, view);
            });
        }

        @Override
        public void onStatePause() {
            panelControl.setImageDrawable(getResources().getDrawable(R.drawable.dev_record_play));
        }

        @Override
        public void onStart() {
            panelControl.setImageDrawable(getResources().getDrawable(R.drawable.dev_ic_record_pause));
        }

        @Override
        public void onProgress(int progress, long curr, long duration) {
            // The progress value goes straight into the SeekBar, and the text shows the total
            // duration, not the current position.
            panelProgress.setProgress(progress);
            panelDuration.setText(JZUtils.stringForTime(duration));
        }

        @Override
        public void onBufferProgress(int percent) {
            // Buffering is shown as the SeekBar's secondary progress.
            panelProgress.setSecondaryProgress(percent);
        }

        public void onAutoCompletion() {
            // The listeners are cleared so the hidden buttons keep no reference to the finished
            // controller.
            panelControl.setOnClickListener(null);
            panelClose.setOnClickListener(null);
            audioPanel.setVisibility(View.GONE);
        }

        public void onReset() {
            panelControl.setOnClickListener(null);
            panelClose.setOnClickListener(null);
            audioPanel.setVisibility(View.GONE);
        }

        private void togglePlay(AudioController controller, View v) {
            if (controller.isPlaying()) {
                controller.pause();
            } else {
                controller.start();
            }
        }

        private void closePanel(AudioController controller, View v) {
            // Close ends the playback through the controller instead of only hiding the panel.
            controller.autoCompletion();
        }

        @Override
        public void onInfo(int what, int extra) {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onStateError(int what, int extra) {
        }

        @Override
        public void onStatePreparing() {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }
    }
}
