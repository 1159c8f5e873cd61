/*
 * Builds per-position native ad settings from the Firebase Remote Config key level_ad and hands
 * out a new NativeLevelAd for a position on request. The singleton parses the JSON in its
 * constructor, and getLevel first parses again while the map is still empty, then looks up the
 * position. Each call returns a new object with its own adIndex, so retry progress is not shared
 * between calls.
 */
package com.beltabex.squareart.ad.level;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A singleton for level ads management.
 */
public class LevelAdManager {

    private static LevelAdManager instance;

    static class LevelConfig {
        int percent;
        String[] ads;
        String position;
    }

    private Map<String, LevelConfig> levels = new HashMap<>();

    private LevelAdManager() {
        loadLevels();
    }

    public static LevelAdManager getInstance() {
        if (instance == null) {
            synchronized (LevelAdManager.class) {
                if (instance == null) {
                    instance = new LevelAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Expects a JSON array of objects, each with percent, position and an ads string array. A
     * later entry with the same position replaces an earlier one. A missing field or bad JSON ends
     * the loop, and entries stored before it are kept.
     */
    private void loadLevels() {
        try {
            String conf = FirebaseRemoteConfig.getInstance().getString("level_ad");
            JSONArray arr = new JSONArray(conf);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                LevelConfig levelConfig = new LevelConfig();
                levelConfig.percent = obj.getInt("percent");
                levelConfig.position = obj.getString("position");
                JSONArray adUnits = obj.getJSONArray("ads");
                levelConfig.ads = new String[adUnits.length()];
                for (int j = 0; j < adUnits.length(); j++) {
                    String adUnit = adUnits.getString(j);
                    levelConfig.ads[j] = adUnit;
                }

                levels.put(levelConfig.position, levelConfig);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Reload level config if no ad config.
     */
    private void ensureLoaded() {
        if (levels == null || levels.size() <= 0) {
            loadLevels();
        }
    }

    public NativeLevelAd getLevel(String position) {
        ensureLoaded();
        if (TextUtils.isEmpty(position) || levels == null || levels.size() <= 0) {
            return null;
        }

        LevelConfig level = levels.get(position);
        if (level == null) {
            return null;
        }

        return new NativeLevelAd(level.percent, level.ads);
    }
}
