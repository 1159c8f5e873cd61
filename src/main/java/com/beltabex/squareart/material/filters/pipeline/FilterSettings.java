/*
 * Holds the values FilterGroupBuilder reads to decide which filters to add, plus a helper that
 * center-crops a blend image to an aspect ratio and keeps the result for later release. The
 * defaults all fail the builder's checks, so a fresh instance yields an empty filter group.
 */
package com.beltabex.squareart.material.filters.pipeline;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapLoader;

public class FilterSettings {

    /**
     * -1 fails the builder's > 0 test, so there is no vignette by default.
     */
    float vignette = -1;
    String curveFile = "";
    float hue;
    float saturation;
    /**
     * -2 fails the builder's > 0 tests and lies outside its [-1, 1] ranges, so the matching
     * filters are skipped until a real value is set.
     */
    float brightness = -2;
    float contrast = -2;
    float warmth = -2;
    float temperature = -2;
    float gamma = -2;
    float nestedCurveFile = -2;
    private boolean hasCrop = false;

    float blendMode = -2;
    String blendMix = "";
    int blendImagePath = -1;
    float mixAmount = -1;
    String imagePathValue= "";

    /**
     * Holds the result of the last successful crop so that releaseBitmap can recycle it; each
     * successful crop replaces it.
     */
    Bitmap croppedBitmap = null;

    /**
     * Center-crops the image to a width/height ratio. Ratios wider than the image keep its full
     * width, others keep its full height. Example: 1000x800 at ratio 2 gives 1000x500 from y=150.
     * Any exception returns null.
     */
    public Bitmap loadCroppedBitmap(Context context, String filePath, float ratio) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapLoader.loadBitmap(context.getResources(), filePath);
            int width;
            int height;
            // A second example: a 1000x800 image at ratio 1 is not wider than 1.25, so the crop
            // keeps the height, is 800x800, and starts at x=100.
            if (ratio > (float) bitmap.getWidth() / bitmap.getHeight()) {
                width = bitmap.getWidth();
                height = (int)(width / ratio);
            } else {
                height = bitmap.getHeight();
                width = (int) (height * ratio);
            }

            croppedBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);

            // The source is recycled once the crop exists, unless createBitmap returned the same
            // object, which it can do when the crop covers the whole image.
            if(bitmap != null&& !bitmap.isRecycled()&&bitmap != croppedBitmap){
                bitmap.recycle();
            }
            return croppedBitmap;
        } catch (Exception e) {
            if (bitmap != null && !bitmap.isRecycled() && bitmap != croppedBitmap) {
                bitmap.recycle();
            }
            return null;
        }
    }

    /**
     * The field is nulled after recycling, so a second call does nothing and the next blend needs
     * a fresh crop.
     */
    public void releaseBitmap() {
        if (croppedBitmap!=null&&!croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
    }

    public void setBlendMix(float blendMix) {
        this.mixAmount = blendMix;
    }

    /**
     * Stored in blendImagePath, which getBlendMode returns; the builder treats 1 to 7 as blend
     * modes.
     */
    public void setBlendMode(int blendMode) {
        this.blendImagePath = blendMode;
    }

    public void setCurveFile(String curveFile) {
        this.curveFile = curveFile;
    }

    public float getVignette() {
        return vignette;
    }

    public void setBlendImagePath(String blendImagePath) {
        this.imagePathValue = blendImagePath;
    }

    public String getCurveFile() {
        return curveFile;
    }

    public float getHue() {
        return hue;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getBrightness() {
        return brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public float getWarmth() {
        return temperature;
    }

    public float getTemperature() {
        return nestedCurveFile;
    }

    public String getNestedCurveFile() {
        return blendMix;
    }

    public int getBlendMode() {
        return blendImagePath;
    }

    public float getBlendMix() {
        return mixAmount;
    }

    public String getBlendImagePath() {
        return imagePathValue;
    }
}
