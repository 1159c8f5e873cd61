package com.beltabex.lib.sticker;

import android.graphics.Bitmap;

/**
 * A frame picture at the output size, with the width of its border on each side: the photo
 * goes into the rectangle left inside them.
 */
public class StickerBitmap {

    private final Bitmap bitmap;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public StickerBitmap(Bitmap bitmap, int left, int top, int right, int bottom) {
        this.bitmap = bitmap;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
