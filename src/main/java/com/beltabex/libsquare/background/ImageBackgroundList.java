/*
 * Builds a list of image backgrounds from asset paths, restricted to one category chosen by an
 * integer id at construction, or to all categories for -1. It serves them by position through
 * ResourceManager. The constructor stores the Context and then calls populate, which appends one
 * fixed block of entries for each matching category. createItem builds each entry with both paths
 * marked as ASSERT sources.
 */
package com.beltabex.libsquare.background;

import android.content.Context;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class ImageBackgroundList implements ResourceManager {
    private Context context;

    /**
     * An id matching none of the five category values and not -1 leaves the list empty: getCount
     * returns 0 and any getRes call throws.
     */
    public ImageBackgroundList(Context context, int idCategory) {
        this.context = context;
        // Runs after context is stored, because createItem hands the Context to every item it
        // builds.
        populate(idCategory);
    }

    // A category of -1 loads every category.
    private void populate(int idCategory) {
        // Each block is an independent if, so -1 appends all five in source order, not numeric
        // order: 65280 (7 items), 65283 (7), 65281 (6), 65285 (14) and 65282 (9), 43 in total. For
        // example, with 65285 its fourteen items sit at positions 0 to 13, while with -1 the same
        // items sit at 20 to 33.
        _items.clear();
        if (idCategory == 65280 || idCategory == -1) {
            // These entries give one path under bg/total; the numbered blocks below instead pair
            // an _i icon with a full image.
            _items.add(createItem("none", ImageResource.FitType.SCALE, "bg/total/none.png",""));
            _items.add(createItem("color", ImageResource.FitType.SCALE, "bg/total/color.png",""));
            _items.add(createItem("grid", ImageResource.FitType.SCALE, "bg/total/gridient.png",""));
            _items.add(createItem("bg1", ImageResource.FitType.SCALE, "bg/total/total_bg1.png",""));
            _items.add(createItem("bg2", ImageResource.FitType.SCALE, "bg/total/total_bg2.png",""));
            _items.add(createItem("bg3", ImageResource.FitType.SCALE, "bg/total/total_bg3.png",""));
            _items.add(createItem("bg5", ImageResource.FitType.SCALE, "bg/total/total_bg5.png",""));
        }
        if (idCategory == 65283 || idCategory == -1) {
            // Names and paths share a pattern, with name 2_1 giving bg/icon/2/2_1_i.jpg and
            // bg/image/2/2_1.jpg. The numbers are not contiguous, so a name cannot be derived from
            // a position.
            _items.add(createItem("2_1", ImageResource.FitType.SCALE, "bg/icon/2/2_1_i.jpg", "bg/image/2/2_1.jpg"));
            _items.add(createItem("2_2", ImageResource.FitType.SCALE, "bg/icon/2/2_2_i.jpg", "bg/image/2/2_2.jpg"));
            _items.add(createItem("2_3", ImageResource.FitType.SCALE, "bg/icon/2/2_3_i.jpg", "bg/image/2/2_3.jpg"));
            _items.add(createItem("2_4", ImageResource.FitType.SCALE, "bg/icon/2/2_4_i.jpg", "bg/image/2/2_4.jpg"));
            _items.add(createItem("2_5", ImageResource.FitType.SCALE, "bg/icon/2/2_5_i.jpg", "bg/image/2/2_5.jpg"));
            _items.add(createItem("2_6", ImageResource.FitType.SCALE, "bg/icon/2/2_6_i.jpg", "bg/image/2/2_6.jpg"));
            _items.add(createItem("2_8", ImageResource.FitType.SCALE, "bg/icon/2/2_8_i.jpg", "bg/image/2/2_8.jpg"));
        }
        if (idCategory == 65281 || idCategory == -1) {
            _items.add(createItem("3_1", ImageResource.FitType.SCALE, "bg/icon/3/3_1_i.jpg", "bg/image/3/3_1.jpg"));
            _items.add(createItem("3_2", ImageResource.FitType.SCALE, "bg/icon/3/3_2_i.jpg", "bg/image/3/3_2.jpg"));
            _items.add(createItem("3_3", ImageResource.FitType.SCALE, "bg/icon/3/3_3_i.jpg", "bg/image/3/3_3.jpg"));
            _items.add(createItem("3_6", ImageResource.FitType.SCALE, "bg/icon/3/3_6_i.jpg", "bg/image/3/3_6.jpg"));
            _items.add(createItem("3_7", ImageResource.FitType.SCALE, "bg/icon/3/3_7_i.jpg", "bg/image/3/3_7.jpg"));
            _items.add(createItem("3_8", ImageResource.FitType.SCALE, "bg/icon/3/3_8_i.jpg", "bg/image/3/3_8.jpg"));
        }
        if (idCategory == 65285 || idCategory == -1) {
            _items.add(createItem("4_4", ImageResource.FitType.SCALE, "bg/icon/4/4_4_i.jpg", "bg/image/4/4_4.jpg"));
            _items.add(createItem("4_5", ImageResource.FitType.SCALE, "bg/icon/4/4_5_i.jpg", "bg/image/4/4_5.jpg"));
            _items.add(createItem("4_15", ImageResource.FitType.SCALE, "bg/icon/4/4_15_i.jpg", "bg/image/4/4_15.jpg"));
            _items.add(createItem("4_16", ImageResource.FitType.SCALE, "bg/icon/4/4_16_i.jpg", "bg/image/4/4_16.jpg"));
            _items.add(createItem("4_19", ImageResource.FitType.SCALE, "bg/icon/4/4_19_i.jpg", "bg/image/4/4_19.jpg"));
            _items.add(createItem("4_24", ImageResource.FitType.SCALE, "bg/icon/4/4_24_i.jpg", "bg/image/4/4_24.jpg"));
            _items.add(createItem("4_32", ImageResource.FitType.SCALE, "bg/icon/4/4_32_i.jpg", "bg/image/4/4_32.jpg"));
            _items.add(createItem("4_35", ImageResource.FitType.SCALE, "bg/icon/4/4_35_i.jpg", "bg/image/4/4_35.jpg"));
            _items.add(createItem("4_36", ImageResource.FitType.SCALE, "bg/icon/4/4_36_i.jpg", "bg/image/4/4_36.jpg"));
            _items.add(createItem("4_41", ImageResource.FitType.SCALE, "bg/icon/4/4_41_i.jpg", "bg/image/4/4_41.jpg"));
            _items.add(createItem("4_42", ImageResource.FitType.SCALE, "bg/icon/4/4_42_i.jpg", "bg/image/4/4_42.jpg"));
            _items.add(createItem("4_43", ImageResource.FitType.SCALE, "bg/icon/4/4_43_i.jpg", "bg/image/4/4_43.jpg"));
            _items.add(createItem("4_44", ImageResource.FitType.SCALE, "bg/icon/4/4_44_i.jpg", "bg/image/4/4_44.jpg"));
            _items.add(createItem("4_46", ImageResource.FitType.SCALE, "bg/icon/4/4_46_i.jpg", "bg/image/4/4_46.jpg"));
        }
        if (idCategory == 65282 || idCategory == -1) {
            _items.add(createItem("5_6", ImageResource.FitType.SCALE, "bg/icon/5/5_6_i.jpg", "bg/image/5/5_6.jpg"));
            _items.add(createItem("5_10", ImageResource.FitType.SCALE, "bg/icon/5/5_10_i.jpg", "bg/image/5/5_10.jpg"));
            _items.add(createItem("5_11", ImageResource.FitType.SCALE, "bg/icon/5/5_11_i.jpg", "bg/image/5/5_11.jpg"));
            _items.add(createItem("5_18", ImageResource.FitType.SCALE, "bg/icon/5/5_18_i.jpg", "bg/image/5/5_18.jpg"));
            _items.add(createItem("5_20", ImageResource.FitType.SCALE, "bg/icon/5/5_20_i.jpg", "bg/image/5/5_20.jpg"));
            _items.add(createItem("5_23", ImageResource.FitType.SCALE, "bg/icon/5/5_23_i.jpg", "bg/image/5/5_23.jpg"));
            _items.add(createItem("5_24", ImageResource.FitType.SCALE, "bg/icon/5/5_24_i.jpg", "bg/image/5/5_24.jpg"));
            _items.add(createItem("5_25", ImageResource.FitType.SCALE, "bg/icon/5/5_25_i.jpg", "bg/image/5/5_25.jpg"));
            _items.add(createItem("5_27", ImageResource.FitType.SCALE, "bg/icon/5/5_27_i.jpg", "bg/image/5/5_27.jpg"));
        }
    }

    /**
     * The scaleType argument feeds only setFitType. The source type is always ASSERT, whatever
     * arguments are passed.
     */
    protected ImageResource createItem(String name, ImageResource.FitType scaleType, String resourceAssetPath, String sourceAssetPath) {
        ImageResource tmp = new ImageResource();
        tmp.setContext(context);
        tmp.setName(name);
        // resourceAssetPath goes to setAssetPath and sourceAssetPath to setImageFileName; swapping the
        // two arguments swaps which file each setter receives.
        tmp.setAssetPath(resourceAssetPath);
        tmp.setSourceType(ResourceItem.SourceType.ASSERT);
        tmp.setImageFileName(sourceAssetPath);
        tmp.setImageType(ResourceItem.SourceType.ASSERT);
        tmp.setFitType(scaleType);
        // Unlike FreshBackgroundList.createImage, no tag is set and setEnabled is not called.
        return tmp;
    }

    /**
     * Typed as ImageResource, yet getRes returns entries as ResourceItem, so ImageResource must be
     * a ResourceItem. It is package-private, so classes in this package can alter it directly, and
     * it is initialised before the constructor body runs.
     */
    List<ImageResource> _items = new ArrayList<ImageResource>();

    @Override
    public int getCount() {
        // Zero when idCategory matched no block.
        return _items.size();
    }

    @Override
    public ResourceItem getRes(int position) {
        // No bounds check: a position outside 0 to getCount()-1 throws IndexOutOfBoundsException,
        // which is every position when the list is empty.
        return _items.get(position);
    }
}
