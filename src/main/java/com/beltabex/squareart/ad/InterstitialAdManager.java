/*
 * Keeps a map from id to AdUnit behind a lazily created singleton and routes loading and showing
 * through it. loadAd stores the caller's listener on the unit and starts a request only when none
 * is loading or loaded. It then installs a wrapper that forwards each event to whatever listener
 * the unit holds at that moment. Empty or unknown ids make every method return with no effect, and
 * make isAdLoaded return false.
 */
package com.beltabex.squareart.ad;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdManager {

    private static InterstitialAdManager instance;

    private Context context;

    private Map<String, AdUnit> adMap = new HashMap<>();

    private InterstitialAdManager(Context context) {
        this.context = context;
        init();
    }

    public static InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    // Only the first caller's Context is kept; later arguments are ignored, and
                    // every InterstitialAd here is built from it.
                    instance = new InterstitialAdManager(context);
                }
            }
        }
        return instance;
    }

    private void init() {
        // The same string serves as the map key and the ad unit id, so callers pass it to look the
        // unit up.
        adMap.put("YOUR_ADMOB_INTERSTITIAL_UNIT_ID",
                new AdUnit("YOUR_ADMOB_INTERSTITIAL_UNIT_ID", new InterstitialAd(context)));
    }

    public void showAd(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        AdUnit unit = adMap.get(adId);
        if (unit == null) {
            return;
        }
        InterstitialAd ad = unit.getAd();
        if (ad == null) {
            return;
        }
        // An ad that has not loaded yet is skipped, with no callback.
        if (ad.isLoaded()){
            ad.show();
        }
    }

    public void loadAd(String adId, final AdListener listener) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        final AdUnit unit = adMap.get(adId);
        if (unit == null) {
            return;
        }
        unit.setListener(listener);
        InterstitialAd ad = unit.getAd();
        if (!ad.isLoading() && !ad.isLoaded()) {
            ad.loadAd(new AdRequest.Builder().build());
            // The time stays 0 until onAdLoaded records the current time.
            unit.setLoadTime(0);
        }
        // Set on every call, even when no new load starts. Because the wrapper reads
        // unit.getListener() when an event arrives, the latest listener passed to loadAd or
        // showAdWithListener receives it.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A new request starts as soon as the shown ad closes, so the next show may find
                // it loaded.
                unit.getAd().loadAd(new AdRequest.Builder().build());
                if (unit.getListener() != null) {
                    unit.getListener().onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (unit.getListener() != null) {
                    unit.getListener().onAdFailedToLoad(i);
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (unit.getListener() != null) {
                    unit.getListener().onAdLeftApplication();
                }
            }

            @Override
            public void onAdLoaded() {
                unit.setLoadTime(System.currentTimeMillis());
                if (unit.getListener() != null) {
                    unit.getListener().onAdLoaded();
                }
            }

            @Override
            public void onAdOpened() {
                if (unit.getListener() != null) {
                    unit.getListener().onAdOpened();
                }
            }
        });
    }

    public void showAdWithListener(String adId, final AdListener listener) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        AdUnit unit = adMap.get(adId);
        if (unit == null) {
            return;
        }
        unit.setListener(listener);
        InterstitialAd ad = unit.getAd();
        if (ad == null) {
            return;
        }
        if (ad.isLoaded()){
            ad.show();
        }
    }

    public boolean isAdLoaded(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return false;
        }
        AdUnit unit = adMap.get(adId);
        if (unit == null) {
            return false;
        }
        InterstitialAd ad = unit.getAd();
        if (ad == null) {
            return false;
        }
        return ad.isLoaded();
    }

}
