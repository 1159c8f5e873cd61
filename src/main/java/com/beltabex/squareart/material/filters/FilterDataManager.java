/*
 * Keeps the app's filter catalog in memory as groups of FilterItem objects, where each group is a
 * level-0 item whose children are level-1 filters. Construction first reads downloaded material
 * descriptions from a JSON string in shared preferences and checks each one's unpacked files on
 * disk. It then builds the built-in asset groups and merges the usable downloaded groups ahead of
 * them. A download counts as usable only when its filter folder holds exactly data_number files
 * and its cache folder holds two more; anything else is deleted and the entry's position reset to
 * 0. The getters return the live lists, so callers see every refresh.
 */
package com.beltabex.squareart.material.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.beltabex.squareart.material.JsonFieldReader;
import com.beltabex.squareart.material.filters.view.FilterItem;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.prefs.PrefsHelper;
import org.cyvirix.lib.resource.ResourceItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterDataManager {
    /**
     * Context given at construction; path lookups and asset loads use this field, even inside
     * loadRemoteMaterials, whose ctx argument only feeds the preferences read.
     */
    private Context context;
    /**
     * Created lazily by getInstance; the Context of the first call is the one kept from then on.
     */
    private static FilterDataManager instance;

    /**
     * Output of refreshMergedGroups: valid downloaded groups first, then the same FilterItem
     * objects held in assetGroups.
     */
    private List<FilterItem> mergedGroups = new ArrayList<FilterItem>();
    /**
     * Built-in groups from initAssetGroups, rebuilt from scratch on each call.
     */
    private List<FilterItem> assetGroups = new ArrayList<FilterItem>();
    /**
     * Every downloaded entry that has a material object, whether or not its files are usable,
     * sorted by rank ascending.
     */
    private List<FilterItem> remoteMaterials = new ArrayList<FilterItem>();
    /**
     * Subset of remote entries whose filter and cache folders passed the file-count check;
     * refreshMergedGroups removes any that fail a later recheck.
     */
    private List<FilterItem> cachedMaterials = new ArrayList<FilterItem>();

    /**
     * Order matters: refreshMergedGroups reads cachedMaterials, which loadRemoteMaterials fills,
     * and appends assetGroups, which initAssetGroups fills, so running it earlier would give an
     * empty or asset-only merged list.
     */
    public FilterDataManager(Context ctx) {
        this.context = ctx;
        loadRemoteMaterials(context);
        initAssetGroups(context);
        refreshMergedGroups(context);
    }

   /**
    * Linear scan comparing names with equals, returning the first match's index. A missing key and
    * an empty list both return 0, the same as a match in the first slot; for example, names A, B,
    * C give 1 for key B and 0 for key D. A null name on a list item throws NullPointerException.
    */
   public static int indexOfFilter(List<FilterItem> list, FilterItem key) {
        int index = 0;
        for(int i = 0; i < list.size(); i++) {
            // Logs every visited index at error level, one log line per element checked.
            Log.e("hhh","i="+i);
            if(list.get(i).getName().equals(key.getName())) {
                index = i;
                break;
            }
        }
        return index;
    }
    /**
     * The first call builds the instance, which runs the full load from preferences and disk;
     * later calls return it unchanged and ignore their context argument.
     */
    public static FilterDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new FilterDataManager(context);
        }
        return instance;

    }

    /**
     * Turns a remote entry into a level-0 CACHE group if its unpacked files are complete;
     * otherwise it deletes what is incomplete, sets the entry's position to 0 and returns null.
     * For data_number 5, complete means 5 files in the filter folder and 7 in the cache folder,
     * and the group gets children for 0.data through 5.data, six items in all.
     */
    public FilterItem buildCachedGroup(FilterItem fromItem) {

        // The entry's name becomes a folder name under both roots, so it is checked below before
        // anything is read or deleted.
        String cacheDirPath = FilterPaths.getCacheDirPath(context);
        String filterDirPath = FilterPaths.getFilterDirPath(context);
        String cachePath = cacheDirPath + "/" + fromItem.getName();
        String filterPath = filterDirPath+"/"+fromItem.getName();

        File cacheFolder = new File(cachePath);
        File filterFolder = new File(filterPath);

        // A name that resolves outside its root, such as one containing .., makes the entry
        // unusable without touching any file.
        if (!isWithin(filterDirPath, filterFolder) || !isWithin(cacheDirPath, cacheFolder)) {
            fromItem.setPosition(0);
            return null;
        }

        // The filter folder holds one file per filter; the cache folder also holds the icon and the no-filter thumbnail.
        if (filterFolder.exists() && filterFolder.isDirectory() && filterFolder.listFiles().length == fromItem.getDataNumber()) {

            // Both counts match, so the group is built from cache files alone; the filter folder
            // is counted here but never read.
            if (cacheFolder.exists() && cacheFolder.isDirectory() && cacheFolder.listFiles().length == fromItem.getDataNumber() + 2) {

                FilterItem cached = new FilterItem();

                cached.setSourceType(ResourceItem.SourceType.CACHE);
                cached.setName(fromItem.getName());
                cached.setLevel(0);

                // Child titles are the first character of this title plus the index, so a title
                // Retro yields R0, R1 and so on; an empty title throws
                // StringIndexOutOfBoundsException and a null one NullPointerException.
                String parentPrefix = fromItem.getTitle();

                cached.setTitle(parentPrefix);
                cached.setAssetPath(cachePath + "/icon.data");

                cached.children = new ArrayList<FilterItem>();

                // Child 0 is the no-filter entry backed by 0.data, matching the first child of
                // each built-in group; it gets no name.
                FilterItem nofilter = new FilterItem();


                nofilter.setLevel(1);
                nofilter.setIndex(0);
                nofilter.setTitle(parentPrefix.substring(0, 1)+"0");
                nofilter.setFilterType(GPUFilterType.NOFILTER);
                nofilter.setAssetPath(cachePath+"/"+0+".data");
                nofilter.setSourceType(ResourceItem.SourceType.CACHE);

                cached.children.add(nofilter);

                // Runs from 1 to data_number inclusive, matching files 1.data to N.data; with
                // data_number 0 only the no-filter child is added.
                for (int i=1; i<=fromItem.getDataNumber(); i++) {

                    FilterItem filter = new FilterItem();

                    filter.setLevel(1);
                    // Every child after the first gets index 1, while the no-filter child gets 0.
                    filter.setIndex(1);
                    // Child names join the parent title, a slash and the index, for example
                    // Retro/3.
                    filter.setName(fromItem.getTitle()+"/"+i);
                    filter.setTitle(parentPrefix.substring(0, 1) + i);
                    filter.setAssetPath(cachePath + "/" + i + ".data");
                    filter.setSourceType(ResourceItem.SourceType.CACHE);

                    cached.children.add(filter);
                }

                return cached;

            } else {
                // Reached when the filter folder is complete but the cache folder is not: the
                // filter folder is removed, and since the cache count already failed, the recheck
                // below deletes the cache folder too unless it changed in between.
                deleteRecursively(filterFolder);
                fromItem.setPosition(0);

                if (cacheFolder.exists() && cacheFolder.isDirectory() && cacheFolder.listFiles().length == fromItem.getDataNumber() + 2) {
                    /*do nothing*/
                } else {
                    deleteRecursively(cacheFolder);
                }
                return null;

            }

        } else {
            // Filter folder missing or with the wrong count: it is removed, but a cache folder
            // whose count still matches is kept.
            deleteRecursively(filterFolder);
            fromItem.setPosition(0);

            if (cacheFolder.exists() && cacheFolder.isDirectory() && cacheFolder.listFiles().length == fromItem.getDataNumber() + 2) {
                /*do nothing*/
            } else {
                deleteRecursively(cacheFolder);
            }
            return null;

        }
        
    }

    public List<FilterItem> getAssetGroups() {
        return assetGroups;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the check;
     * any IOException while resolving counts as outside.
     */
    private static boolean isWithin(String basePath, File file) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = file.getCanonicalPath();
            // The separator suffix stops a sibling such as filters2 from passing for filters, and
            // also rejects a path equal to the root itself.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes depth-first because File.delete only removes empty directories. A missing path
     * returns at once. Results of delete are ignored, so a file that cannot be removed leaves its
     * parent directories in place without any error.
     */
    public void deleteRecursively(File directory) {
        if (!directory.exists()) {
            return;
        }

        if (directory.isDirectory()) {
            for (File file : directory.listFiles()) {
                deleteRecursively(file);
            }
        }
        directory.delete();
    }

    public List<FilterItem> getCachedMaterials() {
        return cachedMaterials;
    }

    /**
     * Builds a level-1 FILTERED child and loads its thumbnail from assets at once, one load
     * request per call. The title doubles as the tag, and no name is set.
     */
    protected FilterItem createFilter(String name, String path, GPUFilterType filterType) {
        Bitmap thumb = BitmapLoader.loadFromAssets(context.getResources(), path);
        FilterItem filter = new FilterItem();
        filter.setLevel(1);
        filter.setContext(context);
        filter.setTitle(name);
        filter.setFilterType(filterType);
        filter.setAssetPath(path);
        filter.setSourceType(ResourceItem.SourceType.FILTERED);
        filter.setTag(name);
        filter.setEnabled(true);
        filter.setSourceBitmap(thumb);
        return filter;
    }


    /**
     * Same as createFilter, except that the level argument is stored as the filter's strength; the
     * item's own level is still set to 1.
     */
    protected FilterItem createFilterWithLevel(String name, String path, GPUFilterType filterType, int level) {
        Bitmap thumb = BitmapLoader.loadFromAssets(context.getResources(), path);
        FilterItem filter = new FilterItem();
        filter.setLevel(1);
        filter.setContext(context);
        filter.setTitle(name);
        filter.setFilterType(filterType);
        filter.setAssetPath(path);
        filter.setSourceType(ResourceItem.SourceType.FILTERED);
        filter.setTag(name);
        filter.setEnabled(true);
        filter.setStrength(level);
        filter.setSourceBitmap(thumb);
        return filter;

    }

    /**
     * Rebuilds seven built-in groups in display order: Classic, Sweet, Lomo, Film, Season, B&W and
     * Vintage. Each is a level-0 ASSERT item with its own group image, and its first child is a
     * NOFILTER entry, so group sizes are 13, 13, 13, 13, 13, 9 and 8. All children of one group
     * share one preview image.
     */
    public void initAssetGroups(Context ctx) {
        // Clearing first keeps repeated calls from appending duplicate groups.
        assetGroups.clear();
        /*Classic*/
        FilterItem classic = new FilterItem();
        classic.setSourceType(ResourceItem.SourceType.ASSERT);
        classic.setLevel(0);
        classic.setTitle("Classic");
        classic.setName("Classic");
        classic.setAssetPath("filter/group/classic.jpg");
        classic.children = new ArrayList<FilterItem>();
        // The child variables are reused for every group below; each group still gets new items
        // because createFilter returns a fresh object on each call.
        FilterItem nofilter = createFilter("C0", "filter/image/mode5.jpg", GPUFilterType.NOFILTER);
        classic.children.add(nofilter);
        FilterItem item1 = createFilter("C1", "filter/image/mode5.jpg", GPUFilterType.AMARO);
        classic.children.add(item1);
        FilterItem item2 = createFilter("C2", "filter/image/mode5.jpg", GPUFilterType.MAYFAIR);
        classic.children.add(item2);
        FilterItem item3 = createFilter("C3", "filter/image/mode5.jpg", GPUFilterType.RISE);
        classic.children.add(item3);
        FilterItem item4 = createFilter("C4", "filter/image/mode5.jpg", GPUFilterType.HUDSON);
        classic.children.add(item4);
        FilterItem item5 = createFilter("C5", "filter/image/mode5.jpg", GPUFilterType.VALENCIA);
        classic.children.add(item5);
        FilterItem item6 = createFilter("C6", "filter/image/mode5.jpg", GPUFilterType.SIERRA);
        classic.children.add(item6);
        FilterItem item7 = createFilter("C7", "filter/image/mode5.jpg", GPUFilterType.TOASTER);
        classic.children.add(item7);
        FilterItem item8 = createFilter("C8", "filter/image/mode5.jpg", GPUFilterType.BRANNAN);
        classic.children.add(item8);
        FilterItem item9 = createFilter("C9", "filter/image/mode5.jpg", GPUFilterType.WALDEN);
        classic.children.add(item9);
        FilterItem item10 = createFilter("C10", "filter/image/mode5.jpg", GPUFilterType.HEFE);
        classic.children.add(item10);
        FilterItem item11 = createFilter("C11", "filter/image/mode5.jpg", GPUFilterType.NASHVILLE);
        classic.children.add(item11);
        FilterItem item12 = createFilter("C12", "filter/image/mode5.jpg", GPUFilterType.KELVIN);
        classic.children.add(item12);
        assetGroups.add(classic);
        /*Sweet*/
        FilterItem sweet = new FilterItem();
        sweet.setSourceType(ResourceItem.SourceType.ASSERT);
        sweet.setLevel(0);
        sweet.setTitle("Sweet");
        sweet.setName("Sweet");
        sweet.setAssetPath("filter/group/sweet.jpg");
        sweet.children = new ArrayList<FilterItem>();
        nofilter = createFilter("S0", "filter/image/mode1.jpg", GPUFilterType.NOFILTER);
        sweet.children.add(nofilter);
        item1 = createFilter("S1", "filter/image/mode1.jpg", GPUFilterType.SWEET_PREMIUM);
        sweet.children.add(item1);
        item2 = createFilter("S2", "filter/image/mode1.jpg", GPUFilterType.SWEET_CERULEAN_BLUE);
        sweet.children.add(item2);
        item3 = createFilter("S3", "filter/image/mode1.jpg", GPUFilterType.SWEET_DEEP_PURPLE);
        sweet.children.add(item3);
        item4 = createFilter("S4", "filter/image/mode1.jpg", GPUFilterType.SWEET_HAZY_TEAL);
        sweet.children.add(item4);
        item5 = createFilter("S5", "filter/image/mode1.jpg", GPUFilterType.SWEET_LAVENDER_HAZE);
        sweet.children.add(item5);
        item6 = createFilter("S6", "filter/image/mode1.jpg", GPUFilterType.SWEET_MAGENTA);
        sweet.children.add(item6);
        item7 = createFilter("S7", "filter/image/mode1.jpg", GPUFilterType.SWEET_MORNING_GLOW);
        sweet.children.add(item7);
        item8 = createFilter("S8", "filter/image/mode1.jpg", GPUFilterType.SWEET_PRIMUEM);
        sweet.children.add(item8);
        item9 = createFilter("S9", "filter/image/mode1.jpg", GPUFilterType.SWEET_ROMANCE);
        sweet.children.add(item9);
        item10 = createFilter("S10", "filter/image/mode1.jpg", GPUFilterType.SWEET_RUSTY_TINT);
        sweet.children.add(item10);
        item11 = createFilter("S11", "filter/image/mode1.jpg", GPUFilterType.SWEET_SO_COOL);
        sweet.children.add(item11);
        item12 = createFilter("S12", "filter/image/mode1.jpg", GPUFilterType.SWEET_SWEET);
        sweet.children.add(item12);
        assetGroups.add(sweet);
        /*LOMO*/
        FilterItem lomo = new FilterItem();
        lomo.setSourceType(ResourceItem.SourceType.ASSERT);
        lomo.setLevel(0);
        lomo.setTitle("Lomo");
        lomo.setName("Lomo");
        lomo.setAssetPath("filter/group/lomo.jpg");
        lomo.children = new ArrayList<FilterItem>();
        // Lomo children carry a per-filter strength between 15 and 90, passed through
        // createFilterWithLevel; the no-filter child also gets 40.
        nofilter = createFilterWithLevel("L0", "filter/image/mode4.jpg", GPUFilterType.NOFILTER, 40);
        lomo.children.add(nofilter);
        item1 = createFilterWithLevel("L1", "filter/image/mode4.jpg", GPUFilterType.LOMO1, 40);
        lomo.children.add(item1);
        item2 = createFilterWithLevel("L2", "filter/image/mode4.jpg", GPUFilterType.LOMO2, 40);
        lomo.children.add(item2);
        item3 = createFilterWithLevel("L3", "filter/image/mode4.jpg", GPUFilterType.LOMO6, 80);
        lomo.children.add(item3);
        item4 = createFilterWithLevel("L4", "filter/image/mode4.jpg", GPUFilterType.LOMO8, 45);
        lomo.children.add(item4);
        item5 = createFilterWithLevel("L5", "filter/image/mode4.jpg", GPUFilterType.LOMO3, 60);
        lomo.children.add(item5);
        item6 = createFilterWithLevel("L6", "filter/image/mode4.jpg", GPUFilterType.LOMO12, 50);
        lomo.children.add(item6);
        item7 = createFilterWithLevel("L7", "filter/image/mode4.jpg", GPUFilterType.LOMO16, 15);
        lomo.children.add(item7);
        item8 = createFilterWithLevel("L8", "filter/image/mode4.jpg", GPUFilterType.LOMO9, 30);
        lomo.children.add(item8);
        item9 = createFilterWithLevel("L9", "filter/image/mode4.jpg", GPUFilterType.LOMO11, 80);
        lomo.children.add(item9);
        item10 = createFilterWithLevel("L10", "filter/image/mode4.jpg", GPUFilterType.LOMO5, 80);
        lomo.children.add(item10);
        item11 = createFilterWithLevel("L11", "filter/image/mode4.jpg", GPUFilterType.LOMO27, 90);
        lomo.children.add(item11);
        item12 = createFilterWithLevel("L12", "filter/image/mode4.jpg", GPUFilterType.LOMO15, 30);
        lomo.children.add(item12);
        assetGroups.add(lomo);
        /*Film*/
        FilterItem film = new FilterItem();
        film.setSourceType(ResourceItem.SourceType.ASSERT);
        film.setLevel(0);
        film.setTitle("Film");
        film.setName("Film");
        film.setAssetPath("filter/group/film.jpg");
        film.children = new ArrayList<FilterItem>();
        nofilter = createFilter("F0", "filter/image/mode2.jpg", GPUFilterType.NOFILTER);
        film.children.add(nofilter);
        item1 = createFilter("F1", "filter/image/mode2.jpg", GPUFilterType.FILM_16);
        film.children.add(item1);
        item2 = createFilter("F2", "filter/image/mode2.jpg", GPUFilterType.FILM_3);
        film.children.add(item2);
        item3 = createFilter("F3", "filter/image/mode2.jpg", GPUFilterType.FILM_B_VOL);
        film.children.add(item3);
        item4 = createFilter("F4", "filter/image/mode2.jpg", GPUFilterType.FILM_CARINA);
        film.children.add(item4);
        item5 = createFilter("F5", "filter/image/mode2.jpg", GPUFilterType.FILM_CLASSIC_BLUE);
        film.children.add(item5);
        item6 = createFilter("F6", "filter/image/mode2.jpg", GPUFilterType.FILM_COOL_BREEZE);
        film.children.add(item6);
        item7 = createFilter("F7", "filter/image/mode2.jpg", GPUFilterType.FILM_COOLER);
        film.children.add(item7);
        item8 = createFilter("F8", "filter/image/mode2.jpg", GPUFilterType.FILM_CP_12);
        film.children.add(item8);
        item9 = createFilter("F9", "filter/image/mode2.jpg", GPUFilterType.FILM_FREE_SPIRIT);
        film.children.add(item9);
        item10 = createFilter("F10", "filter/image/mode2.jpg", GPUFilterType.FILM_GREY_LIGHT);
        film.children.add(item10);
        item11 = createFilter("F11", "filter/image/mode2.jpg", GPUFilterType.FILM_LUST);
        film.children.add(item11);
        item12 = createFilter("F12", "filter/image/mode2.jpg", GPUFilterType.FILM_PAPRIKA);
        film.children.add(item12);
        assetGroups.add(film);
        /*Season*/
        FilterItem season = new FilterItem();
        season.setSourceType(ResourceItem.SourceType.ASSERT);
        season.setLevel(0);
        season.setTitle("Season");
        season.setName("Season");
        season.setAssetPath("filter/group/season.jpg");
        season.children = new ArrayList<FilterItem>();
        // Season children reuse the titles S0 to S12 already used by Sweet, so a title alone does
        // not identify a filter across groups.
        nofilter = createFilter("S0", "filter/image/mode3.jpg", GPUFilterType.NOFILTER);
        season.children.add(nofilter);
        item1 = createFilter("S1", "filter/image/mode3.jpg", GPUFilterType.SEASON_SPRING_BLOSSOM);
        season.children.add(item1);
        item2 = createFilter("S2", "filter/image/mode3.jpg", GPUFilterType.SEASON_AUTUMN_DAWOOD_HAMADA);
        season.children.add(item2);
        item3 = createFilter("S3", "filter/image/mode3.jpg", GPUFilterType.SEASON_WINTER_ICED);
        season.children.add(item3);
        item4 = createFilter("S4", "filter/image/mode3.jpg", GPUFilterType.SEASON_AUTUMN_GENTLE);
        season.children.add(item4);
        item5 = createFilter("S5", "filter/image/mode3.jpg", GPUFilterType.SEASON_SPRING_GLORIOUS_BABY);
        season.children.add(item5);
        item6 = createFilter("S6", "filter/image/mode3.jpg", GPUFilterType.SEASON_SUMMER_DAY);
        season.children.add(item6);
        item7 = createFilter("S7", "filter/image/mode3.jpg", GPUFilterType.SEASON_SUMMER_CLASSIC);
        season.children.add(item7);
        item8 = createFilter("S8", "filter/image/mode3.jpg", GPUFilterType.SEASON_SUMMER_INDIAN);
        season.children.add(item8);
        item9 = createFilter("S9", "filter/image/mode3.jpg", GPUFilterType.SEASON_AUTUMN_PREMIUM);
        season.children.add(item9);
        item10 = createFilter("S10", "filter/image/mode3.jpg", GPUFilterType.SEASON_SPRING_LIGHT);
        season.children.add(item10);
        item11 = createFilter("S11", "filter/image/mode3.jpg", GPUFilterType.SEASON_WINTER_SNAPPY_BABY);
        season.children.add(item11);
        item12 = createFilter("S12", "filter/image/mode3.jpg", GPUFilterType.SEASON_WINTER_SOFT_BROWN);
        season.children.add(item12);
        assetGroups.add(season);
        /*B&W*/
        FilterItem bw = new FilterItem();
        bw.setSourceType(ResourceItem.SourceType.ASSERT);
        bw.setLevel(0);
        bw.setTitle("B&W");
        // The name is BW while the title is B&W, so code matching on getName must use BW.
        bw.setName("BW");
        bw.setAssetPath("filter/group/bw.jpg");
        bw.children = new ArrayList<FilterItem>();
        nofilter = createFilter("B0", "filter/image/mode10.jpg", GPUFilterType.NOFILTER);
        bw.children.add(nofilter);
        item1 = createFilter("B1", "filter/image/mode10.jpg", GPUFilterType.GINGHAM);
        bw.children.add(item1);
        item2 = createFilter("B2", "filter/image/mode10.jpg", GPUFilterType.CHARMES);
        bw.children.add(item2);
        item3 = createFilter("B3", "filter/image/mode10.jpg", GPUFilterType.WILLOW);
        bw.children.add(item3);
        item4 = createFilter("B4", "filter/image/mode10.jpg", GPUFilterType.ASHBY);
        bw.children.add(item4);
        item5 = createFilter("B5", "filter/image/mode10.jpg", GPUFilterType.BWRetro);
        bw.children.add(item5);
        item6 = createFilter("B6", "filter/image/mode10.jpg", GPUFilterType.CLARENDON);
        bw.children.add(item6);
        item7 = createFilter("B7", "filter/image/mode10.jpg", GPUFilterType.INKWELL);
        bw.children.add(item7);
        item8 = createFilter("B8", "filter/image/mode10.jpg", GPUFilterType.DOGPATCH);
        bw.children.add(item8);
        assetGroups.add(bw);
        /*Vintage*/
        FilterItem vintage = new FilterItem();
        vintage.setSourceType(ResourceItem.SourceType.ASSERT);
        vintage.setLevel(0);
        vintage.setTitle("Vintage");
        vintage.setName("Vintage");
        vintage.setAssetPath("filter/group/vintage.jpg");
        vintage.children = new ArrayList<FilterItem>();
        // Vintage has seven filters after the no-filter child, the fewest of any group.
        nofilter = createFilter("V0", "filter/image/mode8.jpg", GPUFilterType.NOFILTER);
        vintage.children.add(nofilter);
        item1 = createFilter("V1", "filter/image/mode8.jpg", GPUFilterType.Y1970);
        vintage.children.add(item1);
        item2 = createFilter("V2", "filter/image/mode8.jpg", GPUFilterType.Y1975);
        vintage.children.add(item2);
        item3 = createFilter("V3", "filter/image/mode8.jpg", GPUFilterType.Y1977);
        vintage.children.add(item3);
        item4 = createFilter("V4", "filter/image/mode8.jpg", GPUFilterType.LOFI);
        vintage.children.add(item4);
        item5 = createFilter("V5", "filter/image/mode8.jpg", GPUFilterType.XPRO2);
        vintage.children.add(item5);
        item6 = createFilter("V6", "filter/image/mode8.jpg", GPUFilterType.EARLYBIRD);
        vintage.children.add(item6);
        item7 = createFilter("V7", "filter/image/mode8.jpg", GPUFilterType.SUTRO);
        vintage.children.add(item7);
        assetGroups.add(vintage);


    }

    public List<FilterItem> getMergedGroups() {
        return mergedGroups;
    }

    /**
     * Rechecks every cached entry on disk through buildCachedGroup and drops any that fail from
     * cachedMaterials as well, so files removed since loading take effect here. Built-in groups
     * are appended last, so downloaded groups always come first.
     */
    public void refreshMergedGroups(Context ctx) {
        mergedGroups.clear();


        if (cachedMaterials.size()>0) {
            for (int i=0; i<cachedMaterials.size(); i++) {
                FilterItem group = buildCachedGroup(cachedMaterials.get(i));
                if (group != null) {
                    mergedGroups.add(group);
                } else {
                    // Removing shifts the next entry into slot i, so i steps back to visit it:
                    // with A, B, C where B fails, B is removed at i = 1, i becomes 0, the loop
                    // raises it to 1, and C is checked.
                    cachedMaterials.remove(i);
                    i--;
                }
            }
        }

        // Adds references to the same FilterItem objects held in assetGroups, so changes to a
        // built-in group in the merged list also show in assetGroups.
        mergedGroups.addAll(assetGroups);
    }

    public List<FilterItem> getRemoteMaterials() {
        return remoteMaterials;
    }

    /**
     * Parses the JSON kept under key filters_data in preferences filtersconfig. Only a top-level
     * status of 1 is read further; each group in data then contributes the entries of its conf
     * array. A null or empty string leaves both lists empty.
     */
    public void loadRemoteMaterials(Context ctx) {

        // Both lists are cleared first, so a parse failure below leaves them empty or holding only
        // what was added before the failure.
        remoteMaterials.clear();
        cachedMaterials.clear();

        String materials_string = PrefsHelper.getString(ctx, "filtersconfig", "filters_data");
        if (materials_string != null && !materials_string.isEmpty()) {
            try {
                JSONObject base_root = new JSONObject(materials_string);
                int status = JsonFieldReader.getInt(base_root, "status");
                if (status == 1) {
                    // getJSONArray throws JSONException when data is missing or not an array, and
                    // the catch below then ends the whole load.
                    JSONArray group_array = base_root.getJSONArray("data");

                    if (group_array != null && group_array.length()>0) {

                        for (int i=0; i<group_array.length();i++) {
                            JSONObject group_object = group_array.getJSONObject(i);
                            // A group without a "conf" array, or an entry without "material", is
                            // skipped.
                            JSONArray material_array = group_object.optJSONArray("conf");

                            if (material_array != null && material_array.length()>0) {
                                for (int j=0; j<material_array.length();j++) {
                                    FilterItem filterItem = new FilterItem();
                                    // A conf entry that is not an object throws
                                    // ClassCastException, which the JSONException catch does not
                                    // handle.
                                    JSONObject material_object = (JSONObject) material_array.get(j);
                                    // uniqid becomes the name, and that name picks the folders
                                    // under both roots on disk.
                                    filterItem.setName(JsonFieldReader.getString(material_object, "uniqid"));
                                    filterItem.setPosition(JsonFieldReader.getInt(material_object, "position"));
                                    // Server fields go into item properties as they stand: is_lock
                                    // into count, is_h_banner into width and is_paid into rank,
                                    // the last being the sort key of PaidComparator.
                                    filterItem.setCount(JsonFieldReader.getInt(material_object, "is_lock"));
                                    filterItem.setIsHot(JsonFieldReader.getInt(material_object, "is_hot"));
                                    filterItem.setIsNew(JsonFieldReader.getInt(material_object, "is_new"));
                                    filterItem.setIsRec(JsonFieldReader.getInt(material_object, "is_rec"));
                                    filterItem.setIsMBanner(JsonFieldReader.getInt(material_object, "is_m_banner"));
                                    filterItem.setWidth(JsonFieldReader.getInt(material_object, "is_h_banner"));
                                    filterItem.setIsHCell(JsonFieldReader.getInt(material_object, "is_h_cell"));
                                    filterItem.setRank(JsonFieldReader.getInt(material_object, "is_paid"));
                                    filterItem.setSortNum(JsonFieldReader.getInt(material_object, "sort_num"));
                                    filterItem.setMinVersion(JsonFieldReader.getInt(material_object, "min_version"));
                                    filterItem.setMaxVersion(JsonFieldReader.getInt(material_object, "max_version"));
                                    filterItem.setUpdateTime(JsonFieldReader.getString(material_object, "update_time"));

                                    // Without a material object the entry is dropped entirely:
                                    // continue skips both the disk check and the add to
                                    // remoteMaterials.
                                    JSONObject materialObject = material_object.optJSONObject("material");
                                    if (materialObject != null) {
                                        filterItem.setEffectZip(JsonFieldReader.getString(materialObject, "effect_zip"));
                                        filterItem.setTitle(JsonFieldReader.getString(materialObject, "name"));
                                        filterItem.setIconPath(JsonFieldReader.getString(materialObject, "icon"));
                                        filterItem.setThumbPath(JsonFieldReader.getString(materialObject, "image"));
                                        filterItem.setBannerUrl(JsonFieldReader.getString(materialObject, "banner"));
                                        filterItem.setDataZip(JsonFieldReader.getString(materialObject, "data_zip"));
                                        filterItem.setDataSize(JsonFieldReader.getString(materialObject, "data_size"));
                                        filterItem.setDataNumber(JsonFieldReader.getInt(materialObject, "data_number"));
                                        filterItem.setHint(JsonFieldReader.getString(materialObject, "desc"));
                                    } else {
                                        continue;
                                    }


                                    // The disk check below repeats the one in buildCachedGroup,
                                    // but records the outcome in position instead of building a
                                    // group.
                                    String filterDirPath = FilterPaths.getFilterDirPath(context);
                                    String cacheDirPath = FilterPaths.getCacheDirPath(context);
                                    String filterPath = filterDirPath+"/"+filterItem.getName();
                                    String cachePath = cacheDirPath+"/"+filterItem.getName();

                                    File cacheFolder = new File(cachePath);
                                    File filterFolder = new File(filterPath);

                                    if (!isWithin(filterDirPath, filterFolder) || !isWithin(cacheDirPath, cacheFolder)) {
                                        filterItem.setPosition(0);
                                    } else if (filterFolder.exists() && filterFolder.isDirectory() && filterFolder.listFiles().length == filterItem.getDataNumber()) {

                                        if (cacheFolder.exists() && cacheFolder.isDirectory() && cacheFolder.listFiles().length == filterItem.getDataNumber() + 2) {
                                            // Position 2 marks an entry whose files are complete;
                                            // only these enter cachedMaterials, in JSON order.
                                            filterItem.setPosition(2);
                                            cachedMaterials.add(filterItem);
                                        } else {
                                            deleteRecursively(filterFolder);
                                            filterItem.setPosition(0);

                                            if (cacheFolder.exists() && cacheFolder.isDirectory() && cacheFolder.listFiles().length == filterItem.getDataNumber() + 2) {
                                                /*do nothing*/
                                            } else {
                                                deleteRecursively(cacheFolder);
                                            }
                                        }

                                    } else {
                                        deleteRecursively(filterFolder);
                                        filterItem.setPosition(0);

                                        if (cacheFolder.exists() && cacheFolder.isDirectory() && cacheFolder.listFiles().length == filterItem.getDataNumber() + 2) {
                                            /*do nothing*/
                                        } else {
                                            deleteRecursively(cacheFolder);
                                        }

                                    }

                                    // Every entry that reaches this line is added, whether its
                                    // files are complete or not.
                                    remoteMaterials.add(filterItem);
                                }
                                // Sorts the whole accumulated list after each group, so the final
                                // order is by rank across all groups. The sort is stable, so equal
                                // ranks keep their JSON order; for example, ranks 1, 0, 1 end as
                                // 0, 1, 1.
                                Collections.sort(remoteMaterials, new PaidComparator());
                            }

                        }

                    }
                }
            } catch (JSONException e) {
                // Parse errors are only printed and not rethrown, so construction still finishes
                // with whatever was loaded.
                e.printStackTrace();
            }
        }
    }


    /**
     * Raw Comparator that orders FilterItem objects by rank ascending; any other element type
     * fails the cast in compare.
     */
    class PaidComparator implements Comparator {

        public int comparePaid(FilterItem o1, FilterItem o2) {
            // Returns 1, 0 or -1 by comparing rank; ranks 0 and 1 give -1, placing rank 0 first.
            return o1.getRank() > o2.getRank() ? 1 : o1.getRank() == o2.getRank() ? 0 : -1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return comparePaid((FilterItem) o1, (FilterItem) o2);
        }
    }

}
