/*
 * Full-screen popup with a five-column grid of emojis, which EmojiItemProvider binds and sends.
 * The emoji list is kept in a static cache shared by every popup instance. A new popup shows the
 * cache at once if it has entries and always requests a fresh list. The fetched list reaches the
 * grid only when the cache was empty, so otherwise it appears the next time a popup is built. Each
 * dismissal closes the window and then calls the recycler view's onDestroy.
 */
package com.welreza.huahuo.function.appemoji;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.appemoji.bean.EmojiList;
import com.welreza.huahuo.function.appemoji.bean.Emojis;
import com.welreza.huahuo.function.appemoji.request.EmojiListRequest;
import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 popupWindow 表情列表
 */
public class EmojiPopupWindow extends PopupWindow {

    private HuaHuoRecyclerView recyclerView;

    /**
     * Static, so it outlives each popup; only the list request result below writes to it.
     */
    private static List<Emojis> cachedEmojis = new ArrayList<>();

    public EmojiPopupWindow(Context context, ChatRoomFragment fragment) {
        super(context);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        View layout = View.inflate(context, R.layout.view_emoji_list, null);
        setContentView(layout);

        recyclerView = (HuaHuoRecyclerView) layout.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        // The provider gets this popup so it can dismiss it after a send.
        recyclerView.bindProvider(new EmojiItemProvider(fragment, this));

        // Clicks on the root layout outside the grid items close the popup; item clicks go to the
        // provider.
        layout.setOnClickListener(this::onBackgroundClick);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only item roots with this id get the spacing: 8 dp on the left and right, 20 dp
                // on the top and bottom.
                if (view.getId() == R.id.ll_emoji_root) {
                    outRect.left = (DensityUtils.dp2px(8F));
                    outRect.right = (DensityUtils.dp2px(8F));
                    outRect.top = (DensityUtils.dp2px(20F));
                    outRect.bottom = (DensityUtils.dp2px(20F));
                }
            }
        });
        recyclerView.enablePullDownReFresh(false);
        recyclerView.enableLoadMoreBottom(false);

        if(!cachedEmojis.isEmpty()){
            // The cache is copied into a new List<ItemBean>, so the grid's data list is separate
            // from the static list that is cleared and refilled below.
            List<ItemBean> newDatas = new ArrayList<>();
            newDatas.addAll(cachedEmojis);
            recyclerView.setData(newDatas);
        }
        Task.create(this).with(new EmojiListRequest(new ResultListener() {
            @Override
            public void result(Object o) {
                EmojiList emojiList = (EmojiList) o;
                List<Emojis> emojis = emojiList.getEmojis();
                if (emojis != null) {
                    // When the cache already had entries, the grid keeps showing them and the
                    // fresh list is only stored.
                    if(cachedEmojis.isEmpty()){
                        recyclerView.setData(emojis);
                    }
                    // The cache contents are replaced rather than appended, so repeated fetches
                    // never duplicate entries.
                    cachedEmojis.clear();
                    cachedEmojis.addAll(emojis);
                }
            }

            @Override
            public void fail(ResultCode resultCode) {
                ToastUtils.show(resultCode.toString());
            }
        })).execute();
    }

    private void onBackgroundClick(View v) {
        dismiss();
    }

    @Override
    public void dismiss() {
        // The window closes first, and then the recycler view's onDestroy runs, on every dismissal
        // path.
        super.dismiss();
        recyclerView.onDestroy();
    }
}
