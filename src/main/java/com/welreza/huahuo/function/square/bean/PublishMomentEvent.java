package com.welreza.huahuo.function.square.bean;

/**
 * Posted after a moment is published. It carries no fields.
 */
public class PublishMomentEvent {
}
