/*
 * Plain holder for the topic search response: two TopicsPage values and a topSearch string, each
 * set through a setter and returned unchanged by its getter.
 */
package com.welreza.huahuo.function.search.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.square.bean.TopicsPage;

public class SearchTopic implements IBean {
    /**
     * Kept apart from topicsPage; each getter returns whichever page was set, or null if none was.
     */
    private TopicsPage newTopicsPage;
    private String topSearch;
    private TopicsPage topicsPage;

    public TopicsPage getNewTopicsPage() {
        return newTopicsPage;
    }

    public void setNewTopicsPage(TopicsPage newTopicsPage) {
        this.newTopicsPage = newTopicsPage;
    }

    public String getTopSearch() {
        return topSearch;
    }

    public void setTopSearch(String topSearch) {
        this.topSearch = topSearch;
    }

    public TopicsPage getTopicsPage() {
        return topicsPage;
    }

    public void setTopicsPage(TopicsPage topicsPage) {
        this.topicsPage = topicsPage;
    }

}
