/*
 * Converts between dp and px and reads the screen's size in px or dp from the Context's
 * DisplayMetrics, fetched anew on every call with nothing cached.
 */
package org.cyvirix.lib.screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density helpers: dp to px, and the screen's width and height in px or dp.
 */
public class ScreenUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest whole px for non-negative dp: 10 dp
        // at density 2.625 gives 26.25 + 0.5 = 26.75, cast to 26.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = metrics(context);
        // Same rounding the other way: 1080 px at density 2.625 is 411.43 dp, returned as 411.
        return (int) (dm.widthPixels / dm.density + 0.5f);
    }

    public static int getScreenHeightDp(Context context) {
        DisplayMetrics dm = metrics(context);
        return (int) (dm.heightPixels / dm.density + 0.5f);
    }
}
