/*
 * Gathers earnings-related values in one bean: profit and unsettled amounts as ints plus a text
 * form of the latter, three red-point counters, master and owner flags, two link strings, and two
 * ints named as limits. All accessors pass values straight through, so any rule between the fields
 * lies with the code that fills or reads them.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class MyEarnings implements IBean {

    /**
     * The amounts are stored as ints with no unit conversion in this class.
     */
    private int myProfit;
    private int unsettleMoney;
    /**
     * The red-point fields are ints, not booleans, so readers may treat them as counts or as zero
     * versus non-zero. Each defaults to 0.
     */
    private int liveRewardRedPoint;
    private int taskCenterRedPoint;
    private int myOwnerRedPoint;
    /**
     * isMaster and isOwner are independent flags. Both can be true or both false, since nothing
     * here relates them.
     */
    private boolean isMaster;
    private boolean isOwner;
    private String taskCenterUrl;
    private String applyMasterUrl;
    /**
     * The limits are plain ints. This class does not compare them with myProfit or any other
     * amount.
     */
    private int exchangeGoldLimit;
    private int withdrawalMoneyLimit;
    /**
     * The text form of unsettleMoney, kept separately and not derived from it.
     */
    private String unsettleMoneyText;

    public int getMyProfit() {
        return myProfit;
    }

    public void setMyProfit(int myProfit) {
        this.myProfit = myProfit;
    }

    public int getUnsettleMoney() {
        return unsettleMoney;
    }

    public void setUnsettleMoney(int unsettleMoney) {
        this.unsettleMoney = unsettleMoney;
    }

    public int getLiveRewardRedPoint() {
        return liveRewardRedPoint;
    }

    public void setLiveRewardRedPoint(int liveRewardRedPoint) {
        this.liveRewardRedPoint = liveRewardRedPoint;
    }

    public int getTaskCenterRedPoint() {
        return taskCenterRedPoint;
    }

    public void setTaskCenterRedPoint(int taskCenterRedPoint) {
        this.taskCenterRedPoint = taskCenterRedPoint;
    }

    public int getMyOwnerRedPoint() {
        return myOwnerRedPoint;
    }

    public void setMyOwnerRedPoint(int myOwnerRedPoint) {
        this.myOwnerRedPoint = myOwnerRedPoint;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public String getTaskCenterUrl() {
        return taskCenterUrl;
    }

    public void setTaskCenterUrl(String taskCenterUrl) {
        this.taskCenterUrl = taskCenterUrl;
    }

    public String getApplyMasterUrl() {
        return applyMasterUrl;
    }

    public void setApplyMasterUrl(String applyMasterUrl) {
        this.applyMasterUrl = applyMasterUrl;
    }

    public int getExchangeGoldLimit() {
        return exchangeGoldLimit;
    }

    public void setExchangeGoldLimit(int exchangeGoldLimit) {
        this.exchangeGoldLimit = exchangeGoldLimit;
    }

    public int getWithdrawalMoneyLimit() {
        return withdrawalMoneyLimit;
    }

    public void setWithdrawalMoneyLimit(int withdrawalMoneyLimit) {
        this.withdrawalMoneyLimit = withdrawalMoneyLimit;
    }

    public String getUnsettleMoneyText() {
        return unsettleMoneyText;
    }

    public void setUnsettleMoneyText(String unsettleMoneyText) {
        this.unsettleMoneyText = unsettleMoneyText;
    }
}
