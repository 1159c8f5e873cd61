package org.cyvirix.lib.filter.listener;

import android.graphics.Bitmap;

/**
 * Receives the result of a filter pass.
 */
public interface OnPostFilteredListener {
    void postFiltered(Bitmap bitmap);
}
