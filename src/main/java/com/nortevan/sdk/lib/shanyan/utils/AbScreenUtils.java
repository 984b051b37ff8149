/*
 * Density helpers: dp2px multiplies dp by density and rounds to the nearest pixel.
 */
package com.nortevan.sdk.lib.shanyan.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class AbScreenUtils {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @param inDp true 时返回 dp，否则返回像素
     */
    public static int getScreenWidth(Context context, boolean inDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The dp form truncates: 1080 px at density 2.75 gives 392 dp.
        return inDp ? (int) (metrics.widthPixels / metrics.density) : metrics.widthPixels;
    }
}
