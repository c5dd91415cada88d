/*
 * Converts between dp and pixels with the display density of the given Context.
 */
package com.dorrobex.modulequbian;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dp(Context context, float px) {
        // Returns an unrounded float, so converting a dp value to px and back need not give the
        // same value.
        return px / context.getResources().getDisplayMetrics().density;
    }
}
