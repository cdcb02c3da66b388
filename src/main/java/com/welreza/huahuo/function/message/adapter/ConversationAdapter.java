/*
 * Keeps two parallel lists in the same order and of the same size: the filtered Conversation
 * objects, and a UIConversation built from each. setConversations filters the input and calls
 * refresh. refresh sorts the conversations and rebuilds the UI items. getView asks RongContext for
 * the provider of each conversation type, then overwrites the unread badge itself.
 */
package com.welreza.huahuo.function.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.relation.NotStrangersManager;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list rows, drawn by the conversation template registered for each conversation
 * type. The stranger list keeps the conversations with strangers, the other list the rest.
 */
public class ConversationAdapter extends BaseAdapter {
    private final Context context;
    private final boolean strangerList;
    private final List<Conversation> conversations = new ArrayList<>();
    private final List<UIConversation> items = new ArrayList<>();

    public ConversationAdapter(Context context, boolean strangerList) {
        this.context = context;
        this.strangerList = strangerList;
    }

    public void setConversations(List<Conversation> list) {
        conversations.clear();
        if (list != null) {
            for (Conversation c : list) {
                // NotStrangersManager decides by target id; a conversation lands in this adapter
                // only when its stranger flag equals strangerList.
                if (NotStrangersManager.getInstance().isStranger(c.getTargetId()) == strangerList) conversations.add(c);
            }
        }
        refresh();
    }

    /** Rebuilds the rows from the (live) conversations: pinned first, then the newest first. */
    public void refresh() {
        // A pinned conversation sorts before an unpinned one, whatever the times. Between two
        // conversations of the same pin state, sent times of 200 and 100 put the 200 first.
        conversations.sort((a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        items.clear();
        for (Conversation c : conversations) items.add(UIConversation.obtain(c));
        notifyDataSetChanged();
    }

    public boolean contains(Conversation.ConversationType type, String targetId) {
        for (Conversation c : conversations) {
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) return true;
        }
        return false;
    }

    /**
     * Because refresh builds items[i] from conversations[i], the same index removes the row from
     * both lists and keeps them aligned. An item that is not found is ignored.
     */
    public void remove(UIConversation item) {
        int i = items.indexOf(item);
        if (i < 0) return;
        items.remove(i);
        conversations.remove(i);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** Null for a position without a row. */
    @Override
    public UIConversation getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the order changes.
        return position;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UIConversation item = items.get(position);
        IContainerItemProvider.ConversationProvider provider = RongContext.getInstance()
                .getConversationTemplate(item.getConversationType().getName());
        View view = convertView;
        // A recycled view is reused only if the same provider created it; a view from another
        // conversation type's template is replaced by a new one.
        if (view == null || view.getTag(R.id.rc_content) != provider) {
            view = provider.newView(context, parent);
            view.setTag(R.id.rc_content, provider);
        }
        provider.bindView(view, position, item);
        TextView unread = (TextView) view.findViewById(R.id.unread_message_count_tv);
        if (unread != null) {
            int count = item.getUnReadMessageCount();
            // 150 unread messages show as 99+, 7 shows as 7, and 0 hides the badge.
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
        return view;
    }
}
