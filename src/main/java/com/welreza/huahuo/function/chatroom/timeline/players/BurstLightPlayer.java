/*
 * Plays an SVGA animation with one circular, tilted avatar swapped into its avatar slot.
 * startQuest requires both avatarSrc and svga in the params and aborts otherwise. It parses the
 * SVGA first (downloaded for a URL, decoded from assets otherwise) and loads the avatar only after
 * that, so the two steps run in sequence. update starts the animation once both results are
 * present and then clears mLoadedSvga, so later calls do nothing; any parse or image-load failure
 * aborts.
 */
package com.welreza.huahuo.function.chatroom.timeline.players;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.welreza.huahuo.function.chatroom.timeline.TimeLinePlayer;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.renrerel.devkit.httplibrary.util.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class BurstLightPlayer extends TimeLinePlayer {
    public static final String TAG = BurstLightPlayer.class.getSimpleName();

    private Bitmap mAvatarBitmap;
    private SVGAImageView mImage;
    /**
     * Set by the parse callback and cleared by update once playback starts; its null state is what
     * stops update from starting the animation twice.
     */
    private SVGAVideoEntity mLoadedSvga;
    /**
     * Length from getSVGATime; it stays set after mLoadedSvga is cleared, so endTime keeps
     * reporting it.
     */
    private long mEndTime;

    public BurstLightPlayer(Context context) {
        super(context);
        mImage = new SVGAImageView(context);
    }

    @Override
    public void startQuest() {
        super.startQuest();

        Map<String, String> param = getParam();
        if (null != param) {
            final String avatarSrc = param.get("avatarSrc");
            final String svgaUrl = param.get("svga");
            // Both keys must be non-empty; if either is missing the player aborts before anything
            // is loaded.
            if (!TextUtils.isEmpty(avatarSrc) && !TextUtils.isEmpty(svgaUrl)) {

                if (Utils.isUrl(svgaUrl)) {  //需要从网络上下载的svga动画特效
                    try {
                        SVGAParser.Companion.shareParser().parse(new URL(svgaUrl), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity videoItem) {
                                mLoadedSvga = videoItem;
                                mEndTime = getSVGATime(mLoadedSvga);

                                // The avatar request is made only from the parse callback, so by
                                // the time mAvatarBitmap is set the animation is already loaded.
                                AsyncImageLoader.getInstance().loadImage(avatarSrc, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        abort();
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                                        mAvatarBitmap = transfer(loadedImage);
                                        // The return value is ignored; playback itself is started
                                        // later in update.
                                        isInitialized();
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {

                                    }
                                });
                            }

                            @Override
                            public void onError() {
                                abort();
                            }
                        });
                    } catch (MalformedURLException e) {
                        // A malformed svga URL aborts before any parse starts.
                        e.printStackTrace();
                        abort();
                    }
                } else {   // SVGA动画特效放到assets目录下
                    // Same sequence as the URL branch, with the svga value decoded as an asset
                    // name.
                    SVGAParser.Companion.shareParser().decodeFromAssets(svgaUrl, new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                            mLoadedSvga = svgaVideoEntity;
                            mEndTime = getSVGATime(mLoadedSvga);

                            AsyncImageLoader.getInstance().loadImage(avatarSrc, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    abort();
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                                    mAvatarBitmap = transfer(loadedImage);
                                    isInitialized();
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                        }

                        @Override
                        public void onError() {
                            abort();
                        }
                    });
                }
            } else {
                // A missing avatarSrc or svga value.
                abort();
            }
        } else {
            abort();
        }
    }

    @Override
    public long startTime() {
        return 0;
    }

    @Override
    public long endTime() {
        return mEndTime;
    }

    /**
     * Drops the bitmap and detaches the drawable; mImage is then null, so getView returns null
     * afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mAvatarBitmap = null;
        mImage.setImageDrawable(null);
        mImage = null;
    }

    @Override
    public View getView() {
        return mImage;
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams(View parent) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        return params;
    }

    /**
     * Ignores passTime and checks readiness on every call; the drawable is built with the avatar
     * in the avatar slot and plays one loop.
     */
    @Override
    public void update(long passTime) {
        boolean initialized = (null != mLoadedSvga && null != mAvatarBitmap);
        if (initialized) {
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            dynamicEntity.setDynamicImage(mAvatarBitmap, "avatar");

            SVGADrawable drawable = new SVGADrawable(mLoadedSvga, dynamicEntity);
            mImage.setScaleType(getSVGAScaleType(mLoadedSvga));
            mImage.setLoops(1);
            mImage.setImageDrawable(drawable);
            mImage.startAnimation();

            // Clearing the entity makes later calls see initialized as false, so the drawable is
            // built and started only once.
            mLoadedSvga = null;
        }
    }

    /**
     * Same circular crop as AngelEffectPlayer.transfer, but the canvas is first rotated 13 degrees
     * counterclockwise about the bitmap centre, so the content is drawn tilted. For a 120x120
     * source the pivot (60,60) is the circle's own centre, so the outline stays in place and only
     * the image turns. For a 200x100 source the pivot (100,50) lies 50 pixels right of the
     * circle's centre (50,50), so the circle is moved as well as turned.
     */
    private Bitmap transfer(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int radius = width < height ? width : height;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.rotate(-13, width / 2, height / 2);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, radius, radius);
        canvas.drawRoundRect(rectF, radius / 2, radius / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rectF, paint);
        return result;
    }

}
