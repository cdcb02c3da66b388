/*
 * An event class with no fields, so its type alone identifies it.
 */
package com.welreza.huahuo.function.message.event;

public class UnreadMessageCountEvent {
}
