package com.beltabex.libsquare.background.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

import org.cyvirix.lib.resource.ResourceItem;

/**
 * A two-colour linear gradient background. Its direction is one of eight, numbered as
 * GradientBackgroundList.GradientDirection: 0 TR_BL, 1 TOP_BOTTOM, 2 TL_BR, 3 LEFT_RIGHT, 4 BL_TR,
 * 5 BOTTOM_TOP, 6 BR_TL, 7 RIGHT_LEFT, so each step turns the gradient by 45 degrees. The direction
 * set by setOrientation is the default one; setDirection changes the current one.
 */
public class GradientBackgroundItem extends ResourceItem {
    private static final GradientDrawable.Orientation[] ORIENTATIONS = {
            GradientDrawable.Orientation.TR_BL, GradientDrawable.Orientation.TOP_BOTTOM,
            GradientDrawable.Orientation.TL_BR, GradientDrawable.Orientation.LEFT_RIGHT,
            GradientDrawable.Orientation.BL_TR, GradientDrawable.Orientation.BOTTOM_TOP,
            GradientDrawable.Orientation.BR_TL, GradientDrawable.Orientation.RIGHT_LEFT};

    private int[] colors;
    private int defaultDirection;
    private int direction;
    private int gradientIndex;

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * Sets the default direction and makes it the current one.
     */
    public void setOrientation(int orientation) {
        this.defaultDirection = orientation;
        this.direction = orientation;
    }

    public void setGradientIndex(int gradientIndex) {
        this.gradientIndex = gradientIndex;
    }

    public int getDefaultDirection() {
        return defaultDirection;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * A new drawable on each call, in the current direction; a direction outside 0..7 wraps.
     */
    public GradientDrawable getGradientDrawable() {
        return new GradientDrawable(ORIENTATIONS[((direction % 8) + 8) % 8], colors);
    }

    /**
     * The icon is the gradient itself.
     */
    @Override
    public Bitmap loadBitmap() {
        Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        GradientDrawable d = getGradientDrawable();
        d.setBounds(0, 0, 100, 100);
        d.draw(new Canvas(bmp));
        return bmp;
    }
}
