/*
 * Converts dp and sp to pixels for the current screen and measures text width in whole pixels.
 */
package com.privorix.sdclip.utils;

import android.content.Context;
import android.graphics.Paint;

public class UIUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 is 27.5 + 0.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getTextWidth(Paint paint, String text) {
        // Rounds up so the text never gets less room than it needs, e.g. 12.3 gives 13.
        return (int) Math.ceil(paint.measureText(text));
    }
}
