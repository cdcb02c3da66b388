/*
 * Title bar built in code as a FrameLayout holding three TextViews placed by layout gravity: back
 * text at the start, a single-line title in the centre and an optional right button at the end.
 * All three share one text color and fill the bar's height. The back text finishes the view's
 * context when that context is an Activity, until setOnBackListener replaces the handler. The
 * right button is hidden when it has neither text nor icon.
 */
package com.welreza.huahuo.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;

/**
 * 通用标题栏：左边返回（默认关闭所在的Activity），中间标题，右边可选按钮。
 * 标题、右按钮文字和图标取自XML属性titleText、rightText、rightIcon。
 */
public class CommonToolBar extends FrameLayout {
    private final TextView backView;
    private final TextView titleView;
    private final TextView rightView;

    public CommonToolBar(Context context) {
        this(context, null);
    }

    public CommonToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 15 dp converted to pixels; the title gets four times this on each side, so a long title,
        // ellipsized at the end, keeps 60 dp from each edge.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

        backView = createText(Gravity.START | Gravity.CENTER_VERTICAL, 15, padding);
        backView.setText("返回");
        backView.setOnClickListener(v -> {
            // A context that only wraps an Activity is not an Activity itself, so the click then
            // does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });

        titleView = createText(Gravity.CENTER, 18, padding * 4);
        titleView.setSingleLine();
        titleView.setEllipsize(android.text.TextUtils.TruncateAt.END);

        rightView = createText(Gravity.END | Gravity.CENTER_VERTICAL, 15, padding);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonToolBar);
        titleView.setText(a.getString(R.styleable.CommonToolBar_titleText));
        rightView.setText(a.getString(R.styleable.CommonToolBar_rightText));
        // A missing rightIcon gives resource id 0, which sets no drawable.
        rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, a.getResourceId(R.styleable.CommonToolBar_rightIcon, 0), 0);
        a.recycle();
        // Index 2 is the right compound drawable, so an icon alone keeps the button visible.
        rightView.setVisibility(rightView.getText().length() == 0 && rightView.getCompoundDrawables()[2] == null ? GONE : VISIBLE);
    }

    private TextView createText(int gravity, int sizeSp, int padding) {
        TextView text = new TextView(getContext());
        // This centres the text inside each view; the layout gravity passed in decides where the
        // view sits in the bar.
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(Color.parseColor("#2d2d2d"));
        text.setPadding(padding, 0, padding, 0);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return text;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setOnBackListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setOnRightBtnListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void setRightBtnVisible(boolean visible) {
        // Overrides the visibility derived from the XML attributes.
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }
}
