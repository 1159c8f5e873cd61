package org.cyvirix.lib.cache;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a bitmap from one screen to the next in memory, under a key (the editors put the finished
 * image under "square_share_img", the share screen reads and removes it).
 */
public class BitmapCache {

    private static final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static synchronized void put(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public static synchronized Bitmap getBitmap(String key) {
        return bitmaps.get(key);
    }

    public static synchronized void removeBitmap(String key) {
        bitmaps.remove(key);
    }
}
