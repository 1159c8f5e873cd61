package com.beltabex.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Random;

/**
 * Whether the device is online, and the percent roll that gates ad placements: a roll with
 * percent p passes p times in 100 (100 always, 0 or less never).
 */
public class NetworkUtils {

    private static final Random random = new Random();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable(int percent) {
        return percent > 0 && random.nextInt(100) < percent;
    }

    /** The roll for the remote switch key, whose value is a percent; an unset or bad value fails. */
    public static boolean isEnabled(String key) {
        try {
            return isAvailable(Integer.parseInt(FirebaseRemoteConfig.getInstance().getString(key).trim()));
        } catch (Exception e) {
            return false;
        }
    }
}
