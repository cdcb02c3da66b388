/*
 * Renders a mixed list by handing each item to one of several ItemProvider objects, chosen by view
 * type. Construction registers each non-null provider with a MultiProviderDelegate and registers
 * its view type and layout, so getItemType can ask the delegate which provider claims an item. The
 * overridden data-change methods also refresh the per-provider position-to-item maps, either by
 * clearing and rebuilding them from mData or by appending entries that start at the old list size.
 * Drag and swipe callbacks keep two flags for isInteracting. Every holder made by the creator is
 * kept so it can be destroyed when the adapter detaches.
 */
package com.renrerel.devkit.recyclerview.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.renrerel.devkit.recyclerview.DevkitRecyclerView;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.ViewHolderCreator;
import com.renrerel.devkit.recyclerview.delegate.MultiProviderDelegate;
import com.renrerel.devkit.recyclerview.delegate.MultiTypeDefDelegate;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.renrerel.devkit.schedule.Dispose;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implements Dispose so onDestroy can release the delegate, the creator and the tracked holders.
 */
public class MultipleItemAdapter<T extends ItemBean, K extends DevViewHolder> extends BaseItemDraggableAdapter<T, K> implements Dispose {
    private MultiProviderDelegate mDelegate;
    private ViewHolderCreator<K> mCreator;
    /**
     * Grows by one for each holder created, and is emptied only on detach or onDestroy.
     */
    private List<K>              mCreatedViewHolder;
    private boolean              isDragging;
    private boolean              isSwiping;

    /**
     * Starts from an empty ArrayList, so the add and insert overrides work on a mutable list.
     */
    public MultipleItemAdapter(ViewHolderCreator<K> creator,DevkitRecyclerView<T,K> devkitRecyclerView, ItemProvider... providers) {
        super(new ArrayList<T>());
        init(creator,devkitRecyclerView,providers);
    }

    /**
     * Providers built here get no DevkitRecyclerView, so their mRecyclerView stays null.
     */
    public MultipleItemAdapter(ViewHolderCreator<K> creator, ItemProvider... providers) {
        super(new ArrayList<T>());
        init(creator, null, providers);
    }

    private void init(ViewHolderCreator<K> creator,DevkitRecyclerView<T,K> devkitRecyclerView, ItemProvider[] providers) {
        mDelegate = new MultiProviderDelegate();
        mCreatedViewHolder = new ArrayList<>();
        mCreator = creator;
        setHeaderAndEmpty(true);
        // Maps each item to the view type of the first provider, in ascending view-type order,
        // whose isInstance accepts it, or to 0 when none does.
        setMultiTypeDelegate(new MultiTypeDefDelegate<T>() {
            @Override
            protected int getItemType(T entity, int position) {
                return mDelegate.isItemInstance(entity, position);
            }
        });
        // Null providers are skipped. A provider whose viewType is already taken still gets the
        // adapter and has its layout registered, but the delegate keeps the first provider for
        // that type.
        for (int i = 0; i < providers.length; i++) {
            ItemProvider provider = providers[i];
            if (provider != null) {
                provider.setAdapter(this);
                if (devkitRecyclerView!=null) {
                    provider.setDevkitRecyclerView(devkitRecyclerView);
                }
                mDelegate.registerProvider(provider);
                getMultiTypeDelegate().registerItemType(provider.viewType(), provider.layout());
            }
        }
    }

    @Override
    protected void convert(K helper, T item) {
        // getProvider returns null for a view type that no provider registered.
        ItemProvider provider = mDelegate.getProvider(helper.getItemViewType());
        // Subtracting the headers turns the layout position into an index into mData; with one
        // header, layout position 3 gives position 2.
        int       position = helper.getLayoutPosition() - getHeaderLayoutCount();
        final Context     context  = helper.itemView.getContext();
        View      itemView = helper.itemView;
        // An exception thrown by the provider's binding is printed and swallowed, so the click
        // listeners below are still set.
        try {
            provider.convert(context, helper, item, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listeners are set again on every bind, so they capture this bind's item and position
        // instead of those of an earlier item shown in the same holder.
        itemView.setOnClickListener( view -> provider.onClick(context, helper, item, position));
        itemView.setOnLongClickListener(flg -> provider.onLongClick(context, helper, item, position));
    }

    @Override
    protected K createBaseViewHolder(View view) {
        // Holders come from the supplied creator, and each one is recorded for cleanup in
        // onDetachedFromRecyclerView.
        K vh = mCreator.create(view);
        mCreatedViewHolder.add(vh);
        return vh;
    }

    @Override
    public void setNewData(List<T> data) {
        super.setNewData(data);
        // After the list is replaced, the maps are rebuilt from mData with positions counted from
        // 0.
        if (mDelegate != null) {
            mDelegate.clearDataMap();
            mDelegate.setDataMap(mData);
        }
    }

    @Override
    public void addData(int position, @NonNull T data) {
        super.addData(position, data);
        // Inserting shifts every later position, so all maps are rebuilt rather than patched.
        mDelegate.clearDataMap();
        mDelegate.setDataMap(mData);
    }

    @Override
    public void addData(@NonNull T data) {
        // The size is read before the append, so the new item maps to the old size; with 5 items,
        // the appended one maps to position 5.
        int lastSize = mData.size();
        super.addData(data);
        mDelegate.setDataMap(data, lastSize);
    }

    @Override
    public void setData(int index, @NonNull T data) {
        super.setData(index, data);
        // Replacing an item keeps positions, so only this index is rebound in each provider that
        // accepts the new item.
        mDelegate.setDataMap(data, index);
    }

    @Override
    public void addData(int position, @NonNull Collection<? extends T> newData) {
        super.addData(position, newData);
        mDelegate.clearDataMap();
        mDelegate.setDataMap(mData);
    }

    @Override
    public void addData(@NonNull Collection<? extends T> newData) {
        // New items are numbered from the old size; with 5 existing and 3 added, they map to
        // positions 5, 6 and 7.
        int lastSize = mData.size();
        super.addData(newData);
        mDelegate.setDataMap(newData, lastSize);
    }

    @Override
    public void replaceData(@NonNull Collection<? extends T> newData) {
        super.replaceData(newData);
        mDelegate.clearDataMap();
        mDelegate.setDataMap(mData);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Passes the whole mData to the delegate so the type is computed from the item at that
        // position, falling back to the base lookup when no delegate is set.
        if (getMultiTypeDelegate() != null)
            return ((MultiTypeDefDelegate) getMultiTypeDelegate()).defItemViewType(mData, position);
        return super.getDefItemViewType(position);
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        isDragging = true;
        super.onItemDragStart(holder);
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        isDragging = true;
        super.onItemDragMoving(source, target);
        // The move swapped items in mData, so every map is rebuilt from it.
        mDelegate.clearDataMap();
        mDelegate.setDataMap(mData);
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        isDragging = false;
        super.onItemDragEnd(holder);
    }

    @Override
    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder) {
        super.onItemSwipeStart(viewHolder);
        // Set after the base handling; onItemSwipeClear or onItemSwiped sets it back to false.
        isSwiping = true;

    }

    @Override
    public void onItemSwipeClear(RecyclerView.ViewHolder viewHolder) {
        super.onItemSwipeClear(viewHolder);
        isSwiping = false;
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        super.onItemSwiped(viewHolder);
        isSwiping = false;
        // The swiped item left mData and later positions shifted, so every map is rebuilt.
        mDelegate.clearDataMap();
        mDelegate.setDataMap(mData);
    }

    @Override
    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        super.onItemSwiping(canvas, viewHolder, dX, dY, isCurrentlyActive);
        // Set again on every swipe frame, so it stays true until the swipe is cleared or
        // completed.
        isSwiping = true;

    }

    /**
     * Clears the list and every provider map directly, then refreshes the whole view in one step.
     */
    public void removeAll() {
        getData().clear();
        if (mDelegate != null) {
            mDelegate.clearDataMap();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(K holder) {
        super.onViewRecycled(holder);
        // Gives the holder its own recycle hook after the base adapter has handled it.
        holder.onViewRecycled();
        Log.d(TAG, holder + "");
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Destroys every holder created so far and forgets it; holders created after a later
        // reattach are tracked again.
        if (mCreatedViewHolder != null) {
            for (int i = 0; i < mCreatedViewHolder.size(); i++) {
                mCreatedViewHolder.get(i).onDestroy();
            }
            mCreatedViewHolder.clear();
        }
    }

    /**
     * True while a drag or a swipe is in progress.
     */
    public boolean isInteracting() {
        return isDragging||isSwiping;
    }

    @Override
    public void onDestroy() {
        // Destroys all providers through the delegate, then drops the references, so the adapter
        // can no longer create holders or refresh maps. Holders still listed are dropped without
        // onDestroy.
        if (mDelegate != null) {
            mDelegate.onDestroy();
        }
        mDelegate = null;
        mCreator = null;
        mCreatedViewHolder.clear();
        mCreatedViewHolder = null;
    }

}
