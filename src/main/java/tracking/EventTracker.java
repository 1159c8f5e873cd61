/*
 * Sends one named Firebase Analytics event whose single string parameter is stored under the key
 * "value"; each call builds a fresh Bundle.
 */
package tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs an analytics event with one value.
 */
public class EventTracker {

    public static void logEvent(Context context, String event, String value) {
        Bundle params = new Bundle();
        params.putString("value", value);
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }
}
