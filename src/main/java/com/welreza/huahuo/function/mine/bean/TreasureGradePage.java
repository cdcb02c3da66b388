/*
 * Groups what one grade page is built from: a title string and three nested objects for the
 * current value, the level description and the example list. It has no logic, and each getter
 * returns null until the matching setter runs.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class TreasureGradePage implements IBean {

    private String pageTitle;
    /**
     * The field names differ from their types: currentWealth holds a CurrentTreasure and
     * wealthLevelDescription holds a TreasureGradeDesc. The getters and setters are named after
     * the fields, not the types.
     */
    private CurrentTreasure currentWealth;
    private TreasureGradeDesc wealthLevelDescription;
    /**
     * exampleList holds a TreasureExampleList object.
     */
    private TreasureExampleList exampleList;

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public CurrentTreasure getCurrentWealth() {
        return currentWealth;
    }

    public void setCurrentWealth(CurrentTreasure currentWealth) {
        this.currentWealth = currentWealth;
    }

    public TreasureGradeDesc getWealthLevelDescription() {
        return wealthLevelDescription;
    }

    public void setWealthLevelDescription(TreasureGradeDesc wealthLevelDescription) {
        this.wealthLevelDescription = wealthLevelDescription;
    }

    public TreasureExampleList getExampleList() {
        return exampleList;
    }

    public void setExampleList(TreasureExampleList exampleList) {
        this.exampleList = exampleList;
    }
}
