/*
 * Reports a large screen when the width from ScreenUtil is at least 800; for example, 720 gives
 * false and 800 gives true.
 */
package com.beltabex.stylephotocollage.activity;

import android.content.Context;

import org.cyvirix.lib.screen.ScreenUtil;

public class ScreenSizeUtil {
    public static boolean isTablet;
    public static boolean isLargeScreen(Context context) {
        int width = ScreenUtil.getScreenWidth(context);
        if (width >= 800) {
            return true;
        } else {
            return false;
        }
    }
}
