/*
 * Keeps rating-prompt state in the private SharedPreferences file art_rate_prefs and reads prompt
 * settings from Firebase Remote Config. The stored values are the rated flag, the share count, the
 * daily show count and the last open time. The remote values give the show percentages, the
 * first-show count, the repeat gap and the daily cap, each with a fallback when missing or
 * unparsable. Both log methods send the Flurry event app_rate, and the map key rate or feed tells
 * the rating and feedback paths apart.
 */
package com.beltabex.squareart.rate;

import android.content.Context;
import android.content.SharedPreferences;

import com.flurry.android.FlurryAgent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RatePrefs {
    private static String prefsName = "art_rate_prefs";
    private static String keyRateOrFeedback = "rate_or_feedback";
    private static String keyInshareCount = "rate_inshare_count";
    private static String keyDayShowCount = "rate_day_show_count";

    private static String keyLastOpenTime = "rate_last_open_app_time";

    public static void logRate(String event) {
        Map<String, String> m = new HashMap<>();
        m.put("rate", event); 
        FlurryAgent.logEvent("app_rate", m);
    }

    /**
     * Once markRated has stored true this stays true, since nothing here sets it back.
     */
    public static boolean hasRated(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        boolean ret = prefs.getBoolean(keyRateOrFeedback, false);
        return ret;
    }

    public static void markRated(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is saved before the calling dialog is
        // dismissed.
        prefs.edit().putBoolean(keyRateOrFeedback, true).commit();
    }

    public static void logFeedback(String event) {
        Map<String, String> m = new HashMap<>();
        m.put("feed", event); 
        FlurryAgent.logEvent("app_rate", m);
    }

    /**
     * Only an all-digit value counts. The roll is 1 to 100, so 30 shows about 30% of the time, 0
     * never shows and 100 or more always shows. An empty or non-numeric value, or a digit string
     * too large for int, gives false.
     */
    public static boolean shouldShowRate(Context context) {
        boolean show = false;
        try {
            String percentStr = FirebaseRemoteConfig.getInstance().getString("rate_rate");
            if (percentStr.matches("^\\d+$")) {
                Random random = new Random();
                int randomInt = random.nextInt(100) + 1;
                int percent = Integer.parseInt(percentStr);
                show = randomInt <= percent;
            }
        } catch (Exception e) {

        }
        return show;
    }

    /**
     * Any parse failure, including an empty remote value, falls back to 1.
     */
    public static int getAgainTimes(Context context) {
        try {
            String times = FirebaseRemoteConfig.getInstance().getString("rate_again_times");
            return Integer.parseInt(times);
        } catch (Exception e) {
            return 1;
        }
    }

    public static int getFirstShowTimes(Context context) {
        try {
            String times = FirebaseRemoteConfig.getInstance().getString("rate_first_show");
            return Integer.parseInt(times);
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Falls back to 3 shows per day when the remote value does not parse.
     */
    public static int getDayMaxTimes(Context context) {
        try {
            String times = FirebaseRemoteConfig.getInstance().getString("rate_day_maxtimes");
            return Integer.parseInt(times);
        } catch (Exception e) {
            return 3;
        }
    }

    /**
     * Same percent rule as shouldShowRate, read from rate_4star_toast_show.
     */
    public static boolean shouldShowFourStarToast(Context context) {
        boolean show = false;
        try {
            String percentStr = FirebaseRemoteConfig.getInstance().getString("rate_4star_toast_show");
            if (percentStr.matches("^\\d+$")) {
                Random random = new Random();
                int randomInt = random.nextInt(100) + 1;
                int percent = Integer.parseInt(percentStr);
                show = randomInt <= percent;
            }
        } catch (Exception e) {

        }
        return show;
    }

    /**
     * Same percent rule, read from rate_5star_toast_show.
     */
    public static boolean shouldShowFiveStarToast(Context context) {
        boolean show = false;
        try {
            String percentStr = FirebaseRemoteConfig.getInstance().getString("rate_5star_toast_show");
            if (percentStr.matches("^\\d+$")) {
                Random random = new Random();
                int randomInt = random.nextInt(100) + 1;
                int percent = Integer.parseInt(percentStr);
                show = randomInt <= percent;
            }
        } catch (Exception e) {

        }
        return show;
    }

    /**
     * Save last open time.
     */
    public static void saveLastOpenTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putLong(keyLastOpenTime, System.currentTimeMillis()).commit();
    }

    public static long getLastOpenTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getLong(keyLastOpenTime, 0);
    }

    /**
     * 24 * 1000 * 60 * 60 is 86,400,000 ms, which fits in an int. A true result also saves the
     * current time, so a second call right after returns false; with no saved time (0), the first
     * call returns true.
     */
    public static boolean isOneDayPassed(Context context) {
        long lastOpenTime = getLastOpenTime(context);
        if (System.currentTimeMillis() - lastOpenTime >= 24 * 1000 * 60 * 60) {
            saveLastOpenTime(context);
            return true;
        }
        return false;
    }

    public static int getInshareCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int count = prefs.getInt(keyInshareCount, 0);
        return count;
    }

    /**
     * Reads the stored count and writes it back plus one, so the first call stores 1.
     */
    public static void incrementInshare(Context context) {
        int count = getInshareCount(context);
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putInt(keyInshareCount, count + 1).commit();
    }

    public static void resetInshare(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putInt(keyInshareCount, 0).commit();
    }

    public static void resetDayShow(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putInt(keyDayShowCount, 0).commit();
    }

    public static int getDayShowCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int count = prefs.getInt(keyDayShowCount, 0);
        return count;
    }

    /**
     * RateDialogLauncher calls this after each show, and its cap check compares the count against
     * getDayMaxTimes.
     */
    public static void incrementDayShow(Context context) {
        int count = getDayShowCount(context);
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putInt(keyDayShowCount, count + 1).commit();
    }
}
