/*
 * One mission entry, used as an ItemBean row inside LiveRewardDayTask. It holds content text, a
 * time string, an id, a finished flag, a display status string and a done array.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

public class LiveRewardTask implements IBean, ItemBean {

    private String missionContent;
    private String time;
    private String missionId;
    /**
     * The flag and statusShow are stored independently. Nothing here keeps the text in step with
     * isFinished.
     */
    private boolean isFinished;
    private String statusShow;
    /**
     * The array reference is stored and returned as is. A caller that changes its elements changes
     * this bean too.
     */
    private String[] done;

    public String getMissionId() {
        return missionId;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMissionContent() {
        return missionContent;
    }

    public void setMissionContent(String missionContent) {
        this.missionContent = missionContent;
    }


    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public String getStatusShow() {
        return statusShow;
    }

    public void setStatusShow(String statusShow) {
        this.statusShow = statusShow;
    }

    public String[] getDone() {
        return done;
    }

    public void setDone(String[] done) {
        this.done = done;
    }
}
