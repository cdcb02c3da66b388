/*
 * Reuses MomentProvider to render moments in search results, claiming only items whose class is
 * exactly Moment, so subclasses are not matched.
 */
package com.welreza.huahuo.function.search.provider;

import android.content.Context;

import com.welreza.huahuo.function.square.adapter.MomentProvider;
import com.welreza.huahuo.function.square.bean.Moment;

public class MomentSearchProvider extends MomentProvider {

    public MomentSearchProvider(Context context) {
        super(context,3);
    }

    @Override
    public boolean isInstance(Object itemBean, int position) {
        return itemBean.getClass().equals(Moment.class);
    }

}
