package com.beltabex.squareart.Application;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the home screen, the editors, the glitch editor and the what's-new dialog,
 * sent to Flurry as an event with one parameter.
 */
public class HomeAnalytics {

    /**
     * Sends event category with the single parameter action = label.
     */
    public static void logEvent(String category, String action, String label) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(action, label);
        FlurryAgent.logEvent(category, params);
    }

    public static void logHomeItemClick(String item) {
        logEvent("home_item_click", "item", item);
    }

    public static void logGalleryItemClick(String item) {
        logEvent("gallery_item_click", "item", item);
    }
}
