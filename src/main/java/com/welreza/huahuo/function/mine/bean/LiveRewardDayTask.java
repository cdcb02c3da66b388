/*
 * Groups the LiveRewardTask missions for one date and implements ItemBean so it can be a list row.
 * LiveRewardPastTaskPage holds a list of these.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

import java.util.List;

public class LiveRewardDayTask implements IBean, ItemBean {

    private String date;
    private List<LiveRewardTask> missions;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<LiveRewardTask> getMissions() {
        return missions;
    }

    public void setMissions(List<LiveRewardTask> missions) {
        this.missions = missions;
    }
}
