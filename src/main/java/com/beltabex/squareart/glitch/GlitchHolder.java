/*
 * Static slots that carry a source Uri and bitmaps into and out of the glitch screen.
 */
package com.beltabex.squareart.glitch;

import android.graphics.Bitmap;
import android.net.Uri;

public class GlitchHolder {
    public static Uri sourceUri;
    public static Bitmap pendingBitmap;
    public static Bitmap resultBitmap;

    /**
     * Returns a mutable ARGB_8888 copy of the chosen bitmap and clears its slot. An empty slot
     * throws inside, is caught, and yields null.
     */
    public static Bitmap takeBitmap(boolean pending) {
        Bitmap result = null;
        try {
            if (pending) {
                result = pendingBitmap.copy(Bitmap.Config.ARGB_8888, true);
                pendingBitmap = null;
            } else {
                result = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
                resultBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
