/*
 * A result holder that pairs the qianzhihe flag with a QianzhiheGift object. The two are stored
 * independently, so the gift can be null whatever the flag says.
 */
package com.welreza.huahuo.function.message.bean;

import com.welreza.huahuo.common.IBean;

public class CheckCraneResult implements IBean {

    private boolean qianzhihe;
    private QianzhiheGift qianzhiheGift;

    public boolean isQianzhihe() {
        return qianzhihe;
    }

    public void setQianzhihe(boolean qianzhihe) {
        this.qianzhihe = qianzhihe;
    }

    public QianzhiheGift getQianzhiheGift() {
        return qianzhiheGift;
    }

    public void setQianzhiheGift(QianzhiheGift qianzhiheGift) {
        this.qianzhiheGift = qianzhiheGift;
    }
}
