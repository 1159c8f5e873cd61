package org.cyvirix.lib.service;

import android.net.Uri;

/**
 * One picture of the device's gallery: its file path and its media store Uri.
 */
public class ImageMediaItem {

    private final String filePath;
    private final Uri contentUri;

    public ImageMediaItem(String filePath, Uri contentUri) {
        this.filePath = filePath;
        this.contentUri = contentUri;
    }

    public String getFilePath() {
        return filePath;
    }

    public Uri getContentUri() {
        return contentUri;
    }
}
