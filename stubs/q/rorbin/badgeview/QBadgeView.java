// Stand-in for BadgeView (q.rorbin.badgeview): bindTarget puts the target and this view into one FrameLayout
// in the target's place; the view draws a dot or a number in a circle at the badge gravity.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;
    private boolean showShadow = true;
    private int gravity = Gravity.END | Gravity.TOP;

    public QBadgeView(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        background.setColor(0xFFE84E40);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(dp(10));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        number = badgeNumber;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge bindTarget(View targetView) {
        ViewGroup parent = (ViewGroup) targetView.getParent();
        // Without a parent the badge is left unattached and nothing is thrown, while the library
        // throws IllegalStateException.
        if (parent != null) {
            int index = parent.indexOfChild(targetView);
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            parent.removeView(targetView);
            FrameLayout container = new FrameLayout(getContext());
            container.addView(targetView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, params);
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number == 0) {
            return;
        }
        String label = number < 0 ? null : number > 99 ? "99+" : String.valueOf(number);
        float radius = label == null ? dp(4) : Math.max(dp(8), text.measureText(label) / 2 + dp(4));
        float pad = dp(2);
        int g = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        int h = g & Gravity.HORIZONTAL_GRAVITY_MASK;
        int v = g & Gravity.VERTICAL_GRAVITY_MASK;
        float cx = h == Gravity.LEFT ? radius + pad : h == Gravity.RIGHT ? getWidth() - radius - pad : getWidth() / 2f;
        float cy = v == Gravity.TOP ? radius + pad : v == Gravity.BOTTOM ? getHeight() - radius - pad : getHeight() / 2f;
        if (showShadow) {
            background.setShadowLayer(dp(1), 0, dp(1), 0x33000000);
        } else {
            background.clearShadowLayer();
        }
        canvas.drawCircle(cx, cy, radius, background);
        if (label != null) {
            canvas.drawText(label, cx, cy - (text.descent() + text.ascent()) / 2, text);
        }
    }
}
