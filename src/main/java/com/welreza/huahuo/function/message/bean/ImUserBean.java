/*
 * Holds a HashMap of ImUserInfo entries keyed by String.
 */
package com.welreza.huahuo.function.message.bean;

import com.welreza.huahuo.common.IBean;

import java.util.HashMap;

public class ImUserBean implements IBean {

    private HashMap<String ,ImUserInfo> users;

    /**
     * Returns the stored map itself, so changes made through it change this bean.
     */
    public HashMap<String, ImUserInfo> getUsers() {
        return users;
    }

    public void setUsers(HashMap<String, ImUserInfo> users) {
        this.users = users;
    }

}
