/*
 * Picks a BitmapFactory inSampleSize from bounds measured in a bounds-only decode.
 */
package com.welreza.huahuo.utils.cropimage;

import android.graphics.BitmapFactory;

public class BitmapSampler {
    private static final String TAG = "b";


    protected BitmapSampler() {
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Stays 1 when both sides fit; otherwise takes the smaller rounded ratio, e.g. 4000x3000
        // asked for 1000x1000 gives min(3, 4) = 3.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = Math.round((float)height / (float)reqHeight);
            final int halfWidth = Math.round((float)width / (float)reqWidth);

            inSampleSize = halfHeight < halfWidth ? halfHeight:halfWidth;
        }

        return inSampleSize;
    }
}
