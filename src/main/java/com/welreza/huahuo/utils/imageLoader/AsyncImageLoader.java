/*
 * Holds one shared loader that init configures and installs into LifeAwareImageLoader. The
 * configuration uses a GIF-aware decoder, an LRU memory cache and a disk cache capped at 100 MB.
 * The display and load methods then forward to that loader. displayImageWithListener also swaps in
 * an animated GifDrawable when the disk-cached file is a GIF. Most methods do nothing until init
 * has run, but displayImageWithOptionsAndListener, displayFile, displayImageDirect and
 * loadImageWithOptions call the loader directly and so need init first.
 */
package com.welreza.huahuo.utils.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.welreza.huahuo.common.ThirdPartyKeys;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.utils.ImageUtils;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

public class AsyncImageLoader {

    /**
     * Set only in init; null until then, which the guarded methods treat as a no-op.
     */
    private ImageLoader imageLoader;

    private static final byte[] GIF_SIGNATURE_87A = { 'G', 'I', 'F', '8', '7', 'a' };
    private static final byte[] GIF_SIGNATURE_89A = { 'G', 'I', 'F', '8', '9', 'a' };
    private static final byte[] GIF_SIGNATURE_VER = { 'G', 'I', 'F', 'V', 'E', 'R' };

    /**
     * Created in init and handed to the configuration as its image decoder.
     */
    private GifImageDecoder imageDecoder;

    /**
     * Filled from the display metrics at the end of init.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * The JVM creates INSTANCE on the first getInstance call, and class initialization makes that
     * creation thread-safe without locking.
     */
    private static class SingletonHolder {
        public static final AsyncImageLoader INSTANCE = new AsyncImageLoader();
    }

    private AsyncImageLoader() {
    }

    public static AsyncImageLoader getInstance() {
        return AsyncImageLoader.SingletonHolder.INSTANCE;
    }

    /**
     * Must run before any display call; the three int arguments are drawable resource ids for the
     * loading, empty-uri and failure placeholders.
     */
    public void init(Context context,
                     int showImageOnLoading, int imageForEmptyUri, int showImageOnFail,
                     int memoryCacheSize, String cacheDir) {
        // ImageLoader configuration
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(showImageOnLoading)
                .showImageOnFail(showImageOnFail)
                .showImageForEmptyUri(imageForEmptyUri)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        String localCacheDir;
        // A null or empty cacheDir falls back to the shared image cache path.
        if (TextUtils.isEmpty(cacheDir)) {
            localCacheDir = ThirdPartyKeys.StoragePaths.imageCachePath;
        } else {
            localCacheDir = cacheDir;
        }

        File localRoot = new File(localCacheDir);
        // The directory must exist before LruDiskCache opens it.
        if (!localRoot.exists()) {
            localRoot.mkdirs();
        }

        imageDecoder = new GifImageDecoder(true);
        // LIFO means the most recently requested images load first, which suits fast scrolling;
        // five threads decode in parallel.
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(5)
                .threadPoolSize(5)
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .imageDecoder(imageDecoder);
        try {
            // 100 * 1024 * 1024 = 104857600 bytes; cached files are named by the MD5 of their URI.
            LruDiskCache discCache = new LruDiskCache(localRoot, new Md5FileNameGenerator(), 100 * 1024 * 1024);
            configBuilder.diskCache(discCache);
        } catch (IOException e) {
            // On failure the builder is left without an explicit disk cache and init carries on.
            e.printStackTrace();
        }
        ImageLoaderConfiguration config = configBuilder.build();
        // The configured loader is the LifeAwareImageLoader singleton, so three-argument
        // displayImage calls go through its override.
        LifeAwareImageLoader.getInstance().init(config);
        imageLoader = LifeAwareImageLoader.getInstance();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public void displayImage(String url, ImageView imageView) {
        if (imageLoader != null) {
            imageLoader.displayImage(url, imageView);
        }
    }

    public void displayImageWithDefaults(String uri, ImageView imageView) {
        // Passing null keeps the GIF handling but notifies no caller.
        displayImageWithListener(uri, imageView, null);
    }

    public void loadImage(String uri, ImageLoadingListener listener) {
        if (imageLoader != null) {
            imageLoader.loadImage(uri, listener);
        }
    }

    public void displayImageWithListener(String uri,
                                         ImageView imageView,
                                         final ImageLoadingListener listener) {
        if (TextUtils.isEmpty(uri)) {
            // A null or empty uri returns before the view is touched, so whatever image it showed
            // stays.
            return;
        }
        String imageUri = uri;
        if (uri.startsWith("/")) {
            imageUri = "file://" + imageUri;
        }
        if(imageLoader!=null) {
            imageLoader.displayImage(imageUri, imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (null != listener) {
                        listener.onLoadingStarted(imageUri, view);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (null != listener) {
                        listener.onLoadingFailed(imageUri, view, failReason);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The cast assumes the view given back is the ImageView passed in.
                    ImageView imv = (ImageView) view;
                    // Show cached GIF files as an animated drawable
                    File cache = imageLoader.getDiskCache().get(imageUri);
                    if (null != cache && cache.exists()) {
                        InputStream is = null;
                        try {
                            is = new FileInputStream(cache);
                            // The loader has already shown a still frame; when ImageUtils.isGif
                            // accepts the cached file, that frame is replaced by an animation
                            // decoded from the same file.
                            if (ImageUtils.isGif(is)) {
                                GifDrawable gifDrawable = new GifDrawable(cache);
                                // In the GIF library a loop count of 0 means the animation repeats
                                // forever.
                                gifDrawable.setLoopCount(0);
                                imv.setImageDrawable(gifDrawable);
                            }

                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (null != is) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // The caller's listener is still told of completion below even when no
                        // cached file was found.
                        Logger.debug("AsyncImageLoader", "file deleted = " + imageUri);
                    }

                    if (null != listener) {
                        // Runs after the GIF swap, so the caller sees the final drawable on the
                        // view.
                        listener.onLoadingComplete(imageUri, view, loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (null != listener) {
                        listener.onLoadingCancelled(imageUri, view);
                    }
                }
            });
        }
    }

    public void displayImageWithOptions(String uri, ImageView imageView, DisplayImageOptions options) {
        if (imageLoader == null) {
            return;
        }
        imageLoader.displayImage(uri, imageView, options);
    }

    public void displayImageWithOptionsFirst(ImageView imageView, String uri) {
        // These options set only caching, so the placeholders from init are not shown for this
        // call.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        getInstance().displayImageWithOptions(uri, imageView, options);
    }

    /**
     * Forces CENTER_CROP at start, failure and completion, so the placeholder, failure image and
     * result all crop the same way; a cancel leaves the scale type alone.
     */
    private ImageLoadingListener defaultListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (view != null && view instanceof ImageView) {
                ImageView imv = (ImageView) view;
                imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (view != null && view instanceof ImageView) {
                ImageView imv = (ImageView) view;
                imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view != null && view instanceof ImageView) {
                ImageView imv = (ImageView) view;
                imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    public void displayImageWithDefaultListener(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, defaultListener);
    }

    public void displayImageWithOptionsAndDefaultListener(String url,
                                                          ImageView imageView,
                                                          DisplayImageOptions options) {
        if (imageLoader != null) {
            imageLoader.displayImage(url, imageView, options, defaultListener);
        }
    }

    public void displayImageWithOptionsAndListener(String url,
                                                   ImageView imageView,
                                                   DisplayImageOptions options,
                                                   ImageLoadingListener loadingListener) {
        imageLoader.displayImage(url, imageView, options, loadingListener);
    }

    public void displayFile(File file, ImageView view, DisplayImageOptions options) {
        String path = "file://" + file.getAbsolutePath();
        // file must be non-null; its absolute path is turned into a file URI before loading.
        imageLoader.displayImage(path, view, options, defaultListener);
    }


    public void displayImageDirect(String uri, ImageView imageView, ImageLoadingListener listener) {
        imageLoader.displayImage(uri, imageView, listener);
    }

    public void loadImageWithOptions(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        // Loads without a target view, a target size or a progress listener, so the result comes
        // back only through listener.
        imageLoader.loadImage(uri, null, options, listener, null);
    }

    public void stop() {
        if (imageLoader != null) {
            imageLoader.stop();
        }
    }
}
