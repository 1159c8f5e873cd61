package com.beltabex.squareart;

import android.content.Context;

import com.beltabex.squareart.Application.HomeAnalytics;
import com.beltabex.squareart.material.sticker.StickerPaths;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Sticker analytics: counts the stickers of each group on the editor's canvas, reported when the
 * picture is saved, and logs sticker bar, download and apply events to Flurry.
 */
public class StickerAnalytics {
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    public static void increaseCount(String group) {
        Integer count = counts.get(group);
        counts.put(group, count == null ? 1 : count + 1);
    }

    /**
     * A group whose count reaches 0 is dropped, so it is not reported on save.
     */
    public static void decreaseCount(String group) {
        Integer count = counts.get(group);
        if (count == null) {
            return;
        }
        if (count <= 1) {
            counts.remove(group);
        } else {
            counts.put(group, count - 1);
        }
    }

    public static void clearCounts() {
        counts.clear();
    }

    /**
     * Logs one "sticker_save" event per group on the canvas, with the number of its stickers.
     */
    public static void reportSaves(Context context) {
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            HomeAnalytics.logEvent("sticker_save", entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public static void logBarItemClick(String group, Context context) {
        HomeAnalytics.logEvent("sticker_bar_click", "group", group);
    }

    public static void logDownload(String group, Context context) {
        HomeAnalytics.logEvent("sticker_download", "group", group);
    }

    public static void logApply(String group, Context context) {
        HomeAnalytics.logEvent("sticker_apply", "group", group);
    }

    /**
     * Logs how many downloaded sticker groups the app holds.
     */
    public static void logStickerInApp(Context context) {
        String[] groups = new File(StickerPaths.getStickersPath(context)).list();
        HomeAnalytics.logEvent("sticker_in_app", "count", String.valueOf(groups == null ? 0 : groups.length));
    }
}
