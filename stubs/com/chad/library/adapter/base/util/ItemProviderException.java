// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): thrown for a missing item provider.
package com.chad.library.adapter.base.util;

public class ItemProviderException extends NullPointerException {
    public ItemProviderException(String message) {
        super(message);
    }
}
