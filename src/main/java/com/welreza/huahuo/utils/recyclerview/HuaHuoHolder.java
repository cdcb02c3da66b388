/*
 * Adds chainable binders to DevViewHolder. Each setter looks up a child view by id with getView,
 * updates it, and returns the same holder, so one item's bindings can be written as a single
 * chain.
 */
package com.welreza.huahuo.utils.recyclerview;

import android.graphics.Bitmap;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.function.mine.bean.PortraitBorders;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.view.FrameContainerView;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

import java.util.List;

public class HuaHuoHolder extends DevViewHolder {

    public HuaHuoHolder(View view) {
        super(view);
    }

    public HuaHuoHolder setImageUrl(int resId, String url) {
        ImageView view = getView(resId);
        // The image loads asynchronously with the loader's default settings.
        AsyncImageLoader.getInstance().displayImageWithDefaults(url, view);
        return this;
    }

    public HuaHuoHolder setBitmap(int resId, Bitmap bitmap) {
        ImageView view = getView(resId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * Routes the base-class setter through setBitmap so that the chain keeps the HuaHuoHolder
     * type.
     */
    @Override
    public HuaHuoHolder setImageBitmap(int resId, Bitmap bitmap) {
        return setBitmap(resId,bitmap);
    }


    public HuaHuoHolder setTextOrHide(int resId, CharSequence text) {
        TextView view = getView(resId);
        // Null or empty text hides the view with GONE and leaves its old text. Any other text is
        // shown, and the view is made VISIBLE again in case a recycled row had hidden it.
        if (text != null && text.length() > 0) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public HuaHuoHolder setOnClick(int resId, View.OnClickListener onClickListener) {
        View view = getView(resId);
        view.setOnClickListener(onClickListener);
        return this;
    }

    public HuaHuoHolder setImageByState(int resId, boolean isLike, int[] srcArray) {
        ImageView view = getView(resId);
        // srcArray needs at least two entries: index 0 is used when true and index 1 when false.
        if (isLike) {
            view.setImageDrawable(view.getResources().getDrawable(srcArray[0]));
        } else {
            view.setImageDrawable(view.getResources().getDrawable(srcArray[1]));
        }
        return this;
    }

    public HuaHuoHolder setLinkMovement(int resId, boolean openMovement) {
        TextView textView = getView(resId);
        if (openMovement) {
            // LinkMovementMethod makes links in the text clickable; passing null turns that off.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView.setMovementMethod(null);
        }
        return this;
    }

    public HuaHuoHolder setFrames(int resid, List<PortraitBorders> frame) {
        FrameContainerView container = getView(resid);
        // setFrame is called only when getView returned a view for this id.
        if (container != null)
            container.setFrame(frame);
        return this;
    }
}
