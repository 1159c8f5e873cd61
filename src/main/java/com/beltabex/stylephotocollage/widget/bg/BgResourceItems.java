/*
 * Builds the list of background choices for one group chosen by bgType: 0 gives gradients, 1 solid
 * colors, 2 bundled tile images, and 3 or more the downloaded online group at list index bgType -
 * 3. Each entry comes from one of three factory methods and is appended in display order to
 * resources, which getCount and getRes expose through ResourceManager. All the work happens in the
 * constructor, and no method here changes the list afterward. Items of an online group are read
 * from the numbered subfolders of that group's local folder.
 */
package com.beltabex.stylephotocollage.widget.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable.Orientation;

import com.beltabex.libsquare.R;
import com.beltabex.squareart.widget.background.BackgroundBitmapResource;
import com.beltabex.squareart.widget.background.BgPatternResource;

import org.cyvirix.lib.onlinestore.resource.OnlineResource;
import org.cyvirix.lib.resource.ColorResource;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.ResourceItem.SourceType;
import org.cyvirix.lib.resource.manager.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BgResourceItems implements ResourceManager {
    /**
     * Holds the items in display order; only the constructor adds to it.
     */
    private List<ResourceItem> resources = new ArrayList<ResourceItem>();
    private Context context;
    private int bgType;

    public BgResourceItems(Context context, int bgType, List<OnlineResource> bgList) {
        this.context = context;
        resources.clear();
        this.bgType = bgType;
        // Group 0 holds gradient swatches. Each call passes an asset path, two color resource ids
        // that are resolved to colors when the item is built, a direction and an int gradient
        // type.
        if (bgType == 0) {
            // The first id is stored first in the item's colors array. Some later entries pass the
            // _2 id before the _1 id, which reverses that order for them.
            BgPatternResource textureItem = createGradientItem("gradient1", "gradient/1.png", R.color.bg_gradient_1_1, R.color.bg_gradient_1_2, Orientation.TOP_BOTTOM, 0);
            resources.add(textureItem);

            // LEFT_RIGHT is used by gradients 2, 7, 12, 16 and 20.
            textureItem = createGradientItem("gradient2", "gradient/2.png", R.color.bg_gradient_2_1, R.color.bg_gradient_2_2, Orientation.LEFT_RIGHT, 0);
            resources.add(textureItem);

            // Color ids come from either the libsquare or the squareart R class. Both resolve
            // through the same context resources.
            textureItem = createGradientItem("gradient3", "gradient/3.png", com.beltabex.squareart.R.color.bg_gradient_3_2, com.beltabex.squareart.R.color.bg_gradient_3_1, Orientation.TR_BL, 0);
            resources.add(textureItem);

            textureItem = createGradientItem("gradient4", "gradient/4.png", com.beltabex.squareart.R.color.bg_gradient_4_1, com.beltabex.squareart.R.color.bg_gradient_4_2, Orientation.TL_BR, 0);
            resources.add(textureItem);

            // Gradient type 1 is passed here and for gradient10 and gradient15; every other entry
            // passes 0.
            textureItem = createGradientItem("gradient5", "gradient/5.png", com.beltabex.squareart.R.color.bg_gradient_5_2, com.beltabex.squareart.R.color.bg_gradient_5_1, Orientation.TOP_BOTTOM, 1);
            resources.add(textureItem);

            textureItem = createGradientItem("gradient6", "gradient/6.png", com.beltabex.squareart.R.color.bg_gradient_6_1, com.beltabex.squareart.R.color.bg_gradient_6_2, Orientation.TOP_BOTTOM, 0);
            resources.add(textureItem);
            textureItem = createGradientItem("gradient7", "gradient/7.png", R.color.bg_gradient_7_1, R.color.bg_gradient_7_2, Orientation.LEFT_RIGHT, 0);
            resources.add(textureItem);

            // TR_BL is used by gradients 3, 8 and 13, and TL_BR by 4, 9, 14 and 19.
            textureItem = createGradientItem("gradient8", "gradient/8.png", R.color.bg_gradient_8_2, R.color.bg_gradient_8_1, Orientation.TR_BL, 0);
            resources.add(textureItem);

            textureItem = createGradientItem("gradient9", "gradient/9.png", com.beltabex.squareart.R.color.bg_gradient_9_1, com.beltabex.squareart.R.color.bg_gradient_9_2, Orientation.TL_BR, 0);
            resources.add(textureItem);

            textureItem = createGradientItem("gradient10", "gradient/10.png", com.beltabex.squareart.R.color.bg_gradient_10_2, com.beltabex.squareart.R.color.bg_gradient_10_1, Orientation.TOP_BOTTOM, 1);
            resources.add(textureItem);

            textureItem = createGradientItem("gradient11", "gradient/11.png", com.beltabex.squareart.R.color.bg_gradient_11_1, com.beltabex.squareart.R.color.bg_gradient_11_2, Orientation.TOP_BOTTOM, 0);
            resources.add(textureItem);
            textureItem = createGradientItem("gradient12", "gradient/12.png", R.color.bg_gradient_12_1, R.color.bg_gradient_12_2, Orientation.LEFT_RIGHT, 0);
            resources.add(textureItem);

            textureItem = createGradientItem("gradient13", "gradient/13.png", R.color.bg_gradient_13_2, R.color.bg_gradient_13_1, Orientation.TR_BL, 0);
            resources.add(textureItem);

            textureItem = createGradientItem("gradient14", "gradient/14.png", com.beltabex.squareart.R.color.bg_gradient_14_1, com.beltabex.squareart.R.color.bg_gradient_14_2, Orientation.TL_BR, 0);
            resources.add(textureItem);

            textureItem = createGradientItem("gradient15", "gradient/15.png", com.beltabex.squareart.R.color.bg_gradient_15_2, com.beltabex.squareart.R.color.bg_gradient_15_1, Orientation.TOP_BOTTOM, 1);
            resources.add(textureItem);

            textureItem = createGradientItem("gradient16", "gradient/16.png", com.beltabex.squareart.R.color.bg_gradient_16_1, com.beltabex.squareart.R.color.bg_gradient_16_2, Orientation.LEFT_RIGHT, 0);
            resources.add(textureItem);

            textureItem = createGradientItem("gradient17", "gradient/17.png", com.beltabex.squareart.R.color.bg_gradient_17_1, com.beltabex.squareart.R.color.bg_gradient_17_2, Orientation.TOP_BOTTOM, 0);
            resources.add(textureItem);

            // BL_TR is used only by gradient18 and gradient22.
            textureItem = createGradientItem("gradient18", "gradient/18.png", com.beltabex.squareart.R.color.bg_gradient_18_1, com.beltabex.squareart.R.color.bg_gradient_18_2, Orientation.BL_TR, 0);
            resources.add(textureItem);

            textureItem = createGradientItem("gradient19", "gradient/19.png", com.beltabex.squareart.R.color.bg_gradient_19_1, com.beltabex.squareart.R.color.bg_gradient_19_2, Orientation.TL_BR, 0);
            resources.add(textureItem);

            textureItem = createGradientItem("gradient20", "gradient/20.png", com.beltabex.squareart.R.color.bg_gradient_20_1, com.beltabex.squareart.R.color.bg_gradient_20_2, Orientation.LEFT_RIGHT, 0);
            resources.add(textureItem);

            textureItem = createGradientItem("gradient21", "gradient/21.png", com.beltabex.squareart.R.color.bg_gradient_21_1, com.beltabex.squareart.R.color.bg_gradient_21_2, Orientation.TOP_BOTTOM, 0);
            resources.add(textureItem);

            textureItem = createGradientItem("gradient22", "gradient/22.png", com.beltabex.squareart.R.color.bg_gradient_22_1, com.beltabex.squareart.R.color.bg_gradient_22_2, Orientation.BL_TR, 0);
            resources.add(textureItem);
        } else if (bgType == 1) {
            // White and black come first, under the names bg_fresh0 and bg_fresh30, ahead of the
            // numbered palette.
            ColorResource colorResource = createColorItem("bg_fresh0", org.cyvirix.lib.R.color.white);
            resources.add(colorResource);

            ColorResource colorResource2 = createColorItem("bg_fresh30", org.cyvirix.lib.R.color.black);
            resources.add(colorResource2);


            // Local variables are reused for later items. Each add has already stored the previous
            // object, so reassigning the variable leaves the list intact.
            colorResource = createColorItem("bg_fresh1", org.cyvirix.lib.R.color.bg_fresh1);
            resources.add(colorResource);

            ColorResource colorResource3 = createColorItem("bg_fresh2", org.cyvirix.SysSnap.R.color.bg_fresh2);
            resources.add(colorResource3);

            ColorResource colorResource4 = createColorItem("bg_fresh3", org.cyvirix.SysSnap.R.color.bg_fresh3);
            resources.add(colorResource4);

            ColorResource colorResource5 = createColorItem("bg_fresh4", org.cyvirix.SysSnap.R.color.bg_fresh4);
            resources.add(colorResource5);

            ColorResource colorResource6 = createColorItem("bg_fresh5", org.cyvirix.SysSnap.R.color.bg_fresh5);
            resources.add(colorResource6);

            ColorResource colorResource7 = createColorItem("bg_fresh6", org.cyvirix.SysSnap.R.color.bg_fresh6);
            resources.add(colorResource7);
            // From bg_fresh7 on, colors come from squareart's R class, except bg_fresh9 to
            // bg_fresh11, which use the imported libsquare R.
            colorResource = createColorItem("bg_fresh7", com.beltabex.squareart.R.color.bg_fresh7);
            resources.add(colorResource);

            colorResource2 = createColorItem("bg_fresh8", com.beltabex.squareart.R.color.bg_fresh8);
            resources.add(colorResource2);

            colorResource3 = createColorItem("bg_fresh9", R.color.bg_fresh9);
            resources.add(colorResource3);

            colorResource4 = createColorItem("bg_fresh10", R.color.bg_fresh10);
            resources.add(colorResource4);

            colorResource5 = createColorItem("bg_fresh11", R.color.bg_fresh11);
            resources.add(colorResource5);
            colorResource6 = createColorItem("bg_fresh12", com.beltabex.squareart.R.color.bg_fresh12);

            resources.add(colorResource6);
            colorResource7 = createColorItem("bg_fresh13", com.beltabex.squareart.R.color.bg_fresh13);

            resources.add(colorResource7);
            colorResource = createColorItem("bg_fresh14", com.beltabex.squareart.R.color.bg_fresh14);

            resources.add(colorResource);

            colorResource2 = createColorItem("bg_fresh15", com.beltabex.squareart.R.color.bg_fresh15);

            resources.add(colorResource2);
            colorResource3 = createColorItem("bg_fresh16", com.beltabex.squareart.R.color.bg_fresh16);

            resources.add(colorResource3);

            colorResource4 = createColorItem("bg_fresh17", com.beltabex.squareart.R.color.bg_fresh17);

            resources.add(colorResource4);

            colorResource5 = createColorItem("bg_fresh18", com.beltabex.squareart.R.color.bg_fresh18);

            resources.add(colorResource5);

            colorResource6 = createColorItem("bg_fresh19", com.beltabex.squareart.R.color.bg_fresh19);

            resources.add(colorResource6);
            colorResource7 = createColorItem("bg_fresh20", com.beltabex.squareart.R.color.bg_fresh20);

            resources.add(colorResource7);

            colorResource = createColorItem("bg_fresh21", com.beltabex.squareart.R.color.bg_fresh21);

            resources.add(colorResource);
            colorResource2 = createColorItem("bg_fresh22", com.beltabex.squareart.R.color.bg_fresh22);

            resources.add(colorResource2);

            colorResource3 = createColorItem("bg_fresh23", com.beltabex.squareart.R.color.bg_fresh23);

            resources.add(colorResource3);

            colorResource4 = createColorItem("bg_fresh24", com.beltabex.squareart.R.color.bg_fresh24);

            resources.add(colorResource4);
            colorResource5 = createColorItem("bg_fresh25", com.beltabex.squareart.R.color.bg_fresh25);

            resources.add(colorResource5);
            colorResource6 = createColorItem("bg_fresh27", com.beltabex.squareart.R.color.bg_fresh27);

            resources.add(colorResource6);
            colorResource7 = createColorItem("bg_fresh28", com.beltabex.squareart.R.color.bg_fresh28);

            resources.add(colorResource7);
            colorResource = createColorItem("bg_fresh29", com.beltabex.squareart.R.color.bg_fresh29);

            resources.add(colorResource);
        } else if (bgType == 2) {

            // The item name matches the main image's file stem, as basic_main_1 does for
            // bg/basic/basic_main_1.png.
            ResourceItem resitem = createItem("basic_main_1", ImageResource.FitType.TITLE, "bg/basic/basic_icon_1.png", "bg/basic/basic_main_1.png");
            resources.add(resitem);

            resitem = createItem("basic_main_2", ImageResource.FitType.TITLE, "bg/basic/basic_icon_2.png", "bg/basic/basic_main_2.png");
            resources.add(resitem);

            resitem = createItem("basic_main_3", ImageResource.FitType.TITLE, "bg/basic/basic_icon_3.png", "bg/basic/basic_main_3.png");
            resources.add(resitem);

            resitem = createItem("basic_main_4", ImageResource.FitType.TITLE, "bg/basic/basic_icon_4.png", "bg/basic/basic_main_4.png");
            resources.add(resitem);

            resitem = createItem("basic_main_5", ImageResource.FitType.TITLE, "bg/basic/basic_icon_5.png", "bg/basic/basic_main_5.png");
            resources.add(resitem);

            resitem = createItem("basic_main_6", ImageResource.FitType.TITLE, "bg/basic/basic_icon_6.png", "bg/basic/basic_main_6.png");
            resources.add(resitem);

            resitem = createItem("basic_main_7", ImageResource.FitType.TITLE, "bg/basic/basic_icon_7.png", "bg/basic/basic_main_7.png");
            resources.add(resitem);

            resitem = createItem("basic_main_8", ImageResource.FitType.TITLE, "bg/basic/basic_icon_8.png", "bg/basic/basic_main_8.png");
            resources.add(resitem);

            resitem = createItem("basic_main_9", ImageResource.FitType.TITLE, "bg/basic/basic_icon_9.png", "bg/basic/basic_main_9.png");
            resources.add(resitem);

            resitem = createItem("basic_main_10", ImageResource.FitType.TITLE, "bg/basic/basic_icon_10.png", "bg/basic/basic_main_10.png");
            resources.add(resitem);

            resitem = createItem("basic_main_11", ImageResource.FitType.TITLE, "bg/basic/basic_icon_11.png", "bg/basic/basic_main_11.png");
            resources.add(resitem);

            resitem = createItem("basic_main_12", ImageResource.FitType.TITLE, "bg/basic/basic_icon_12.png", "bg/basic/basic_main_12.png");
            resources.add(resitem);

            resitem = createItem("basic_main_13", ImageResource.FitType.TITLE, "bg/basic/basic_icon_13.png", "bg/basic/basic_main_13.png");
            resources.add(resitem);

            resitem = createItem("basic_main_14", ImageResource.FitType.TITLE, "bg/basic/basic_icon_14.png", "bg/basic/basic_main_14.png");
            resources.add(resitem);

            resitem = createItem("basic_main_15", ImageResource.FitType.TITLE, "bg/basic/basic_icon_15.png", "bg/basic/basic_main_15.png");
            resources.add(resitem);

            resitem = createItem("basic_main_16", ImageResource.FitType.TITLE, "bg/basic/basic_icon_16.png", "bg/basic/basic_main_16.png");
            resources.add(resitem);

            resitem = createItem("basic_main_17", ImageResource.FitType.TITLE, "bg/basic/basic_icon_17.png", "bg/basic/basic_main_17.png");
            resources.add(resitem);

            resitem = createItem("basic_main_18", ImageResource.FitType.TITLE, "bg/basic/basic_icon_18.png", "bg/basic/basic_main_18.png");
            resources.add(resitem);
        } else {
            // online groups follow the three built-in ones
            if (bgList != null && bgType < bgList.size() + 3) {
                addStickerItems(bgList.get(bgType - 3));
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Adds one item per numbered subfolder of a downloaded group, in numeric order. A group that
     * is not downloaded, or a folder that can't be listed, adds no items.
     */
    private void addStickerItems(OnlineResource bg) {
        if (bg.isDownloaded()) {
            File f = new File(bg.getLocalPath());
            String[] names = f.list();
            List<Integer> values = new ArrayList<Integer>();
            if (names != null) {
                for (int i = 0; i < names.length; i++) {
                    String name = names[i];
                    // Entries whose names are not all digits are skipped; this includes the
                    // group_icon.pdata file that the groups class reads.
                    if (isNumeric(name)) {
                        values.add(Integer.valueOf(name));
                    }
                }
                // Sorting the parsed integers gives numeric order, such as 2 before 10, rather
                // than string order. File.list itself guarantees no order.
                Collections.sort(values);
                for (int val : values) {
                    // The fit type comes from the group's first param: the string "1" selects
                    // TITLE, while "0", any other value or a missing param leaves SCALE.
                    ImageResource.FitType type = ImageResource.FitType.SCALE;
                    Object[] v = bg.getParams();
                    if (v != null && v.length > 0 && v[0] != null && v[0] instanceof String) {
                        if (isNumeric((String) v[0]) && Integer.valueOf((String) v[0]) == 0) {
                            type = ImageResource.FitType.SCALE;
                        } else if (isNumeric((String) v[0]) && Integer.valueOf((String) v[0]) == 1) {
                            type = ImageResource.FitType.TITLE;
                        }
                    }

                    // For a group with unique name u and folder 7, this gives the name u_name_7,
                    // the asset path <local>/7/icon.pdata and the image file name
                    // <local>/7/main.jdata.
                    BackgroundBitmapResource item = createItem(bg.getUniqueName() + "_name_" + val, type, bg.getLocalPath() + "/" + val + "/" + "icon.pdata", bg.getLocalPath() + "/" + val + "/" + "main.jdata");
                    // Both types are switched to CACHE after createItem, because createItem marks
                    // items as bundled assets while these files live in the group's local folder.
                    item.setImageType(SourceType.CACHE);
                    item.setSourceType(SourceType.CACHE);
                    resources.add(item);
                }
            }

        }
    }

    /**
     * Uses the same rule as the groups class: true when every character is a digit, and true for
     * an empty string.
     */
    private boolean isNumeric(String str) {
        boolean flarge = true;
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                flarge = false;
            }
        }
        return flarge;
    }

    /**
     * Makes a bitmap item marked as a bundled asset. assertpath goes to the asset path and icon to
     * the image file name, and the fit type is stored as given. Callers that use downloaded files
     * override both source types afterward.
     */
    protected BackgroundBitmapResource createItem(String name, ImageResource.FitType type, String assertpath, String icon) {
        BackgroundBitmapResource item = new BackgroundBitmapResource();
        item.setContext(context);
        item.setName(name);
        item.setAssetPath(assertpath);
        item.setSourceType(SourceType.ASSERT);
        item.setImageFileName(icon);
        item.setImageType(SourceType.ASSERT);
        item.setFitType(type);
        return item;
    }

    /**
     * Resolves both color ids through the context resources straight away, so the item holds color
     * values rather than ids. Unlike createItem, it sets no image file name or image type, and it
     * stores the gradient type unchanged.
     */
    protected BgPatternResource createGradientItem(String name, String assertpath, int gd1, int gd2, Orientation ori, int type) {
        int[] colors = new int[]{context.getResources().getColor(gd1), context.getResources().getColor(gd2)};
        BgPatternResource item = new BgPatternResource();
        item.setContext(context);
        item.setName(name);
        item.setAssetPath(assertpath);
        item.setSourceType(SourceType.ASSERT);

        item.setColors(colors);
        item.setOrientation(ori);
        item.setGradientType(type);
        return item;
    }

    /**
     * A color item carries only a name and the color loaded from the resource id; it gets no asset
     * path or source type.
     */
    protected ColorResource createColorItem(String name, int gd1) {
        ColorResource item = new ColorResource();
        item.setContext(context);
        item.setName(name);
        item.loadColor(gd1);
        return item;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    /**
     * Indexes follow insertion order; an index outside 0 to getCount()-1 throws from the list.
     */
    @Override
    public ResourceItem getRes(int index) {
        return resources.get(index);
    }
}
