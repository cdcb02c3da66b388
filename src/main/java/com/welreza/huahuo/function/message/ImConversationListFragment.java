/*
 * Customizes the Rong conversation list for normal or stranger lists. A long press shows a small
 * popup that leads to a confirm dialog for deleting that conversation. Taps open system-news items
 * in SystemMessageActivity and all others through RongMessageHelper. An ImUserInfoManager loads
 * user info by target id: the first ten ids when the list loads, and the visible rows when
 * scrolling stops or a new message changes the row count. Loading pauses while the user scrolls or
 * the network drops.
 */
package com.welreza.huahuo.function.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.welreza.huahuo.R;
import com.welreza.huahuo.common.ConnectChangeReceiver;
import com.welreza.huahuo.function.message.adapter.ConversationAdapter;
import com.welreza.huahuo.function.message.provide.SystemNewsMessage;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.view.CustomDialogFragment;
import com.welreza.huahuo.view.DialogActionListener;
import com.welreza.huahuo.view.swipelist.SwipeMenuListView;

import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 聊天消息列表
 */
public class ImConversationListFragment extends ConversationListFragment {
    private SwipeMenuListView listView;
    private ConversationAdapter adapter;
    private ImUserInfoManager userInfoManager;
    private CustomDialogFragment deleteDialog;
    /**
     * Kept up to date by onScroll and read when scrolling goes idle, instead of asking the list
     * again.
     */
    private int firstVisibleItem = 0;
    private int visibleItemCount = 0;

    public static ImConversationListFragment newInstance(boolean isStranger) {

        Bundle args = new Bundle();
        ImConversationListFragment fragment = new ImConversationListFragment();
        args.putBoolean("PARAM_IS_STRANGER_CONVERSATION_LIST", isStranger);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base list view must be a SwipeMenuListView, or this cast fails.
        listView = (SwipeMenuListView) baseListView;
        adapter = listAdapter;
        userInfoManager = new ImUserInfoManager(getContext(), adapter);
        listView.setOnItemLongClickListener((parent, itemView, position, id) -> {
            return onItemLongClickShowMenu(parent, itemView, position, id);
        });
        setupScrollListener();
    }

    private boolean onItemLongClickShowMenu(AdapterView<?> parent, View itemView, int position, long id) {

        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_msg_delete_popupwindow, null);
        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The popup is fixed at 104 by 46 dp, converted to pixels.
        final PopupWindow popupWindow = new PopupWindow(popupView, DensityUtils.dpToPx(104.0F), DensityUtils.dpToPx(46.0F));

        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        itemView.getLocationOnScreen(location);
        // Offsets are measured from the row's bottom-left. With the row at the screen's left edge,
        // the 104 dp popup spans from 146 dp to 42 dp before the right edge, raised 15 dp over the
        // row's bottom.
        popupWindow.showAsDropDown(itemView, DensityUtils.screenWidth - DensityUtils.dpToPx(146.0F), -DensityUtils.dpToPx(15.0F));

        // Any tap on the popup counts as delete, using the position captured at long press.
        popupView.setOnClickListener(v -> {
            onDeleteClicked(popupWindow, position, v);
        });
        // Returning true consumes the long press, so no item click follows.
        return true;
    }

    private void onDeleteClicked(PopupWindow popupWindow, int position, View v) {
        popupWindow.dismiss();
        showDeleteDialog(position);
    }

    private void showDeleteDialog(int position) {
        // Each call builds a new dialog and replaces the stored one.
        deleteDialog = CustomDialogFragment.newInstance(0, null, getString(R.string.str_delete_msg_tips), getString(R.string.confirm),
                getString(R.string.cancel));

        deleteDialog.setActionListener(new DialogActionListener() {
            @Override
            public void onConfirm() {
                // Stranger lists map the position straight to the adapter; otherwise two is
                // subtracted, e.g. position 5 reads item 3.
                UIConversation conversation = listAdapter.getItem(strangerList ? position : position - 2);
                // A null item ends the confirm without deleting anything.
                if (conversation == null) {
                    return;
                }
                deleteConversation(conversation);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });

        // The dialog is shown under the tag send_fail only if this instance is not already added.
        if (!deleteDialog.isAdded()) {
            deleteDialog.show(getFragmentManager(), "send_fail");
        }
    }

    @Override
    public ConversationAdapter createAdapter(Context context) {
        // The adapter is told whether this is the stranger list.
        return new ConversationAdapter(context,strangerList);
    }

    private void setupScrollListener() {
        baseListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fling and touch scrolling both pause user info loading.
                if (scrollState == SCROLL_STATE_FLING) {
                    Log.i("listView", "SCROLL_STATE_FLING");
                    if (userInfoManager != null) {
                        userInfoManager.pauseLoading();
                    }
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    Log.i("listView", "SCROLL_STATE_TOUCH_SCROLL");
                    userInfoManager.pauseLoading();
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    Log.i("listView", "SCROLL_STATE_IDLE");
                    List<String> targetIds = new ArrayList<>();
                    // Positions from onScroll include header rows, so the header count is
                    // subtracted to get adapter indexes. For example, with 1 header, first 3 and
                    // count 4, it reads items 2 to 5.
                    for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                        UIConversation uiConversation = listAdapter.getItem(i - baseListView.getHeaderViewsCount());
                        if (uiConversation != null) {
                            targetIds.add(uiConversation.getConversationTargetId());
                        }

                    }
                    if (userInfoManager != null) {
                        userInfoManager.loadUserInfos(targetIds);
                        // Unlike the other load paths, which pass true after loading, this one
                        // passes false.
                        userInfoManager.setLoadAllowed(false);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ImConversationListFragment.this.firstVisibleItem = firstVisibleItem;
                ImConversationListFragment.this.visibleItemCount = visibleItemCount;
            }
        });
    }

    public void requestVisibleUserInfo() {
        // Posting runs the read on a later main-thread turn, after the current event has finished
        // updating the list.
        baseListView.post(() -> {
            loadVisibleUserInfo();
        });
    }

    private void loadVisibleUserInfo() {
        int firstVisibleItem = baseListView.getFirstVisiblePosition();
        // This holds the last position + 1, so the loop runs last - first + 1 times, e.g. first 2
        // and last 6 give 5. It reads the adapter items of the visible rows, less the header rows.
        int visibleItemCount = baseListView.getLastVisiblePosition() + 1;
        List<String> targetIds = new ArrayList<>();
        for (int i = firstVisibleItem; i < visibleItemCount; i++) {
            UIConversation uiConversation = listAdapter.getItem(i - baseListView.getHeaderViewsCount());
            // Rows with no item or no target id are skipped.
            if (uiConversation != null && uiConversation.getConversationTargetId() != null) {
                targetIds.add(uiConversation.getConversationTargetId());
            }
        }
        if (userInfoManager != null) {
            userInfoManager.loadUserInfos(targetIds);
            userInfoManager.setLoadAllowed(true);
        }
    }

    public void cancelUserInfoLoading() {
        if (userInfoManager != null) {
            userInfoManager.pauseLoading();
        }
    }

    private void loadConversationUserInfo(List<Conversation> mCollections) {
        if (mCollections != null) {
            // Only the first ten conversations are fetched up front, e.g. 25 loaded give ids 0 to
            // 9, and 4 give all four.
            int size = mCollections.size() > 10 ? 10 : mCollections.size();
            List<String> targetIds = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                targetIds.add(mCollections.get(i).getTargetId());
            }

            if (userInfoManager != null) {
                userInfoManager.loadUserInfos(targetIds);
                userInfoManager.setLoadAllowed(true);
            }

        }
        // The empty view is hidden even when the collection is null.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onConversationListLoaded(List<Conversation> mCollections) {
        super.onConversationListLoaded(mCollections);
        loadConversationUserInfo(mCollections);
    }

    public void onEventMainThread(ConnectChangeReceiver.NetworkChangeEvent event) {
        // A drop pauses loading; a reconnect only passes false to setLoadAllowed and starts no
        // load.
        if (!event.isConnected()) {
            cancelUserInfoLoading();
        } else {
            if (userInfoManager != null) {
                userInfoManager.setLoadAllowed(false);
            }
        }
    }

    @Override
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        // Counts are taken before and after the base handling; user info is reloaded only when the
        // row count changes, so a message that leaves the count unchanged triggers no reload.
        int oldCount = listAdapter.getCount();
        super.onEventMainThread(event);
        int newCount = listAdapter.getCount();
        if (oldCount != newCount) {
            requestVisibleUserInfo();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows give a negative index and are ignored.
        position -= baseListView.getHeaderViewsCount();
        if (position < 0) {
            return;
        }

        UIConversation uiConversation = listAdapter.getItem(position);
        Conversation.ConversationType conversationType = uiConversation.getConversationType();

        // System news items open SystemMessageActivity with the latest message id, target id and
        // title; all other items open the Rong conversation.
        if (uiConversation.getMessageContent() instanceof SystemNewsMessage) {
            Intent i = new Intent();
            i.putExtra("latestMessageId", uiConversation.getLatestMessageId());
            i.putExtra("targetId", uiConversation.getConversationTargetId());

            i.putExtra("targetTitle", uiConversation.getUIConversationTitle());

            i.setClass(getActivity(), SystemMessageActivity.class);
            startActivity(i);
            return;
        }
        RongMessageHelper.openConversation(getActivity(), conversationType, uiConversation.getConversationTargetId(),
                uiConversation.getUIConversationTitle());
    }
}
