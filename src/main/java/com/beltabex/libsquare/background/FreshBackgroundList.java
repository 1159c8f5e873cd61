/*
 * Builds a fixed, ordered catalogue of twenty-four backgrounds at construction: seven solid
 * colours, then seven two-colour gradients, then ten asset images. It serves them by position
 * through the ResourceManager count and lookup methods. Three factory methods each create one
 * item, hand it the stored Context, a name and a tag, and enable it. The constructor calls them in
 * display order, so a position is simply the order of insertion. The Context must be stored before
 * the first factory call, because createGradient resolves colour ids through it.
 */
package com.beltabex.libsquare.background;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.beltabex.libsquare.R;
import com.beltabex.libsquare.background.res.GradientBackgroundItem;

import org.cyvirix.lib.resource.ColorResource;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class FreshBackgroundList implements ResourceManager {
    /**
     * Captured before any item is built; every factory passes it to its item, and createGradient
     * also reads colours through it.
     */
    private Context context;

    public FreshBackgroundList(Context context) {
        this.context = context;
        // Field initialisers run before the constructor body, so _items already exists here even
        // though it is declared further down the class.
        _items.clear();
        // Solid colours fill positions 0 to 6, tagged P1 to P7 in insertion order.
        _items.add(createSolid("bg_fresh0", R.color.white,"P1"));
        _items.add(createSolid("bg_fresh30", R.color.black, "P2"));
        _items.add(createSolid("bg_fresh1", R.color.bg_fresh1, "P3"));
        _items.add(createSolid("bg_fresh2", R.color.bg_fresh2, "P4"));
        _items.add(createSolid("bg_fresh3", R.color.bg_fresh3, "P5"));
        _items.add(createSolid("bg_fresh7", R.color.bg_fresh7, "P6"));
        _items.add(createSolid("bg_fresh8", R.color.bg_fresh8, "P7"));

        // Gradients fill positions 7 to 13; where the _2 colour id is passed first, that colour
        // becomes element 0 of the item's colour array.
        _items.add(createGradient("gradient3", R.color.bg_gradient_3_2, R.color.bg_gradient_3_1, GradientDrawable.Orientation.TR_BL, 0,"G1"));
        _items.add(createGradient("gradient4", R.color.bg_gradient_4_1, R.color.bg_gradient_4_2, GradientDrawable.Orientation.TL_BR, 0,"G2"));
        _items.add(createGradient("gradient5", R.color.bg_gradient_5_2, R.color.bg_gradient_5_1, GradientDrawable.Orientation.TOP_BOTTOM, 0,"G3"));
        _items.add(createGradient("gradient6", R.color.bg_gradient_6_1, R.color.bg_gradient_6_2, GradientDrawable.Orientation.TOP_BOTTOM, 0,"G4"));
        _items.add(createGradient("gradient9", R.color.bg_gradient_9_1, R.color.bg_gradient_9_2, GradientDrawable.Orientation.TL_BR, 0,"G5"));
        _items.add(createGradient("gradient10", R.color.bg_gradient_10_2, R.color.bg_gradient_10_1, GradientDrawable.Orientation.TOP_BOTTOM, 0,"G6"));
        _items.add(createGradient("gradient11", R.color.bg_gradient_11_1, R.color.bg_gradient_11_2, GradientDrawable.Orientation.TOP_BOTTOM, 0,"G7"));

        // Images fill positions 14 to 23, each pairing an icon asset with a full-size image asset
        // under bg/.
        _items.add(createImage("b1", ImageResource.FitType.SCALE, "bg/icon/icon_1.png", "bg/image/img_1.jpg","B1"));
        _items.add(createImage("b2", ImageResource.FitType.SCALE, "bg/icon/icon_2.png", "bg/image/img_2.jpg","B2"));
        _items.add(createImage("b3", ImageResource.FitType.SCALE, "bg/icon/icon_3.png", "bg/image/img_3.jpg","B3"));
        _items.add(createImage("b4", ImageResource.FitType.SCALE, "bg/icon/icon_4.png", "bg/image/img_4.jpg","B4"));
        _items.add(createImage("b5", ImageResource.FitType.SCALE, "bg/icon/icon_5.png", "bg/image/img_5.jpg","B5"));
        _items.add(createImage("b6", ImageResource.FitType.SCALE, "bg/icon/icon_6.png", "bg/image/img_6.jpg","B6"));
        _items.add(createImage("b7", ImageResource.FitType.SCALE, "bg/icon/icon_7.png", "bg/image/img_7.jpg","B7"));
        _items.add(createImage("b8", ImageResource.FitType.SCALE, "bg/icon/icon_8.png", "bg/image/img_8.jpg","B8"));
        _items.add(createImage("b9", ImageResource.FitType.SCALE, "bg/icon/icon_9.png", "bg/image/img_9.jpg","B9"));
        _items.add(createImage("b10", ImageResource.FitType.SCALE, "bg/icon/icon_10.png", "bg/image/img_10.jpg","B10"));
    }

    /**
     * Resolves both colour ids to colour ints through the Context, translates the platform
     * Orientation into this item's integer code, and passes priority and the false flag through
     * unchanged.
     */
    protected GradientBackgroundItem createGradient(String name, int colorResource0, int colorResource1, GradientDrawable.Orientation orientation, int priority, String tag) {
        int[] colors = {context.getResources().getColor(colorResource0), context.getResources().getColor(colorResource1)};
        GradientBackgroundItem tmp = new GradientBackgroundItem();
        tmp.setContext(context);
        tmp.setName(name);
        tmp.setColors(colors);
        // Every case and the default assign o, so the starting 2 never survives, and a null
        // orientation throws NullPointerException at the switch. For example, TR_BL becomes 1,
        // TOP_BOTTOM 0 and TL_BR 7, a numbering that differs from
        // GradientBackgroundList.orientationIndex, where TR_BL is 0 and TL_BR is 2.
        int o = 2;
        switch (orientation) {
            case BL_TR:
                o = 5;
                break;
            case BOTTOM_TOP:
                o = 4;
                break;
            case BR_TL:
                o = 3;
                break;
            case TL_BR:
                o = 7;
                break;
            case TOP_BOTTOM:
                o = 0;
                break;
            case TR_BL:
                o = 1;
                break;
            case LEFT_RIGHT:
                o = 6;
                break;
            case RIGHT_LEFT:
                o = 2;
                break;
            default:
                o = 0;
                break;
        }
        tmp.setOrientation(o);
        tmp.setPriority(priority, false);
        tmp.setTag(tag);
        tmp.setEnabled(true);
        return tmp;
    }

    /**
     * Unlike createGradient, the colour resource id is handed to loadColor rather than resolved
     * here.
     */
    protected ColorResource createSolid(String name, int color,String tag) {
        ColorResource tmp = new ColorResource();
        tmp.setContext(context);
        tmp.setName(name);
        tmp.loadColor(color);
        tmp.setTag(tag);
        tmp.setEnabled(true);
        return tmp;
    }

    /**
     * The icon path goes to setAssetPath and the full image path to setImageFileName, both marked
     * as ASSERT sources; scaleType only reaches setFitType.
     */
    protected ImageResource createImage(String name, ImageResource.FitType scaleType, String resourceAssetPath, String sourceAssetPath, String tag) {
        ImageResource tmp = new ImageResource();
        tmp.setContext(context);
        tmp.setName(name);
        tmp.setAssetPath(resourceAssetPath);
        tmp.setSourceType(ResourceItem.SourceType.ASSERT);
        tmp.setImageFileName(sourceAssetPath);
        tmp.setImageType(ResourceItem.SourceType.ASSERT);
        tmp.setFitType(scaleType);
        tmp.setTag(tag);
        tmp.setEnabled(true);
        return tmp;
    }

    /**
     * Package-private, so other classes in this package can read or change the list directly.
     */
    List<ResourceItem> _items = new ArrayList<ResourceItem>();

    @Override
    public int getCount() {
        return _items.size();
    }

    @Override
    public ResourceItem getRes(int position) {
        // No bounds check: a position outside 0 to getCount()-1 makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return _items.get(position);
    }
}
