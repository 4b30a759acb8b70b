/*
 * Tints drawables with a single color or a state-based ColorStateList. Both paths first call
 * getCanTintDrawable to get a wrapped, mutated copy, so the tint stays on the returned drawable
 * and is not applied to other drawables built from the same resource. Callers must use the
 * returned drawable.
 */
package com.ralvolix.pm.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class SkxDrawableUtil {
    /**
     * 图片改色使用tint  针对于单一图片 纯色改色
     */
    public static Drawable tintDrawable(Drawable mDrawable, int color){
        Drawable drawable = getCanTintDrawable(mDrawable);
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /**
     * 针对于selector bindingAdapter，可以设置多种状态的颜色值，控件状态改变、需要改色场景请使用此方法
     */
    public static Drawable tintListDrawable(Drawable drawable, int color){
        // A single color becomes a ColorStateList that gives that color in every state.
        return tintListDrawable(drawable, ColorStateList.valueOf(color));
    }

    /**
     * 针对于selector bindingAdapter，可以设置多种状态的颜色值，控件状态改变、需要改色场景请使用此方法
     */
    public static Drawable tintListDrawable(Drawable mDrawable, ColorStateList colorStateList){
        Drawable drawable = getCanTintDrawable(mDrawable);
        DrawableCompat.setTintList(drawable, colorStateList);
        return drawable;
    }


    private static Drawable getCanTintDrawable(Drawable mDrawable) {
        Drawable.ConstantState constantState = mDrawable.getConstantState();
        // newDrawable gives a separate instance, and mutate() stops its state from being shared,
        // so the tint does not leak to other users. With no constant state, the original itself is
        // wrapped and tinted.
        Drawable drawable = DrawableCompat.wrap(constantState != null ? constantState.newDrawable() : mDrawable).mutate();
        return drawable;
    }
}
