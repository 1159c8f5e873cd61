/*
 * Keeps a colour array and a direction, makes a new GradientDrawable from them on every
 * getGradient call, and renders one into a small bitmap that serves as the list icon.
 */
package com.miribex.libcollage.resource.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

import org.cyvirix.lib.resource.ResourceItem;

/**
 * A linear colour gradient behind the collage; its icon is the gradient itself.
 */
public class GradientBackgroundResource extends ResourceItem {
    private final int[] colors;
    private final GradientDrawable.Orientation orientation;

    public GradientBackgroundResource(int[] colors, GradientDrawable.Orientation orientation) {
        // The array is stored by reference, so later changes to the caller's array show up in
        // every gradient made afterwards.
        this.colors = colors;
        this.orientation = orientation;
    }

    public GradientDrawable getGradient() {
        // Each call returns a new drawable, so bounds that one user sets do not move another
        // user's gradient.
        return new GradientDrawable(orientation, colors);
    }

    @Override
    public Bitmap loadBitmap() {
        // The icon is always 100 by 100 ARGB_8888, and the gradient is stretched to fill it.
        Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        GradientDrawable d = getGradient();
        d.setBounds(0, 0, 100, 100);
        d.draw(new Canvas(bmp));
        return bmp;
    }
}
