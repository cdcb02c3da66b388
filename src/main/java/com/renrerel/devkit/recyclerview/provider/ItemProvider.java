/*
 * Base class for one kind of list row: subclasses supply the view type, the layout, the isInstance
 * test and the binding. The base holds the adapter, the recycler view, a click listener and a map
 * from data position to the items of this kind. The delegate fills the map through bindMap and
 * empties it through clearDataMap, so getItem, getItemByIndex and getPosition reflect the
 * adapter's last rebuild or append.
 */
package com.renrerel.devkit.recyclerview.provider;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.renrerel.devkit.recyclerview.DevkitRecyclerView;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.adapter.MultipleItemAdapter;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.renrerel.devkit.schedule.Dispose;

/***
 * @Description: RecyclerView item条目提供者
 */
public abstract class ItemProvider<T extends ItemBean, V extends DevViewHolder> implements Dispose {
    protected DevkitRecyclerView<T, V>mRecyclerView;
    protected MultipleItemAdapter<T, V> mAdapter;
    protected OnItemClickListener mItemClickListener;
    /**
     * Keys are positions in the adapter's data list, with headers excluded; values are only the
     * items this provider accepted.
     */
    protected SparseArray<T> mDataMap = new SparseArray<>();

    public void setDevkitRecyclerView(DevkitRecyclerView<T, V> recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setAdapter(MultipleItemAdapter<T, V> adapter) {
        this.mAdapter = adapter;
    }

    /**
     * Overwrites whatever this provider held at that position.
     */
    public void bindMap(int position, T item) {
        mDataMap.remove(position);
        mDataMap.put(position, item);
    }

    public void clearDataMap() {
        mDataMap.clear();
    }

    /**
     * Number of items of this kind currently mapped.
     */
    public int getDataMapSize() {
        return mDataMap.size();
    }

    /*** 布局type*/
    public abstract int viewType();

    /*** item布局的id */
    public abstract int layout();

    /*** 判断当前item是否需要由此类对应的item布局来显示数据 */
    public abstract boolean isInstance(Object item, int position);

    /*** 点击事件*/
    public void onClick(Context context, V helper, T item, int position) {
        // By default the click goes to the listener if one is set, with the data position rather
        // than the layout position.
        if (mItemClickListener != null) {
            mItemClickListener.onClick(helper.itemView, item, position);
        }
    }

    /*** 长点击事件*/
    public boolean onLongClick(Context context, V helper, T item, int position) {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    /*** 绑定数据*/
    public abstract void convert(Context context, V helper, T item, int position) throws Exception;

    @Override
    public void onDestroy() {
        // After this, mDataMap is null, so bindMap, getItem and the other map methods throw
        // NullPointerException.
        mRecyclerView = null;
        mItemClickListener = null;
        mAdapter = null;
        mDataMap.clear();
        mDataMap=null;
    }

    /***
     * 通过position获取当前item对应的数据
     */
    public T getItem(int position) {
        // Returns null when the item at that position is not of this kind.
        return mDataMap.get(position);
    }

    public T getItemByIndex(int index) {
        // The index runs from 0 to getDataMapSize() minus 1 in ascending position order; with
        // items at positions 2 and 7, index 1 gives the item at 7.
        return mDataMap.valueAt(index);
    }

    public int getPosition(T itemBean) {
        // Returns the map index, not the data position, matching by reference, or -1 when absent;
        // for the items at positions 2 and 7, the one at 7 gives 1.
        return mDataMap.indexOfValue(itemBean);
    }

    //=======监听==========
    public interface OnItemClickListener<T> {
        void onClick(View view, T item, int position);
    }

}
