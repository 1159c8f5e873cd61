package org.cyvirix.lib.sticker.core;

import android.graphics.Bitmap;

/**
 * One picture placed on a StickerCanvasView. The canvas keeps where it sits (its matrix); the
 * sticker keeps its bitmap and the width of the view it was made for, which bounds how small it
 * may be scaled.
 */
public class Sticker {

    private final int viewWidth;
    private Bitmap bitmap;

    public Sticker(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }
}
