package com.welreza.huahuo.function.message.provide;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.message.ImPicturePagerActivity;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.utils.DensityUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * Handles Rong conversation-screen events. Returning true consumes an event, and returning false
 * lets Rong's default handling run.
 */
public class MessageClickHandler implements RongIM.ConversationBehaviorListener {

    /**
     * 消息中用户头像点击事件。
     *
     * @param conversationType 会话类型。
     * @param userInfo         被点击的用户的信息。
     * @param context          上下文。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true，否则返回 false, false 走融云默认处理方式。
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // userInfo must be non-null here.
        String uid = userInfo.getUserId();
        //跳到个人页面
        if (conversationType == Conversation.ConversationType.PRIVATE && !"1000".equals(uid)){
            UserSpaceActivity.start(context,uid);
        }
        return false;
    }

    /**
     * 消息中用户头像长按事件。
     *
     * @param conversationType 会话类型。
     * @param userInfo         被点击的用户的信息。
     * @param context          上下文。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true，否则返回 false, false 走融云默认处理方式。
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    /**
     * 消息点击事件。
     *
     * @param context 上下文。
     * @param view    触发点击的 View。
     * @param message 被点击的消息的实体信息。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, false 走融云默认处理方式。
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {

        MessageContent content = message.getContent();
        // Image and GIF messages open the picture pager with the whole Message as an extra.
        // Returning true stops Rong's own preview.
        if ((content instanceof ImageMessage) || (content instanceof GIFMessage)) {
            Intent intent = new Intent(context, ImPicturePagerActivity.class);
            intent.putExtra("message", message);
            context.startActivity(intent);
            return true;
        }
        return false;

    }

    /**
     * 消息长按事件。
     *
     * @param context 上下文。
     * @param view    触发点击的 View。
     * @param message 被点击的消息的实体信息。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, false 走融云默认处理方式。
     */
    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        // This always returns true, so the default long-press menu never appears and this popup
        // replaces it.
        showPopupMenu(context,view,message);
        return true;
    }

    /**
     * 弹出式菜单，长按会话中的消息时弹出。
     * @param context                   上下文对象。
     * @param clickView                 长按点击的 View。
     * @param message                   长按对象的消息内容实体。
     **/
    public void showPopupMenu(Context context, View clickView, Message message) {
        // Clears any text selection the long press started in the bubble, so it does not stay
        // highlighted under the popup.
        if (clickView instanceof TextView){
            CharSequence charSequence = ((TextView) clickView).getText();
            if (charSequence != null && charSequence instanceof Spannable){
                Selection.removeSelection((Spannable) charSequence);
            }
        }
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.message_popup_layout, null);
        Button mCopyBtn = contentView.findViewById(R.id.copy_btn);
        Button mDeleteBtn = contentView.findViewById(R.id.delete_btn);
        View splitLine =  contentView.findViewById(R.id.split_line);
        // Copy and its divider show only for TextMessage, because copyMessageText casts the
        // content to TextMessage. The button must stay hidden for other types.
        if (message.getContent() instanceof TextMessage){
            splitLine.setVisibility(View.VISIBLE);
            mCopyBtn.setVisibility(View.VISIBLE);
        }else{
            splitLine.setVisibility(View.GONE);
            mCopyBtn.setVisibility(View.GONE);
        }
        // A focusable popup takes the back key and dismisses on outside taps.
        final PopupWindow mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setTouchInterceptor((v, event) -> interceptTouch(v, event));

        //设置好参数之后再show
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // On older Android versions, outside-tap dismissal needs a background drawable.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        clickView.getLocationOnScreen(location);
        // getHeight() returns the WRAP_CONTENT value, -2, not a measured height. For example, with
        // a view top of 800 and dp2px(50f) returning 150, y = 800 + 2 - 150 = 652.
        mPopupWindow.showAtLocation(clickView, Gravity.NO_GRAVITY, location[0], location[1] - mPopupWindow.getHeight() - DensityUtils.dp2px(50f));
        mCopyBtn.setOnClickListener(v -> {
            copyMessageText(context, message, mPopupWindow, v);
        });

        mDeleteBtn.setOnClickListener(v -> {
            deleteMessage(message, mPopupWindow, v);
        });
    }

    private static void copyMessageText(Context context, Message message, PopupWindow mPopupWindow, View v) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(((TextMessage) message.getContent()).getContent());
        mPopupWindow.dismiss();
    }

    private static void deleteMessage(Message message,PopupWindow mPopupWindow,View view) {
        // Deletes by local message id (the open conversation hears of it and drops the row). The
        // callback is null, so the popup closes without waiting for the result.
        RongIM.getInstance().deleteMessages(new int[]{
                message.getMessageId()}, null);
        // Removes the target id from the gift provider's cache and unpins that private
        // conversation. This runs for any message, whatever its conversation type.
        if (PrivateGiftConversationProvider.getSentMessageCache() != null){
            PrivateGiftConversationProvider.getSentMessageCache().remove(message.getTargetId());
            RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, message.getTargetId(), false, null);
        }
        mPopupWindow.dismiss();
    }

    /*
     * PopupWindow 的 touch 拦截回调，返回 true 时 touch 事件被拦截
     **/
    private static boolean interceptTouch(View v, MotionEvent event)
    {
        // Returning false lets every touch reach the popup's normal handling, including the button
        // clicks.
        return false;
    }


    /**
     * 当点击消息内容里面的链接时的回调。
     *
     * @param link    被点击的链接。
     * @param context 点击消息时的上下文。
     * @return 如果用户处理了点击后的逻辑处理，则返回 true，否则返回 false, false 走融云默认处理方式。
     */
    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }


}
