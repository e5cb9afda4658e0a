/*
 * Reads orientation and screen size from the context's current resources, turning pixel sizes into
 * dp by dividing by density.
 */
package com.lanveza.pangolinsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class UIUtils {

    /**
     * True only for landscape; portrait, square and undefined orientations all give false.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // 屏幕宽度，单位dp：1080 x 1920 px、density 3 时为 360
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    /**
     * Same conversion as the width: 1920 px at density 3 gives 640 dp.
     */
    public static float getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }

    // banner 横跨整个屏幕宽度
    public static float getBannerWidthInDp(Context context) {
        return getScreenWidthDp(context);
    }
}
