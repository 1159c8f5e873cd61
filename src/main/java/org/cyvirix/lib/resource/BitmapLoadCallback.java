package org.cyvirix.lib.resource;

import android.graphics.Bitmap;

/**
 * Receives a bitmap that a resource produced asynchronously.
 */
public interface BitmapLoadCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
