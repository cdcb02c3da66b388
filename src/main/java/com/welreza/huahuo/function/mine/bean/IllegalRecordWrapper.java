/*
 * Pairs a rule link string with one IllegalRecordPage that holds punishment records.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

/**
 * 我的违规处罚记录
 */
public class IllegalRecordWrapper  implements IBean {

    private String punishmentRuleUrl;
    /**
     * Null until set, so readers of getPunishmentsPage() need a null check.
     */
    private IllegalRecordPage punishmentsPage;

    public String getPunishmentRuleUrl() {
        return punishmentRuleUrl;
    }

    public void setPunishmentRuleUrl(String punishmentRuleUrl) {
        this.punishmentRuleUrl = punishmentRuleUrl;
    }

    public IllegalRecordPage getPunishmentsPage() {
        return punishmentsPage;
    }

    public void setPunishmentsPage(IllegalRecordPage punishmentsPage) {
        this.punishmentsPage = punishmentsPage;
    }
}
