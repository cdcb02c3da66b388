/*
 * Builds the styled text for one chat-room line and sets it on the given TextView. The first
 * constructor lays out a wealth icon, one icon per medal, a nickname coloured by gender that
 * reacts to taps, and a coloured message body. The second lays out a gift line: sender icons and
 * name, a "send" word, the receiver, the gift image and a count. Each step appends a piece and
 * sets a span on the range it just appended, so span offsets depend on the order of appends.
 * UrlImageSpan first shows a default drawable, then loads its URL and swaps in a scaled bitmap
 * once the load completes.
 */
package com.welreza.huahuo.function.chatroom.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.Medal;
import com.welreza.huahuo.function.chatroom.message.EnterRoomTipsMessage;
import com.welreza.huahuo.function.chatroom.message.RoomGiftMessage;
import com.welreza.huahuo.utils.BitmapUtils;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ResourceUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

public class ChatMessageText extends SpannableStringBuilder {

    public static final String SPACE = ResourceUtils.getString(R.string.str_space_blank);
    /**
     * The image span covers only the leading "[icon]" part of each tag, so the trailing SPACE
     * stays as plain text between icons and before the nickname.
     */
    public static final String ICON_TAG = "[icon]" + SPACE;

    public ChatMessageText(Class<?> clazz, TextView textView, List<Medal> medalList, String wealth, String nickname, String content, int gender) {

        this.context = textView.getContext();

        // The wealth icon is always the first item, even when there are no medals.
        append(ICON_TAG);
        // 设置占位图标，图片加载后按给定的尺寸缩放
        setSpan(new UrlImageSpan(context, wealth, textView, 15, 15),
                length() - ICON_TAG.length(),
                length() - SPACE.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if(medalList != null){
            for(Medal medal : medalList){
                append(ICON_TAG);
                // 设置占位图标，图片加载后按给定的尺寸缩放
                setSpan(new UrlImageSpan(context, medal.getMedalSrc(), textView, 15, 15),
                        length() - ICON_TAG.length(),
                        length() - SPACE.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        append(nickname);

        int maleColorRes = R.color.room_male_nickname_color;
        int femaleColorRes = R.color.room_female_nickname_color;
        int contentColorRes = R.color.white;

        // Classes are matched by simple name; an enter-room tip draws the nickname in both gender
        // colours and the body in yellow.
        if(clazz.getSimpleName().equals(EnterRoomTipsMessage.class.getSimpleName())) {
            maleColorRes = contentColorRes = femaleColorRes = R.color.room_yellow;
        }
        ForegroundColorSpan maleColorSpan = new ForegroundColorSpan(context.getResources().getColor(maleColorRes));
        ForegroundColorSpan femaleColorSpan = new ForegroundColorSpan(context.getResources().getColor(femaleColorRes));
        ForegroundColorSpan contentColorSpan = new ForegroundColorSpan(context.getResources().getColor(contentColorRes));

        // Counts the icon tags appended before the nickname: one for wealth plus one per medal. A
        // null or empty medal list gives 1, which matches the single tag appended above.
        int tripeLength = 1;
        if(medalList != null && medalList.size() > 0){
            tripeLength += medalList.size();
        }
        // The nickname starts right after the icon tags. With two medals, tripeLength is 3, so the
        // nickname spans from 3 × ICON_TAG.length() to that plus nickname.length(). This holds
        // only while nothing else is appended before the nickname.
        int nicknameEndIpx = tripeLength * ICON_TAG.length() + nickname.length();
        // A gender of 1 picks the male colour; any other value, including 0, picks the female
        // colour.
        setSpan(gender == 1 ? maleColorSpan : femaleColorSpan, tripeLength * ICON_TAG.length(), nicknameEndIpx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if(clickListener != null) {
                    clickListener.onClick(textView);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the link colour logic from adding an underline to the nickname.
                ds.setUnderlineText(false);
            }

        }, tripeLength * ICON_TAG.length(), nicknameEndIpx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // ClickableSpan only gets taps when the TextView uses a link movement method.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        String contentStr = " : " + content;
        // Enter-room and gift messages drop the " : " separator and use a single space before the
        // content.
        if(clazz.getSimpleName().equals(EnterRoomTipsMessage.class.getSimpleName())  || clazz.getSimpleName().equals(RoomGiftMessage.class.getSimpleName()) ) {
            contentStr = " " + content;
        }
        append(contentStr);

        // The colour covers the separator as well as the content, because the range is the whole
        // appended contentStr.
        setSpan(contentColorSpan, length() - contentStr.length(), length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The builder is itself the text, so later span changes reach the TextView only through a
        // new setText call.
        textView.setText(this);
    }

    private Context context;

    /**
     * The nickname span reads this listener when it is tapped, so it can be set after
     * construction; if it is null, taps do nothing.
     */
    private View.OnClickListener clickListener;

    /**
     * Lays out a gift message. The icon and nickname part repeats the first constructor, with the
     * medal count read from getSenderMedal().
     */
    public ChatMessageText(TextView textView, RoomGiftMessage model){

        this.context = textView.getContext();

        String senderName = model.getSenderName();
        int senderGender = model.getSenderGender();
        String wealthLevelIconSrc = model.getWealthLevelIconSrc();
        String receiverName = model.getRecieverName();
        String giftImgUrl = model.getGiftIcon();
        int giftCount = model.getGiftNum();

        append(ICON_TAG);
        // 设置占位图标，图片加载后按给定的尺寸缩放
        setSpan(new UrlImageSpan(context, wealthLevelIconSrc, textView, 15, 15),
                length() - ICON_TAG.length(),
                length() - SPACE.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if(model.getSenderMedal() != null){
            for(Medal medal : model.getSenderMedal()){
                append(ICON_TAG);
                // 设置占位图标，图片加载后按给定的尺寸缩放
                setSpan(new UrlImageSpan(context, medal.getMedalSrc(), textView, 15, 15),
                        length() - ICON_TAG.length(),
                        length() - SPACE.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // senderName
        append(senderName);
        ForegroundColorSpan maleColorSpan = createColorSpan(R.color.room_male_nickname_color);
        ForegroundColorSpan femaleColorSpan = createColorSpan(R.color.room_female_nickname_color);
        int tripeLength = 1;
        if(model.getSenderMedal() != null && model.getSenderMedal().size() > 0){
            tripeLength += model.getSenderMedal().size();
        }
        // The offset is the same as in the first constructor: (1 + medal count) icon tags, then
        // senderName.length() characters.
        int nicknameEndIpx = tripeLength * ICON_TAG.length() + senderName.length();
        setSpan(senderGender == 1 ? maleColorSpan : femaleColorSpan, tripeLength * ICON_TAG.length(), nicknameEndIpx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if(clickListener != null) {
                    clickListener.onClick(textView);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

        }, tripeLength * ICON_TAG.length(), nicknameEndIpx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // 送出
        String targetStr = " " + context.getString(R.string.send_gift) + " ";
        append(targetStr);
        // The "send" word, with a space on each side, is drawn in yellow.
        setSpan(createColorSpan(R.color.room_yellow), length() - targetStr.length(), length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // receiverName
        append(receiverName);
        setSpan(createColorSpan(R.color.white), length() - receiverName.length(), length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // gift image
        targetStr = " " + ICON_TAG;
        // The gift image span covers the leading space, the placeholder and the trailing SPACE. It
        // is also drawn at 30 × 30 instead of 15 × 15.
        append(targetStr);
        setSpan(new UrlImageSpan(context, giftImgUrl, textView, 30, 30),
                length() - targetStr.length(),
                length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // gift count
        targetStr = "  x" + giftCount;
        // Two spaces then "x" and the count; a giftCount of 3 appends "  x3" in yellow.
        append(targetStr);
        setSpan(createColorSpan(R.color.room_yellow), length() - targetStr.length(), length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(this);
    }

    /**
     * Needs context to be set, which each constructor does first.
     */
    private ForegroundColorSpan createColorSpan(int colorResId) {
        return new ForegroundColorSpan(context.getResources().getColor(colorResId));
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * An ImageSpan that starts with a default drawable and swaps in an image loaded from a URL.
     * The TextView is held through a weak reference, so the span does not keep the view alive.
     */
    static public class UrlImageSpan extends ImageSpan {

        private Context context;
        private WeakReference<Drawable> drawableRef;
        private String url;
        private WeakReference<TextView> viewRef;
        private boolean loaded;
        private float width;
        private float height;

        /**
         * The width and height are in dp; they are turned into pixels only when the loaded bitmap
         * is scaled.
         */
        public UrlImageSpan(Context context, String url, TextView textView, float width, float height) {
            super(context, R.drawable.ic_default_url_image);
            this.context = context;
            this.url = url;
            this.width = width;
            this.height = height;
            this.viewRef = new WeakReference<>(textView);
        }

        @Override
        public Drawable getDrawable() {
            // loaded becomes true only in refreshText. Every call before that, from getSize or
            // draw, starts a new load request for the same URL.
            if(!loaded) {
                com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
                AsyncImageLoader.getInstance().loadImageWithOptions(url, imageOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                        if(loadedImage == null) {
                            return;
                        }
                        // 这里采用替换ImageSpan中父类ImageSpan里面的Drawable
                        // 替换过去的Drawable是已经压缩过图片的BitmapDrawable
                        Resources res = context.getResources();
                        // The aspect ratio keeps the bitmap's shape. For a 60 × 30 bitmap with
                        // width and height 15, scale is 2, the height is dpToPx(15) and the width
                        // is ceil(2 × dpToPx(15)).
                        double scale = loadedImage.getWidth()/(double)loadedImage.getHeight();
                        int targetHeight = DensityUtils.dpToPx(height);
                        int targetWidth = (int)Math.ceil(scale * DensityUtils.dpToPx(width));
                        Bitmap bitmap2 = BitmapUtils.cropCenter(loadedImage, targetWidth, targetHeight);
                        BitmapDrawable drawable = new BitmapDrawable(res, bitmap2);
                        // The bounds start at 0,0, so getSize returns the scaled bitmap width as
                        // the span width.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                        try {
                            // 通过反射设置mDrawable的值为压缩过的BitmapDrawable
                            Field field = ImageSpan.class.getDeclaredField("mDrawable");
                            field.setAccessible(true);
                            field.set(UrlImageSpan.this, drawable);
                            // 引用新setup的Drawable以提醒软引用的Drawable更新
                            drawableRef = new WeakReference<>(drawable);
                            final TextView textView = viewRef.get();
                            if(textView != null) {
                                // The text is re-set on the view's thread so the layout is
                                // measured again with the new drawable size. If the view has
                                // already been collected, the swap still happens but loaded stays
                                // false.
                                textView.post(() -> refreshText(textView));
                            }
                        } catch (IllegalAccessException  e) {
                            e.printStackTrace();
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        }
                    }

                    // Calling setText again with the view's own text makes it re-measure, which
                    // picks up the replaced drawable.
                    private void refreshText(TextView textView) {
                        // 刷新文本
                        textView.setText(textView.getText());
                        // 标记加载结束
                        loaded = true;
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }

                });
            }
            // 返回当前的mDrawable
            return super.getDrawable();
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            // Centres the drawable vertically within the line. With top 0, bottom 60 and a
            // drawable 40 high, transY is 10. The image is also moved 2dp to the right of x.
            int transY = (bottom - top - drawable.getBounds().height()) / 2 + top;
            canvas.translate(x + DensityUtils.dpToPx(2.0f), transY);
            drawable.draw(canvas);
            canvas.restore();
        }

        /**
         * The weak reference may be cleared or not yet set. In that case getDrawable is called,
         * which may also start a load, and the result is cached again.
         */
        private Drawable getCachedDrawable() {
            WeakReference<Drawable> wr = drawableRef;
            Drawable d = null;

            if (wr != null) {
                d = wr.get();
            }
            if (d == null) {
                d = getDrawable();
                drawableRef = new WeakReference<>(d);
            }

            return d;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getCachedDrawable();
            Rect rect = d.getBounds();

            if (fm != null) {
                Paint.FontMetrics fmPaint = paint.getFontMetrics();
                // ascent is the gap from top to ascent and bottom is the gap from descent to
                // bottom. baseline works out to the midpoint between ascent and descent.
                float ascent = fmPaint.top - fmPaint.ascent;
                float bottom = fmPaint.bottom - fmPaint.descent;
                float baseline = fmPaint.descent - (fmPaint.descent - fmPaint.ascent) / 2;
                // The drawable is centred on that midpoint. With ascent -20, descent 6 and a
                // drawable 30 high, the centre is -7, top is -22 and bottomOffset is 8. The line
                // metrics then grow to fit the image.
                float top = baseline - rect.height() / 2;
                float bottomOffset = baseline + rect.height() / 2;
                fm.ascent = (int)top;
                fm.top = (int)(top + ascent);
                fm.descent = (int)bottomOffset;
                fm.bottom = (int) (bottomOffset + bottom);
            }

            // The span width is the drawable's right edge, which is its width because its left
            // bound is 0.
            return rect.right;
        }
    }
}
