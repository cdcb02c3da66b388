/*
 * A BaseImageDecoder whose decode notes GIF sources before decoding them as still bitmaps in the
 * base class's usual way. For each GIF, two LRU maps keyed by original URI record the image URI
 * and the image key. The stream is reset after each read of its header, so the size probe and the
 * decode both start at the first byte.
 */
package com.welreza.huahuo.utils.imageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.welreza.huahuo.utils.ImageUtils;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;

import java.io.IOException;
import java.io.InputStream;

public class GifImageDecoder extends BaseImageDecoder {

    private LruCache<String, String> gifCache;
    /**
     * LruCache counts one unit per entry by default, so each map keeps at most 100 URIs and drops
     * the least recently used first.
     */
    private final int cacheSize = 100;
    private LruCache<String, String> gifUriMap;

    public GifImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
        gifCache = new LruCache<>(cacheSize);
        gifUriMap = new LruCache<>(cacheSize);
    }

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        Bitmap decodedBitmap;
        ImageFileInfo imageInfo;

        InputStream imageStream = getImageStream(decodingInfo);
        if (imageStream == null) {
            L.d("No stream for image [%s]", decodingInfo.getImageKey());
            // A null return tells the library that no bitmap was produced.
            return null;
        }
        try {
            // seek for gif header
            if (ImageUtils.isGif(imageStream)) {
                gifCache.put(decodingInfo.getOriginalImageUri(), decodingInfo.getImageUri());
                gifUriMap.put(decodingInfo.getOriginalImageUri(), decodingInfo.getImageKey());
                Log.d("GifImageDecoder", "decode: is Gif = " + decodingInfo.getOriginalImageUri());
            }

            // The GIF check read header bytes, so the stream is reset; resetStream may return a
            // new stream, which is why it is reassigned.
            imageStream = resetStream(imageStream, decodingInfo);
            imageInfo = defineImageSizeAndRotation(imageStream, decodingInfo);
            // Reading the size and EXIF data also consumed the stream, so a second reset is needed
            // before the full decode.
            imageStream = resetStream(imageStream, decodingInfo);
            BitmapFactory.Options decodingOptions = prepareDecodingOptions(imageInfo.imageSize, decodingInfo);
            decodedBitmap = BitmapFactory.decodeStream(imageStream, null, decodingOptions);
        } finally {
            IoUtils.closeSilently(imageStream);
        }

        if (decodedBitmap == null) {
            L.d("Image can't be decoded [%s]", decodingInfo.getImageKey());
        } else {
            // Applies the requested exact scaling, then the EXIF rotation and horizontal flip.
            decodedBitmap = considerExactScaleAndOrientatiton(decodedBitmap, decodingInfo, imageInfo.exif.rotation, imageInfo.exif.flipHorizontal);
        }

        return decodedBitmap;
    }
}
