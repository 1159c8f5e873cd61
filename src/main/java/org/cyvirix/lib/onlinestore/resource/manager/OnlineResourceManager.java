/*
 * Scans the store folder of one type, builds an OnlineResource for each pack folder in name order,
 * and caches the list per type in memory. loadResources also compares the packs' folder names with
 * the names saved at the previous load in the online_store preferences. It sets that type's new
 * flag if any name was not saved, then saves the current names. getResources and hasNewResource
 * read the cache and clear empties it; all of these are synchronized on the class, so loads and
 * reads from different threads do not interleave.
 */
package org.cyvirix.lib.onlinestore.resource.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.cyvirix.lib.onlinestore.resource.OnlineResource;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The packs of each store type (backgrounds, stickers), read from the store folder
 * root/package/Material/OnlineStore/type, one folder per pack, in name order. A pack counts as new
 * when it was not there at the previous load of its type.
 */
public class OnlineResourceManager {
    private static final String PREFS = "online_store";

    /**
     * Keyed by store type. loadResources replaces each list whole, and getResources hands out only
     * copies.
     */
    private static final Map<String, List<OnlineResource>> resources = new HashMap<>();
    private static final Map<String, Boolean> newFlags = new HashMap<>();

    public static String getStoreRoot(Context context) {
        String pckName = context.getApplicationContext().getPackageName();
        // The path sits under shared external storage, for example ending in
        // /com.example/Material/OnlineStore for the package com.example.
        return Environment.getExternalStorageDirectory().getPath() + "/" + pckName + "/Material/OnlineStore";
    }

    public static synchronized void loadResources(Context context, String type) {
        List<OnlineResource> list = new ArrayList<>();
        // listFiles is null when the type folder is missing, which yields an empty list and marks
        // nothing as new.
        File[] folders = new File(getStoreRoot(context), type).listFiles();
        if (folders != null) {
            // File compares by path, so the packs come out in the name order of their folders.
            Arrays.sort(folders);
            for (File folder : folders) {
                if (folder.isDirectory()) {
                    list.add(readPack(folder));
                }
            }
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Names are stored as ;a;b; so that each lookup can search for ;name; without matching
        // part of a longer name; for example, ;ab; does not contain ;b;.
        String known = prefs.getString(type + "_known", ";");
        StringBuilder names = new StringBuilder(";");
        boolean hasNew = false;
        for (OnlineResource res : list) {
            // A pack is new if its name was absent at the previous load; removed packs do not set
            // the flag.
            hasNew |= !known.contains(";" + res.getUniqueName() + ";");
            names.append(res.getUniqueName()).append(';');
        }
        // The current names are saved right away, so a pack counts as new for one load only.
        prefs.edit().putString(type + "_known", names.toString()).apply();
        resources.put(type, list);
        newFlags.put(type, hasNew);
    }

    private static OnlineResource readPack(File folder) {
        String name = folder.getName();
        Object[] params = new Object[0];
        File config = new File(folder, "config.json");
        if (config.isFile()) {
            try {
                InputStream in = new FileInputStream(config);
                // The whole file is read into a buffer of its length. The loop stops early if the
                // stream ends, and off keeps the count actually read.
                byte[] data = new byte[(int) config.length()];
                int off = 0;
                for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
                    off += n;
                }
                in.close();
                JSONObject json = new JSONObject(new String(data, 0, off, "UTF-8"));
                // A config without a name keeps the folder name, and a missing or unparsable
                // config leaves the folder name and no params.
                name = json.optString("name", name);
                JSONArray array = json.optJSONArray("params");
                if (array != null) {
                    params = new Object[array.length()];
                    for (int i = 0; i < params.length; i++) {
                        // Every param is kept as a string; for example, a JSON 0 becomes "0".
                        params[i] = array.optString(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The unique name is always the folder name, even when config.json gives a display name.
        return new OnlineResource(folder.getName(), name, folder.getAbsolutePath(), params);
    }

    /**
     * The packs of the last load of this type; empty before any load.
     */
    public static synchronized List<OnlineResource> getResources(String type) {
        List<OnlineResource> list = resources.get(type);
        // Returns a copy, so callers can change the list without touching the cache.
        return list == null ? new ArrayList<OnlineResource>() : new ArrayList<>(list);
    }

    public static synchronized boolean hasNewResource(String type) {
        Boolean flag = newFlags.get(type);
        // False for a type that was never loaded.
        return flag != null && flag;
    }

    public static synchronized void clear() {
        resources.clear();
        newFlags.clear();
    }
}
