/*
 * One row of per-date live statistics, marked as a list item through ItemBean. It holds play
 * minutes, income, a total comment count, that count split into positive, neutral and negative,
 * and a positive percentage, all with plain accessors.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

/**
 * 直播详细
 */
public class LiveDetail implements IBean, ItemBean {

    private String date;
    private int totalPlayMinutes;
    /**
     * A double, so adding up incomes in code can carry binary rounding error.
     */
    private double totalIncome;
    /**
     * The total is stored on its own. Nothing here checks that it equals the sum of the three
     * split counts; for example, 10 total should match 6 positive, 3 neutral and 1 negative.
     */
    private int totalCommentCount;
    private int positiveCommentCount;
    private int neutralCommentCount;
    private int negativeCommentCount;
    /**
     * Kept as set rather than derived from the counts. This class does not fix whether it is a 0
     * to 1 fraction or a 0 to 100 value.
     */
    private double positiveCommentPercent;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTotalPlayMinutes() {
        return totalPlayMinutes;
    }

    public void setTotalPlayMinutes(int totalPlayMinutes) {
        this.totalPlayMinutes = totalPlayMinutes;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }

    public int getTotalCommentCount() {
        return totalCommentCount;
    }

    public void setTotalCommentCount(int totalCommentCount) {
        this.totalCommentCount = totalCommentCount;
    }

    public int getPositiveCommentCount() {
        return positiveCommentCount;
    }

    public void setPositiveCommentCount(int positiveCommentCount) {
        this.positiveCommentCount = positiveCommentCount;
    }

    public int getNeutralCommentCount() {
        return neutralCommentCount;
    }

    public void setNeutralCommentCount(int neutralCommentCount) {
        this.neutralCommentCount = neutralCommentCount;
    }

    public int getNegativeCommentCount() {
        return negativeCommentCount;
    }

    public void setNegativeCommentCount(int negativeCommentCount) {
        this.negativeCommentCount = negativeCommentCount;
    }

    public double getPositiveCommentPercent() {
        return positiveCommentPercent;
    }

    public void setPositiveCommentPercent(double positiveCommentPercent) {
        this.positiveCommentPercent = positiveCommentPercent;
    }
}
