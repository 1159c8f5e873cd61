/*
 * Holds app-wide static tuning values and works out the largest image side to decode from the
 * device's per-app heap size.
 */
package com.beltabex.squareart.activity;

import com.beltabex.squareart.Application.SquareArtApplication;

/**
 * Shared static settings. mainLoadingRate and mainLoadingDelayMs gate the delayed interstitial in
 * SinglePhotoSelector.
 */
public class ImageSizeConfig {
    public static int backLoadingRate = 100;
    public static int backLoadingDelayMs = 1000;
    public static int mainLoadingRate = 100;
    public static int mainLoadingDelayMs = 1000;
    public static boolean initialized = false;

    /**
     * Max image size derived from the device's memory class,
     * capped depending on the SDK level.
     */
    public static int computeMaxImageSize() {
        try {
            android.app.ActivityManager am = (android.app.ActivityManager)
                SquareArtApplication.getAppContext()
                    .getSystemService(android.content.Context.ACTIVITY_SERVICE);
            int heapMB = am.getMemoryClass();
            // A heap of 48 MB or less gives 800. Otherwise an eighth of the heap, split six ways,
            // is treated as a pixel budget and its square root is the side: 64 MB gives about
            // 1182, while 256 MB gives about 2364 before the SDK clamp. Any failure falls back to
            // 960.
            if (heapMB <= 48) return 800;
            float total = heapMB * 0.125f / 6.0f * 1024.0f * 1024.0f;
            double s = Math.sqrt(total);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (s > 1920) s = 1920;
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (s > 1280) s = 1280;
            } else {
                if (s > 960) s = 960;
            }
            return (int) s;
        } catch (Exception e) {
            return 960;
        }
    }
}
