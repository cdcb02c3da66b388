/*
 * Lazily created single instance that keeps a reference to one bitmap; CropPictureActivity stores
 * the final avatar crop here before finishing.
 */
package com.welreza.huahuo.utils.cropimage;

import android.graphics.Bitmap;

public class BitmapHolder {
    private static BitmapHolder instance;

    private Bitmap bitmap;

    private BitmapHolder(){

    }

    public static BitmapHolder getInstance() {

        if(instance == null){
            instance = new BitmapHolder();
        }

        return instance;
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }
}
