/*
 * Shows a two-column grid of video room entries loaded page by page through RoomItemListRequest,
 * and refreshes the shown rooms' status by polling RoomInfoRequest every 30 seconds. refresh and
 * loadMore deliver pages to HuaHuoRecyclerView. Each type 0 entry that has a room is recorded in
 * roomListItems under its room id. The main-looper Handler sends those ids, writes returned rooms
 * back into the matching entries and removes entries absent from the reply. Three providers are
 * bound, one of them for ads. The spacing decoration leaves cells holding a looper_ad view without
 * a right gap, and onDestroyView cancels the pending poll.
 */
package com.welreza.huahuo.function.room;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.function.room.request.RoomInfoRequest;
import com.welreza.huahuo.function.room.request.RoomItemListRequest;
import com.welreza.huahuo.function.room.bean.RoomEmpty;
import com.welreza.huahuo.function.room.bean.RoomInfo;
import com.welreza.huahuo.function.room.bean.RoomItem;
import com.welreza.huahuo.function.room.bean.RoomItemRequestWrapper;
import com.welreza.huahuo.function.room.bean.RoomItemWrapper;
import com.welreza.huahuo.function.room.bean.RoomListItem;
import com.welreza.huahuo.function.room.provider.RoomAdProvider;
import com.welreza.huahuo.function.room.provider.RoomEmptyProvider;
import com.welreza.huahuo.function.room.provider.VideoRoomProvider;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频非单聊
 */
public class VideoNotSingleFragment extends BaseFragment {
    private static final String TAG = "VideoNotSingleFragment";

    /**
     * Grid built in initView; the poll reply, span lookup and refresh all work on its item list.
     */
    private HuaHuoRecyclerView<ItemBean> recyclerView;

    /**
     * Page token from the most recent list response; loadMore sends it, refresh ignores it when
     * requesting but overwrites it afterwards.
     */
    private String nextPage;
    /**
     * Tracked entries keyed by room id, limited to type 0 items with a room; the poll updates and
     * removes these same objects in the grid by reference.
     */
    private Map<String, RoomListItem> roomListItems = new HashMap<>();

    /**
     * 定时刷新房间状态
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled, and only while some room is tracked; otherwise nothing is
            // rescheduled and the polling loop ends.
            if (msg.what == 1 && roomListItems.size() > 0) {
                // Copied out of the map because it doubles as the list of ids the reply has not
                // yet answered.
                List<String> keys = new ArrayList<>(roomListItems.keySet());
                Task.create(getContext())
                        .after(new RoomInfoRequest(new ResultListener() {
                            @Override
                            public void result(Object obj) {
                                handleRoomInfo((RoomInfo) obj);
                            }

                            public void handleRoomInfo(RoomInfo roomInfo) {
                                // Guards against replies that land after the view is destroyed;
                                // nothing is changed and no next poll is queued.
                                if (null == getView()) {
                                    return;
                                }
                                List<RoomItem> rooms = roomInfo.getRooms();
                                if (null != rooms && rooms.size() > 0) {
                                    // Returned rooms whose id is tracked overwrite that entry's
                                    // room and leave keys. Example: tracked x, y and a reply with
                                    // only x updates x and leaves keys as [y].
                                    for (int i = 0; i < rooms.size(); i++) {
                                        RoomItem roomItem = rooms.get(i);
                                        if (!TextUtils.isEmpty(roomItem.getRoomId())) {
                                            RoomListItem item = roomListItems.get(roomItem.getRoomId());
                                            if (null != item) {
                                                item.setRoom(roomItem);
                                                keys.remove(roomItem.getRoomId());
                                            }
                                        }
                                    }
                                    // Leftover ids were not in the reply, so their entries are
                                    // taken out of the grid and the map; here y is removed.
                                    for (int i = 0; i < keys.size(); i++) {
                                        String nKey = keys.get(i);
                                        if (!TextUtils.isEmpty(nKey)) {
                                            RoomListItem item = roomListItems.get(nKey);
                                            if (null != item) {
                                                recyclerView.getItemList().remove(item);
                                                roomListItems.remove(nKey);
                                            }
                                        }
                                    }
                                    // Rebinds once after the whole reconciliation.
                                    recyclerView.notifyDataSetChanged();

                                    // The next poll comes in 30000 ms, but only when the response
                                    // had rooms. An empty response ends the cycle; fail() retries
                                    // after the same delay.
                                    sendEmptyMessageDelayed(1, 30 * 1000);
                                }
                            }

                            @Override
                            public void fail(ResultCode resultCode) {
                                // A failed poll is retried in 30 seconds only while the view is
                                // still present.
                                if (null != getView()) {
                                    sendEmptyMessageDelayed(1, 30 * 1000);
                                }
                            }
                        }, keys)).execute();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_not_single, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.hhrvRoom);
        recyclerView.bindProvider(new VideoRoomProvider(), new RoomAdProvider(), new RoomEmptyProvider());
        recyclerView.addItemDecoration(new SpacingDecoration(8, 10));
        // Two columns; type 1 entries and the RoomEmpty placeholder take the full width, other
        // rows one column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2), new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                List<ItemBean> items = recyclerView.getItemList();
                // A null or empty list gives span 1.
                if (items != null && !items.isEmpty()) {
                    ItemBean item = items.get(position);
                    if (item instanceof RoomListItem && ((RoomListItem) item).getType() == 1) {
                        return 2;
                    } else if (item instanceof RoomEmpty) {
                        return 2;
                    }
                }
                return 1;
            }
        });
        recyclerView.setRequestMore(status -> {
            loadMore(status);
        });
        recyclerView.setOnRefresh(status -> {
            refresh(status);
        });
        // Posted so the first refresh starts once initView and onCreateView have returned.
        recyclerView.post(() -> {
            autoRefresh();
        });
        // First poll 30 seconds after setup; with no tracked room by then it does nothing further.
        refreshHandler.sendEmptyMessageDelayed(1, 30 * 1000);
    }

    /**
     * 加载更多
     */
    private void loadMore(OnLoadMoreStatus status) {
        // Requests the page after nextPage, passing 0 where the other grid of this package passes
        // 1; a null wrapper, page or list is reported as a failure.
        Task.create(this)
                .with(new RoomItemListRequest(new ResultListener() {
                    @Override
                    public void result(Object obj) {
                        handleWrapper((RoomItemRequestWrapper) obj);
                    }

                    public void handleWrapper(RoomItemRequestWrapper entity) {
                        if (entity == null || entity.getItemsPage() == null || entity.getItemsPage().getList() == null) {
                            status.onFail();
                        } else {
                            RoomItemWrapper wrapper = entity.getItemsPage();
                            // Saved before filtering so paging advances even if every entry of
                            // this page is dropped.
                            nextPage = wrapper.getNextPage();

                            List<RoomListItem> items = wrapper.getList();

                            // Type 0 entries whose room id is already tracked are removed so a
                            // room is not shown twice; unseen ones are registered. Example:
                            // tracked {x} and page [x, z] delivers [z]. Other types, ad rows among
                            // them, and type 0 entries without a room pass through untracked.
                            List<RoomListItem> removeItems = new ArrayList<>();
                            for (int position = 0; position < items.size(); position++) {
                                RoomListItem item = items.get(position);
                                if (item.getType() == 0) {
                                    if (item.getRoom() != null) {
                                        if (roomListItems.containsKey(item.getRoom().getRoomId())) {
                                            removeItems.add(item);
                                        } else {
                                            roomListItems.put(item.getRoom().getRoomId(), item);
                                        }
                                    }
                                }
                            }
                            // Removed after the scan so the index loop is not disturbed.
                            for (int i = 0; i < removeItems.size(); i++) {
                                items.remove(removeItems.get(i));
                            }
                            status.onLoadMoreComplete(items);
                            // End of paging is signalled after this page's items are delivered.
                            if (wrapper.isLastPage()) {
                                status.onEnd();
                            }
                        }
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        status.onFail();
                        ToastUtils.show(resultCode.toString());
                    }
                }, 0, nextPage))
                .execute();
    }

    /**
     * 刷新
     */
    private void refresh(OnRefreshStatus status) {
        // Reloads with an empty page token and rebuilds the tracked map from the reply; a null
        // wrapper or page is an error, while a null list goes to onEmpty.
        Task.create(this)
                .with(new RoomItemListRequest(new ResultListener() {
                    @Override
                    public void result(Object obj) {
                        handleWrapper((RoomItemRequestWrapper) obj);
                    }

                    public void handleWrapper(RoomItemRequestWrapper entity) {
                        if (entity == null || entity.getItemsPage() == null) {
                            status.onError();
                        } else {
                            RoomItemWrapper wrapper = entity.getItemsPage();
                            // Cleared first so ids from the previous list are no longer polled.
                            roomListItems.clear();

                            nextPage = wrapper.getNextPage();

                            if (wrapper.getList() != null) {
                                // Every type 0 entry with a room is tracked; a later entry with
                                // the same id overwrites the earlier one in the map. hasItems
                                // records whether any was found.
                                boolean hasItems = false;
                                for (int i = 0; i < wrapper.getList().size(); i++) {
                                    RoomListItem item = wrapper.getList().get(i);
                                    if (item.getType() == 0 && item.getRoom() != null) {
                                        roomListItems.put(item.getRoom().getRoomId(), item);
                                        hasItems = true;
                                    }
                                }

                                // With no trackable room the page's own entries are kept and a
                                // RoomEmpty row is appended. Example: an empty list yields
                                // [RoomEmpty]; a list holding only other types yields those
                                // entries followed by RoomEmpty.
                                if (!hasItems) {
                                    List<ItemBean> items = new ArrayList<>();
                                    items.addAll(wrapper.getList());
                                    items.add(new RoomEmpty());
                                    status.onComplete(items);
                                } else {
                                    status.onComplete(wrapper.getList());
                                }
                            } else {
                                status.onEmpty();
                            }
                            if (wrapper.isLastPage()) {
                                recyclerView.onEnd();
                            }
                        }
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        status.onError();
                        ToastUtils.show(resultCode.toString());
                    }
                }, 0, ""))
                .execute();
    }

    private void autoRefresh() {
        recyclerView.callRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Adds a bottom gap to every cell and a right gap to cells at even adapter positions; both
     * sizes pass through ImageUtils.dpToPx once, in the constructor.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int horizontalSpace;
        private int verticalSpace;

        public SpacingDecoration(int horizontalSpace, int verticalSpace) {
            this.horizontalSpace = ImageUtils.dpToPx(horizontalSpace);
            this.verticalSpace = ImageUtils.dpToPx(verticalSpace);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int horizontal = position % 2 == 0 ? horizontalSpace : 0;
            // A cell whose view contains R.id.looper_ad gets no right gap whatever its position.
            // Example: position 2 would normally get the gap, but gets 0 if it holds that view.
            View looperAd = view.findViewById(R.id.looper_ad);
            if (looperAd != null) {
                horizontal = 0;
            }
            outRect.set(0, 0, horizontal, verticalSpace);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending poll so the main-looper handler does not act on a destroyed view;
        // replies already in flight are stopped by their getView checks.
        refreshHandler.removeMessages(1);
    }
}
