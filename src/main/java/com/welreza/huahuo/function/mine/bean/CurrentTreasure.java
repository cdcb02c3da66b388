/*
 * Carries the current wealth state for one uid: an icon source, a raw integer count with its
 * display text, the current and next level each with a text form, and a progress value as a
 * double. Getters and setters pass values straight through with no validation. Nothing in this
 * class ties progressBar to the counts or levels.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class CurrentTreasure implements IBean {

    private String uid;
    private String wealthLevelIconSrc;
    /**
     * The numeric count and its text are stored separately. Setting one does not update the other,
     * so both must be set to stay consistent.
     */
    private int currentWealthCount;
    private String currentWealthCountText;
    /**
     * Levels are kept as strings, so two levels cannot be compared numerically without parsing
     * them first.
     */
    private String currentWealthLevel;
    private String currentWealthLevelText;
    private String nextWealthLevel;
    private String nextWealthLevelText;
    /**
     * No range is enforced, so whatever value is set is kept as is. An unset value reads as 0.0.
     */
    private double progressBar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getWealthLevelIconSrc() {
        return wealthLevelIconSrc;
    }

    public void setWealthLevelIconSrc(String wealthLevelIconSrc) {
        this.wealthLevelIconSrc = wealthLevelIconSrc;
    }

    public int getCurrentWealthCount() {
        return currentWealthCount;
    }

    public void setCurrentWealthCount(int currentWealthCount) {
        this.currentWealthCount = currentWealthCount;
    }

    public String getCurrentWealthCountText() {
        return currentWealthCountText;
    }

    public void setCurrentWealthCountText(String currentWealthCountText) {
        this.currentWealthCountText = currentWealthCountText;
    }

    public String getCurrentWealthLevel() {
        return currentWealthLevel;
    }

    public void setCurrentWealthLevel(String currentWealthLevel) {
        this.currentWealthLevel = currentWealthLevel;
    }

    public String getCurrentWealthLevelText() {
        return currentWealthLevelText;
    }

    public void setCurrentWealthLevelText(String currentWealthLevelText) {
        this.currentWealthLevelText = currentWealthLevelText;
    }

    public String getNextWealthLevel() {
        return nextWealthLevel;
    }

    public void setNextWealthLevel(String nextWealthLevel) {
        this.nextWealthLevel = nextWealthLevel;
    }

    public String getNextWealthLevelText() {
        return nextWealthLevelText;
    }

    public void setNextWealthLevelText(String nextWealthLevelText) {
        this.nextWealthLevelText = nextWealthLevelText;
    }

    public double getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(double progressBar) {
        this.progressBar = progressBar;
    }
}
