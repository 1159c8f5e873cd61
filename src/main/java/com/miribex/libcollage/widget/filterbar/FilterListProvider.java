/*
 * Supplies a filter bar with a fixed list of GPU filter entries, chosen by an integer category,
 * and implements ResourceManager so callers read the list by count and position. The constructor
 * stores the context and selection first. It then fills the list once, through buildSimpleFilter
 * or, for category 4, buildFilter with a progress value for each entry. Each builder loads a
 * thumbnail bitmap from assets and marks the entry selected when its name,type,assetPath text
 * occurs in the selection string. Category 0 starts from one plain entry and appends entries
 * parsed from the selection string itself. After construction the list is only read.
 */
package com.miribex.libcollage.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libcollage.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instafilter.res.FilterResource;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.ResourceItem.SourceType;
import org.cyvirix.lib.resource.manager.ResourceManager;

/**
 * The handled categories are 0 to 10 and 17. Any other value leaves the list empty, so getCount
 * returns 0 and getRes throws for every position.
 */
public class FilterListProvider implements ResourceManager {

    /**
     * Filled only by the constructor and never changed afterwards. The field initializer runs
     * before the constructor body, so the category blocks can call clear and add on it.
     */
    private List<FilterResource> filters = new ArrayList<FilterResource>();
    /**
     * Read by both builders to reach resources for bitmap loading, and in buildFilter for a colour
     * lookup. It must be set before any builder runs.
     */
    private Context context;
    /**
     * Comma-separated text that decides which entries are marked selected and, for category 0,
     * which extra entries exist. When it is null or empty, no entry's selected flag is touched.
     */
    private String selection;

    private int category;

    public FilterListProvider(Context context, int category, String selection) {
        // Selection and context are assigned before any category block runs because
        // buildSimpleFilter and buildFilter read both fields. Moving these assignments below the
        // blocks would hand the builders null.
        this.selection = selection;
        this.context = context;
        this.category = category;
        // Each block clears the list and then adds its entries, with a NOFILTER entry first. The
        // parameter holds one value, so at most one block runs, and its clear finds the list
        // already empty. Every add loads a bitmap synchronously, so construction cost grows with
        // the number of entries.
        if (category == 7) {
            filters.clear();
            // All nine entries share one thumbnail asset, so they differ only by name and filter
            // type, which are two of the three fields that selection matching checks.
            filters.add(buildSimpleFilter("B0", "filter/image/mode10.png", GPUFilterType.NOFILTER));
            filters.add(buildSimpleFilter("B1", "filter/image/mode10.png", GPUFilterType.GINGHAM));
            filters.add(buildSimpleFilter("B2", "filter/image/mode10.png", GPUFilterType.CHARMES));
            filters.add(buildSimpleFilter("B3", "filter/image/mode10.png", GPUFilterType.WILLOW));
            filters.add(buildSimpleFilter("B4", "filter/image/mode10.png", GPUFilterType.ASHBY));
            filters.add(buildSimpleFilter("B5", "filter/image/mode10.png", GPUFilterType.BWRetro));
            filters.add(buildSimpleFilter("B6", "filter/image/mode10.png", GPUFilterType.CLARENDON));
            filters.add(buildSimpleFilter("B7", "filter/image/mode10.png", GPUFilterType.INKWELL));
            filters.add(buildSimpleFilter("B8", "filter/image/mode10.png", GPUFilterType.DOGPATCH));
        }

        if (category == 2) {

            filters.clear();

            // Thirteen entries, C0 to C12, all on the same thumbnail; the number after the prefix
            // equals the entry's list position.
            filters.add(buildSimpleFilter("C0", "filter/image/mode5.png", GPUFilterType.NOFILTER));
            filters.add(buildSimpleFilter("C1", "filter/image/mode5.png", GPUFilterType.AMARO));
            filters.add(buildSimpleFilter("C2", "filter/image/mode5.png", GPUFilterType.MAYFAIR));
            filters.add(buildSimpleFilter("C3", "filter/image/mode5.png", GPUFilterType.RISE));
            filters.add(buildSimpleFilter("C4", "filter/image/mode5.png", GPUFilterType.HUDSON));
            filters.add(buildSimpleFilter("C5", "filter/image/mode5.png", GPUFilterType.VALENCIA));
            filters.add(buildSimpleFilter("C6", "filter/image/mode5.png", GPUFilterType.SIERRA));
            filters.add(buildSimpleFilter("C7", "filter/image/mode5.png", GPUFilterType.TOASTER));
            filters.add(buildSimpleFilter("C8", "filter/image/mode5.png", GPUFilterType.BRANNAN));
            filters.add(buildSimpleFilter("C9", "filter/image/mode5.png", GPUFilterType.WALDEN));
            filters.add(buildSimpleFilter("C10", "filter/image/mode5.png", GPUFilterType.HEFE));
            filters.add(buildSimpleFilter("C11", "filter/image/mode5.png", GPUFilterType.NASHVILLE));
            filters.add(buildSimpleFilter("C12", "filter/image/mode5.png", GPUFilterType.KELVIN));
        }

        if (category == 6) {
            filters.clear();
            // Names F0 to F9 are also used by categories 5 and 17. That does not clash inside one
            // provider, which holds a single category, and a selection triple still tells them
            // apart by type and asset path.
            filters.add(buildSimpleFilter("F0", "filter/image/mode6.png", GPUFilterType.NOFILTER));
            filters.add(buildSimpleFilter("F1", "filter/image/mode6.png", GPUFilterType.FADE_DARK_DESATURATE));
            filters.add(buildSimpleFilter("F2", "filter/image/mode6.png", GPUFilterType.FADE_DIFFUSED_MATTE));
            filters.add(buildSimpleFilter("F3", "filter/image/mode6.png", GPUFilterType.FADE_EVERYDAY));
            filters.add(buildSimpleFilter("F4", "filter/image/mode6.png", GPUFilterType.FADE_LIME));
            filters.add(buildSimpleFilter("F5", "filter/image/mode6.png", GPUFilterType.FADE_LUCID));
            filters.add(buildSimpleFilter("F6", "filter/image/mode6.png", GPUFilterType.FADE_RETRO));
            filters.add(buildSimpleFilter("F7", "filter/image/mode6.png", GPUFilterType.FADE_WHITE_WASH));
            filters.add(buildSimpleFilter("F8", "filter/image/mode6.png", GPUFilterType.FADE_BEAUTIFULLY));
            filters.add(buildSimpleFilter("F9", "filter/image/mode6.png", GPUFilterType.FADE_COOL_HAZE));
        }

        if (category == 5) {
            filters.clear();
            filters.add(buildSimpleFilter("F0", "filter/image/mode2.png", GPUFilterType.NOFILTER));
            filters.add(buildSimpleFilter("F1", "filter/image/mode2.png", GPUFilterType.FILM_16));
            filters.add(buildSimpleFilter("F2", "filter/image/mode2.png", GPUFilterType.FILM_3));
            filters.add(buildSimpleFilter("F3", "filter/image/mode2.png", GPUFilterType.FILM_B_VOL));
            filters.add(buildSimpleFilter("F4", "filter/image/mode2.png", GPUFilterType.FILM_CARINA));
            filters.add(buildSimpleFilter("F5", "filter/image/mode2.png", GPUFilterType.FILM_CLASSIC_BLUE));
            filters.add(buildSimpleFilter("F6", "filter/image/mode2.png", GPUFilterType.FILM_COOL_BREEZE));
            filters.add(buildSimpleFilter("F7", "filter/image/mode2.png", GPUFilterType.FILM_COOLER));
            filters.add(buildSimpleFilter("F8", "filter/image/mode2.png", GPUFilterType.FILM_CP_12));
            filters.add(buildSimpleFilter("F9", "filter/image/mode2.png", GPUFilterType.FILM_FREE_SPIRIT));
            filters.add(buildSimpleFilter("F10", "filter/image/mode2.png", GPUFilterType.FILM_GREY_LIGHT));
            filters.add(buildSimpleFilter("F11", "filter/image/mode2.png", GPUFilterType.FILM_LUST));
            filters.add(buildSimpleFilter("F12", "filter/image/mode2.png", GPUFilterType.FILM_PAPRIKA));
        }

        if (category == 17) {
            filters.clear();
            // Unlike the shared-thumbnail blocks, these entries point at their own food images. F0
            // and F1 both use food_1.jpg and differ only by type.
            filters.add(buildSimpleFilter("F0", "filter/food_1.jpg", GPUFilterType.NOFILTER));

            filters.add(buildSimpleFilter("F1", "filter/food_1.jpg", GPUFilterType.FOOD_ADJUST_TONE_COOL_SHADOWS));
            filters.add(buildSimpleFilter("F2", "filter/food_2.jpg", GPUFilterType.FOOD_BRIGHTEN_MIDTONES));
            filters.add(buildSimpleFilter("F3", "filter/food_3.jpg", GPUFilterType.FOOD_CALI));
            filters.add(buildSimpleFilter("F4", "filter/food_4.jpg", GPUFilterType.FOOD_CONTRAST_HIGH_KEY));
            filters.add(buildSimpleFilter("F5", "filter/food_5.jpg", GPUFilterType.FOOD_DETAILS_PAINT_IN_SATURATION));
            filters.add(buildSimpleFilter("F6", "filter/food_6.jpg", GPUFilterType.FOOD_FIRST_CLASS));
            filters.add(buildSimpleFilter("F7", "filter/food_7.jpg", GPUFilterType.FOOD_GEMMA));
            filters.add(buildSimpleFilter("F8", "filter/food_8.jpg", GPUFilterType.FOOD_LUCIANA));
            filters.add(buildSimpleFilter("F9", "filter/food_9.jpg", GPUFilterType.FOOD_ORTON));
            filters.add(buildSimpleFilter("F10", "filter/food_10.jpg", GPUFilterType.FOOD_PRETTY_PEEPERS));
            filters.add(buildSimpleFilter("F11", "filter/food_11.jpg", GPUFilterType.FOOD_RESTORE_COLOR));
        }

        if (category == 9) {
            filters.clear();
            // Halo types are added out of numeric order, so H1 is HALO4 and H7 is HALO1. The list
            // position, not the number in the enum name, decides where each appears.
            filters.add(buildSimpleFilter("H0", "filter/image/mode9.png", GPUFilterType.NOFILTER));
            filters.add(buildSimpleFilter("H1", "filter/image/mode9.png", GPUFilterType.HALO4));
            filters.add(buildSimpleFilter("H2", "filter/image/mode9.png", GPUFilterType.HALO3));
            filters.add(buildSimpleFilter("H3", "filter/image/mode9.png", GPUFilterType.HALO2));
            filters.add(buildSimpleFilter("H4", "filter/image/mode9.png", GPUFilterType.HALO7));
            filters.add(buildSimpleFilter("H5", "filter/image/mode9.png", GPUFilterType.HALO6));
            filters.add(buildSimpleFilter("H6", "filter/image/mode9.png", GPUFilterType.HALO5));
            filters.add(buildSimpleFilter("H7", "filter/image/mode9.png", GPUFilterType.HALO1));
        }

        if (category == 4) {

            filters.clear();

            // Only this block builds ProgressFilterResource entries, each with its own progress
            // value, for example 40 for L0 and 80 for L3. Entries from other categories carry no
            // progress.
            filters.add(buildFilter("L0", "filter/image/mode4.png", GPUFilterType.NOFILTER, 40));
            filters.add(buildFilter("L1", "filter/image/mode4.png", GPUFilterType.LOMO1, 40));
            filters.add(buildFilter("L2", "filter/image/mode4.png", GPUFilterType.LOMO2, 40));
            filters.add(buildFilter("L3", "filter/image/mode4.png", GPUFilterType.LOMO6, 80));
            filters.add(buildFilter("L4", "filter/image/mode4.png", GPUFilterType.LOMO8, 45));
            filters.add(buildFilter("L5", "filter/image/mode4.png", GPUFilterType.LOMO3, 60));
            filters.add(buildFilter("L6", "filter/image/mode4.png", GPUFilterType.LOMO12, 50));
            filters.add(buildFilter("L7", "filter/image/mode4.png", GPUFilterType.LOMO16, 15));
            filters.add(buildFilter("L8", "filter/image/mode4.png", GPUFilterType.LOMO9, 30));
            filters.add(buildFilter("L9", "filter/image/mode4.png", GPUFilterType.LOMO11, 80));
            filters.add(buildFilter("L10", "filter/image/mode4.png", GPUFilterType.LOMO5, 80));
            filters.add(buildFilter("L11", "filter/image/mode4.png", GPUFilterType.LOMO27, 90));
            filters.add(buildFilter("L12", "filter/image/mode4.png", GPUFilterType.LOMO15, 30));
        }

        if (category == 10) {
            filters.clear();

            // Asset file numbers are not tied to the entry index and skip some values: R4 uses
            // r5.jpg and R16 uses r18.jpg, while R21 and R22 share r27.jpg.
            filters.add(buildSimpleFilter("R0", "filter/retro/r1.jpg", GPUFilterType.NOFILTER));
            filters.add(buildSimpleFilter("R1", "filter/retro/r1.jpg", GPUFilterType.RETRO_PS));

            filters.add(buildSimpleFilter("R2", "filter/retro/r2.jpg", GPUFilterType.RETRO_A_VOL_1));
            filters.add(buildSimpleFilter("R3", "filter/retro/r3.jpg", GPUFilterType.RETRO_A_VOL_2));
            filters.add(buildSimpleFilter("R4", "filter/retro/r5.jpg", GPUFilterType.RETRO_A_VOL_4));
            filters.add(buildSimpleFilter("R5", "filter/retro/r6.jpg", GPUFilterType.RETRO_A_VOL_12));
            filters.add(buildSimpleFilter("R6", "filter/retro/r7.jpg", GPUFilterType.RETRO_A_VOL_20));
            filters.add(buildSimpleFilter("R7", "filter/retro/r8.jpg", GPUFilterType.RETRO_A_VOL_22));
            filters.add(buildSimpleFilter("R8", "filter/retro/r9.jpg", GPUFilterType.RETRO_AMBITIOUS));
            filters.add(buildSimpleFilter("R9", "filter/retro/r10.jpg", GPUFilterType.RETRO_BRISK));

            filters.add(buildSimpleFilter("R10", "filter/retro/r11.jpg", GPUFilterType.RETRO_C_VOL_2));
            filters.add(buildSimpleFilter("R11", "filter/retro/r12.jpg", GPUFilterType.RETRO_C_VOL_8));
            filters.add(buildSimpleFilter("R12", "filter/retro/r13.jpg", GPUFilterType.RETRO_C_VOL_13));
            filters.add(buildSimpleFilter("R13", "filter/retro/r14.jpg", GPUFilterType.RETRO_CHESTNUT_BROWN));
            filters.add(buildSimpleFilter("R14", "filter/retro/r15.jpg", GPUFilterType.RETRO_CP_24));
            filters.add(buildSimpleFilter("R15", "filter/retro/r16.jpg", GPUFilterType.RETRO_DELICATE_BROWN));

            filters.add(buildSimpleFilter("R16", "filter/retro/r18.jpg", GPUFilterType.RETRO_FLASH_BACK));

            filters.add(buildSimpleFilter("R17", "filter/retro/r22.jpg", GPUFilterType.RETRO_PREMIUM));
            filters.add(buildSimpleFilter("R18", "filter/retro/r23.jpg", GPUFilterType.RETRO_3));
            filters.add(buildSimpleFilter("R19", "filter/retro/r24.jpg", GPUFilterType.RETRO_17));

            filters.add(buildSimpleFilter("R20", "filter/retro/r26.jpg", GPUFilterType.RETRO_NIGHT_FATE));
            filters.add(buildSimpleFilter("R21", "filter/retro/r27.jpg", GPUFilterType.RETRO_SPIRITED));
            filters.add(buildSimpleFilter("R22", "filter/retro/r27.jpg", GPUFilterType.RETRO_VINTAGE));
        }

        if (category == 1) {
            filters.clear();

            // Season entries S0 to S12 share one thumbnail. Category 3 reuses the names S0 to S12
            // with different types and a different asset.
            filters.add(buildSimpleFilter("S0", "filter/image/mode3.png", GPUFilterType.NOFILTER));
            filters.add(buildSimpleFilter("S1", "filter/image/mode3.png", GPUFilterType.SEASON_SPRING_BLOSSOM));
            filters.add(buildSimpleFilter("S2", "filter/image/mode3.png", GPUFilterType.SEASON_AUTUMN_DAWOOD_HAMADA));
            filters.add(buildSimpleFilter("S3", "filter/image/mode3.png", GPUFilterType.SEASON_WINTER_ICED));
            filters.add(buildSimpleFilter("S4", "filter/image/mode3.png", GPUFilterType.SEASON_AUTUMN_GENTLE));
            filters.add(buildSimpleFilter("S5", "filter/image/mode3.png", GPUFilterType.SEASON_SPRING_GLORIOUS_BABY));
            filters.add(buildSimpleFilter("S6", "filter/image/mode3.png", GPUFilterType.SEASON_SUMMER_DAY));
            filters.add(buildSimpleFilter("S7", "filter/image/mode3.png", GPUFilterType.SEASON_SUMMER_CLASSIC));
            filters.add(buildSimpleFilter("S8", "filter/image/mode3.png", GPUFilterType.SEASON_SUMMER_INDIAN));
            filters.add(buildSimpleFilter("S9", "filter/image/mode3.png", GPUFilterType.SEASON_AUTUMN_PREMIUM));
            filters.add(buildSimpleFilter("S10", "filter/image/mode3.png", GPUFilterType.SEASON_SPRING_LIGHT));
            filters.add(buildSimpleFilter("S11", "filter/image/mode3.png", GPUFilterType.SEASON_WINTER_SNAPPY_BABY));
            filters.add(buildSimpleFilter("S12", "filter/image/mode3.png", GPUFilterType.SEASON_WINTER_SOFT_BROWN));
        }

        if (category == 3) {
            filters.clear();

            filters.add(buildSimpleFilter("S0", "filter/image/mode1.png", GPUFilterType.NOFILTER));
            filters.add(buildSimpleFilter("S1", "filter/image/mode1.png", GPUFilterType.SWEET_PREMIUM));
            filters.add(buildSimpleFilter("S2", "filter/image/mode1.png", GPUFilterType.SWEET_CERULEAN_BLUE));
            filters.add(buildSimpleFilter("S3", "filter/image/mode1.png", GPUFilterType.SWEET_DEEP_PURPLE));
            filters.add(buildSimpleFilter("S4", "filter/image/mode1.png", GPUFilterType.SWEET_HAZY_TEAL));
            filters.add(buildSimpleFilter("S5", "filter/image/mode1.png", GPUFilterType.SWEET_LAVENDER_HAZE));
            filters.add(buildSimpleFilter("S6", "filter/image/mode1.png", GPUFilterType.SWEET_MAGENTA));
            filters.add(buildSimpleFilter("S7", "filter/image/mode1.png", GPUFilterType.SWEET_MORNING_GLOW));
            filters.add(buildSimpleFilter("S8", "filter/image/mode1.png", GPUFilterType.SWEET_PRIMUEM));
            filters.add(buildSimpleFilter("S9", "filter/image/mode1.png", GPUFilterType.SWEET_ROMANCE));
            filters.add(buildSimpleFilter("S10", "filter/image/mode1.png", GPUFilterType.SWEET_RUSTY_TINT));
            filters.add(buildSimpleFilter("S11", "filter/image/mode1.png", GPUFilterType.SWEET_SO_COOL));
            filters.add(buildSimpleFilter("S12", "filter/image/mode1.png", GPUFilterType.SWEET_SWEET));
        }
        if (category == 8) {
            filters.clear();
            // Eight entries, V0 to V7, on one thumbnail.
            filters.add(buildSimpleFilter("V0", "filter/image/mode8.png", GPUFilterType.NOFILTER));

            filters.add(buildSimpleFilter("V1", "filter/image/mode8.png", GPUFilterType.Y1970));
            filters.add(buildSimpleFilter("V2", "filter/image/mode8.png", GPUFilterType.Y1975));
            filters.add(buildSimpleFilter("V3", "filter/image/mode8.png", GPUFilterType.Y1977));
            filters.add(buildSimpleFilter("V4", "filter/image/mode8.png", GPUFilterType.LOFI));
            filters.add(buildSimpleFilter("V5", "filter/image/mode8.png", GPUFilterType.XPRO2));
            filters.add(buildSimpleFilter("V6", "filter/image/mode8.png", GPUFilterType.EARLYBIRD));
            filters.add(buildSimpleFilter("V7", "filter/image/mode8.png", GPUFilterType.SUTRO));
        }

        if (category == 0) {

            filters.clear();

            // The plain entry named ORI always comes first; everything after it depends on the
            // selection string.
            filters.add(buildSimpleFilter("ORI", "filter/image/mode0.png", GPUFilterType.NOFILTER));

            // selection is a comma-separated list of name,type,assetPath triples
            if (selection != null && !"".equals(selection)) {
                // Items are consumed in groups of three. Integer division drops a trailing
                // incomplete group: "A,NOFILTER,a.png,B" splits into 4 items, and 4 / 3 = 1, so
                // only one entry is added.
                String[] items = selection.split(",");
                for (int i = 0; i < items.length / 3; i++) {
                    // The name comes from the first field, the type from the middle field and the
                    // asset path from the last, the same order the builders use for matching.
                    // Enum.valueOf throws IllegalArgumentException when the middle field is not an
                    // exact constant name, which aborts construction.
                    filters.add(buildSimpleFilter(items[i * 3], items[i * 3 + 2], GPUFilterType.valueOf(items[i * 3 + 1])));
                }
            }


        }


    }

    /**
     * Does the same work as buildSimpleFilter, but returns a ProgressFilterResource that also
     * carries a progress value and a position. Only category 4 calls it.
     */
    protected ProgressFilterResource buildFilter(String name, String assetPath, GPUFilterType type, int progress) {
        // The bitmap is loaded before the item is built, once per call. This method keeps no cache
        // of its own, so entries sharing a path each call the loader.
        Bitmap bitmap = BitmapLoader.loadFromAssets(context.getResources(), assetPath);
        ProgressFilterResource item = new ProgressFilterResource();
        item.setContext(context);
        item.setName(name);
        item.setFilterType(type);
        item.setAssetPath(assetPath);
        item.setSourceType(SourceType.FILTERED);
        item.setImageType(SourceType.ASSERT);
        item.setTag(name);
        item.setEnabled(true);
        item.setPosition(context.getResources().getColor(R.color.black));
        // Progress is taken straight from the caller, for example 40 or 90, with no range check
        // here.
        item.setProgress(progress);
        item.setSourceBitmap(bitmap);

        // Matching is a plain substring test on the name, the type's string form and the asset
        // path joined by commas. For L1 the probe is "L1," + LOMO1's string form +
        // ",filter/image/mode4.png". When selection is null or empty, setSelected is never called
        // and the item keeps its own default.
        if (selection != null && !"".equals(selection)) {
            if (selection.contains(name + "," + type + "," + assetPath)) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        return item;
    }

    /**
     * Builds a plain FilterResource for every handled category except 4. Context and selection
     * must already be set, since both are read here.
     */
    protected FilterResource buildSimpleFilter(String name, String assetPath,
                                               GPUFilterType type) {
        Bitmap bitmap = BitmapLoader.loadFromAssets(context.getResources(), assetPath);
        FilterResource item = new FilterResource();
        item.setContext(context);
        item.setName(name);
        item.setFilterType(type);
        item.setAssetPath(assetPath);
        item.setSourceType(SourceType.FILTERED);
        item.setImageType(SourceType.ASSERT);
        item.setTag(name);
        item.setEnabled(true);
        item.setSourceBitmap(bitmap);
        // Same rule as in buildFilter: a non-empty selection sets the flag to true or false on
        // every entry, while a null or empty one leaves it untouched.
        if (selection != null && !"".equals(selection)) {
            if (selection.contains(name + "," + type + "," + assetPath)) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        return item;
    }


    @Override
    public int getCount() {
        // Reflects the single category chosen at construction, and is 0 for an unhandled category.
        return filters.size();
    }

    @Override
    public ResourceItem getRes(int position) {
        // Valid positions run from 0 to getCount minus 1, and position 0 holds the NOFILTER or ORI
        // entry for each handled category. An out-of-range position makes List.get throw
        // IndexOutOfBoundsException.
        return this.filters.get(position);
    }

}
