/*
 * Holds no fields; an instance carries meaning only by its type.
 */
package com.welreza.huahuo.function.chatroom.payload;

public class EmptyPayload {
}
