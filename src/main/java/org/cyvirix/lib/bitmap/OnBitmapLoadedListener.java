package org.cyvirix.lib.bitmap;

import android.graphics.Bitmap;

/**
 * Told the bitmap an asynchronous load produced, or null when it failed.
 */
public interface OnBitmapLoadedListener {
    void onBitmapLoaded(Bitmap bitmap);
}
