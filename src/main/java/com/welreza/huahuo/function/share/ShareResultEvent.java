package com.welreza.huahuo.function.share;

/**
 * The outcome of a share.
 */
public class ShareResultEvent {

    public boolean success;
}
