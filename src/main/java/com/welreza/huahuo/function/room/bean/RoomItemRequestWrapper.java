/*
 * Response wrapper holding a single itemsPage; RoomItemListRequest parses its reply into this
 * type.
 */
package com.welreza.huahuo.function.room.bean;

import com.welreza.huahuo.common.IBean;

public class RoomItemRequestWrapper implements IBean {

    private RoomItemWrapper itemsPage;

    public RoomItemWrapper getItemsPage() {
        return itemsPage;
    }

    public void setItemsPage(RoomItemWrapper itemsPage) {
        this.itemsPage = itemsPage;
    }
}
