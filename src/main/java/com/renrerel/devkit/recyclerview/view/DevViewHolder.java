/*
 * A view holder on top of the quick adapter's BaseViewHolder that adds chainable helpers for
 * clicking a child view, limiting text lines and posting to the item view. It keeps the adapter it
 * is attached to, treats null text as empty, and offers empty lifecycle hooks for subclasses to
 * override.
 */
package com.renrerel.devkit.recyclerview.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DevViewHolder extends BaseViewHolder {

    protected BaseQuickAdapter mAdapter;
    @Override
    protected BaseViewHolder setAdapter(BaseQuickAdapter e) {
        // Saved before delegating so getApdater can return it later; the field stays null until
        // setAdapter is called.
        mAdapter = e;
        return super.setAdapter(e);
    }

    public BaseQuickAdapter getApdater() {
        return mAdapter;
    }

    public DevViewHolder(View view) {
        super(view);

    }

    public BaseViewHolder performClick(int viewid){
        getView(viewid).performClick();
        return this;
    }

    public BaseViewHolder setMaxTextLine(int viewId, int line){
        TextView v = getView(viewId);
        v.setMaxLines(line);
        return this;
    }


    public BaseViewHolder post(Runnable runnable){
        itemView.post(runnable);
        return this;
    }

    @Override
    public BaseViewHolder setText(int viewId, CharSequence value) {
        // Null becomes an empty string, so setText(id, null) shows no text rather than passing
        // null on.
        value = value == null ? "" : value;
        return super.setText(viewId, value);
    }

    public Context getContext(){
        return itemView.getContext();
    }

    public String formatString(int resId, Object... args){
        // The resource string is the pattern, formatted in the default locale; a pattern "%1$d
        // items" with args 3 gives "3 items".
        return String.format(getContext().getResources().getString(resId), args);
    }

    public void onViewRecycled(){

    }

    public void onViewInvisible(){

    }

    public void onViewVisible(){

    }

    public void onDestroy(){

    }



}
