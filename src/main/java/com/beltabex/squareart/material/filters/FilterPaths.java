package com.beltabex.squareart.material.filters;

import android.content.Context;
import android.os.Environment;

/**
 * Folders of the downloaded filter packs, under root/package/Material/Filters like the sticker and
 * PIP folders. Three folders: the data packs (one file per filter), the preview packs (icon.data,
 * 0.data and one preview per filter) and the banners.
 */
public class FilterPaths {

    private static String getFiltersRoot(Context context) {
        String pckName = context.getApplicationContext().getPackageName();
        return Environment.getExternalStorageDirectory().getPath() + "/" + pckName + "/Material/Filters";
    }

    /** Data packs: folder uniqid holds one file per filter of the pack. */
    public static String getFilterDirPath(Context context) {
        return getFiltersRoot(context) + "/Filter";
    }

    /** Preview packs: folder uniqid holds icon.data, 0.data and 1.data to N.data. */
    public static String getCacheDirPath(Context context) {
        return getFiltersRoot(context) + "/FilterCache";
    }

    /** Banners: one file per pack, named uniqid. */
    public static String getFilterBannerPath(Context context) {
        return getFiltersRoot(context) + "/FilterBanner";
    }
}
