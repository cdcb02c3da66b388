/*
 * Wraps a list of PunishmentProp items under props; the list stays null if nothing sets it.
 */
package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class PunishmentPropWrapper implements IBean {

    private List<PunishmentProp> props;

    public List<PunishmentProp> getProps() {
        return props;
    }

    public void setProps(List<PunishmentProp> props) {
        this.props = props;
    }
}
