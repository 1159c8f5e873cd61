/*
 * Decides whether the stored sticker configuration must be fetched again, and reloads
 * StickerManager on every path past the null url check. The first time the "sticker_newhttp"
 * marker is missing, it clears the stored config and the timestamp, then writes the marker. A
 * successful fetch stores the response as "stickerconfig" before the reload.
 */
package com.beltabex.squareart.material.sticker.online;

import android.content.Context;
import android.text.TextUtils;

import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.material.sticker.StickerManager;
import org.cyvirix.lib.prefs.PrefsHelper;

import java.io.IOException;
import java.util.Date;

/**
 * Refreshes the stored sticker configuration at most every 12 hours.
 */
public class StickerConfigUpdater {
    /**
     * Reports the application's debug flag.
     */
    public static boolean isFlagEnabled() {
        return SquareArtApplication.debugMode;
    }

    private static boolean shouldRefresh(Context context) {
        // A missing or empty timestamp counts as due. The current time is stamped before fetching,
        // and a failed fetch clears it.
        String lastTime = PrefsHelper.getString(context, "rec_apps_onsticker", "last_time_dy");
        if(TextUtils.isEmpty(lastTime)) {
            saveLastRefreshTime(context);
            return true;
        }

        // The stamp is milliseconds stored as a string. Example: a stamp of 1,000 and a current
        // time of 43,201,000 give 43,200,000, which reaches the 12-hour offset, so a refresh is
        // due.
        long time = Long.parseLong(lastTime);
        final long offset = 12 * 3600 * 1000;
        return (new Date().getTime() - time) >= offset;
    }

    private static void saveLastRefreshTime(Context context) {
        PrefsHelper.putString(context, "rec_apps_onsticker", "last_time_dy", String.valueOf(new Date().getTime()));
    }

    /**
     * url only decides whether anything happens. The fetch itself goes through StickerDownloader
     * and does not use it.
     */
    public static void refreshConfig(final Context context, final String url, final StickerListener listener) {
        // Once the marker "1" is stored, this reset block does not run again.
        if (PrefsHelper.getString(context, "config", "sticker_newhttp") == null) {
            PrefsHelper.putString(context, "config", "stickerconfig", "");
            PrefsHelper.putString(context, "rec_apps_onsticker", "last_time_dy", "");
            PrefsHelper.putString(context, "config", "sticker_newhttp", "1");
        }

        if(url == null) {
            return ;
        }

        // When no refresh is due, the manager reloads from the stored config without a network
        // request.
        if(!shouldRefresh(context)) {
            StickerManager.getInstance(context).reload();
            return;
        }

        StickerDownloader.create(context).fetchStickers(new StickerDownloader.Callback() {
            @Override
            public void onFailure(IOException ex) {
                PrefsHelper.putString(context, "rec_apps_onsticker", "last_time_dy", "");
                StickerManager.getInstance(context).reload();
            }

            @Override
            public void onSuccess(String response) {
                saveLastRefreshTime(context);
                PrefsHelper.putString(context, "config", "stickerconfig", response);
                StickerManager.getInstance(context).reload();
            }
        });
    }
}
