/*
 * Holds one page of a moment's comments together with paging state in nextPage and isLastPage,
 * which are set independently. It also carries one two-argument listener typed with a Comment and
 * an Integer. The class stores that listener but never invokes it, and getInsertListener hands it
 * out.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.square.callback.BiValueListener;

import java.util.List;

public class CommentsPage implements IBean {
    private String momentId;
    private List<Comment> list;
    private String nextPage;
    private boolean isLastPage;
    private BiValueListener<Comment, Integer> mInsertListener;

    public BiValueListener<Comment, Integer> getInsertListener() {
        return mInsertListener;
    }

    public void setInsertListener(BiValueListener<Comment, Integer> insertListener) {
        mInsertListener = insertListener;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public List<Comment> getList() {
        return list;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show up through
     * getList.
     */
    public void setList(List<Comment> list) {
        this.list = list;
    }
}
