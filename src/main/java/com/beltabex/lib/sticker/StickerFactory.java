package com.beltabex.lib.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.cyvirix.lib.resource.ImageResource;

/**
 * Makes the frame of a StickerItem at a given size.
 */
public class StickerFactory {

    /**
     * The frame picture scaled to width x height (a new, mutable bitmap), with its border widths.
     * A frame whose picture cannot be read gives a transparent bitmap and no border, so the photo
     * stays as it is.
     */
    public static StickerBitmap create(Context context, int width, int height, StickerItem item) {
        final Bitmap[] loaded = new Bitmap[1];
        item.loadImage(context, new ImageResource.OnImageLoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                loaded[0] = bitmap;
            }

            @Override
            public void onLoadFailed() {
            }
        });
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (loaded[0] == null) {
            return new StickerBitmap(frame, 0, 0, 0, 0);
        }
        Bitmap scaled = Bitmap.createScaledBitmap(loaded[0], width, height, true);
        new Canvas(frame).drawBitmap(scaled, 0, 0, null);
        if (scaled != loaded[0]) {
            scaled.recycle();
        }
        loaded[0].recycle();
        int midY = height / 2;
        int midX = width / 2;
        int left = 0;
        while (left < midX && opaque(frame, left, midY)) {
            left++;
        }
        int right = 0;
        while (right < midX && opaque(frame, width - 1 - right, midY)) {
            right++;
        }
        int top = 0;
        while (top < midY && opaque(frame, midX, top)) {
            top++;
        }
        int bottom = 0;
        while (bottom < midY && opaque(frame, midX, height - 1 - bottom)) {
            bottom++;
        }
        if (left >= midX || top >= midY) {
            // No opening along the middle: the frame is laid over the whole photo.
            left = top = right = bottom = 0;
        }
        return new StickerBitmap(frame, left, top, right, bottom);
    }

    private static boolean opaque(Bitmap bitmap, int x, int y) {
        return (bitmap.getPixel(x, y) >>> 24) >= 128;
    }
}
