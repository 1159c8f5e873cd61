package com.beltabex.squareart.activity;

import android.os.StrictMode;
import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/** What the device gives each app and Robolectric leaves out. */
final class HostRules {

    /**
     * The platform's rule for apps targeting N or later: a file:// Uri handed to another app
     * throws. Also forgets the file provider's roots: each test gets new storage folders.
     */
    static void appTargetingN() throws Exception {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void reset() {
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }
}
