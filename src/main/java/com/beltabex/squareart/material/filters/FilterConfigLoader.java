/*
 * Keeps a filter catalogue, fetched as a string, in the "filtersconfig" preferences and refreshes
 * it at most once a day. Creating the loader through getInstance runs refreshFilters. That method
 * asks isUpdateDue whether the stored time is old enough, and if so fetches from one randomly
 * chosen mirror. On success the time and data are stored and FilterDataManager reloads; on failure
 * the time is cleared. The "filters_update_time" key holds epoch milliseconds as a decimal string
 * and is shared by recordUpdateTime, isUpdateDue and the failure callback.
 */
package com.beltabex.squareart.material.filters;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.material.sticker.online.StickerDownloader;

import org.cyvirix.lib.prefs.PrefsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class FilterConfigLoader {

    private static FilterConfigLoader instance;
    private Context context;

    public FilterConfigLoader(Context context) {
        this.context = context;
        refreshFilters(context);
    }

    /**
     * The first call builds the loader, which starts the refresh; later calls return that same
     * object and ignore their context argument.
     */
    public static FilterConfigLoader getInstance(Context context) {
        if (instance == null) {
            instance = new FilterConfigLoader(context);
        }
        return instance;
    }

    public static boolean isEnabled() {
        return SquareArtApplication.enabled;
    }

    public static void recordUpdateTime(Context context) {
        // Epoch milliseconds as a decimal string, the form isUpdateDue reads back with
        // Long.parseLong.
        String now = String.valueOf((new Date()).getTime());
        PrefsHelper.putString(context, "filtersconfig", "filters_update_time", now);
    }

    private void refreshFilters(final Context context) {
        // A null context skips everything, including obtaining the data manager.
        if (context != null) {
            if (isUpdateDue(context)) {
                // onFailure clears the stored time, so a first run's failed fetch is retried at
                // the next check.
                StickerDownloader.create(context).fetchUrl(buildRequestUrl(), new StickerDownloader.Callback() {
                    @Override
                    public void onFailure(IOException e) {
                        PrefsHelper.putString(context, "filtersconfig", "filters_update_time", "");
                    }

                    @Override
                    public void onSuccess(String data) {
                        FilterConfigLoader.recordUpdateTime(context);
                        FilterConfigLoader.this.saveFilterData(context, data);
                        // A data manager built before the answer came reads the new catalogue.
                        FilterDataManager manager = FilterDataManager.getInstance(context);
                        manager.loadRemoteMaterials(context);
                        manager.refreshMergedGroups(context);
                    }
                });
            } else {
                // No fetch is made; only the FilterDataManager instance is obtained.
                FilterDataManager.getInstance(context);
            }
        }
    }

    /**
     * Not a pure check: an empty stored time is replaced by the current time before true is
     * returned. A stored value that is not a whole number makes Long.parseLong throw
     * NumberFormatException.
     */
    private static boolean isUpdateDue(Context context) {
        String storedTime = PrefsHelper.getString(context, "filtersconfig", "filters_update_time");
        boolean due;
        // On first run the time is written before the fetch starts; a failed fetch clears it.
        if (TextUtils.isEmpty(storedTime)) {
            recordUpdateTime(context);
            due = true;
        } else {
            // Example: a stored 1000 and a now of 86401000 differ by exactly DAY_IN_MILLIS
            // (86400000), so a refresh is due; one millisecond earlier it is not.
            long lastUpdate = Long.parseLong(storedTime);
            long now = (new Date()).getTime();
            // refresh at most once a day
            due = now - lastUpdate >=  DateUtils.DAY_IN_MILLIS;
        }

        return due;
    }

    public void saveFilterData(Context context, String data) {
        // Null or empty data is ignored, so the previous catalogue and time stay in place.
        if (data != null && !data.isEmpty()) {
            PrefsHelper.putString(context, "filtersconfig", "filters_data", data);
            recordUpdateTime(context);
        }
    }

    /**
     * Picks one of five mirror base addresses and appends "1" when isEnabled() is true, "2"
     * otherwise.
     */
    public String buildRequestUrl() {
        ArrayList urlList = new ArrayList();
        urlList.add("http://s1.materials.example/Material_library/public/V1/SquareArt/getGroupFilters?statue=");
        urlList.add("http://s2.materials.example/Material_library/public/V1/SquareArt/getGroupFilters?statue=");
        urlList.add("http://s3.materials.example/Material_library/public/V1/SquareArt/getGroupFilters?statue=");
        urlList.add("http://s4.materials.example/Material_library/public/V1/SquareArt/getGroupFilters?statue=");
        urlList.add("http://s5.materials.example/Material_library/public/V1/SquareArt/getGroupFilters?statue=");
        // pick one of the mirror servers at random
        Random random = new Random();
        // nextInt(5) returns 0 to 4, so any of the mirrors can be chosen.
        int index = random.nextInt(urlList.size());
        if(index >= urlList.size()) {
            index = 0;
        }

        String baseUrl = (String)urlList.get(index);
        String requestUrl;
        if(isEnabled()) {
            requestUrl = baseUrl + "1";
        } else {
            requestUrl = baseUrl + "2";
        }

        return requestUrl;
    }
}
