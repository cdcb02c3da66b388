/*
 * Lets the user pick a circular, square region of an image and returns it as an avatar. onCreate
 * reads the source Uri and decodes it downsampled so its longer side fits the GL texture limit,
 * then initViews shows it in a PhotoView under a crop overlay. Done crops, passes the result
 * through BitmapUtils.cropCenter with avatarSize for both sides, stores it in BitmapHolder, writes
 * it to the output Uri and finishes with RESULT_OK; Cancel or a decode failure finishes with
 * RESULT_CANCELED.
 */
package com.welreza.huahuo.utils.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Bundle;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.utils.BitmapUtils;

import io.togoto.imagezoomcrop.cropoverlay.CropOverlayView;
import io.togoto.imagezoomcrop.photoview.PhotoView;

import java.io.InputStream;
import java.io.OutputStream;

public class CropPictureActivity extends SystemBarTintActivity  {



    private static final String TAG = "CropPictureActivity";


    PhotoView photoView;

    CropOverlayView cropOverlay;


    private Bitmap bitmap;// 原图像


    private Uri outImageUri; // 保存裁剪后的图片的路径

    private int avatarSize;

    private float scale = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_picture);
        // Intent extras: avatar_size (default 600) is the output side length, while
        // source_image_path and out_image_path are Uris opened through the content resolver.
        avatarSize = getIntent().getIntExtra("avatar_size", 600);
        Uri targetImageUri = getIntent().getParcelableExtra("source_image_path");
        this.outImageUri = getIntent().getParcelableExtra("out_image_path");


        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream is;

        try {
            is =  getContentResolver().openInputStream(targetImageUri);
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels and
            // consumes the stream, hence the second openInputStream below.
            BitmapFactory.decodeStream(is, null, opts);

            int imageSize = opts.outHeight > opts.outWidth ? opts.outHeight : opts.outWidth;

            int maxTextureSize = getMaxBitmapSize();

            // shrink until the image fits into a GL texture
            if (imageSize > maxTextureSize) {
                // Shrinks scale in 10% steps; e.g. a 5000 px side against 4096 goes 1, 0.9, 0.81
                // and stops at 4050.
                while (imageSize * scale > maxTextureSize) {
                    scale *= 0.9f;
                }
            }

            opts.inJustDecodeBounds = false;
            opts.inSampleSize = BitmapSampler.calculateInSampleSize(opts, (int) (opts.outWidth * scale), (int) (opts.outHeight * scale));
            // calculateInSampleSize rounds the 1/0.81 ratio back to 1, so this doubling is what
            // enforces the limit: 5000/1 > 4096 gives inSampleSize 2, a 2500 px side.
            while (imageSize / opts.inSampleSize > maxTextureSize) {
                opts.inSampleSize *= 2;
            }

            InputStream fis = getContentResolver().openInputStream(targetImageUri);
            bitmap = BitmapFactory.decodeStream(fis, null, opts);

            Logger.log("mBitmap Size:"+bitmap.getByteCount()/1024f/1024f+"  width:"+bitmap.getWidth()+"  height:"+bitmap.getHeight());

        } catch (Exception e) {
            Logger.log(TAG,e.getMessage(),e);
            this.setResult(RESULT_CANCELED);
            finish();
            return;
        }


        initViews();

    }


    private void initViews() {


        photoView = (PhotoView) findViewById(R.id.iv_photo);
        cropOverlay =  (CropOverlayView) findViewById(R.id.crop_overlay);

        cropOverlay.setCropCircle(true); // 设置裁剪框边框类型为圆形


        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

        photoView.setImageDrawable(drawable);
        photoView.setImageBoundsListener(this::getImageBounds);
        // Ratio 1 with a circular frame yields a square crop region, matching the square
        // avatarSize output.
        cropOverlay.setRatio(1); // 设置宽高比

        photoView.reset();
        photoView.setMinimumScaleToFit();

        bindButtons();
    }


    private Rect getImageBounds() {
        return cropOverlay.getImageBounds();
    }


    private int getMaxBitmapSize() {

        final int maxTextureSize = getMaxTextureSize();

        // Falls back to 2048 when the query reports 0 and caps any reported size at 4096.
        return maxTextureSize == 0 ? 2048 : Math.min(maxTextureSize, 4096);
    }

    private int getMaxTextureSize() {

            final int[] maxSize = new int[1];

            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

            return maxSize[0];

    }


    private void bindButtons() {
        findViewById(R.id.btn_cancel).setOnClickListener(this::onCancel);
        findViewById(R.id.btn_done).setOnClickListener(this::onDone);
    }


    private void onCancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }


    private void onDone(View v) {

        // The local bitmap shadows the field; this.bitmap below is still the decoded source,
        // recycled only after the crop has been taken and saved.
        Bitmap bitmap = photoView.getCroppedImage();

        bitmap = BitmapUtils.cropCenter(bitmap, avatarSize, avatarSize);
        BitmapHolder.getInstance().setBitmap(bitmap);

        // Writes JPEG at quality 80; a null outImageUri skips writing, yet the result still
        // carries that extra.
        saveBitmap(bitmap);



        this.bitmap.recycle();
        this.bitmap = null;

        Intent intent = new Intent();
        intent.putExtra("out_image_path", outImageUri);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void saveBitmap(Bitmap mBitmap) {
        if (outImageUri == null) return;

        try {
            OutputStream stream = getContentResolver().openOutputStream(outImageUri);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            Logger.log(TAG,e.getMessage(),e);
        }


    }


}
