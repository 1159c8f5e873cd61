package org.cyvirix.lib.util;

import android.util.Log;

/**
 * Debug logging under a tag.
 */
public class LogUtil {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
