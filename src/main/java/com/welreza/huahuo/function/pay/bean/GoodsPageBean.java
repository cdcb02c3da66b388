/*
 * Carries the goods page result that GoodsPageRequest parses from JSON: the list of goods on sale,
 * the payment ways to offer and a gold count. Setters store the passed lists as they are and
 * nothing is validated.
 */
package com.welreza.huahuo.function.pay.bean;

import com.welreza.huahuo.common.IBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsPageBean implements IBean {

    private List<GoodsBean> appGoods;
    private ArrayList<PayWayBean> appPayWays;
    private int gold;

    public List<GoodsBean> getAppGoods() {
        return appGoods;
    }

    public void setAppGoods(List<GoodsBean> appGoods) {
        this.appGoods = appGoods;
    }

    public ArrayList<PayWayBean> getAppPayWays() {
        return appPayWays;
    }

    public void setAppPayWays(ArrayList<PayWayBean> appPayWays) {
        this.appPayWays = appPayWays;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
