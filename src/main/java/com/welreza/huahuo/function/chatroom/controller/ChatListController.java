/*
 * Sets up the chat RecyclerView with a vertical LinearLayoutManager, 6dp item spacing and a
 * ChatAdapter, then adds a tip line built from the room title. Every new line, the tip and each
 * incoming message alike, goes through appendMessage, which adds it to the adapter and scrolls to
 * the newest item. A layout listener scrolls back to the last item when the list's bottom edge
 * moves up. miniMode only decides whether the list gets extra top padding.
 */
package com.welreza.huahuo.function.chatroom.controller;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.adapter.ChatAdapter;
import com.welreza.huahuo.function.chatroom.message.ChatTipsMessage;
import com.welreza.huahuo.utils.DensityUtils;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class ChatListController {

    private ChatRoomFragment fragment;
    private View rootView;
    private Context context;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ChatAdapter adapter;

    /**
     * The tip is posted to the RecyclerView's queue rather than added here, so it is appended
     * after the constructor returns and the adapter and layout manager are attached.
     */
    public ChatListController(ChatRoomFragment fragment, View rootView, String roomTitle, boolean miniMode) {
        this.fragment = fragment;
        this.rootView = rootView;

        initViews();
        if (!miniMode) {
            // Outside mini mode the list starts 34dp lower, leaving room above the first line.
            recyclerView.setPadding(0, DensityUtils.dp2px(34), 0, 0);
        }
        recyclerView.post(() -> sendTipsMessage(roomTitle));
    }


    private void initViews() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_comment);
        context = fragment.getContext();
        adapter = new ChatAdapter(context);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // smoothScrollToPosition is called only when the bottom edge moves up, meaning the list got shorter,
                // and only when there is a last line to scroll to.
                if (oldBottom > bottom && adapter.getItemCount() > 0) {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        // Spacing is converted from dp once here; the decoration adds it above every item except
        // the first.
        recyclerView.addItemDecoration(new ChatItemDecoration(DensityUtils.dp2px(6.0f)));
        recyclerView.setAdapter(adapter);
    }

    private void sendTipsMessage(String roomTitle) {

        ChatTipsMessage tipsMessage = new ChatTipsMessage(context.getString(R.string.room_chat_tips, roomTitle));
        appendMessage(tipsMessage);
    }


    /**
     * A null message or a message with null content is dropped without changing the list.
     */
    public void onMessageReceived(Message message) {

        if (message != null && message.getContent() != null) {
            appendMessage(message.getContent());
        }
    }

    private void appendMessage(MessageContent message) {
        adapter.addMessage(message);

        // Posted so scrollToPosition gets the last index after the adapter change has been applied.
        recyclerView.post(new Runnable() {

            @Override
            public void run() {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }


    /**
     * Adds a fixed top gap between chat rows, so the first row sits flush with the list's top
     * padding.
     */
    public static class ChatItemDecoration extends RecyclerView.ItemDecoration {
        private int topSpacing;

        public ChatItemDecoration(int topSpacing) {
            this.topSpacing = topSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every view except the one at adapter position 0 gets topSpacing above it.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = topSpacing;
            }
        }
    }
}
