/*
 * Sends level-ad analytics to Flurry: logEventParam records one event-to-param pair under the
 * Flurry event name levelAd, and skips the call when either string is null or empty.
 */
package com.beltabex.squareart.ad.level;

import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Level ad log tool.
 */
public class LevelAdLogger {

    public static void logEvent(String event) {

    }

    public static void logEventParam(String event, String param) {
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(param)) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put(event, param);
        FlurryAgent.logEvent("levelAd", map);
    }
}
