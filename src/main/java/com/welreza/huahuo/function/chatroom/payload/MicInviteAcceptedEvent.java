/*
 * Carries no data; ReplyManager posts it after an accepted mic invite reply.
 */
package com.welreza.huahuo.function.chatroom.payload;

public class MicInviteAcceptedEvent {
}
