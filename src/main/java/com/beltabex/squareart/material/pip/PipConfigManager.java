/*
 * Refreshes the PIP catalogue config from a remote server at most once every 12 hours and stores
 * the response in the "pipconfig" preferences under pip_data, where PipRepository reads it.
 * Creating the shared instance runs fetchConfig once. When an update is due, it fetches from a
 * randomly chosen server asynchronously through StickerDownloader; otherwise it builds the
 * PipRepository instance from the stored data. The pip_last_updatetime stamp is shared state:
 * isUpdateDue writes it when absent, success rewrites it and failure clears it.
 */
package com.beltabex.squareart.material.pip;

import android.content.Context;
import android.text.TextUtils;

import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.material.sticker.online.StickerDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.cyvirix.lib.prefs.PrefsHelper;

public class PipConfigManager {
    private static PipConfigManager instance;
    private Context context;

    /**
     * Only the first call constructs the instance and triggers a fetch; later calls return that
     * instance and ignore their context.
     */
    public static PipConfigManager getInstance(Context context) {
        if (PipConfigManager.instance == null) {
            PipConfigManager.instance = new PipConfigManager(context);
        }
        return PipConfigManager.instance;
    }

    public PipConfigManager(Context context) {
        this.context = context;
        this.fetchConfig(context);
    }

    /**
     * Reports the application's debugMode flag, which buildRequestUrl uses to choose the query
     * suffix.
     */
    public static boolean isFreeVersion() {
        return SquareArtApplication.debugMode;
    }

    /**
     * Stores the current time in epoch milliseconds as a decimal string, which isUpdateDue parses
     * back.
     */
    public static void saveUpdateTime(Context context) {
        PrefsHelper.putString(context, "pipconfig", "pip_last_updatetime", String.valueOf(new Date().getTime()));
    }

    private void fetchConfig(final Context context) {
        if (context == null) {
            return;
        }
        if (isUpdateDue(context)) {
            StickerDownloader.create(context).fetchUrl(this.buildRequestUrl(), new StickerDownloader.Callback() {
                // The timestamp moves only on success, so a later due check retries. On the very
                // first run isUpdateDue has already stamped the time, so a failure clears it.
                @Override
                public void onFailure(IOException e) {
                    PrefsHelper.putString(context, "pipconfig", "pip_last_updatetime", "");
                }

                @Override
                public void onSuccess(String s) {
                    PipConfigManager.saveUpdateTime(context);
                    PipConfigManager.this.saveConfig(context, s);
                }
            });
            return;
        }
        PipRepository.getInstance(context);
    }

    /**
     * Due when no stamp exists or at least 12 hours have passed: a stamp from 10:00 gives false at
     * 21:59 and true from 22:00 on.
     */
    private static boolean isUpdateDue(Context context) {
        long lastUpdate;
        String lastUpdateTime = PrefsHelper.getString(context, "pipconfig", "pip_last_updatetime");
        if (TextUtils.isEmpty(lastUpdateTime)) {
            PipConfigManager.saveUpdateTime(context);
            return true;
        }
        lastUpdate = Long.parseLong(lastUpdateTime);
        // refresh at most every 12 hours
        return new Date().getTime() - lastUpdate >= 43200000;
    }

    /**
     * Null or empty responses are ignored, so the previous config and stamp stay in place.
     */
    public void saveConfig(Context context, String data) {
        if (data != null && !data.isEmpty()) {
            PrefsHelper.putString(context, "pipconfig", "pip_data", data);
            PipConfigManager.saveUpdateTime(context);
        }
    }

    /**
     * Picks one of the five servers uniformly at random and appends "1" when isFreeVersion is
     * true, "2" otherwise.
     */
    public String buildRequestUrl() {
        List<String> urls = new ArrayList<String>();
        urls.add("http://s1.pip-server.example/Material_library/public/V1/SquareArt/getGroupPips?statue=");
        urls.add("http://s2.pip-server.example/Material_library/public/V1/SquareArt/getGroupPips?statue=");
        urls.add("http://s3.pip-server.example/Material_library/public/V1/SquareArt/getGroupPips?statue=");
        urls.add("http://s4.pip-server.example/Material_library/public/V1/SquareArt/getGroupPips?statue=");
        urls.add("http://s5.pip-server.example/Material_library/public/V1/SquareArt/getGroupPips?statue=");
        int n = new Random().nextInt(urls.size());
        String url = urls.get(n >= urls.size() ? 0 : n);
        if (PipConfigManager.isFreeVersion()) {
            return url + "1";
        }
        return url + "2";
    }
}
