/*
 * Shows an animated GIF as the pull-to-refresh header: the constructor inflates the layout once
 * and keeps the image's GifDrawable, and the PtrUIHandler callbacks start the animation when a
 * refresh begins and stop it when the refresh completes. The prepare, position and reset callbacks
 * do nothing, so the GIF keeps whatever frame it is on while the header is dragged.
 */
package com.renrerel.devkit.recyclerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.renrerel.devkit.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class DefaultHeaderView extends FrameLayout implements PtrUIHandler {
    private GifDrawable mDrawable;
    private GifImageView loading;
    public DefaultHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.devikit_view_loading, this, true);
        loading = (GifImageView) findViewById(R.id.dev_iv_loading);
        // The cast throws ClassCastException if the layout gives dev_iv_loading a drawable that is
        // not a GifDrawable.
        mDrawable = (GifDrawable) loading.getDrawable();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Only the begin and complete callbacks touch the drawable, so between them it keeps
        // animating whatever the header's position.
        mDrawable.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mDrawable.stop();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }
}
