package com.welreza.huahuo.function.message;

import java.util.List;
import java.util.TimerTask;

/**
 * One polling round of PagingLoadConvListManager: fetches the infos of its user ids not fetched in
 * the last minute.
 */
public class PollingTask extends TimerTask {
    private final PagingLoadConvListManager manager;

    public PollingTask(PagingLoadConvListManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        List<String> ids = manager.filterRecentlyRequested(manager.userIds);
        if (ids != null && !ids.isEmpty()) {
            manager.fetchUserInfo(ids);
        }
    }
}
