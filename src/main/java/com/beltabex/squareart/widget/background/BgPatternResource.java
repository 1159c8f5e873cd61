package com.beltabex.squareart.widget.background;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import org.cyvirix.lib.resource.ResourceItem;

/**
 * A gradient background. Its icon is the asset image of ResourceItem; the background itself is
 * drawn from the colours, the orientation and the gradient type (0 linear, 1 radial from the
 * centre out to the farther edge).
 */
public class BgPatternResource extends ResourceItem {
    private int[] colors;
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
    private int gradientType = GradientDrawable.LINEAR_GRADIENT;

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }

    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
    }

    /**
     * A new drawable on each call, so callers may change it (corner radius, bounds) freely.
     */
    public GradientDrawable getGradientDrawable() {
        GradientDrawable drawable = new GradientDrawable(orientation, colors) {
            @Override
            protected void onBoundsChange(Rect r) {
                if (gradientType == RADIAL_GRADIENT) {
                    setGradientRadius(Math.max(1, Math.max(r.width(), r.height()) / 2f));
                }
                super.onBoundsChange(r);
            }
        };
        drawable.setGradientType(gradientType);
        if (gradientType == GradientDrawable.RADIAL_GRADIENT) {
            drawable.setGradientRadius(1);
        }
        return drawable;
    }
}
