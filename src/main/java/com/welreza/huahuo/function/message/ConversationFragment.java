/*
 * Shows one IM conversation as a list. onViewCreated reads the type and targetId from the fragment
 * Uri, wires the list, send button and typing watcher, registers on the event bus and loads the
 * newest page. History pages and live events all merge into messages, which is kept oldest first
 * and deduplicated by message id. MessageAdapter draws each row through the library's template for
 * its content class, with a small fallback for images, GIFs, text and voice. onDestroyView sets
 * messageList to null, and every callback and event handler checks it first, so results arriving
 * after the view is gone are dropped.
 */
package com.welreza.huahuo.function.message;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.message.bean.ImUserInfo;
import com.welreza.huahuo.function.message.view.ImAutoRefreshListView;
import com.welreza.huahuo.utils.ImageDisplayUtils;
import com.renrerel.devkit.media.core.AudioController;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.fragment.UriFragment;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话界面基类: the messages of the conversation named by the Uri (rong://pkg/conversation/private?targetId=),
 * oldest at the top, older pages loaded newest-first from the top edge, drawn by the registered
 * message templates; an input bar that sends text; new and own sent messages, and deletions, arrive on the event bus.
 */
public class ConversationFragment extends UriFragment {
    /**
     * Size of each history request; a page of exactly this size is taken to mean there may be
     * more.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Lets a host veto a send; sendText passes the typed text and 0 as extra.
     */
    public interface ConversationSendGuard {
        /** Returns false to keep the typed text from being sent. */
        boolean onBeforeMessageSend(String content, int extra);
    }

    /**
     * Host callbacks: the bottom offset after each applyBottom, and typing state 1 when the input
     * has any text, else 0.
     */
    public interface ConversationLayoutListener {
        void onBottomOffsetChanged(int offset);

        void onTypingStateChanged(int typing);
    }

    /**
     * Its methods use messageList, so they only work between onViewCreated and onDestroyView.
     */
    public final HeaderView headerView = new HeaderView();
    protected RongExtension extension;
    protected ImAutoRefreshListView messageList;

    private final UserInfoHolder userInfoHolder = new UserInfoHolder();
    private final List<UIMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    /**
     * Stays PRIVATE unless the Uri's last path segment names another type.
     */
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private ConversationSendGuard sendGuard;
    private ConversationLayoutListener layoutListener;
    private FrameLayout bottomContainer;
    private View bottomView;
    private int bottomOffset;
    /**
     * Created on the first voice click, shared by all rows and reset in onDestroyView.
     */
    private AudioController voicePlayer;

    /** The list header: match-rate card and tips for a user, nothing for the official account. */
    public class HeaderView {
        public void init() {
            messageList.initMatchRateView();
        }

        public void bindUser(String uid) {
            messageList.requestMatchRate(uid);
        }

        public void bindOfficialUser(String uid) {
        }

        public ViewGroup getUserMatchRateView() {
            return messageList.getUserMatchRateView();
        }
    }

    /** Both users of the conversation, for the portraits of the rows. */
    public class UserInfoHolder {
        /**
         * Read by bindPortrait; a null info means no avatar or nickname is passed on.
         */
        private ImUserInfo targetUserInfo, selfUserInfo;

        /**
         * Each setter redraws all rows, so info that arrives after the messages still shows.
         */
        public void setTargetUserInfo(ImUserInfo info) {
            targetUserInfo = info;
            adapter.notifyDataSetChanged();
        }

        public void setSelfUserInfo(ImUserInfo info) {
            selfUserInfo = info;
            adapter.notifyDataSetChanged();
        }
    }

    public UserInfoHolder getUserInfoHolder() {
        return userInfoHolder;
    }

    public void setSendGuard(ConversationSendGuard sendGuard) {
        this.sendGuard = sendGuard;
    }

    public void setLayoutListener(ConversationLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    /** The bottom view's top margin: a negative offset lets it overlap the end of the message list. */
    public void setBottomOffset(int offset) {
        bottomOffset = offset;
        applyBottom();
    }

    /** A view shown between the message list and the input bar. */
    public void setBottomView(View view) {
        bottomView = view;
        applyBottom();
    }

    /**
     * Subclass hook called after each successful history page, with true when the page was full.
     */
    protected void applyHasMoreLocalMessage(boolean hasLocalMessage) {
    }

    /** Called for each message of this conversation that arrives while the screen is open. */
    protected void onMessageContent(MessageContent content) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_conversation_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Uri uri = getUri();
        targetId = uri.getQueryParameter("targetId");
        // Compares each type's name with the last segment, e.g. private in the Uri of the class
        // comment selects the private type.
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equals(uri.getLastPathSegment())) conversationType = t;
        }
        messageList = (ImAutoRefreshListView) view.findViewById(R.id.rc_message_list);
        extension = (RongExtension) view.findViewById(R.id.rc_extension);
        bottomContainer = (FrameLayout) view.findViewById(R.id.rc_bottom_container);
        messageList.setAdapter(adapter);
        // START puts the pull-to-refresh edge at the top, where older pages are prepended.
        messageList.setMode(AutoRefreshListView.Mode.START);
        messageList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                loadHistory();
            }

            @Override
            public void onRefreshFromEnd() {
            }
        });
        view.findViewById(R.id.rc_send).setOnClickListener(v -> sendText());
        extension.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, so listeners get 1 again and again while the user types.
                if (layoutListener != null) layoutListener.onTypingStateChanged(s.length() > 0 ? 1 : 0);
            }
        });
        // Applies an offset or bottom view that was set before the view existed.
        applyBottom();
        // Enables the onEventMainThread handlers below until onDestroyView.
        MyApplication.registerEvent(this);
        // Shows the refresh indicator for the first load; finishRefresh in the callback ends it.
        messageList.startRefresh(AutoRefreshListView.Mode.START);
        loadHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears unread each time the screen comes back; messages that arrived while paused stay
        // unread until then.
        RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
    }

    @Override
    public void onDestroyView() {
        MyApplication.unregisterEvent(this);
        // voicePlayer is reset but kept, so it can be reused if the view is created again.
        if (voicePlayer != null) voicePlayer.reset();
        messageList = null;
        super.onDestroyView();
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        Message message = event.getMessage();
        // The content class's MessageTag decides: no tag, or a flag without the ISPERSISTED bit,
        // drops the message, so UpperMicroNotifyMessage with flag 0 never shows here and never
        // reaches onMessageContent.
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (!isOfThisConversation(message) || tag == null || (tag.flag() & MessageTag.ISPERSISTED) == 0) return;
        addMessage(message);
        onMessageContent(message.getContent());
        // Only while resumed, so messages received behind another screen keep their unread status.
        if (isResumed()) RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
    }

    public void onEventMainThread(Event.OnSendMessageEvent event) {
        // Own sends appear only through this event, whatever their MessageTag flags.
        if (isOfThisConversation(event.getMessage())) addMessage(event.getMessage());
    }

    /** A message deleted (its long-press popup) leaves the list at once. */
    public void onEventMainThread(Event.MessageDeleteEvent event) {
        if (messageList == null) return;
        // Ids not in the list are ignored; one redraw follows all removals.
        for (int id : event.getMessageIds()) {
            int i = indexOf(id);
            if (i >= 0) messages.remove(i);
        }
        adapter.notifyDataSetChanged();
    }

    private boolean isOfThisConversation(Message message) {
        // A null targetId matches nothing, so a Uri without targetId shows no live messages.
        return messageList != null && message.getConversationType() == conversationType
                && targetId != null && targetId.equals(message.getTargetId());
    }

    private void applyBottom() {
        // Before onViewCreated there is no container, so stored values wait for onViewCreated to
        // apply them; the margin cast needs the container's parent to give margin layout params.
        if (bottomContainer == null) return;
        ((ViewGroup.MarginLayoutParams) bottomContainer.getLayoutParams()).topMargin = bottomOffset;
        // The parent check keeps a repeated call for the same view from adding it twice.
        if (bottomView != null && bottomView.getParent() == null) bottomContainer.addView(bottomView);
        bottomContainer.requestLayout();
        // Reported on every apply, even when the offset did not change.
        if (layoutListener != null) layoutListener.onBottomOffsetChanged(bottomOffset);
    }

    /** Loads the page older than the oldest shown message; the store answers newest-first. */
    private void loadHistory() {
        // -1 means nothing is shown yet and asks for the newest page; e.g. with rows m21..m40
        // shown, the next request passes m21's id.
        int oldestId = messages.isEmpty() ? -1 : messages.get(0).getMessage().getMessageId();
        RongIM.getInstance().getHistoryMessages(conversationType, targetId, oldestId, PAGE_SIZE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        if (messageList == null) return;
                        // Captured before the merge, since messages is no longer empty afterwards.
                        boolean firstPage = oldestId == -1;
                        // a message sent while the page came (the pick greeting) is shown already
                        for (Message m : list) if (indexOf(m.getMessageId()) < 0) messages.add(0, toUiMessage(m));
                        adapter.notifyDataSetChanged();
                        // A full page means ask again on the next pull, so when exactly 20 older
                        // messages remain, one more request comes back empty.
                        boolean hasMore = list.size() == PAGE_SIZE;
                        messageList.finishRefresh(list.size(), PAGE_SIZE, hasMore);
                        applyHasMoreLocalMessage(hasMore);
                        // The first page jumps to the last row; later pages keep the previous top
                        // row in view, now after the new rows and the header views, e.g. 20 new
                        // rows and 1 header select position 21.
                        messageList.setSelection(firstPage ? messageList.getCount() - 1
                                : list.size() + messageList.getHeaderViewsCount());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // A failed request ends the refresh and reports nothing more to load.
                        if (messageList != null) messageList.finishRefresh(0, PAGE_SIZE, false);
                    }
                });
    }

    /**
     * Text is converted once, with emoji spans applied by AndroidEmoji.ensure, so rows bind the
     * prepared spannable.
     */
    private static UIMessage toUiMessage(Message message) {
        UIMessage uiMessage = UIMessage.obtain(message);
        if (message.getContent() instanceof TextMessage) {
            SpannableStringBuilder text = new SpannableStringBuilder(((TextMessage) message.getContent()).getContent());
            AndroidEmoji.ensure(text);
            uiMessage.setTextMessageContent(text);
        }
        return uiMessage;
    }

    /** A message already shown (same id) is replaced, e.g. when its send status changed. */
    private void addMessage(Message message) {
        UIMessage uiMessage = toUiMessage(message);
        int i = indexOf(message.getMessageId());
        // A known id is replaced in place; a new one goes to the end as the newest.
        if (i >= 0) messages.set(i, uiMessage); else messages.add(uiMessage);
        adapter.notifyDataSetChanged();
        // Every add or replace scrolls to the bottom, even if the replaced row sat higher up.
        messageList.setSelection(messageList.getCount() - 1);
    }

    private int indexOf(int messageId) {
        // Linear search from the newest end; -1 when no row has that id.
        int i = messages.size() - 1;
        while (i >= 0 && messages.get(i).getMessage().getMessageId() != messageId) i--;
        return i;
    }

    private void sendText() {
        String text = extension.getInputEditText().getText().toString();
        // Whitespace-only input is ignored, but other text is sent untrimmed; a vetoed send leaves
        // the text in the field.
        if (TextUtils.isEmpty(text.trim())) return;
        if (sendGuard != null && !sendGuard.onBeforeMessageSend(text, 0)) return;
        extension.getInputEditText().setText(null);
        Message message = new Message();
        message.setTargetId(targetId);
        message.setConversationType(conversationType);
        message.setContent(TextMessage.obtain(text));
        // No row is added here; it appears when the library posts OnSendMessageEvent.
        RongIM.getInstance().sendMessage(message, null, null, null);
    }

    private void playVoice(VoiceMessage voice) {
        if (voicePlayer == null) voicePlayer = new AudioController(getContext()) {
        };
        // Reset before each new source is set, so one player serves every voice row.
        voicePlayer.reset();
        voicePlayer.setUp(String.valueOf(voice.getUri()));
        voicePlayer.start();
    }

    /**
     * Reads messages directly, so each change to it must be followed by notifyDataSetChanged, as
     * every mutation in this class is.
     */
    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public UIMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever an older page is prepended.
            return position;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UIMessage uiMessage = messages.get(position);
            Class<?> contentClass = uiMessage.getContent().getClass();
            // A registered template draws the content; with none, newContentView and bindContent
            // handle it.
            IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(contentClass);
            ProviderTag tag = RongContext.getInstance().getMessageProviderTag(contentClass);
            View row = convertView;
            // All rows share one view type, so a recycled row may come from another content class;
            // the class tag makes such rows be rebuilt.
            if (row == null || row.getTag() != contentClass) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_message_item, parent, false);
                row.setTag(contentClass);
                FrameLayout frame = (FrameLayout) row.findViewById(R.id.rc_content);
                frame.addView(provider != null ? provider.newView(parent.getContext(), frame) : newContentView(uiMessage));
            }
            // The content is the single child added to rc_content when the row was built.
            View content = ((FrameLayout) row.findViewById(R.id.rc_content)).getChildAt(0);
            if (provider != null) provider.bindView(content, position, uiMessage); else bindContent(content, uiMessage);

            boolean sent = uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.SEND;
            boolean center = tag != null && tag.centerInHorizontal();
            // A centered message never shows portraits; otherwise they show unless its tag turns
            // them off. Sent rows align to the end with the right portrait, received rows to the
            // start with the left.
            boolean portrait = !center && (tag == null || tag.showPortrait());
            ((LinearLayout) row.findViewById(R.id.rc_layout)).setGravity(center ? Gravity.CENTER_HORIZONTAL
                    : sent ? Gravity.END : Gravity.START);
            bindPortrait((ImageView) row.findViewById(R.id.rc_left_portrait), portrait && !sent, uiMessage);
            bindPortrait((ImageView) row.findViewById(R.id.rc_right_portrait), portrait && sent, uiMessage);

            // Listeners are set again on each bind because rows are recycled; the behavior
            // listener goes first and consumes the click by returning true.
            content.setOnClickListener(v -> {
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                if (l != null && l.onMessageClick(v.getContext(), v, uiMessage.getMessage())) return;
                // The template handles the click; without one, only voice messages react.
                if (provider != null) provider.onItemClick(v, position, uiMessage.getContent(), uiMessage);
                else if (uiMessage.getContent() instanceof VoiceMessage) playVoice((VoiceMessage) uiMessage.getContent());
            });
            content.setOnLongClickListener(v -> {
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                if (l != null && l.onMessageLongClick(v.getContext(), v, uiMessage.getMessage())) return true;
                if (provider != null) provider.onItemLongClick(v, position, uiMessage.getContent(), uiMessage);
                // Always consumed, so a long press never also fires the click.
                return true;
            });
            return row;
        }

        private View newContentView(UIMessage uiMessage) {
            MessageContent content = uiMessage.getContent();
            if (content instanceof ImageMessage || content instanceof GIFMessage) {
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                // Fallback images keep their aspect ratio and are at most half the screen wide.
                image.setMaxWidth(getResources().getDisplayMetrics().widthPixels / 2);
                return image;
            }
            return new TextView(getContext());
        }

        private void bindContent(View view, UIMessage uiMessage) {
            MessageContent content = uiMessage.getContent();
            if (content instanceof ImageMessage) {
                // String.valueOf turns a null remote Uri into the text null instead of throwing.
                ImageDisplayUtils.display(String.valueOf(((ImageMessage) content).getRemoteUri()), (ImageView) view);
            } else if (content instanceof GIFMessage) {
                ImageDisplayUtils.display(String.valueOf(((GIFMessage) content).getRemoteUri()), (ImageView) view);
            } else if (content instanceof TextMessage) {
                ((TextView) view).setText(uiMessage.getTextMessageContent());
            } else if (content instanceof VoiceMessage) {
                ((TextView) view).setText("[语音] " + ((VoiceMessage) content).getDuration() + "\"");
            } else {
                ((TextView) view).setText(null);
            }
        }

        private void bindPortrait(ImageView portrait, boolean show, UIMessage uiMessage) {
            portrait.setVisibility(show ? View.VISIBLE : View.GONE);
            if (!show) return;
            boolean sent = uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.SEND;
            // Own sends take selfUserInfo and received ones targetUserInfo, both set through
            // UserInfoHolder.
            ImUserInfo info = sent ? userInfoHolder.selfUserInfo : userInfoHolder.targetUserInfo;
            String avatar = info == null ? null : info.getAvatarSrc();
            ImageDisplayUtils.display(avatar, portrait);
            portrait.setOnClickListener(v -> {
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                // The library gets a UserInfo built from the sender id with the held nickname and
                // avatar, either of which may be null.
                if (l != null) l.onUserPortraitClick(v.getContext(), conversationType, new UserInfo(uiMessage.getSenderUserId(),
                        info == null ? null : info.getNickName(), avatar == null ? null : Uri.parse(avatar)));
            });
        }
    }
}
