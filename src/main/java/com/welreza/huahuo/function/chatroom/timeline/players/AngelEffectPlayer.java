/*
 * Plays an SVGA animation with two avatars swapped in at runtime, plus two names when the
 * animation has image slots for them. startQuest reads the params and starts up to three
 * independent async loads: the left avatar, the right avatar (skipped when both URLs are equal)
 * and the SVGA itself, downloaded when svga is a URL and decoded from assets otherwise. Each
 * completion stores its result and calls isInitialized once all three are non-null; that call
 * builds the drawable and starts a single loop. Each load failure calls abort, and endTime reports
 * 0 until the SVGA has been parsed.
 */
package com.welreza.huahuo.function.chatroom.timeline.players;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.chatroom.timeline.TimeLinePlayer;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.renrerel.devkit.httplibrary.util.Utils;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AngelEffectPlayer extends TimeLinePlayer {
    /**
     * Circular copies made by transfer; the right one is the same object as the left one when both
     * avatar URLs are equal.
     */
    private Bitmap mLeftAvatarBitmap;
    private Bitmap mRightAvatarBitmap;
    private String mLeftName;
    private String mRightName;
    /**
     * Avatar URLs from the params; whether they are equal decides if a second image load is
     * started.
     */
    private String mLeftAvatar;
    private String mRightAvatar;
    /**
     * Animation length from getSVGATime, 0 until the SVGA has been parsed; endTime returns it.
     */
    protected long mEndTime = 0;
    /**
     * The parsed animation; getNameStaticLayout also reads its images map through the reflected
     * field.
     */
    protected SVGAVideoEntity mLoadedSvga;
    protected SVGAImageView mImage;
    /**
     * Shared by all instances and reassigned by each constructor; it stays null if SVGAVideoEntity
     * has no field named images, in which case no name text is drawn.
     */
    private static Field svgaImageField;

    public AngelEffectPlayer(Context content) {
        super(content);

        mImage = new SVGAImageView(content);

        //获取svga内图片对象
        Field[] tempFields = SVGAVideoEntity.class.getDeclaredFields();
        // Finds the field by name among the declared fields; setAccessible lets get() read it even
        // when it is private.
        for (Field field : tempFields) {
            if (field.getName().equals("images")) {
                svgaImageField = field;
                svgaImageField.setAccessible(true);
                break;
            }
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
     * Empty because the animation is started from isInitialized as soon as the loads finish, not
     * from update.
     */
    @Override
    public void update(long passTime) {
    }

    @Override
    public void startQuest() {
        super.startQuest();

        // super.startQuest runs first; a missing param map or an empty svga value aborts before
        // any load starts.
        Map<String, String> param = getParam();
        if (null != param) {
            String svgaUrl = param.get("svga");
            // leftAvatar is required, since equals is called on it directly in the branches below.
            mLeftAvatar = param.get("leftAvatar");
            mRightAvatar = param.get("rightAvatar");
            mLeftName = param.get("leftName");
            mRightName = param.get("rightName");

            if (!TextUtils.isEmpty(svgaUrl)) {
                // Utils.isUrl picks the source: a URL is downloaded and parsed, and any other
                // value is treated as an asset path.
                if (Utils.isUrl(svgaUrl)) {  //需要从网络上下载的svga动画特效
                    try {
                        // The three loads run independently and may finish in any order, so each
                        // completion repeats the same all-ready check before calling
                        // isInitialized.
                        AsyncImageLoader.getInstance().loadImage(mLeftAvatar, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                abort();
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                                mLeftAvatarBitmap = transfer(loadedImage);
                                // With identical URLs only this load runs, so the right slot
                                // reuses the left bitmap; otherwise the right bitmap stays null
                                // until its own load finishes.
                                if (mLeftAvatar.equals(mRightAvatar)) {
                                    mRightAvatarBitmap = mLeftAvatarBitmap;
                                }
                                if (mLeftAvatarBitmap != null && mRightAvatarBitmap != null && mLoadedSvga != null) {
                                    isInitialized();
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                        // A second image request is made only for a distinct right avatar.
                        if (!mLeftAvatar.equals(mRightAvatar)) {
                            AsyncImageLoader.getInstance().loadImage(mRightAvatar, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    abort();
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                                    mRightAvatarBitmap = transfer(loadedImage);
                                    if (mLeftAvatarBitmap != null && mRightAvatarBitmap != null && mLoadedSvga != null) {
                                        isInitialized();
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                        }
                        // new URL can throw MalformedURLException, which is caught below and
                        // aborts; on success the callback records the duration before checking
                        // readiness.
                        SVGAParser.Companion.shareParser().parse(new URL(svgaUrl), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity videoItem) {
                                mLoadedSvga = videoItem;
                                mEndTime = getSVGATime(mLoadedSvga);
                                if (mLeftAvatarBitmap != null && mRightAvatarBitmap != null && mLoadedSvga != null) {
                                    isInitialized();
                                }
                            }

                            @Override
                            public void onError() {
                                abort();
                            }
                        });
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        abort();
                    }
                } else {   // SVGA动画特效放到assets目录下
                    // Same three loads as the URL branch; only the SVGA source differs, decoded
                    // from assets using the svga value as the file name.
                    AsyncImageLoader.getInstance().loadImage(mLeftAvatar, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            abort();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                            mLeftAvatarBitmap = transfer(loadedImage);
                            if (mLeftAvatar.equals(mRightAvatar)) {
                                mRightAvatarBitmap = mLeftAvatarBitmap;
                            }
                            if (mLeftAvatarBitmap != null && mRightAvatarBitmap != null && mLoadedSvga != null) {
                                isInitialized();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                    if (!mLeftAvatar.equals(mRightAvatar)) {
                        AsyncImageLoader.getInstance().loadImage(mRightAvatar, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                abort();
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                                mRightAvatarBitmap = transfer(loadedImage);
                                if (mLeftAvatarBitmap != null && mRightAvatarBitmap != null && mLoadedSvga != null) {
                                    isInitialized();
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                    SVGAParser.Companion.shareParser().decodeFromAssets(svgaUrl, new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                            mLoadedSvga = svgaVideoEntity;
                            mEndTime = getSVGATime(mLoadedSvga);

                            if (mLeftAvatarBitmap != null && mRightAvatarBitmap != null && mLoadedSvga != null) {
                                isInitialized();
                            }

                        }

                        @Override
                        public void onError() {
                            abort();
                        }
                    });
                }
            } else {
                // An empty svga value leaves nothing to play.
                abort();
            }

        } else {
            // No param map at all.
            abort();
        }
    }

    /**
     * Defers entirely to TimeLinePlayer.abort.
     */
    @Override
    public void abort() {
        super.abort();
    }

    @Override
    public View getView() {
        return mImage;
    }

    /**
     * Fills the parent in both directions; the scale type from getSVGAScaleType decides how the
     * animation fits inside.
     */
    @Override
    public FrameLayout.LayoutParams getLayoutParams(View parent) {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Builds and starts the animation rather than only reporting state: the left avatar fills the
     * avatar slot, the right one fills avatar2, the left name goes to recieverName and the right
     * name to senderName. Names are applied only when both layouts exist, so if either slot is
     * missing both names are dropped. It plays one loop and returns the superclass result, which
     * the callbacks above ignore.
     */
    @Override
    public boolean isInitialized() {
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        dynamicEntity.setDynamicImage(mLeftAvatarBitmap, "avatar");
        dynamicEntity.setDynamicImage(mRightAvatarBitmap, "avatar2");
        StaticLayout leftStaticLayout = getNameStaticLayout("recieverName", mLeftName);
        StaticLayout rightStaticLayout = getNameStaticLayout("senderName", mRightName);
        if (leftStaticLayout != null && rightStaticLayout != null) {
            dynamicEntity.setDynamicText(leftStaticLayout, "recieverName");
            dynamicEntity.setDynamicText(rightStaticLayout, "senderName");
        }
        SVGADrawable drawable = new SVGADrawable(mLoadedSvga, dynamicEntity);
        mImage.setScaleType(getSVGAScaleType(mLoadedSvga));
        mImage.setLoops(1);
        mImage.setImageDrawable(drawable);
        mImage.startAnimation();
        return super.isInitialized();
    }

    /**
     * Returns a layout for srcContent only when the parsed SVGA's images map holds an entry under
     * the given key, read through the reflected field. It returns null when that entry is absent,
     * when the field was not found, or when reading it fails.
     */
    private StaticLayout getNameStaticLayout(String name, String srcContent) {
        if (svgaImageField == null) {
            return null;
        }
        try {
            HashMap<String, Bitmap> imagesMap = (HashMap<String, Bitmap>) svgaImageField.get(mLoadedSvga);
            if (imagesMap.get(name) != null) {
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(MyApplication.getAppContext().getResources().getColor(R.color.white));
                // White text at 9dp, converted to pixels for the current screen density.
                textPaint.setTextSize(DensityUtils.dpToPx(9.0F));
                SpannableString spannableString = new SpannableString(srcContent);
                StaticLayout staticLayout = new StaticLayout(spannableString, textPaint, 0, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
                return staticLayout;
            } else {
                return null;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Crops the source into a circle in the top-left corner of a transparent bitmap of the same
     * size. The anti-aliased round rect with corner radius radius/2 over a radius-by-radius square
     * forms a circle, and SRC_IN keeps source pixels only where that circle is opaque; the whole
     * source is scaled into the square. Example: a 200x100 source gives radius 100, a 100-pixel
     * circle on the left holding the squeezed image, and 100 transparent columns to its right.
     */
    private Bitmap transfer(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int radius = width < height ? width : height;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, radius, radius);
        canvas.drawRoundRect(rectF, radius / 2, radius / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rectF, paint);
        return result;
    }

    /**
     * Holds an emoji code with two resource ids; the two-argument constructor leaves strId at 0.
     */
    private class RongImEmoji {
        int code;
        int resId;
        int strId;

        public RongImEmoji(int code, int resId) {
            this.code = code;
            this.resId = resId;
        }

        public RongImEmoji(int code, int resId, int strId) {
            this.code = code;
            this.resId = resId;
            this.strId = strId;
        }
    }
}
