/*
 * Pairs a bitmap with a rotation in degrees and derives the drawing matrix and on-screen size for
 * it. Width and height trade places when the rotation is an odd multiple of 90.
 */
package com.welreza.huahuo.utils.imageCrop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class RotateBitmap {

    private Bitmap bitmap;
    private int rotation;

    public RotateBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Only the constructor reduces modulo 360, so 450 becomes 90; setRotation stores its value
        // as given.
        this.rotation = rotation % 360;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap=bitmap;
    }

    public android.graphics.Matrix getMatrix() {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        if (bitmap != null && rotation != 0) {
            // Moves the bitmap centre to the origin, rotates, then moves it to the centre of the
            // rotated bounds. Example: 200x100 at 90 degrees shifts by (-100,-50), rotates, then
            // shifts by (50,100).
            matrix.preTranslate(-bitmap.getWidth()/2,-bitmap.getHeight()/2);
            matrix.postRotate(rotation);
            matrix.postTranslate(getRotatedWidth()/2,getRotatedHeight()/2);
        }
        return matrix;
    }

    public boolean isOrientationSwapped() {
        // 90 gives 1 (swapped), 180 gives 2 (not swapped), -90 gives -1 (swapped), 45 gives 0 (not
        // swapped).
        return rotation /90 %2 !=0;
    }

    public int getRotatedHeight() {
        if(bitmap==null) return 0;

        if(isOrientationSwapped())
            return bitmap.getWidth();
        return bitmap.getHeight();
    }

    public int getRotatedWidth() {
        if(bitmap==null) return 0;
        if(isOrientationSwapped())
            return bitmap.getHeight();
        return bitmap.getWidth();
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            // After this, both rotated sizes report 0 and getMatrix returns identity.
            bitmap = null;
        }
    }
}
