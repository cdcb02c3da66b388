/*
 * Fragment base that keeps the attached context and turns onHiddenChanged into onHidden, or into
 * onShown followed by onVisibleAgain. These hooks, as well as pauseMedia, reloadOnShow and
 * onPageSelected, are empty here for subclasses to fill.
 */
package com.welreza.huahuo.activity;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * ClassName:BaseFragment
 * Function: Fragment的基类，提供显示/隐藏等回调
 */
public class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidden();
        } else {
            onShown();
            onVisibleAgain();
        }
    }

    public void onShown() {
    }

    public void onHidden() {
    }

    // 隐藏后再次显示
    public void onVisibleAgain() {
    }

    public void pauseMedia() {
    }

    public void reloadOnShow() {
    }

    public void onPageSelected() {
    }

    public boolean canPlayVoice() {
        // True only while the fragment is resumed and not hidden by a fragment transaction.
        return isResumed() && !isHidden();
    }
}
