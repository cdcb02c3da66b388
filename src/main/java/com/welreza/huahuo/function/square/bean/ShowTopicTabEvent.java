package com.welreza.huahuo.function.square.bean;

/**
 * Asks the square to show its topic tab. It carries no fields.
 */
public class ShowTopicTabEvent {
}
