/*
 * Wraps the user search response in one UsersPages value, the type UserSearchRequest asks Gson to
 * parse into.
 */
package com.welreza.huahuo.function.search.bean;

import com.welreza.huahuo.common.IBean;

public class UserSearch implements IBean {
    private UsersPages usersPages;

    public UsersPages getUsersPages() {
        return usersPages;
    }

    public void setUsersPages(UsersPages usersPages) {
        this.usersPages = usersPages;
    }
}
