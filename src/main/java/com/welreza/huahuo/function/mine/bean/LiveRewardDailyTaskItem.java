/*
 * Empty bean with no fields or methods. It implements IBean only.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class LiveRewardDailyTaskItem implements IBean {
}
