/*
 * An ImageView offering two helpers that release the bitmap held by a BitmapDrawable, and callers
 * pick one by platform level. Both return early when the bitmap is null or already recycled, then
 * recycle it and detach the drawable's callback. afterO also clears the drawable's bitmap
 * reference through a reflectively found setBitmap method.
 */
package com.renrerel.devkit.schedule.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ImageView that offers helpers to recycle the bitmap held by a BitmapDrawable,
 * to reduce memory pressure.
 */
@SuppressLint("AppCompatCustomView")
public class AutoRecycleImageView extends ImageView {

    public static final String TAG = "AutoRecycleImageView";

    public AutoRecycleImageView(Context context) {
        super(context);
    }

    public AutoRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        getDrawable();
        super.setImageBitmap(bm);
    }

    /**
     * android 8.0及以后调用
     *
     * @param bitmapDrawable 需要被回收的BitmapDrawable
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void afterO(BitmapDrawable bitmapDrawable) {
        // The drawable argument must be non-null; these early returns make a second call on the
        // same drawable do nothing.
        if (bitmapDrawable.getBitmap() == null) return;
        if (bitmapDrawable.getBitmap().isRecycled()) return;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        Log.d(TAG, "do clean bitmap = " + bitmap);
        bitmap.recycle();
        // Detaching the callback stops the drawable from asking its former host to redraw the
        // recycled bitmap.
        bitmapDrawable.setCallback(null);
        // 反射去清除setBitmap里面mBitmapState的mBitmap成员变量
        try {
            Class<?> bitmapDrawableClazz;
            bitmapDrawableClazz = BitmapDrawable.class;
            //得到该类的所有方法
            Method[] declaredMethods = bitmapDrawableClazz.getMethods();

            Method setBitmap = null;
            for (Method method : declaredMethods) {
                // The first method with this name is taken, whatever its parameter types.
                if (method.getName().equals("setBitmap")) {
                    setBitmap = method;
                    break;
                }
            }
            if (setBitmap != null) {
                setBitmap.setAccessible(true);
                // The cast makes null a single Bitmap argument rather than a null varargs array.
                setBitmap.invoke(bitmapDrawable, (Bitmap) null);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * android 8.0及以前调用，简单方法，一键回收
     *
     * @param bitmapDrawable 需要被回收的BitmapDrawable
     */
    public void beforeO(BitmapDrawable bitmapDrawable) {

        // The drawable must be non-null; a missing or recycled bitmap ends the call here.
        if (bitmapDrawable.getBitmap() == null) return;
        if (bitmapDrawable.getBitmap().isRecycled()) return;
        bitmapDrawable.getBitmap().recycle();
        bitmapDrawable.setCallback(null);
    }

}
