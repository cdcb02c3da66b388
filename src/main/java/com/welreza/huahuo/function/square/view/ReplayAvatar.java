/*
 * A round avatar with an online label and a gender badge, inflated from its own layout. It offers
 * setters for the image URL, the online flag and the gender code.
 */
package com.welreza.huahuo.function.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;

public class ReplayAvatar extends FrameLayout {

    private ImageView avatarImage;
    private TextView onlineText;
    private ImageView genderIcon;
    /**
     * Index 0 is resource id 0, which leaves the badge without an image. Indexes 1 and 2 hold the
     * two gender shapes.
     */
    private static final int[] genderBackgrounds = {
            0,
            R.drawable.bg_male_shape,
            R.drawable.bg_female_shape
    };

    public ReplayAvatar(Context context) {
        this(context, null);
    }

    public ReplayAvatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_reply_header, this, true);
        avatarImage = (ImageView) findViewById(R.id.iv_reply_avatar);
        onlineText = (TextView) findViewById(R.id.tv_online);
        genderIcon = (ImageView) findViewById(R.id.iv_avatar_gender);
    }

    /**
     * The image loader fetches the URL and displays it in the avatar view.
     */
    public void setAvatar(String url) {
        AsyncImageLoader.getInstance().displayImage(url, avatarImage);
    }

    /**
     * Only codes 1 and 2 pick a badge. Every other value, such as 0, -1 or 3, falls back to index
     * 0 and shows no badge, so the array is never indexed out of range.
     */
    public void setGender(int g) {
        if (g > 0 && g <= 2) {
            genderIcon.setImageResource(genderBackgrounds[g]);
        } else {
            genderIcon.setImageResource(genderBackgrounds[0]);
        }
    }

    /**
     * The label is hidden with GONE, so it takes up no space when the user is offline.
     */
    public void setOnline(boolean online) {
        if (online) {
            onlineText.setVisibility(VISIBLE);
        } else {
            onlineText.setVisibility(GONE);
        }
    }
}
