/*
 * Clears leftovers from the online store folder when the installed version code differs from the
 * one saved in the online_store preferences. needsUpdate compares the two codes. update walks each
 * type folder under the store root, deletes empty pack folders and any .tmp or .zip file, then
 * saves the current version code, so needsUpdate answers false until the version changes again.
 * The online_store preferences file is shared with OnlineResourceManager, which keeps its own keys
 * in it.
 */
package org.cyvirix.lib.onlinestore.data.material;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.cyvirix.lib.onlinestore.resource.manager.OnlineResourceManager;

import java.io.File;

/**
 * Brings the online store's folder in step with a newly installed app version: packs that an
 * interrupted download left empty and unfinished download files are removed.
 */
public class MaterialUpdater {
    private static final String PREFS = "online_store";
    private static final String KEY_VERSION = "material_version";

    public static boolean needsUpdate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // -1 marks a version that was never recorded, so the first run counts as needing an
        // update.
        return prefs.getInt(KEY_VERSION, -1) != getVersionCode(context);
    }

    public static void update(Context context) {
        File[] types = new File(OnlineResourceManager.getStoreRoot(context)).listFiles();
        if (types != null) {
            for (File type : types) {
                File[] packs = type.listFiles();
                if (packs == null) {
                    continue;
                }
                for (File pack : packs) {
                    String[] content = pack.list();
                    // Only empty pack folders match the first test; a .tmp or .zip entry is
                    // matched by its name alone.
                    if ((pack.isDirectory() && (content == null || content.length == 0))
                            || pack.getName().endsWith(".tmp") || pack.getName().endsWith(".zip")) {
                        pack.delete();
                    }
                }
            }
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY_VERSION, getVersionCode(context)).apply();
    }

    private static int getVersionCode(Context context) {
        try {
            // versionCode is the integer that needsUpdate compares, and 0 is returned when the
            // package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
