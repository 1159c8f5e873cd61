/*
 * Loads one native ad for a placement by trying the level's ad units in order. A fresh attempt
 * must first pass the percent roll, and each load failure calls load again with the next unit
 * until one loads or the list runs out. adIndex carries the position between attempts, and the
 * listener reads adIndex - 1 as the unit just requested. release clears the saved context and
 * listener, which also stops further retries.
 */
package com.beltabex.squareart.ad.level;

import android.content.Context;

import com.beltabex.squareart.ad.view_admob_native_view;
import com.google.android.gms.ads.AdListener;

import org.cyvirix.libnativemanager.NativeAdManager.AdPlacement;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;

/**
 * Native ad placement with level and percent.
 */
public class NativeLevelAd extends LevelAd {
    private Context context;
    private AdListener adListener;
    private AdPlacement placement;

    private view_admob_native_view nativeView;

    /**
     * Native ad layer for a position.
     *
     * @param percent Show percent.
     * @param ads     Native ad unit list.
     */
    public NativeLevelAd(int percent, String[] ads) {
        super(percent, ads);
    }

    public void load(Context context, AdPlacement adLayer, AdListener adListener) {
        if (context == null || ads == null || ads.length <= 0) {
            return;
        }

        // The percent roll only gates a fresh attempt; a retry after a failure has adIndex above 0
        // and skips it.
        if (adIndex == 0 && !rollPercent()) {
            return;
        }

        // Example with two units: ads[0] fails, then ads[1] fails, leaving adIndex at 2, so it
        // resets to 0 and stops; the next call rolls again.
        if (adIndex >= ads.length) {
            adIndex = 0;
            LevelAdLogger.logEvent("NativeLevel all ads load failed");
            return;
        }

        placement = adLayer;
        // The first non-null context and listener are kept for retries and later calls do not
        // replace them, though the new view is built with the context passed to this call.
        if (this.context == null) {
            this.context = context;
        }
        if (this.adListener == null && adListener != null) {
            this.adListener = adListener;
        }

        if (nativeView != null) {
            try {
                nativeView.setNativeAdLoadSuccessListener(null);
                nativeView.releaseResources();
                nativeView = null;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        nativeView = new view_admob_native_view(context, ads[adIndex++], adLayer);
        nativeView.setNativeAdLoadSuccessListener(nativeListener);
        nativeView.reloadAd();
    }

    private NativeAdLoadSuccessListener nativeListener = new NativeAdLoadSuccessListener() {
        @Override
        public void onAdLoadSuccess() {
            LevelAdLogger.logEventParam("NativeLevel", "success_" + (adIndex - 1));
            LevelAdLogger.logEvent("NativeLevel load success in level_" + (adIndex - 1));

            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }

        @Override
        public void onAdLoadFail() {
            LevelAdLogger.logEventParam("NativeLevel", "fail_" + (adIndex - 1));
            LevelAdLogger.logEvent("NativeLevel load failed in level_" + (adIndex - 1));

            // Try the next ad unit of this level
            if (context != null && adListener != null) {
                load(context, placement, adListener);
            }
        }
    };

    public view_admob_native_view getNativeView() {
        return nativeView;
    }

    public void release() {
        try {
            context = null;
            adListener = null;
            if (nativeView != null) {
                nativeView.releaseResources();
                nativeView = null;
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
