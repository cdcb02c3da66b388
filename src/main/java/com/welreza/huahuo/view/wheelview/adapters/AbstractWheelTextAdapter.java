package com.welreza.huahuo.view.wheelview.adapters;

import android.content.Context;

/**
 * Items of a WheelView as text, with the text color and size (sp) the wheel draws them in.
 */
public abstract class AbstractWheelTextAdapter {
    protected final Context context;
    private int textColor = 0xFF585858;
    private int textSize = 18;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    /**
     * @param colorRes a color resource id
     */
    public void setTextColor(int colorRes) {
        textColor = context.getResources().getColor(colorRes);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }
}
