package org.cyvirix.lib.bitmap.output.save;

import android.net.Uri;

/**
 * Told where a saved picture went (its file path and Uri), or why it could not be saved.
 */
public interface SaveCallback {
    void onSaveSucceeded(String path, Uri uri);

    void onSaveFailed(Exception e);
}
