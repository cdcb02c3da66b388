package com.welreza.huahuo.function.chatroom.payload;

/**
 * Posted when the app goes to the background. It carries no fields.
 */
public class BackgroundEvent {
}
