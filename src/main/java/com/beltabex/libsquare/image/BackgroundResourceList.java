/*
 * Builds a fixed, ordered list of background choices and serves it by index through getCount and
 * getRes. The constructor's type argument picks the set: 0 gives only colour swatches, 1 gives
 * white and black swatches followed by asset pictures, and any other value leaves the list empty.
 * Each entry comes from one of two factory methods, and both read the context field, so the
 * constructor stores the context before calling them. ResourceGridAdapter copies these entries
 * into its own list and draws them as grid cells.
 */
package com.beltabex.libsquare.image;

import android.content.Context;

import com.beltabex.libsquare.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.ColorResource;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

/**
 * Entries keep the order they were added in, and that order is the position the adapter shows them
 * at. The list is filled once in the constructor and is not changed afterwards.
 */
public class BackgroundResourceList implements ResourceManager {
    /**
     * Backing list for getCount and getRes. An out-of-range position in getRes goes straight to
     * List.get, which throws IndexOutOfBoundsException.
     */
    private List<ResourceItem> resources = new ArrayList();
    /**
     * Both factories read this field to resolve colours and to hand each entry its context.
     */
    private Context context;

    /**
     * The context is used at once to resolve colour resources, so it must be non-null for type 0
     * or 1.
     */
    public BackgroundResourceList(Context context, int type) {
        this.context = context;
        this.resources.clear();
        // Java matches case 0 and case 1 even though default is written first. Default runs only
        // for other values and returns with an empty list, so getCount is then 0.
        switch (type) {
            default:
                return;
            // Twenty-eight swatches with indexes 2 to 29, tagged C1 to C28. The names jump from
            // bg_fresh25 to bg_fresh27, but the indexes have no gap, so bg_fresh25 gets C25 and
            // bg_fresh27 gets C26.
            case 0:
                this.resources.add(createColorResource("bg_fresh1", R.color.libsquare_bg_fresh1, 2));
                this.resources.add(createColorResource("bg_fresh2", R.color.libsquare_bg_fresh2, 3));
                this.resources.add(createColorResource("bg_fresh3", R.color.libsquare_bg_fresh3, 4));
                this.resources.add(createColorResource("bg_fresh4", R.color.libsquare_bg_fresh4, 5));
                this.resources.add(createColorResource("bg_fresh5", R.color.libsquare_bg_fresh5, 6));
                this.resources.add(createColorResource("bg_fresh6", R.color.libsquare_bg_fresh6, 7));
                this.resources.add(createColorResource("bg_fresh7", R.color.libsquare_bg_fresh7, 8));
                this.resources.add(createColorResource("bg_fresh8", R.color.libsquare_bg_fresh8, 9));
                this.resources.add(createColorResource("bg_fresh9", R.color.libsquare_bg_fresh9, 10));
                this.resources.add(createColorResource("bg_fresh10", R.color.libsquare_bg_fresh10, 11));
                this.resources.add(createColorResource("bg_fresh11", R.color.libsquare_bg_fresh11, 12));
                this.resources.add(createColorResource("bg_fresh12", R.color.libsquare_bg_fresh12, 13));
                this.resources.add(createColorResource("bg_fresh13", R.color.libsquare_bg_fresh13, 14));
                this.resources.add(createColorResource("bg_fresh14", R.color.libsquare_bg_fresh14, 15));
                this.resources.add(createColorResource("bg_fresh15", R.color.libsquare_bg_fresh15, 16));
                this.resources.add(createColorResource("bg_fresh16", R.color.libsquare_bg_fresh16, 17));
                this.resources.add(createColorResource("bg_fresh17", R.color.libsquare_bg_fresh17, 18));
                this.resources.add(createColorResource("bg_fresh18", R.color.libsquare_bg_fresh18, 19));
                this.resources.add(createColorResource("bg_fresh19", R.color.libsquare_bg_fresh19, 20));
                this.resources.add(createColorResource("bg_fresh20", R.color.libsquare_bg_fresh20, 21));
                this.resources.add(createColorResource("bg_fresh21", R.color.libsquare_bg_fresh21, 22));
                this.resources.add(createColorResource("bg_fresh22", R.color.libsquare_bg_fresh22, 23));
                this.resources.add(createColorResource("bg_fresh23", R.color.libsquare_bg_fresh23, 24));
                this.resources.add(createColorResource("bg_fresh24", R.color.libsquare_bg_fresh24, 25));
                this.resources.add(createColorResource("bg_fresh25", R.color.libsquare_bg_fresh25, 26));
                this.resources.add(createColorResource("bg_fresh27", R.color.libsquare_bg_fresh27, 27));
                this.resources.add(createColorResource("bg_fresh28", R.color.libsquare_bg_fresh28, 28));
                this.resources.add(createColorResource("bg_fresh29", R.color.libsquare_bg_fresh29, 29));
                // Returning here keeps case 0 from reaching the statements after the switch.
                return;
            // Case 1 has no body of its own: it leaves the switch and runs the statements below,
            // which only this case reaches.
            case 1:
        }
        // White and black take indexes 2 and 3, so they are tagged C1 and C2, following the same
        // scheme as case 0.
        this.resources.add(createColorResource("bg_fresh0", R.color.white, 2));
        this.resources.add(createColorResource("bg_fresh30", R.color.black, 3));
        // Index -1 is the one special value in createImageResource and yields the tag Color
        // instead of a P number. The same icon file is given for both paths.
        this.resources.add(createImageResource("basic_color", ImageResource.FitType.TITLE, "common_bg/color_icon.png", "common_bg/color_icon.png", -1));
        // Pictures use indexes 0 to 28 in order, tagged P1 to P29. They all share the name
        // basic_01, so the tag and the list position set them apart. The third argument becomes
        // the asset path, which loadBitmap needs to be non-null. The fourth becomes the image file
        // name, which loadImage reads.
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.TITLE, "common_bg/basic/basic_61_i.png", "common_bg/basic/basic_61.jpg", 0));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.TITLE, "common_bg/basic/basic_62_i.png", "common_bg/basic/basic_62.jpg", 1));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.TITLE, "common_bg/basic/basic_7_i.png", "common_bg/basic/basic_7.jpg", 2));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.TITLE, "common_bg/basic/basic_70_i.png", "common_bg/basic/basic_70.jpg", 3));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.TITLE, "common_bg/basic/basic_71_i.png", "common_bg/basic/basic_71.jpg", 4));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_16_i.png", "common_bg/basic/basic_16.jpg", 5));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_33_i.png", "common_bg/basic/basic_33.jpg", 6));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_32_i.png", "common_bg/basic/basic_32.jpg", 7));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.TITLE, "common_bg/basic/basic_50_i.png", "common_bg/basic/basic_50.jpg", 8));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.TITLE, "common_bg/basic/basic_51_i.png", "common_bg/basic/basic_51.jpg", 9));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.TITLE, "common_bg/basic/basic_52_i.png", "common_bg/basic/basic_52.jpg", 10));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.TITLE, "common_bg/basic/basic_53_i.png", "common_bg/basic/basic_53.jpg", 11));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.TITLE, "common_bg/basic/basic_60_i.png", "common_bg/basic/basic_60.jpg", 12));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_20_i.png", "common_bg/basic/basic_20.jpg", 13));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_21_i.png", "common_bg/basic/basic_21.jpg", 14));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_22_i.png", "common_bg/basic/basic_22.jpg", 15));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_23_i.png", "common_bg/basic/basic_23.jpg", 16));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_24_i.png", "common_bg/basic/basic_24.jpg", 17));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_25_i.png", "common_bg/basic/basic_25.jpg", 18));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_26_i.png", "common_bg/basic/basic_26.jpg", 19));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_31_i.png", "common_bg/basic/basic_31.jpg", 20));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_40_i.png", "common_bg/basic/basic_40.jpg", 21));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_41_i.png", "common_bg/basic/basic_41.jpg", 22));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_42_i.png", "common_bg/basic/basic_42.jpg", 23));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_43_i.png", "common_bg/basic/basic_43.jpg", 24));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_44_i.png", "common_bg/basic/basic_44.jpg", 25));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_45_i.png", "common_bg/basic/basic_45.jpg", 26));
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_46_i.png", "common_bg/basic/basic_46.jpg", 27));
        // Last picture, index 28, tag P29. With the two swatches and the Color entry, case 1 holds
        // 32 items.
        this.resources.add(createImageResource("basic_01", ImageResource.FitType.SCALE, "common_bg/basic/basic_30_i.png", "common_bg/basic/basic_30.jpg", 28));
    }

    /**
     * Builds an asset picture entry. Source type and image source type are both ASSERT, so
     * BitmapResource passes getImageBitmap and loadBitmap on to ImageResource instead of decoding
     * a file.
     */
    protected BitmapResource createImageResource(String name, ImageResource.FitType fitType, String assetPath, String imageFileName, int index) {
        BitmapResource resource = new BitmapResource();
        resource.setContext(this.context);
        resource.setName(name);
        resource.setAssetPath(assetPath);
        resource.setSourceType(ResourceItem.SourceType.ASSERT);
        resource.setImageFileName(imageFileName);
        resource.setImageType(ResourceItem.SourceType.ASSERT);
        resource.setFitType(fitType);
        String tag;
        // Only -1 gets a named tag. Any other value, negative ones included, goes through index +
        // 1, so 0 gives P1 and -2 gives P-1.
        if (index == -1) {
            tag = "Color";
        } else {
            tag = "P" + (index + 1);
        }
        resource.setTag(tag);

        // Enabled entries get a visible tag label in ResourceGridAdapter.getView, while disabled
        // ones have it hidden.
        resource.setEnabled(true);
        // Position is not a list index here. The adapter passes getPosition() to setTextColor, and
        // -1 as an ARGB int is 0xFFFFFFFF, which is opaque white label text.
        resource.setPosition(-1);
        // The colour is resolved from the context on every call. The adapter paints the label
        // container with getPriority() when getForced() is true.
        resource.prioritize(this.context.getResources().getColor(R.color.new_text_bg_color));
        return resource;
    }

    /**
     * Builds a colour swatch from a colour resource id, tagged C followed by index minus one,
     * so 2 gives C1.
     */
    protected ColorResource createColorResource(String name, int colorResId, int index) {
        ColorResource resource = new ColorResource();
        resource.setContext(this.context);
        resource.setName(name);
        resource.loadColor(colorResId);
        resource.setTag("C" + (index - 1));
        resource.setEnabled(true);
        // Same -1 as for pictures, giving white label text in the grid.
        resource.setPosition(-1);
        resource.prioritize(this.context.getResources().getColor(R.color.new_text_bg_color));
        return resource;
    }

    @Override
    public int getCount() {
        // 28 for type 0, 32 for type 1 and 0 otherwise.
        return this.resources.size();
    }

    @Override
    public ResourceItem getRes(int position) {
        // Returns the stored entry object itself, so a caller that changes it changes what this
        // list holds.
        return this.resources.get(position);
    }
}
