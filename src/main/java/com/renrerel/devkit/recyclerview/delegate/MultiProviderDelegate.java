/*
 * Keeps ItemProviders keyed by view type, picks a provider for an item, and fills each provider's
 * position-to-item map. isItemInstance and setDataMap both test providers with isInstance in
 * ascending view-type order, which is the order SparseArray keeps its keys in. isItemInstance
 * stops at the first match, while setDataMap binds the item into every provider that accepts it.
 * The adapter rebuilds by calling clearDataMap and then a setDataMap overload, or appends with a
 * start position. After onDestroy the delegate can't be used again.
 */
package com.renrerel.devkit.recyclerview.delegate;

import android.util.SparseArray;

import com.chad.library.adapter.base.util.ItemProviderException;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.schedule.Dispose;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MultiProviderDelegate<T extends ItemBean> implements Dispose {
    private SparseArray<ItemProvider>   mItemProviders         = new SparseArray<>();

    @SuppressWarnings("unchecked")
    public void registerProvider(ItemProvider provider) {
        if (provider == null) {
            throw new ItemProviderException("ItemProvider can not be null");
        }

        int viewType = provider.viewType();
        if (mItemProviders.get(viewType) == null) {
            mItemProviders.put(viewType, provider);
        }
    }

    /**
     * Returns 0 when no provider accepts the item.
     */
    public int isItemInstance(T item, int position) {
        for (int i = 0; i < mItemProviders.size(); i++) {
            int provideMapKey = mItemProviders.keyAt(i);
            ItemProvider provider = mItemProviders.get(provideMapKey);
            if (provider.isInstance(item, position)) {
                return provider.viewType();
            }
        }
        return 0;
    }

    /**
     * Every accepting provider gets the item, so providers whose isInstance tests overlap can hold
     * the same item at the same position.
     */
    public  void setDataMap(T item, int position) {
        for (int i = 0; i < mItemProviders.size(); i++) {
            int provideMapKey = mItemProviders.keyAt(i);
            ItemProvider provider = mItemProviders.get(provideMapKey);
            if (provider.isInstance(item, position)) {
                provider.bindMap(position, item);
            }
        }
    }

    /**
     * Numbers items from 0 in iteration order; a null collection does nothing.
     */
    public  void setDataMap(Collection<T> dataCollection) {
        if (dataCollection != null) {
            int position = 0;
            for (T item : dataCollection) {
                setDataMap(item, position);
                position++;
            }
        }
    }

    /**
     * Numbers items from startPosition; with start 4 and two items, they bind to 4 and 5.
     */
    public  void setDataMap(Collection<T> dataCollection, int startPosition) {
        if (dataCollection != null) {
            int position = startPosition;
            for (T item : dataCollection) {
                setDataMap(item, position);
                position++;
            }
        }
    }

    /**
     * Empties each provider's map but keeps the providers registered.
     */
    public void clearDataMap() {
        for (int i = 0; i < mItemProviders.size(); i++) {
            int provideMapKey = mItemProviders.keyAt(i);
            mItemProviders.get(provideMapKey).clearDataMap();
        }
    }

    /**
     * Returns null for a view type that was never registered.
     */
    public ItemProvider getProvider(int viewType) {
        return mItemProviders.get(viewType);
    }

    public List<ItemProvider> getProviders() {
        // Builds a new list on each call, in ascending view-type order, so changing it doesn't
        // change the registry.
        List<ItemProvider> providers = new ArrayList<>();
        for (int i = 0; i < mItemProviders.size(); i++) {
            int provideMapKey = mItemProviders.keyAt(i);
            providers.add(mItemProviders.get(provideMapKey));
        }
        return providers;
    }

    @Override
    public void onDestroy() {
        // Keys are copied first, then each provider is destroyed, and the map is cleared and set
        // to null. Any later call then throws NullPointerException.
        List<Integer> nums = new ArrayList<>();
        for (int i = 0; i < mItemProviders.size(); i++) {
            nums.add(mItemProviders.keyAt(i));
        }
        for (int i=0;i<nums.size();i++){
            mItemProviders.get(nums.get(i)).onDestroy();
        }
        mItemProviders.clear();
        mItemProviders=null;
    }
}
