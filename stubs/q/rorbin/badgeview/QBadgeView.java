// Stand-in for QBadgeView (q.rorbin.badgeview), written from this app's callers: a view drawn in
// the target's parent overlay, over the target, showing a red badge with its text.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Draws a red rounded badge with centred text in the overlay of the target's parent, laid over the
 * target's bounds and moved with them by a layout listener. A static weak map keeps one badge per
 * target, so binding a new badge hides the old one, and hide detaches the badge.
 */
public class QBadgeView extends View implements Badge {

    /** The badge shown over each target, so binding again replaces it rather than stacking. */
    private static final Map<View, QBadgeView> BOUND = new WeakHashMap<>();

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private int gravity = Gravity.END | Gravity.TOP;
    private String text = "";

    private final OnLayoutChangeListener follow = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            layout(left, top, right, bottom);
            invalidate();
        }
    };

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public Badge bindTarget(View target) {
        QBadgeView previous = BOUND.get(target);
        if (previous != null) {
            previous.hide(false);
        }
        if (!(target.getParent() instanceof ViewGroup)) {
            return this;
        }
        this.target = target;
        BOUND.put(target, this);
        ((ViewGroup) target.getParent()).getOverlay().add(this);
        layout(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        target.addOnLayoutChangeListener(follow);
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        invalidate();
        return this;
    }

    /**
     * This stub ignores the animate argument and removes the badge at once, unlike the library,
     * whose hide(true) plays an animation first.
     */
    @Override
    public void hide(boolean animate) {
        if (target == null) {
            return;
        }
        target.removeOnLayoutChangeListener(follow);
        if (target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).getOverlay().remove(this);
        }
        if (BOUND.get(target) == this) {
            BOUND.remove(target);
        }
        target = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float padding = textHeight / 4;
        float height = textHeight + padding;
        float width = Math.max(height, textPaint.measureText(text) + 2 * padding);
        int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        float left;
        if ((absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            left = 0;
        } else if ((absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            left = (getWidth() - width) / 2;
        } else {
            left = getWidth() - width;
        }
        float top;
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            top = getHeight() - height;
        } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            top = (getHeight() - height) / 2;
        } else {
            top = 0;
        }
        float radius = height / 2;
        canvas.drawRoundRect(left, top, left + width, top + height, radius, radius, backgroundPaint);
        canvas.drawText(text, left + width / 2, top + (height - textHeight) / 2 - metrics.ascent, textPaint);
    }
}
