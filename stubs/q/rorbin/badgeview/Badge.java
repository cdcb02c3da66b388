// Stand-in for BadgeView (q.rorbin.badgeview): the badge drawn over a target view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    /** 0 hides the badge, a negative number shows a dot. */
    Badge setBadgeNumber(int badgeNumber);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeGravity(int gravity);

    Badge bindTarget(View targetView);
}
