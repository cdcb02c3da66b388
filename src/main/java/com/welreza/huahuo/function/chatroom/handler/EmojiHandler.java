/*
 * Reacts to an incoming emoji message. It first passes the message to the fragment's chat
 * controller, then adjusts the emoji payload, and when the payload carries an extern part it asks
 * the fragment to play the emoji effect for that extern's uid.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.appemoji.EmojiMessage;
import com.welreza.huahuo.function.chatroom.ChatRoomFragment;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class EmojiHandler extends MessageHandler {

    public EmojiHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        fragment.getChatController().onMessageReceived(message);
        EmojiMessage emojiMessage = (EmojiMessage) message.getContent();
        EmojiMessage.EmojiContent emojiContent = emojiMessage.getEmojiContent();
        // Every type other than 1 has its result duration forced to 0 before the effect is shown.
        // For example, type 2 with a duration of 3 is passed on as 0. The change is made on the
        // received payload object itself.
        if (emojiContent.getType() != 1) {  //只有类型 1 保留结果显示时长
            emojiContent.setResultShowDuration(0);
        }
        if (emojiContent.getExtern() != null) {
                // Expire is multiplied by 1000 as a long, for example 5 becomes 5000L. The long
                // literal keeps the product out of int overflow.
                fragment.showEmojiEffect(emojiContent.getExtern().getUid(), emojiContent.getDynamic(), emojiContent.getResult(), emojiContent.getWeight(), emojiContent.getExpire() * 1000L, emojiContent.getResultShowDuration());
        }
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(EmojiMessage.class);
        return list;
    }
}
