/*
 * Holds the users page that a room-users response nests under usersPage.
 */
package com.welreza.huahuo.function.chatroom.invite.bean;

import com.welreza.huahuo.common.IBean;

public class InRoomUserWrapper implements IBean {
    private InRoomUser usersPage;

    public InRoomUser getUsersPage() {
        return usersPage;
    }

    public void setUsersPage(InRoomUser usersPage) {
        this.usersPage = usersPage;
    }
}
