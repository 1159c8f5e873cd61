// Stand-in for Flurry Analytics' FlurryAgent: events are only written to the log.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d("FlurryAgent", eventId + " " + parameters);
    }
}
