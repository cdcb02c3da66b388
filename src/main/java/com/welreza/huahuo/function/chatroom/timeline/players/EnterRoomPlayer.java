/*
 * Shows a room-entry effect: an SVGA animation whose "avatar" slot gets the entering user's photo,
 * cropped round, and whose "name" slot gets their name. startQuest starts two downloads at the
 * same time, the avatar bitmap and the SVGA file. A callback that finds both present calls
 * isInitialized, which builds the dynamic entity, starts one loop and reports readiness to the
 * base class. A failure in either download aborts the player. The constructor also fills static
 * reflective handles into the SVGA and RongIM emoji classes once, shared by every later instance.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welreza.huahuo.R;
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

import io.rong.imkit.emoticon.AndroidEmoji;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EnterRoomPlayer extends TimeLinePlayer {

    /**
     * Shared by all instances; maps each key of RongIM's emoji table to that entry's code,
     * drawable resource id and string resource id.
     */
    private static Map<Integer, RongImEmoji> sEmojiMap;
    /**
     * Handle to SVGAVideoEntity's "images" field, which getNameStaticLayout reads to check whether
     * the animation defines a given slot.
     */
    private static Field svgaImageField;

    protected long mEndTime = 0;

    // 头像
    private String mAvatar;
    // 名字
    private String mName;
    // 进出房svga
    private String mEnterEffectSvga;

    protected SVGAVideoEntity mLoadedSvga;

    private Bitmap mAvatarBitmap;
    protected SVGAImageView mImage;

    public EnterRoomPlayer(Context context) {
        super(context);
        mImage = new SVGAImageView(context);

        // 反射出融云表情
        if (sEmojiMap == null) {
            sEmojiMap = new HashMap<>();

            try {
                // Finds the field by comparing declared field names and stops at the first match.
                for (Field eachField : SVGAVideoEntity.class.getDeclaredFields()) {
                    if (eachField.getName().equals("images")) {
                        svgaImageField = eachField;

                        svgaImageField.setAccessible(true);

                        break;
                    }
                }

                Field[] fields = AndroidEmoji.class.getDeclaredFields();

                // EmojiInfo is nested inside AndroidEmoji, so its binary name joins the two with
                // '$'.
                Class<?> codeResSri = Class.forName("io.rong.imkit.emoticon.AndroidEmoji$EmojiInfo");

                Field code = codeResSri.getDeclaredField("code");
                code.setAccessible(true);

                Field rId = codeResSri.getDeclaredField("resId");
                rId.setAccessible(true);

                Field sId = codeResSri.getDeclaredField("strId");
                sId.setAccessible(true);

                for (Field eachField : fields) {
                    if (eachField.getName().equals("sEmojiMap")) {
                        eachField.setAccessible(true);

                        // For a static field, Field.get ignores its argument, so passing the Class
                        // object reads the shared table.
                        Map<Integer, Object> each1 = (Map<Integer, Object>) eachField.get(AndroidEmoji.class);

                        Set<Map.Entry<Integer, Object>> entries1 = each1.entrySet();

                        for (Map.Entry<Integer, Object> entry : entries1) {
                            int rCode = code.getInt(entry.getValue());
                            int rName = rId.getInt(entry.getValue());
                            int sName = sId.getInt(entry.getValue());
                            RongImEmoji eachEmoji = new RongImEmoji(rCode, rName, sName);
                            sEmojiMap.put(entry.getKey(), eachEmoji);
                        }

                        break;
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long startTime() {
        return 0;
    }

    @Override
    public void startQuest() {
        Map<String, String> param = getParam();

        if (param != null) {
            mAvatar = param.get("avatar");
            mName = param.get("name");
            mEnterEffectSvga = param.get("enterEffectSvga");
        }

        // The avatar download and the SVGA parse below run concurrently, and neither waits for the
        // other.
        AsyncImageLoader.getInstance().loadImage(mAvatar, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed avatar load ends the player before anything is shown.
                abort();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mAvatarBitmap = loadedImage;

                // 下载完成设置当前是否可以显示了
                if (mLoadedSvga != null && mAvatarBitmap != null) {
                    isInitialized();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        try {
            SVGAParser.Companion.shareParser().parse(new URL(mEnterEffectSvga), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    mLoadedSvga = videoItem;

                    // The end time is the animation's own length, as computed by getSVGATime.
                    mEndTime = getSVGATime(mLoadedSvga);

                    // 下载完成设置当前是否可以显示了
                    if (mLoadedSvga != null && mAvatarBitmap != null) {
                        isInitialized();
                    }
                }

                @Override
                public void onError() {
                    abort();
                }

            });
        } catch (MalformedURLException e) {
            // A malformed effect address aborts at once, even though the avatar download started
            // above may still finish.
            e.printStackTrace();
            abort();
        }

    }

    @Override
    public View getView() {
        return mImage;
    }

    @Override
    public void update(long time) {

    }

    @Override
    public long endTime() {
        // Stays 0 until the SVGA has been parsed.
        return mEndTime;
    }

    /**
     * Needs both mAvatarBitmap and mLoadedSvga to be set. It swaps the rounded avatar and the name
     * into their slots, plays one loop, and only then returns the base class's readiness.
     */
    @Override
    public boolean isInitialized() {
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();

        dynamicEntity.setDynamicImage(transfer(mAvatarBitmap), "avatar");
        dynamicEntity.setDynamicText(getNameStaticLayout("name", mName), "name");

        SVGADrawable drawable = new SVGADrawable(mLoadedSvga, dynamicEntity);

        mImage.setLoops(1);
        mImage.setImageDrawable(drawable);
        mImage.startAnimation();

        return super.isInitialized();
    }

    /**
     * Returns null when the animation has no image under tag, so text is supplied only when the
     * SVGA defines that slot. The text is white, centred, and sized with DensityUtils.toPx(9).
     */
    private StaticLayout getNameStaticLayout(String tag, String text) {
        StaticLayout staticLayout = null;

        try
        {
            // Reads the SVGA entity's image map through the reflected field.
            Map<String, Bitmap> resultImage = (HashMap<String, Bitmap>) svgaImageField.get(mLoadedSvga);

            Bitmap image = resultImage.get(tag);

            if (image != null)
            {
                TextPaint textPaint = new TextPaint();

                textPaint.setColor(mContext.getResources().getColor(R.color.white));
                textPaint.setTextSize(DensityUtils.toPx(9.0F));

                SpannableString spannableString = new SpannableString(text);

                staticLayout = new StaticLayout(spannableString, textPaint, 0, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            }

        } catch ( IllegalAccessException e){
            e.printStackTrace();
        }

        return staticLayout;
    }

    /**
     * Crops the avatar to a circle. A filled circle whose diameter equals the shorter side is
     * drawn first, and SRC_IN then keeps the source only where that circle is opaque. For example,
     * a 200×300 bitmap is scaled whole into a 200×200 square at the top left of a 200×300
     * transparent output and clipped to that circle.
     */
    private Bitmap transfer(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 以最短边为长度取正方形
        int newLength = width < height ? width : height;
        // 新建一个新的输出图片
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // 新建一个矩形
        final RectF outerRect = new RectF(0, 0, newLength, newLength);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // 画一个RoundRect
        canvas.drawRoundRect(outerRect, newLength / 2, newLength / 2, paint);
        // 设置相交模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 把原图画上去
        canvas.drawBitmap(bitmap, null, outerRect, paint);
        return output;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams(View view) {
        // The effect fills its container; FrameLayout params assume the parent is a FrameLayout.
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Holds one RongIM emoji entry's code, drawable resource id and string resource id, as read by
     * reflection.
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
