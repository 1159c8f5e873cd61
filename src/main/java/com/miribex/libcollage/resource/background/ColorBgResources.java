/*
 * Builds one ColorResource for each fixed ARGB value, in array order, and serves them by index.
 */
package com.miribex.libcollage.resource.background;

import android.graphics.Color;

import org.cyvirix.lib.resource.ColorResource;

/**
 * The plain background colours, light to dark.
 */
public class ColorBgResources {
    private static final int[] COLORS = {
            Color.WHITE, 0xFFF5F5DC, 0xFFFFE4E1, 0xFFFFC0CB, 0xFFFFB74D, 0xFFFFEB3B, 0xFFC5E1A5,
            0xFF81C784, 0xFF80DEEA, 0xFF64B5F6, 0xFF9575CD, 0xFFE57373, 0xFFF44336, 0xFF795548,
            0xFF9E9E9E, 0xFF607D8B, 0xFF3F51B5, 0xFF424242, Color.BLACK};

    private final ColorResource[] items = new ColorResource[COLORS.length];

    public ColorBgResources() {
        for (int i = 0; i < COLORS.length; i++) {
            items[i] = new ColorResource();
            // Names run "color_0", "color_1" and so on, matching each item's index.
            items[i].setName("color_" + i);
            items[i].setColor(COLORS[i]);
        }
    }

    public int getCount() {
        return items.length;
    }

    public ColorResource getRes(int index) {
        // Indexes outside 0..getCount()-1 throw ArrayIndexOutOfBoundsException.
        return items[index];
    }
}
