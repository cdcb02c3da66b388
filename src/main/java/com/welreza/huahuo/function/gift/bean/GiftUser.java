/*
 * Serializable wrapper for the recipients' UserInfo list; the constructor keeps the caller's list
 * reference rather than a copy.
 */
package com.welreza.huahuo.function.gift.bean;

import com.welreza.huahuo.function.account.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The users a gift is given to.
 */
public class GiftUser implements Serializable {

    private List<UserInfo> users;

    public GiftUser(List<UserInfo> users) {
        this.users = users;
    }

    public List<UserInfo> getUsers() {
        return users;
    }
}
