/*
 * Holds a title, a refresh-tips string and a list of LiveRewardDailyTaskItem missions, with plain
 * accessors and no logic.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class LiveRewardDailyTask implements IBean {

    private String title;
    private String refreshTips;
    /**
     * Null until set, so iterating getMissions() needs a null check.
     */
    private List<LiveRewardDailyTaskItem> missions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRefreshTips() {
        return refreshTips;
    }

    public void setRefreshTips(String refreshTips) {
        this.refreshTips = refreshTips;
    }

    public List<LiveRewardDailyTaskItem> getMissions() {
        return missions;
    }

    public void setMissions(List<LiveRewardDailyTaskItem> missions) {
        this.missions = missions;
    }
}
