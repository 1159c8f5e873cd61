/*
 * Pixelates a bitmap by cutting it into square blocks and painting each block with the average RGB
 * of its pixels. `pixelate` does the work synchronously. `mosaicAsync` builds a processor, stores
 * the source, block size, callback and recycle flag through `setParams`, then calls `startAsync`.
 * `startAsync` runs `pixelate` on a new thread and posts the outcome through a Handler created
 * with the processor. `setParams` must run before `startAsync`, because the worker thread reads
 * only those fields.
 */
package com.beltabex.squareart.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

public class MosaicProcessor {

    private Bitmap srcBitmap;
    private int blockSize;
    /**
     * Invoked on the Handler's thread for the null/recycled-source and success cases; may be null,
     * in which case results are dropped.
     */
    private MosaicCallback callback;
    private boolean recycleSource;

    /**
     * Floor applied in `pixelate`; a block size of zero or less would never advance its loops.
     */
    public int minBlockSize = 2;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the processor, so call
     * `mosaicAsync` from a Looper thread such as the UI thread to get callbacks there.
     */
    private final Handler mainHandler = new Handler();

    public static void mosaicAsync(Bitmap src, int blockSize, MosaicCallback callback,
                                   boolean isGif) {
        MosaicProcessor mp = new MosaicProcessor();
        mp.setParams(src, blockSize, callback, isGif);
        mp.startAsync();
    }

    // Replaces one block of the pixel array with the average color of its pixels.
    private void fillBlockAverage(int[] pixels, int startY, int startX,
                                  int curBlockSize, int width, int height) {
        int blockEndY = startY + curBlockSize;
        int blockEndX = startX + curBlockSize;
        final int lastY = Math.min(blockEndY - 1, height - 1);
        // Clamping shrinks edge blocks to what fits, e.g. width 10, block 4, startX 8: blockEndX
        // is 12, lastX is 9, so the block covers two columns.
        final int lastX = Math.min(blockEndX - 1, width - 1);
        int totalPix = width * height;

        int averageR = 0, averageG = 0, averageB = 0;
        int averageColor;
        int pixelCount = 0;
        for (int i = startY; i <= lastY; i++) {
            int iDev = i * width;
            for (int j = startX; j <= lastX; j++) {
                int offset = iDev + j;
                if (offset < totalPix) {
                    int color = pixels[offset];
                    averageR += Color.red(color);
                    averageG += Color.green(color);
                    averageB += Color.blue(color);
                }
            }
        }

        // Counts only the clamped area, so an edge block of 2 by 4 divides by 8, not 16; the count
        // is never zero because lastX ≥ startX and lastY ≥ startY.
        pixelCount = (lastX - startX + 1) * (lastY - startY + 1);
        averageR /= pixelCount;
        averageG /= pixelCount;
        averageB /= pixelCount;
        // Color.rgb sets alpha to 255, so transparent areas of the source come out opaque.
        averageColor = Color.rgb(averageR, averageG, averageB);

        for (int i = startY; i <= lastY; i++) {
            int iDev = i * width;
            for (int j = startX; j <= lastX; j++) {
                int offset = iDev + j;
                if (offset < totalPix) {
                    pixels[offset] = averageColor;
                }
            }
        }
    }

    public Bitmap pixelate(Bitmap src, int curBlockSize) {
        if (src == null || src.isRecycled() || src.getWidth() == 0
                || src.getHeight() == 0) {
            throw new RuntimeException("bad bitmap to add mosaic");
        }

        if (curBlockSize < minBlockSize) {
            curBlockSize = minBlockSize;
        }

        int imageWidth = src.getWidth();
        int imageHeight = src.getHeight();
        int[] pixels = new int[imageWidth * imageHeight];
        src.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

        // Walks blocks row by row; a 100x70 image with block 30 gets columns at x 0, 30, 60, 90
        // and rows at y 0, 30, 60, the last column 10 wide and the last row 10 tall.
        for (int i = 0; i < imageHeight; i += curBlockSize) {
            for (int j = 0; j < imageWidth; j += curBlockSize) {
                fillBlockAverage(pixels, i, j, curBlockSize, imageWidth,
                        imageHeight);
            }
        }

        // The result is a new bitmap built from the edited array; the source's pixels are left as
        // they were.
        Bitmap result = Bitmap.createBitmap(pixels, imageWidth, imageHeight,
                Bitmap.Config.ARGB_8888);

        return result;
    }

    /**
     * Written by the worker thread and read by the runnable it posts to mainHandler.
     */
    Bitmap resultBitmap = null;

    public void startAsync() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Checked here because `pixelate` would throw for these; the failure reason is
                    // posted to the Handler thread instead.
                    if (srcBitmap == null || srcBitmap.isRecycled()) {
                        mainHandler.post(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    if (srcBitmap == null) {
                                        callback.onMosaicFailed("Src Bitmap is null");
                                    } else if (srcBitmap.isRecycled()) {
                                        callback.onMosaicFailed("Src Bitmap has recycled");
                                    }
                                }
                            }
                        });
                        return;
                    }

                    resultBitmap = pixelate(srcBitmap, blockSize);
                    // The source is recycled only after `pixelate` copied its pixels, so the
                    // result stays usable.
                    if (recycleSource) {
                        recycleBitmap(srcBitmap);
                    }
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onMosaicReady(resultBitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Also catches `pixelate`'s exception for zero-size bitmaps; this failure
                    // callback runs on the worker thread, not through mainHandler.
                    Log.e("SquareMaker", "AsyncMosaicProcess Exception");
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onMosaicFailed(e.toString());
                    }
                }
            }
        }).start();
    }

    public void recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    public void setParams(Bitmap src, int blockSize, MosaicCallback callback, boolean isGif) {
        this.srcBitmap = src;
        this.blockSize = blockSize;
        this.callback = callback;
        // The source is recycled after processing exactly when the isGif argument was true.
        this.recycleSource = isGif;
    }

    public interface MosaicCallback {
        public void onMosaicReady(Bitmap newMosaicBitmap);

        public void onMosaicFailed(String reason);
    }
}
