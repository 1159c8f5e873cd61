/*
 * Builds thirty two-colour gradient backgrounds in a fixed order at construction. It exposes them
 * by position through ResourceManager and as a live list through getItems. Directions are given
 * with the class's own GradientDirection enum, and orientationIndex turns each one into an integer
 * that createGradient writes to both the item's orientation and its gradient index. Colours are
 * resolved from resource ids through the Context stored first in the constructor. Unlike
 * FreshBackgroundList, items here get no tag and no setEnabled call.
 */
package com.beltabex.libsquare.background;

import android.content.Context;

import com.beltabex.libsquare.R;
import com.beltabex.libsquare.background.res.GradientBackgroundItem;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class GradientBackgroundList implements ResourceManager {

    /**
     * Declaration order matches the numbers orientationIndex returns, TR_BL 0 through RIGHT_LEFT
     * 7. That method compares constants by identity, so reordering them would not change the
     * numbers.
     */
    public enum GradientDirection {
        TR_BL,
        TOP_BOTTOM,
        TL_BR,
        LEFT_RIGHT,
        BL_TR,
        BOTTOM_TOP,
        BR_TL,
        RIGHT_LEFT
    }

    /**
     * Must be set before createGradient runs, since both colour lookups go through its resources.
     */
    private Context context;

    public GradientBackgroundList(Context context) {
        this.context = context;
        // Field initialisers run before the constructor body, so _items exists here although it is
        // declared later.
        _items.clear();
        // Entry gradientN lands at position N-1. Where the _2 colour id comes first, as for
        // gradient3, that colour becomes element 0 of the colour array.
        _items.add(createGradient("gradient1", R.color.com_bg_gradient_1_1, R.color.com_bg_gradient_1_2, GradientDirection.LEFT_RIGHT, 0));
        _items.add(createGradient("gradient2", R.color.com_bg_gradient_2_1, R.color.com_bg_gradient_2_2, GradientDirection.LEFT_RIGHT, 0));
        _items.add(createGradient("gradient3", R.color.com_bg_gradient_3_2, R.color.com_bg_gradient_3_1, GradientDirection.TR_BL, 0));
        _items.add(createGradient("gradient4", R.color.com_bg_gradient_4_1, R.color.com_bg_gradient_4_2, GradientDirection.TOP_BOTTOM, 0));
        _items.add(createGradient("gradient5", R.color.com_bg_gradient_5_2, R.color.com_bg_gradient_5_1, GradientDirection.TL_BR, 0));
        _items.add(createGradient("gradient6", R.color.com_bg_gradient_6_1, R.color.com_bg_gradient_6_2, GradientDirection.TOP_BOTTOM, 0));
        _items.add(createGradient("gradient7", R.color.com_bg_gradient_7_1, R.color.com_bg_gradient_7_2, GradientDirection.TL_BR, 0));
        _items.add(createGradient("gradient8", R.color.com_bg_gradient_8_2, R.color.com_bg_gradient_8_1, GradientDirection.TOP_BOTTOM, 0));
        _items.add(createGradient("gradient9", R.color.com_bg_gradient_9_1, R.color.com_bg_gradient_9_2, GradientDirection.LEFT_RIGHT, 0));
        _items.add(createGradient("gradient10", R.color.com_bg_gradient_10_2, R.color.com_bg_gradient_10_1, GradientDirection.TL_BR, 0));
        _items.add(createGradient("gradient11", R.color.com_bg_gradient_11_1, R.color.com_bg_gradient_11_2, GradientDirection.TOP_BOTTOM, 0));
        _items.add(createGradient("gradient12", R.color.com_bg_gradient_12_1, R.color.com_bg_gradient_12_2, GradientDirection.TL_BR, 0));
        _items.add(createGradient("gradient13", R.color.com_bg_gradient_13_2, R.color.com_bg_gradient_13_1, GradientDirection.LEFT_RIGHT, 0));
        _items.add(createGradient("gradient14", R.color.com_bg_gradient_14_1, R.color.com_bg_gradient_14_2, GradientDirection.TL_BR, 0));
        // The only entry with priority 1; every other entry passes 0.
        _items.add(createGradient("gradient15", R.color.com_bg_gradient_15_2, R.color.com_bg_gradient_15_1, GradientDirection.TR_BL, 1));
        _items.add(createGradient("gradient16", R.color.com_bg_gradient_16_1, R.color.com_bg_gradient_16_2, GradientDirection.TOP_BOTTOM, 0));
        _items.add(createGradient("gradient17", R.color.com_bg_gradient_17_1, R.color.com_bg_gradient_17_2, GradientDirection.LEFT_RIGHT, 0));
        _items.add(createGradient("gradient18", R.color.com_bg_gradient_18_1, R.color.com_bg_gradient_18_2, GradientDirection.LEFT_RIGHT, 0));
        _items.add(createGradient("gradient19", R.color.com_bg_gradient_19_1, R.color.com_bg_gradient_19_2, GradientDirection.TOP_BOTTOM, 0));
        _items.add(createGradient("gradient20", R.color.com_bg_gradient_20_1, R.color.com_bg_gradient_20_2, GradientDirection.TR_BL, 0));
        _items.add(createGradient("gradient21", R.color.com_bg_gradient_21_1, R.color.com_bg_gradient_21_2, GradientDirection.TL_BR, 0));
        _items.add(createGradient("gradient22", R.color.com_bg_gradient_22_1, R.color.com_bg_gradient_22_2, GradientDirection.TL_BR, 0));
        _items.add(createGradient("gradient23", R.color.com_bg_gradient_23_1, R.color.com_bg_gradient_23_2, GradientDirection.TR_BL, 0));
        _items.add(createGradient("gradient24", R.color.com_bg_gradient_24_1, R.color.com_bg_gradient_24_2, GradientDirection.LEFT_RIGHT, 0));
        _items.add(createGradient("gradient25", R.color.com_bg_gradient_25_1, R.color.com_bg_gradient_25_2, GradientDirection.TR_BL, 0));
        _items.add(createGradient("gradient26", R.color.com_bg_gradient_26_1, R.color.com_bg_gradient_26_2, GradientDirection.TR_BL, 0));
        _items.add(createGradient("gradient27", R.color.com_bg_gradient_27_1, R.color.com_bg_gradient_27_2, GradientDirection.TOP_BOTTOM, 0));
        _items.add(createGradient("gradient28", R.color.com_bg_gradient_28_1, R.color.com_bg_gradient_28_2, GradientDirection.TL_BR, 0));
        _items.add(createGradient("gradient29", R.color.com_bg_gradient_29_1, R.color.com_bg_gradient_29_2, GradientDirection.LEFT_RIGHT, 0));
        _items.add(createGradient("gradient30", R.color.com_bg_gradient_30_1, R.color.com_bg_gradient_30_2, GradientDirection.TOP_BOTTOM, 0));
    }

    // Maps a direction to the numeric index used by the gradient item; unknown values map to 0.
    private int orientationIndex(GradientDirection val) {
        if (val == GradientDirection.TR_BL) {
            return 0;
        } else if (val == GradientDirection.TOP_BOTTOM) {
            return 1;
        } else if (val == GradientDirection.TL_BR) {
            return 2;
        } else if (val == GradientDirection.LEFT_RIGHT) {
            return 3;
        } else if (val == GradientDirection.BL_TR) {
            return 4;
        } else if (val == GradientDirection.BOTTOM_TOP) {
            return 5;
        } else if (val == GradientDirection.BR_TL) {
            return 6;
        } else if (val == GradientDirection.RIGHT_LEFT) {
            return 7;
        }
        // Reached only for a null argument, since each of the eight constants returns above; null
        // therefore yields the same 0 as TR_BL.
        return 0;
    }

    /**
     * Worked example: gradient4 uses TOP_BOTTOM, so orientationIndex gives 1 and both
     * setOrientation and setGradientIndex receive 1. Resources.getColor throws
     * Resources.NotFoundException if a colour id does not resolve, which would abort the
     * constructor.
     */
    protected GradientBackgroundItem createGradient(String name, int colorResource0, int colorResource1, GradientDirection orientation, int priority) {
        int[] colors = {context.getResources().getColor(colorResource0), context.getResources().getColor(colorResource1)};
        GradientBackgroundItem tmp = new GradientBackgroundItem();
        tmp.setContext(context);
        tmp.setName(name);
        tmp.setColors(colors);
        tmp.setOrientation(orientationIndex(orientation));
        // Same value as the orientation; the two setters cannot diverge because both take the
        // result of the same mapping call.
        tmp.setGradientIndex(orientationIndex(orientation));
        tmp.setPriority(priority, false);
        return tmp;
    }

    /**
     * Private here, but getItems hands out the list itself, so a caller that adds or removes
     * entries changes what getCount and getRes report.
     */
    private List<ResourceItem> _items = new ArrayList<ResourceItem>();

    public List<ResourceItem> getItems() {
        return _items;
    }

    @Override
    public int getCount() {
        if (_items == null) return 0;
        return _items.size();
    }

    @Override
    public ResourceItem getRes(int position) {
        if (_items == null) return null;
        // A position outside the list makes ArrayList.get throw IndexOutOfBoundsException.
        return _items.get(position);
    }

}
