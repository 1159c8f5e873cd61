/*
 * Builds, once in the constructor, a fixed ordered list of background choices for one category
 * picked by a type number, and serves them by position through getRes and getCount. Types 0, 3 and
 * 4 hold asset images wrapped as BackgroundBitmapResource. Type 1 holds two-color gradients as
 * BgPatternResource, and type 2 holds plain colors as ColorResource. Any other type leaves the
 * list empty. Three factory methods fill in the shared context, the name and the fields specific
 * to each kind. Only the constructor adds entries, so the order built there is the order a
 * consumer sees.
 */
package com.beltabex.squareart.widget.background;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.beltabex.squareart.R;

import org.cyvirix.lib.onlinestore.resource.OnlineResource;
import org.cyvirix.lib.resource.ColorResource;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class BackgroundResourceList implements ResourceManager {
    /**
     * Entries in display order; getRes indexes straight into this list.
     */
    private List<ResourceItem> resources = new ArrayList<>();
    /**
     * Must be set before any factory call, because each factory hands it to the resource it builds
     * and createGradientResource reads colors through it. Assigning it after the adds would throw
     * a NullPointerException for type 1.
     */
    private Context context;
    /**
     * Category chosen at construction: 0 to 4 each pick a set below, and any other value yields no
     * entries.
     */
    private int resourceType;

    /**
     * Appends the chosen category's entries in a fixed order, so a stored position maps back to
     * the same entry only while this order is kept.
     */
    public BackgroundResourceList(Context context, int type,List<OnlineResource> onlineEffectItemList) {
        this.context = context;

        resources.clear();
        resourceType = type;
        if (resourceType == 0) {
            // Type 0 has 29 scaled images. In each pair the first path becomes the asset path and
            // the second the image file name, and the two may differ in folder and extension, as
            // with 0.png against bg/01/0.png.
            resources.add(createAssetResource("B1", ImageResource.FitType.SCALE,
                    "bg/01/1/0.png", "bg/01/0.png"));
            // White and black use the same file for both paths.
            resources.add(createAssetResource("BWhite", ImageResource.FitType.SCALE,
                    "bg/01/1/white.png", "bg/01/1/white.png"));
            resources.add(createAssetResource("BBlack", ImageResource.FitType.SCALE,
                    "bg/01/1/black.png", "bg/01/1/black.png"));
            // Numbered entries pair bi{n}.png in bg/01/1 with b{n}.jpg in bg/01. For example, B5
            // gets bg/01/1/bi5.png as its asset path and bg/01/b5.jpg as its image file name.
            resources.add(createAssetResource("B1", ImageResource.FitType.SCALE,
                    "bg/01/1/bi1.png", "bg/01/b1.jpg"));
            resources.add(createAssetResource("B2", ImageResource.FitType.SCALE,
                    "bg/01/1/bi2.png", "bg/01/b2.jpg"));
            resources.add(createAssetResource("B3", ImageResource.FitType.SCALE,
                    "bg/01/1/bi3.png", "bg/01/b3.jpg"));
            resources.add(createAssetResource("B4", ImageResource.FitType.SCALE,
                    "bg/01/1/bi4.png", "bg/01/b4.jpg"));
            resources.add(createAssetResource("B5", ImageResource.FitType.SCALE,
                    "bg/01/1/bi5.png", "bg/01/b5.jpg"));
            resources.add(createAssetResource("B6", ImageResource.FitType.SCALE,
                    "bg/01/1/bi6.png", "bg/01/b6.jpg"));
            resources.add(createAssetResource("B7", ImageResource.FitType.SCALE,
                    "bg/01/1/bi7.png", "bg/01/b7.jpg"));

            resources.add(createAssetResource("B8", ImageResource.FitType.SCALE,
                    "bg/01/1/bi8.png", "bg/01/b8.jpg"));
            resources.add(createAssetResource("B9", ImageResource.FitType.SCALE,
                    "bg/01/1/bi9.png", "bg/01/b9.jpg"));
            resources.add(createAssetResource("B10", ImageResource.FitType.SCALE,
                    "bg/01/1/bi10.png", "bg/01/b10.jpg"));
            resources.add(createAssetResource("B11", ImageResource.FitType.SCALE,
                    "bg/01/1/bi11.png", "bg/01/b11.jpg"));
            resources.add(createAssetResource("B12", ImageResource.FitType.SCALE,
                    "bg/01/1/bi12.png", "bg/01/b12.jpg"));
            resources.add(createAssetResource("B13", ImageResource.FitType.SCALE,
                    "bg/01/1/bi13.png", "bg/01/b13.jpg"));
            resources.add(createAssetResource("B14", ImageResource.FitType.SCALE,
                    "bg/01/1/bi14.png", "bg/01/b14.jpg"));
            resources.add(createAssetResource("B15", ImageResource.FitType.SCALE,
                    "bg/01/1/bi15.png", "bg/01/b15.jpg"));

            resources.add(createAssetResource("B16", ImageResource.FitType.SCALE,
                    "bg/01/1/bi16.png", "bg/01/b16.jpg"));
            resources.add(createAssetResource("B17", ImageResource.FitType.SCALE,
                    "bg/01/1/bi17.png", "bg/01/b17.jpg"));
            resources.add(createAssetResource("B18", ImageResource.FitType.SCALE,
                    "bg/01/1/bi18.png", "bg/01/b18.jpg"));
            resources.add(createAssetResource("B19", ImageResource.FitType.SCALE,
                    "bg/01/1/bi19.png", "bg/01/b19.jpg"));
            resources.add(createAssetResource("B20", ImageResource.FitType.SCALE,
                    "bg/01/1/bi20.png", "bg/01/b20.jpg"));
            resources.add(createAssetResource("B21", ImageResource.FitType.SCALE,
                    "bg/01/1/bi21.png", "bg/01/b21.jpg"));

            // Names repeat in this set: B1 appears twice and B21 six times, for bi21 through bi26.
            // Entries with the same name are told apart only by position.
            resources.add(createAssetResource("B21", ImageResource.FitType.SCALE,
                    "bg/01/1/bi22.png", "bg/01/b22.jpg"));
            resources.add(createAssetResource("B21", ImageResource.FitType.SCALE,
                    "bg/01/1/bi23.png", "bg/01/b23.jpg"));
            resources.add(createAssetResource("B21", ImageResource.FitType.SCALE,
                    "bg/01/1/bi24.png", "bg/01/b24.jpg"));
            resources.add(createAssetResource("B21", ImageResource.FitType.SCALE,
                    "bg/01/1/bi25.png", "bg/01/b25.jpg"));

            resources.add(createAssetResource("B21", ImageResource.FitType.SCALE,
                    "bg/01/1/bi26.png", "bg/01/b26.jpg"));

        } else if (resourceType == 1) {
            // Type 1 has 22 gradients. Each passes two color resource ids, which
            // createGradientResource resolves to ARGB ints, plus a thumbnail asset path under
            // gradient/ numbered like the name.
            resources.add(
                    createGradientResource("gradient1", "gradient/1.png", R.color.bg_gradient_1_1,
                            R.color.bg_gradient_1_2, GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.LINEAR_GRADIENT));
            resources.add(
                    createGradientResource("gradient2", "gradient/2.png", R.color.bg_gradient_2_1,
                            R.color.bg_gradient_2_2, GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.LINEAR_GRADIENT));
            // Start and end ids are passed in reverse order (3_2 before 3_1) here and in gradients
            // 5, 8, 10, 13 and 15, so the _2 color comes first in their color arrays.
            resources.add(
                    createGradientResource("gradient3", "gradient/3.png", R.color.bg_gradient_3_2,
                            R.color.bg_gradient_3_1, GradientDrawable.Orientation.TR_BL, GradientDrawable.LINEAR_GRADIENT));
            resources.add(
                    createGradientResource("gradient4", "gradient/4.png", R.color.bg_gradient_4_1,
                            R.color.bg_gradient_4_2, GradientDrawable.Orientation.TL_BR, GradientDrawable.LINEAR_GRADIENT));
            // Only gradient5, gradient10 and gradient15 are radial.
            resources.add(createGradientResource("gradient5", "gradient/5.png",
                    R.color.bg_gradient_5_2, R.color.bg_gradient_5_1,
                    GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.RADIAL_GRADIENT));

            resources.add(
                    createGradientResource("gradient6", "gradient/6.png", R.color.bg_gradient_6_1,
                            R.color.bg_gradient_6_2, GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.LINEAR_GRADIENT));
            resources.add(
                    createGradientResource("gradient7", "gradient/7.png", R.color.bg_gradient_7_1,
                            R.color.bg_gradient_7_2, GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.LINEAR_GRADIENT));
            resources.add(
                    createGradientResource("gradient8", "gradient/8.png", R.color.bg_gradient_8_2,
                            R.color.bg_gradient_8_1, GradientDrawable.Orientation.TR_BL, GradientDrawable.LINEAR_GRADIENT));
            resources.add(
                    createGradientResource("gradient9", "gradient/9.png", R.color.bg_gradient_9_1,
                            R.color.bg_gradient_9_2, GradientDrawable.Orientation.TL_BR, GradientDrawable.LINEAR_GRADIENT));
            // The orientation and type constants come from GradientDrawable, which applies an
            // orientation only to LINEAR_GRADIENT. The TOP_BOTTOM given to this radial entry, as
            // to gradient5 and gradient15, only fills the parameter.
            resources.add(
                    createGradientResource("gradient10", "gradient/10.png",
                            R.color.bg_gradient_10_2, R.color.bg_gradient_10_1,
                            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.RADIAL_GRADIENT));

            resources.add(
                    createGradientResource("gradient11", "gradient/11.png",
                            R.color.bg_gradient_11_1, R.color.bg_gradient_11_2,
                            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.LINEAR_GRADIENT));
            resources.add(
                    createGradientResource("gradient12", "gradient/12.png",
                            R.color.bg_gradient_12_1, R.color.bg_gradient_12_2,
                            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.LINEAR_GRADIENT));
            resources.add(
                    createGradientResource("gradient13", "gradient/13.png",
                            R.color.bg_gradient_13_2, R.color.bg_gradient_13_1,
                            GradientDrawable.Orientation.TR_BL, GradientDrawable.LINEAR_GRADIENT));
            resources.add(
                    createGradientResource("gradient14", "gradient/14.png",
                            R.color.bg_gradient_14_1, R.color.bg_gradient_14_2,
                            GradientDrawable.Orientation.TL_BR, GradientDrawable.LINEAR_GRADIENT));
            resources.add(
                    createGradientResource("gradient15", "gradient/15.png",
                            R.color.bg_gradient_15_2, R.color.bg_gradient_15_1,
                            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.RADIAL_GRADIENT));

            resources.add(
                    createGradientResource("gradient16", "gradient/16.png",
                            R.color.bg_gradient_16_1, R.color.bg_gradient_16_2,
                            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.LINEAR_GRADIENT));
            resources.add(
                    createGradientResource("gradient17", "gradient/17.png",
                            R.color.bg_gradient_17_1, R.color.bg_gradient_17_2,
                            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.LINEAR_GRADIENT));
            // BL_TR, used here and in gradient22, runs from bottom-left to top-right, the reverse
            // of the TR_BL used by gradients 3, 8 and 13.
            resources.add(
                    createGradientResource("gradient18", "gradient/18.png",
                            R.color.bg_gradient_18_1, R.color.bg_gradient_18_2,
                            GradientDrawable.Orientation.BL_TR, GradientDrawable.LINEAR_GRADIENT));
            resources.add(
                    createGradientResource("gradient19", "gradient/19.png",
                            R.color.bg_gradient_19_1, R.color.bg_gradient_19_2,
                            GradientDrawable.Orientation.TL_BR, GradientDrawable.LINEAR_GRADIENT));
            resources.add(
                    createGradientResource("gradient20", "gradient/20.png",
                            R.color.bg_gradient_20_1, R.color.bg_gradient_20_2,
                            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.LINEAR_GRADIENT));
            resources.add(
                    createGradientResource("gradient21", "gradient/21.png",
                            R.color.bg_gradient_21_1, R.color.bg_gradient_21_2,
                            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.LINEAR_GRADIENT));
            resources.add(
                    createGradientResource("gradient22", "gradient/22.png",
                            R.color.bg_gradient_22_1, R.color.bg_gradient_22_2,
                            GradientDrawable.Orientation.BL_TR, GradientDrawable.LINEAR_GRADIENT));
        } else if (resourceType == 2) {
            // Type 2 has 30 solid colors, with white and black first. Names don't follow position:
            // bg_fresh30 is second and there is no bg_fresh26. So bg_fresh1 sits at index 2 and
            // bg_fresh25 at index 26, while bg_fresh27 sits at index 27.
            resources.add(createColorResource("bg_fresh0", R.color.white));
            resources.add(createColorResource("bg_fresh30", R.color.black));
            resources.add(createColorResource("bg_fresh1", R.color.bg_fresh1));
            resources.add(createColorResource("bg_fresh2", R.color.bg_fresh2));
            resources.add(createColorResource("bg_fresh3", R.color.bg_fresh3));
            resources.add(createColorResource("bg_fresh4", R.color.bg_fresh4));
            resources.add(createColorResource("bg_fresh5", R.color.bg_fresh5));
            resources.add(createColorResource("bg_fresh6", R.color.bg_fresh6));
            resources.add(createColorResource("bg_fresh7", R.color.bg_fresh7));
            resources.add(createColorResource("bg_fresh8", R.color.bg_fresh8));
            resources.add(createColorResource("bg_fresh9", R.color.bg_fresh9));
            resources.add(createColorResource("bg_fresh10", R.color.bg_fresh10));
            resources.add(createColorResource("bg_fresh11", R.color.bg_fresh11));
            resources.add(createColorResource("bg_fresh12", R.color.bg_fresh12));
            resources.add(createColorResource("bg_fresh13", R.color.bg_fresh13));
            resources.add(createColorResource("bg_fresh14", R.color.bg_fresh14));
            resources.add(createColorResource("bg_fresh15", R.color.bg_fresh15));
            resources.add(createColorResource("bg_fresh16", R.color.bg_fresh16));
            resources.add(createColorResource("bg_fresh17", R.color.bg_fresh17));
            resources.add(createColorResource("bg_fresh18", R.color.bg_fresh18));
            resources.add(createColorResource("bg_fresh19", R.color.bg_fresh19));
            resources.add(createColorResource("bg_fresh20", R.color.bg_fresh20));
            resources.add(createColorResource("bg_fresh21", R.color.bg_fresh21));
            resources.add(createColorResource("bg_fresh22", R.color.bg_fresh22));
            resources.add(createColorResource("bg_fresh23", R.color.bg_fresh23));
            resources.add(createColorResource("bg_fresh24", R.color.bg_fresh24));
            resources.add(createColorResource("bg_fresh25", R.color.bg_fresh25));
            resources.add(createColorResource("bg_fresh27", R.color.bg_fresh27));
            resources.add(createColorResource("bg_fresh28", R.color.bg_fresh28));
            resources.add(createColorResource("bg_fresh29", R.color.bg_fresh29));

        } else if (resourceType == 3) {
            // Type 3 has 16 images using FitType.TITLE rather than SCALE. Asset paths are
            // bgi2_n.png under bg/02/2, and image file names are bg2_n under bg/02. The name B21
            // also appears in type 0, but each instance builds only one category's list.
            resources.add(createAssetResource("B21", ImageResource.FitType.TITLE,
                    "bg/02/2/bgi2_1.png", "bg/02/bg2_1.png"));
            resources.add(createAssetResource("B22", ImageResource.FitType.TITLE,
                    "bg/02/2/bgi2_2.png", "bg/02/bg2_2.png"));
            resources.add(createAssetResource("B23", ImageResource.FitType.TITLE,
                    "bg/02/2/bgi2_3.png", "bg/02/bg2_3.png"));
            resources.add(createAssetResource("B24", ImageResource.FitType.TITLE,
                    "bg/02/2/bgi2_4.png", "bg/02/bg2_4.png"));
            resources.add(createAssetResource("B25", ImageResource.FitType.TITLE,
                    "bg/02/2/bgi2_5.png", "bg/02/bg2_5.png"));

            resources.add(createAssetResource("B26", ImageResource.FitType.TITLE,
                    "bg/02/2/bgi2_6.png", "bg/02/bg2_6.png"));
            resources.add(createAssetResource("B27", ImageResource.FitType.TITLE,
                    "bg/02/2/bgi2_7.png", "bg/02/bg2_7.png"));
            resources.add(createAssetResource("B28", ImageResource.FitType.TITLE,
                    "bg/02/2/bgi2_8.png", "bg/02/bg2_8.png"));


            // From B29 on, the image file extension varies: jpg for most, webp for B211 and B215,
            // and png again for B216.
            resources.add(createAssetResource("B29", ImageResource.FitType.TITLE,
                    "bg/02/2/bgi2_9.png", "bg/02/bg2_9.jpg"));
            resources.add(createAssetResource("B210", ImageResource.FitType.TITLE,
                    "bg/02/2/bgi2_10.png", "bg/02/bg2_10.jpg"));
            resources.add(createAssetResource("B211", ImageResource.FitType.TITLE,
                    "bg/02/2/bgi2_11.png", "bg/02/bg2_11.webp"));
            resources.add(createAssetResource("B212", ImageResource.FitType.TITLE,
                    "bg/02/2/bgi2_12.png", "bg/02/bg2_12.jpg"));
            resources.add(createAssetResource("B213", ImageResource.FitType.TITLE,
                    "bg/02/2/bgi2_13.png", "bg/02/bg2_13.jpg"));
            resources.add(createAssetResource("B214", ImageResource.FitType.TITLE,
                    "bg/02/2/bgi2_14.png", "bg/02/bg2_14.jpg"));
            resources.add(createAssetResource("B215", ImageResource.FitType.TITLE,
                    "bg/02/2/bgi2_15.png", "bg/02/bg2_15.webp"));

            resources.add(createAssetResource("B216", ImageResource.FitType.TITLE,
                    "bg/02/2/bgi2_16.png", "bg/02/bg2_16.png"));

        } else if (resourceType == 4) {
            // Type 4 has six images. The first four use TITLE, and the last two, B35 and B36, use
            // SCALE.
            resources.add(createAssetResource("B31", ImageResource.FitType.TITLE,
                    "bg/03/3/bgi3_1.png", "bg/03/bg3_1.jpg"));
            resources.add(createAssetResource("B32", ImageResource.FitType.TITLE,
                    "bg/03/3/bgi3_2.png", "bg/03/bg3_2.jpg"));
            resources.add(createAssetResource("B33", ImageResource.FitType.TITLE,
                    "bg/03/3/bgi3_3.png", "bg/03/bg3_3.jpg"));
            resources.add(createAssetResource("B34", ImageResource.FitType.TITLE,
                    "bg/03/3/bgi3_4.png", "bg/03/bg3_4.webp"));
            resources.add(createAssetResource("B35", ImageResource.FitType.SCALE,
                    "bg/03/3/bgi3_5.png", "bg/03/bg3_5.webp"));

            resources.add(createAssetResource("B36", ImageResource.FitType.SCALE,
                    "bg/03/3/bgi3_6.png", "bg/03/bg3_6.jpg"));
        }
    }

    /**
     * Builds an asset-backed image: path becomes the asset path and previewPath the image file
     * name. Source type and image type are both ASSERT, so, as built here,
     * BackgroundBitmapResource routes getImageBitmap and loadBitmap to the superclass and
     * loadImage to super.getImageBitmap, never to its CACHE file decoding.
     */
    protected BackgroundBitmapResource createAssetResource(String id, ImageResource.FitType type, String path, String previewPath) {
        BackgroundBitmapResource res = new BackgroundBitmapResource();
        res.setContext(context);
        res.setName(id);
        res.setAssetPath(path);
        res.setSourceType(ResourceItem.SourceType.ASSERT);
        res.setImageFileName(previewPath);
        res.setImageType(ResourceItem.SourceType.ASSERT);
        res.setFitType(type);
        return res;
    }

    /**
     * Resolves both color ids through the context's Resources at build time into a two-element
     * array, start then end. A missing id therefore throws Resources.NotFoundException during
     * construction rather than later. The path is stored as the asset path with source type
     * ASSERT, and no image file name or fit type is set.
     */
    protected BgPatternResource createGradientResource(String id, String path, int startColor, int endColor, GradientDrawable.Orientation orientation, int gradientType) {
        int[] gradient = new int[] {context.getResources().getColor(startColor), context.getResources().getColor(endColor)};
        BgPatternResource res = new BgPatternResource();
        res.setContext(context);
        res.setName(id);
        res.setAssetPath(path);
        res.setSourceType(ResourceItem.SourceType.ASSERT);
        res.setColors(gradient);
        res.setOrientation(orientation);
        res.setGradientType(gradientType);
        return res;
    }

    /**
     * Unlike the gradient factory, this passes the color resource id itself to loadColor instead
     * of resolving it here, and it sets no path or source type.
     */
    protected ColorResource createColorResource(String id, int color) {
        ColorResource res = new ColorResource();
        res.setContext(context);
        res.setName(id);
        res.loadColor(color);
        return res;
    }


    /**
     * Returns the entry at pos in construction order. pos must run from 0 to getCount() - 1, or
     * List.get throws IndexOutOfBoundsException; when the type was outside 0 to 4, that holds for
     * every pos.
     */
    @Override
    public ResourceItem getRes(int pos) {
        return resources.get(pos);
    }

    /**
     * Fixed at construction: 29, 22, 30, 16 or 6 for types 0 to 4, and 0 for any other type.
     */
    @Override
    public int getCount() {
        return resources.size();
    }
}
