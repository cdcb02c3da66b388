/*
 * Hosts the making-friends home screen. A tab strip and a two-page ViewPager sit beside a search
 * entry and a create-room button. The button asks the server whether the current account is a room
 * owner. An owner goes on to room creation, once camera permission is granted. A non-owner with
 * status 2 goes to AllocateMasterActivity, and any other user gets a leader-tips dialog that can
 * open a web page. The fragment registers for sticky events when its view is created and
 * unregisters on detach. An IntPair event switches the pager to the tab given by its second value.
 */
package com.welreza.huahuo.function.room;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.activity.position.IntPair;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.component.PagerSlidingTabStrip;
import com.welreza.huahuo.dialog2.TwoSelectionDialog;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.chatroom.CreateRoomActivity;
import com.welreza.huahuo.function.mine.AllocateMasterActivity;
import com.welreza.huahuo.function.mine.bean.IsOwnerResult;
import com.welreza.huahuo.function.mine.request.IsOwnerRequest;
import com.welreza.huahuo.function.search.SearchActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.utils.permission.PermissionUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

/**
 * 交友页面主页
 */
public class MakingFriendsFragment extends BaseFragment {

    private final static String TAG = MakingFriendsFragment.class.getSimpleName();

    private PagerSlidingTabStrip tabStrip;

    private LinearLayout searchLayout;

    private TextView newRoomView;

    private ViewPager viewPager;



    private TabAdapter pagerAdapter;

    /**
     * This array sets the number and order of pages: index 0 is the video page and index 1 the
     * many-people page.
     */
    private int[] titleResIds = new int[]{R.string.video_not_single, R.string.many_people_making_friends};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_making_friends, container, false);
        initViews(view);

        // The sticky registration pairs with the unregister in onDetach.
        MyApplication.registerStickyEvent(this);
        return view;

    }

    private void initViews(View root) {
        tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.pstsTitle);
        searchLayout = (LinearLayout) root.findViewById(R.id.llSearch);
        searchLayout.setOnClickListener(v -> onSearchClick(v));
        newRoomView = (TextView) root.findViewById(R.id.tvNewRoom);
        newRoomView.setOnClickListener(v -> onNewRoomClick(v));


        viewPager = (ViewPager) root.findViewById(R.id.vpRoom);
        tabStrip.setTypeface(Typeface.DEFAULT_BOLD, 1);
        pagerAdapter = new TabAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 1 keeps both pages alive.
        viewPager.setOffscreenPageLimit(1);
        tabStrip.setViewPager(viewPager);
        tabStrip.setCanSetTabBG(false);
        viewPager.setCurrentItem(0);
    }

    private void onSearchClick(View v) {
        SearchActivity.start(getContext());
    }

    private void onNewRoomClick(View v) {
        requestCreateRoom();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class TabAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabViewProvider {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position other than 0 gives the many-people page.
            if(position == 0){
                return new VideoNotSingleFragment();
            } else {
                return new ManyPeopleMakingFriendsFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position must be within titleResIds, which is 0 or 1 here.
            return getString(titleResIds[position]);
        }

        @Override
        public View createTabView(int position) {
            // Inflated without a parent, so the tab's size comes from createTabLayoutParams.
            FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_making_friends_tab, null);
            TextView tv_tab_title = (TextView) frameLayout.findViewById(R.id.tv_tab_title);
            tv_tab_title.setText(getPageTitle(position));
            return frameLayout;
        }

        @Override
        public void updateTabStyles(View viewCanceled, View viewToSelect) {
            // Either view may be null, for example when there is no earlier tab; the selected tab
            // gets 20sp bold and the other 15sp normal.
            if ((viewToSelect != null)) {
                FrameLayout frameLayout = (FrameLayout) viewToSelect;
                TextView tv_tab_title = (TextView) frameLayout.findViewById(R.id.tv_tab_title);
                tv_tab_title.setTextColor(getResources().getColor(R.color.tab_selected));
                tv_tab_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tv_tab_title.setTypeface(Typeface.DEFAULT_BOLD);
            }

            if (viewCanceled != null) {
                FrameLayout frameLayout = (FrameLayout) viewCanceled;
                TextView tv_tab_title = (TextView) frameLayout.findViewById(R.id.tv_tab_title);
                tv_tab_title.setTextColor(getResources().getColor(R.color.tab_unselected));
                tv_tab_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv_tab_title.setTypeface(Typeface.DEFAULT);
            }
        }

        @Override
        public LinearLayout.LayoutParams createTabLayoutParams() {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public int getCount() {
            // Follows titleResIds, which gives 2 pages.
            int size = titleResIds == null ? 0 : titleResIds.length;
            return size;
        }
    }

    private void requestCreateRoom() {
        // Disabled to block repeated taps while the request is pending; both callbacks turn it
        // back on.
        newRoomView.setEnabled(false);
        IsOwnerRequest ownerRequest = new IsOwnerRequest(new ResultListener<IsOwnerResult>() {
            @Override
            public void fail(ResultCode code) {
                // Concatenation shows a null message as the text "null" instead of failing.
                ToastUtils.showToast("" + code.getMsg());
                newRoomView.setEnabled(true);
            }

            @Override
            public void result(IsOwnerResult data) {
                // Nothing is shown once the fragment has lost its context; an owner goes on to
                // room creation.
                if (getContext() == null) {
                    // Detached: neither branch can run without a context.
                } else if (data.isOwner()) {
                    // Only when camera permission is missing does the request go through
                    // PermissionUtils; otherwise creation starts at once.
                    int permissionCheckCamera = PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
                    if (permissionCheckCamera != PermissionChecker.PERMISSION_GRANTED) {
                        PermissionUtils.with(new String[]{Manifest.permission_group.CAMERA}).setPermissionListener(new PermissionUtils.PermissionListener() {
                            @Override
                            public void onGranted(List<String> permissions) {
                                // Creation starts if at least one permission in the list was
                                // granted.
                                if (permissions.size() >= 1) {//同意权限
                                    CreateRoomActivity.start(getContext());
                                }
                            }

                            @Override
                            public void onDenied(List<String> deniedList, List<String> forbiddenList) {
                                ToastUtils.showToast(R.string.permission_denied_forever_message);
                            }
                        }).request();
                    } else {
                        CreateRoomActivity.start(getContext());
                    }

                } else {
                    // Status 2 sends a non-owner to AllocateMasterActivity; any other status shows
                    // the leader tips with the apply URL.
                    if (data.getStatus() == 2) {
                        startActivity(new Intent(getActivity(), AllocateMasterActivity.class));
                    } else {
                        // Created once and reused; an open dialog is dismissed first, so
                        // showLeaderTips shows it again with the new URL.
                        if (leaderTipsDialog == null)
                            leaderTipsDialog = new LeaderTipsDialog(getContext());
                        if (leaderTipsDialog.isShowing()) {
                            leaderTipsDialog.dismiss();
                        }
                        leaderTipsDialog.showLeaderTips(data.getApplyOwnerUrl());
                    }
                }
                // Runs in every branch, so the button comes back even while a permission prompt is
                // still open.
                newRoomView.setEnabled(true);
            }
        }, AccountManager.getInstance().getAccountInfo().getUid());
        Task.create(this).with(ownerRequest).execute();
    }

    private LeaderTipsDialog leaderTipsDialog;

    /**
     * Posting to the pager's queue runs the switch after pending layout work. Removing the sticky
     * event stops it being delivered again; with no pager yet it stays sticky.
     */
    public void onEventMainThread(IntPair pair) {
        if (viewPager != null) {
            viewPager.post(() -> selectTab(pair));
            MyApplication.getEventBus().removeStickyEvent(pair);
        }
    }

    /**
     * Switches to the tab whose index is the pair's second value.
     */
    private void selectTab(IntPair pair) {
        // getSecond must be a valid page index, 0 or 1.
        viewPager.setCurrentItem(pair.getSecond());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MyApplication.unregisterEvent(this);
    }

    private class LeaderTipsDialog extends TwoSelectionDialog {

        LeaderTipsDialog(Context context) {
            super(context);
        }

        /**
         * Rebinds the texts and listeners on every call, so the Go button always uses the latest
         * URL.
         */
        public void showLeaderTips(String url) {
            super.show();
            ivIcon.setImageResource(R.drawable.ic_leader_tips);
            tvTips.setText(getString(R.string.str_leader_require));
            btnClose.setText(getString(R.string.cancel));
            btnGo.setText(getString(R.string.to_be_team_leader));
            btnClose.setOnClickListener(v -> onCloseClicked(v));
            btnGo.setOnClickListener(v -> onConfirmClick(url, v));
        }

        private void onCloseClicked(View v) {
            dismiss();
        }

        private void onConfirmClick(String url, View v) {
            // Opens the URL in a web view, then closes the dialog.
            WebviewActivity.launchWithoutFlags(getActivity(), url, false);
            dismiss();
        }

    }

}
