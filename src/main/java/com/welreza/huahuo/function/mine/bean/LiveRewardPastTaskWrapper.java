/*
 * Wraps a single LiveRewardPastTaskPage under missionsPage, which is null until set.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class LiveRewardPastTaskWrapper implements IBean {

    private LiveRewardPastTaskPage missionsPage;

    public LiveRewardPastTaskPage getMissionsPage() {
        return missionsPage;
    }

    public void setMissionsPage(LiveRewardPastTaskPage missionsPage) {
        this.missionsPage = missionsPage;
    }
}
