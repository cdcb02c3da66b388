/*
 * Shows a two-column grid of room entries loaded page by page through RoomItemListRequest, and
 * keeps the shown rooms current by polling RoomInfoRequest every 30 seconds. refresh and loadMore
 * fill the list through the HuaHuoRecyclerView callbacks. Each type 2 entry that has a room is
 * recorded in roomListItems under its room id. The Handler on the main looper reads that map, asks
 * for the status of those ids, updates the matching entries in place and drops entries whose id is
 * missing from the reply. Both paths share nextPage and roomListItems, and onDestroyView cancels
 * any pending poll message.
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
import com.welreza.huahuo.function.room.provider.ManyPeopleRoomProvider;
import com.welreza.huahuo.function.room.provider.RoomEmptyProvider;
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
 * 多人交友
 */
public class ManyPeopleMakingFriendsFragment extends BaseFragment {
    private static final String TAG = "ManyPeopleMakingFriendsFragment";

    /**
     * Grid set up in initView; the poll reply, the span lookup and refresh read or change its item
     * list directly.
     */
    private HuaHuoRecyclerView<ItemBean> recyclerView;

    /**
     * Page token from the last list response; loadMore sends it and both loadMore and refresh
     * overwrite it from their responses.
     */
    private String nextPage;
    /**
     * Entries tracked for polling, keyed by room id; holds only type 2 items with a room, and the
     * poll treats these same objects as rows of the grid, updating and removing them by reference.
     */
    private Map<String, RoomListItem> roomListItems = new HashMap<>();

    /**
     * 定时刷新房间状态
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only one acted on; when nothing is tracked the message is dropped
            // and no further poll is scheduled.
            if (msg.what == 1 && roomListItems.size() > 0) {
                // A separate copy of the ids, not the live key set: it is sent with the request
                // and then serves as the worklist of ids the reply has not answered.
                List<String> keys = new ArrayList<>(roomListItems.keySet());
                Task.create(getContext())
                        .after(new RoomInfoRequest(new ResultListener() {
                            @Override
                            public void result(Object obj) {
                                handleRoomInfo((RoomInfo) obj);
                            }

                            public void handleRoomInfo(RoomInfo roomInfo) {
                                // The reply can arrive after onDestroyView; with no view it
                                // returns without touching the list or scheduling another poll.
                                if (null == getView()) {
                                    return;
                                }
                                List<RoomItem> rooms = roomInfo.getRooms();
                                if (null != rooms && rooms.size() > 0) {
                                    // Each returned room with a tracked id replaces that entry's
                                    // room and is struck from keys. Example: tracked a, b, c and a
                                    // reply holding a and c updates a and c and leaves keys as
                                    // [b].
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
                                    // Ids still in keys were absent from the reply, so those
                                    // entries leave both the grid and the map; in the example only
                                    // b is removed.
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
                                    // One full rebind after all updates and removals, rather than
                                    // one per row.
                                    recyclerView.notifyDataSetChanged();

                                    // The next poll comes 30 * 1000 = 30000 ms later. It is only
                                    // scheduled when the response has rooms; an empty response
                                    // ends the cycle, fail() retries after the same delay.
                                    sendEmptyMessageDelayed(1, 30 * 1000);
                                }
                            }

                            @Override
                            public void fail(ResultCode resultCode) {
                                // Retries only while the view exists, so a failure after
                                // onDestroyView does not restart polling.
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
        View view = inflater.inflate(R.layout.fragment_many_people_making_friends, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.hhrvRoom);
        recyclerView.bindProvider(new ManyPeopleRoomProvider(), new RoomEmptyProvider());
        recyclerView.addItemDecoration(new SpacingDecoration(8, 10));
        // Two columns; type 1 entries and the RoomEmpty placeholder span both columns, every other
        // row takes one.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2), new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                List<ItemBean> items = recyclerView.getItemList();
                // A null or empty list falls through to span 1.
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
        // Posted so the first refresh runs after initView and onCreateView have returned, not
        // while the view is still being built.
        recyclerView.post(() -> {
            autoRefresh();
        });
        // First poll 30 seconds after setup; if no room has been tracked by then, it does nothing
        // and polling stops.
        refreshHandler.sendEmptyMessageDelayed(1, 30 * 1000);
    }

    /**
     * 加载更多
     */
    private void loadMore(OnLoadMoreStatus status) {
        // Fetches the page after nextPage and merges it into the tracked map; a null wrapper, page
        // or list counts as a failure.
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
                            // Stored before filtering, so the next loadMore moves past this page
                            // even if every entry in it is dropped.
                            nextPage = wrapper.getNextPage();

                            List<RoomListItem> items = wrapper.getList();

                            // Type 2 entries whose room id is already tracked are collected for
                            // removal so a room shows only once; new ones are registered. Example:
                            // tracked {a} and page [a, d] delivers [d] and leaves a and d tracked.
                            // Other types, and type 2 entries without a room, pass through
                            // untracked.
                            List<RoomListItem> removeItems = new ArrayList<>();
                            for (int position = 0; position < items.size(); position++) {
                                RoomListItem item = items.get(position);
                                if (item.getType() == 2) {
                                    if (item.getRoom() != null) {
                                        if (roomListItems.containsKey(item.getRoom().getRoomId())) {
                                            removeItems.add(item);
                                        } else {
                                            roomListItems.put(item.getRoom().getRoomId(), item);
                                        }
                                    }
                                }
                            }
                            // Removal waits until the scan is done so the index loop above is not
                            // disturbed.
                            for (int i = 0; i < removeItems.size(); i++) {
                                items.remove(removeItems.get(i));
                            }
                            status.onLoadMoreComplete(items);
                            // The end of paging is reported after this page's items are delivered.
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
                }, 1, nextPage))
                .execute();
    }

    /**
     * 刷新
     */
    private void refresh(OnRefreshStatus status) {
        // Reloads with an empty page token instead of nextPage and rebuilds the tracked map from
        // the reply; only a null wrapper or page is an error.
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
                            // Cleared first so ids from the previous list stop being polled.
                            roomListItems.clear();

                            nextPage = wrapper.getNextPage();

                            // A null or empty list shows a single RoomEmpty row, which the span
                            // lookup stretches across both columns.
                            if (wrapper.getList() == null || wrapper.getList().isEmpty()) {
                                List<ItemBean> items = new ArrayList<>();
                                items.add(new RoomEmpty());
                                status.onComplete(items);
                            } else {
                                List<ItemBean> items = new ArrayList<>();
                                items.addAll(wrapper.getList());
                                // Same tracking rule as loadMore; for a repeated id the map keeps
                                // the first entry while the delivered list still holds every
                                // entry.
                                for (RoomListItem item : wrapper.getList()) {
                                    if (item.getType() == 2 && item.getRoom() != null
                                            && !roomListItems.containsKey(item.getRoom().getRoomId())) {
                                        roomListItems.put(item.getRoom().getRoomId(), item);
                                    }
                                }
                                status.onComplete(items);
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
                }, 1, ""))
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
     * Adds a bottom gap to every cell and a right gap only to cells at even adapter positions;
     * both sizes pass through ImageUtils.dpToPx once, in the constructor.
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
            // Example: with single-span rows, position 0 gets the right gap that separates it from
            // position 1, which gets none.
            outRect.set(0, 0, position % 2 == 0 ? horizontalSpace : 0, verticalSpace);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending poll so the main-looper handler does not fire for a destroyed view;
        // replies already in flight are stopped by their getView checks.
        refreshHandler.removeMessages(1);
    }
}
