/*
 * Shows the IM conversations in a ListView through ConversationAdapter, split into the stranger or
 * the ordinary list by the PARAM_IS_STRANGER_CONVERSATION_LIST argument. onViewCreated builds the
 * adapter and the header rows and registers for events. onResume asks RongIM for the conversations
 * and redraws the header counts. A message event either refreshes rows already shown or reloads
 * the whole list, while the badge events redraw only the headers. ListView positions count the
 * header rows first, so a click subtracts them before reading the adapter.
 */
package com.welreza.huahuo.function.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.chatroom.message.MessageBadgeStore;
import com.welreza.huahuo.function.message.adapter.ConversationAdapter;
import com.welreza.huahuo.function.message.event.MomentInterActMessageEvent;
import com.welreza.huahuo.function.message.event.RecentVisitorMessageEvent;
import com.welreza.huahuo.function.message.message.RecentVisitorMessage;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * 会话列表基类: one row per conversation with its unread count, reloaded on resume and updated when
 * a message arrives; a tap opens the conversation, whose screen clears the unread count. Above the
 * conversations (not in the stranger list) two rows lead to the moment interactions and the recent
 * visitors, with the counts MessageReceiver keeps in MessageBadgeStore.
 */
public class ConversationListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    protected ListView baseListView;
    protected ConversationAdapter listAdapter;
    protected boolean strangerList;
    protected View emptyView;
    private TextView interactionRow;
    private TextView visitorRow;

    /**
     * Static, so callers need no fragment instance; the count comes back through the callback
     * rather than as a return value.
     */
    public static void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        RongIM.getInstance().getTotalUnreadCount(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments, or without the flag, this is the ordinary list. strangerList must be
        // set before createAdapter and the header check below read it.
        strangerList = getArguments() != null && getArguments().getBoolean("PARAM_IS_STRANGER_CONVERSATION_LIST");
        baseListView = (ListView) view.findViewById(R.id.rc_list);
        emptyView = view.findViewById(R.id.rc_empty);
        listAdapter = createAdapter(getContext());
        if (!strangerList) {
            interactionRow = addHeaderRow(MomentInterActionActivity.class);
            // The header rows are added before setAdapter because on older Android versions
            // ListView rejects addHeaderView once an adapter is set.
            visitorRow = addHeaderRow(RecentVisitorActivity.class);
        }
        baseListView.setAdapter(listAdapter);
        baseListView.setOnItemClickListener(this);
        // Registered here and unregistered in onDestroyView, so the onEventMainThread handlers are
        // tied to the life of the view.
        MyApplication.registerEvent(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up the unread counts that the conversation screen,
        // opened from this list, has cleared.
        loadConversationList();
        showHeaderCounts();
    }

    private TextView addHeaderRow(Class<?> screen) {
        TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_conversation_header, baseListView, false);
        row.setOnClickListener(v -> startActivity(new Intent(getContext(), screen)));
        baseListView.addHeaderView(row);
        return row;
    }

    private void showHeaderCounts() {
        // The stranger list never creates the header rows. Both rows are made together, so
        // checking one covers both.
        if (interactionRow == null) return;
        int interactions = MessageBadgeStore.getInstance().getInteractUnread();
        RecentVisitorMessage visitor = MessageBadgeStore.getInstance().getRecentVisitor();
        // Without a stored recent visitor, the visitor count is 0. A count of 3 shows as the label
        // followed by (3), and 0 shows the bare label.
        int visitors = visitor == null ? 0 : visitor.getUnreadCount();
        interactionRow.setText(interactions > 0 ? "互动消息 (" + interactions + ")" : "互动消息");
        visitorRow.setText(visitors > 0 ? "最近访客 (" + visitors + ")" : "最近访客");
    }

    public void onEventMainThread(MomentInterActMessageEvent event) {
        showHeaderCounts();
    }

    public void onEventMainThread(RecentVisitorMessageEvent event) {
        showHeaderCounts();
    }

    @Override
    public void onDestroyView() {
        MyApplication.unregisterEvent(this);
        super.onDestroyView();
    }

    /**
     * Runs once in onViewCreated, after strangerList is set. A subclass can override it to supply
     * another adapter for the rows.
     */
    public ConversationAdapter createAdapter(Context context) {
        return new ConversationAdapter(context, strangerList);
    }

    private void loadConversationList() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // The result may arrive after the view is destroyed; it is then dropped instead of
                // being pushed into the adapter and the empty view.
                if (getView() != null) onConversationListLoaded(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    protected void onConversationListLoaded(List<Conversation> conversations) {
        listAdapter.setConversations(conversations);
        // The count is read after filtering, so when every conversation belongs to strangers, the
        // ordinary list still shows the empty view.
        emptyView.setVisibility(listAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** A row already shown is updated at once; a new conversation reloads the list. */
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        Message message = event.getMessage();
        // Chat room messages never belong in this list, and events that arrive while there is no
        // view are ignored.
        if (getView() == null || message.getConversationType() == Conversation.ConversationType.CHATROOM) return;
        // contains matches both the type and the target id, so a private and a group conversation
        // with the same id are told apart.
        if (listAdapter.contains(message.getConversationType(), message.getTargetId())) {
            listAdapter.refresh();
        } else {
            loadConversationList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With the two header rows in place, list position 2 is adapter row 0. A header's position
        // gives a negative index, for which getItem returns null, so nothing opens.
        UIConversation item = listAdapter.getItem(position - baseListView.getHeaderViewsCount());
        if (item != null) {
            RongMessageHelper.openConversation(getActivity(), item.getConversationType(),
                    item.getConversationTargetId(), item.getUIConversationTitle());
        }
    }

    protected void deleteConversation(UIConversation conversation) {
        // The row is taken out only after RongIM reports success; on error the list keeps it.
        RongIM.getInstance().removeConversation(conversation.getConversationType(), conversation.getConversationTargetId(),
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean removed) {
                        listAdapter.remove(conversation);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
    }
}
