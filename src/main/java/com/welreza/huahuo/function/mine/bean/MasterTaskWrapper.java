/*
 * Holds the list of MasterTask missions. The list is null until set and is returned by reference.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class MasterTaskWrapper implements IBean {

    private List<MasterTask> missions;

    public List<MasterTask> getMissions() {
        return missions;
    }

    public void setMissions(List<MasterTask> missions) {
        this.missions = missions;
    }
}
