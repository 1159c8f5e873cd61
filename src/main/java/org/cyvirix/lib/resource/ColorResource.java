/*
 * Holds one color value, either set directly or read from resources through the inherited context.
 */
package org.cyvirix.lib.resource;

public class ColorResource extends ResourceItem {
    private int color;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void loadColor(int colorResId) {
        color = getResources().getColor(colorResId);
    }
}
