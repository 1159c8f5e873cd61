package com.miribex.libcollage;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Device-dependent collage settings: the width of the saved picture, from the app's memory
 * class, and whether the screen is tall enough to keep extra room around the canvas.
 */
public class CollageConfig {
    private static int outputSize = 0;

    public static void init(Context context) {
        int mem = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        outputSize = mem >= 256 ? 2048 : mem >= 128 ? 1600 : mem >= 64 ? 1280 : 960;
    }

    /** True on screens at least 1.9 times as tall as wide. */
    public static boolean needsExtraSpace(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels >= dm.widthPixels * 1.9f;
    }

    public static int getOutputSize(Context context) {
        if (outputSize == 0) {
            init(context);
        }
        return outputSize;
    }
}
