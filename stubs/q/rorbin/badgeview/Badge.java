// Stand-in for the Badge interface of q.rorbin.badgeview, written from this app's callers.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    /** Shows this badge over the target view. */
    Badge bindTarget(View target);

    /** Gravity flags (Gravity.TOP, Gravity.END, ...) placing the badge within the target. */
    Badge setBadgeGravity(int gravity);

    Badge setBadgeText(String text);

    /** The text size, in sp when isSpValue is true and in pixels otherwise. */
    Badge setBadgeTextSize(float size, boolean isSpValue);

    void hide(boolean animate);
}
