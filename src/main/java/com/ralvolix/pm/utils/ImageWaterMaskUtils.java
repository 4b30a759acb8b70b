package com.ralvolix.pm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 图片水印
 */
public class ImageWaterMaskUtils {

    /**
     * A copy of bitmap with text drawn at its lower left. size, paddingLeft and paddingBottom are in
     * dp; paddingBottom runs from the bottom edge up to the text's baseline.
     */
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap, String text, int size,
                                              int color, int paddingLeft, int paddingBottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(DensityUtils.dip2px(context, size));
        return drawTextToBitmap(bitmap, text, paint,
                DensityUtils.dip2px(context, paddingLeft),
                bitmap.getHeight() - DensityUtils.dip2px(context, paddingBottom));
    }

    private static Bitmap drawTextToBitmap(Bitmap bitmap, String text, Paint paint, int x, int y) {
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap result = bitmap.copy(config, true);
        Canvas canvas = new Canvas(result);
        canvas.drawText(text, x, y, paint);
        return result;
    }
}
