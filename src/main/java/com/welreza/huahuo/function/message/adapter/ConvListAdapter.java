package com.welreza.huahuo.function.message.adapter;

import android.content.Context;

import com.welreza.huahuo.function.message.bean.ImUserInfo;

import java.util.HashMap;

/**
 * Conversation list adapter fed by PagingLoadConvListManager's polling: rows read the user infos
 * from the store, so new infos only need a redraw.
 */
public class ConvListAdapter extends ConversationAdapter {

    public ConvListAdapter(Context context, boolean strangerList) {
        super(context, strangerList);
    }

    public void updateUserInfo(HashMap<String, ImUserInfo> users, boolean polling) {
        if (polling && !users.isEmpty()) {
            notifyDataSetChanged();
        }
    }
}
