/*
 * Loads interstitials as a waterfall: loadAdAt tries the units from setAdUnits in order, arms a
 * 30-second timeout for each, and moves on after a failure or timeout until the list runs out. A
 * separate single unit loads alongside as a fallback, and showLoadedAd and hasLoadedAd prefer the
 * waterfall's last loaded unit over it. setContext must precede setAdUnits and setSingleAdUnit,
 * and both must precede loadAds. The ad callbacks and the timeout runnable share the flags and
 * currentIndex.
 */
package com.beltabex.squareart.ad;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.cyvirix.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdChain {

    static InterstitialAdChain instance;

    Context context;

    List<AdUnit> ads;
    List<String> unitIds;
    AdUnit loadedAd;
    String unitId = "";
    AdUnit singleAd;

    Runnable timeoutRunnable;
    int timeoutSeconds = 30;
    boolean loaded = false;
    boolean timedOut = false;
    boolean failed = false;
    /**
     * Index of the attempt in progress, or -1 before the first one; stale failure callbacks are
     * checked against it.
     */
    int currentIndex = -1;

    /**
     * Created with the constructing thread's Looper, so getInstance must first be called on a
     * thread that has one.
     */
    Handler handler = new Handler();

    public static InterstitialAdChain getInstance() {
        if (instance == null) {
            instance = new InterstitialAdChain();
        }
        return instance;
    }

    public void loadAdAt(final int index) {
        // Cancels the earlier attempt's timeout, so it cannot advance the chain after this attempt
        // starts.
        handler.removeCallbacks(timeoutRunnable);
        loaded = false;
        failed = false;
        timedOut = false;
        currentIndex = index;

        // With three units, a failure at index 2 calls loadAdAt(3), which clears the flags and
        // returns without arming a timeout, ending the chain with loadedAd unchanged.
        if (index >= ads.size()) {
            return;
        }

        ads.get(index).setShown(false);
        InterstitialAd ad = ads.get(index).getAd();
        ad.loadAd(new AdRequest.Builder().build());
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loaded = false;
                // Marking the unit shown makes the next loadAds restart the chain from index 0.
                ads.get(index).setShown(true);
                LogUtil.log("admobTest", index + "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Once this unit's timeout has fired or the chain has moved on, its failure callbacks
                // no longer advance the chain, so the timeout and failure paths don't both start the
                // next unit.
                if (!timedOut && index == currentIndex) {
                    handler.removeCallbacks(timeoutRunnable);
                    loaded = false;
                    failed = true;
                    LogUtil.log("admobTest", index + "onAdFailedToLoad");
                    loadAdAt(index + 1);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loaded = true;
                loadedAd = ads.get(index);
                LogUtil.log("admobTest", index + "onAdLoaded");
            }
        });

        // Moves on to the next ad unit if this one neither loaded nor failed in time
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // After onAdLoaded sets loaded, the runnable still fires but does nothing.
                if (!loaded && !failed) {
                    loaded = false;
                    timedOut = true;
                    LogUtil.log("admobTest", index + "istimeout");
                    loadAdAt(index + 1);
                }
            }
        };
        handler.postDelayed(timeoutRunnable, timeoutSeconds * 1000);
    }

    public void setContext(Context ctx) {
        this.context = ctx;
    }

    public void setSingleAdUnit(String id) {
        this.unitId = id;
        this.singleAd = new AdUnit(id, new InterstitialAd(context));
    }

    /**
     * Appends new units to any already in ads, so two calls with the same two ids give four units.
     */
    public void setAdUnits(List<String> adUnits) {
        this.unitIds = adUnits;
        if (ads == null) {
            ads = new ArrayList<>();
        }
        for (String sId : adUnits) {
            AdUnit unit = new AdUnit(sId, new InterstitialAd(context));
            ads.add(unit);
        }
    }

    public void loadAds() {
        // && binds tighter than ||, so the chain restarts when nothing has loaded or when the
        // loaded unit has been shown; a loaded, unshown unit is kept.
        if (loadedAd == null || loadedAd != null && loadedAd.isShown()) {
            loadAdAt(0);
        }
        // The single unit reloads unless it is loaded and not yet shown. Its close callback marks
        // it shown and calls loadAds, so both ads refill after it closes.
        if (!singleAd.getAd().isLoaded() || (singleAd.getAd().isLoaded() && singleAd.isShown())) {
            singleAd.setShown(false);
            InterstitialAd ad = singleAd.getAd();
            ad.loadAd(new AdRequest.Builder().build());
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    singleAd.setShown(true);
                    LogUtil.log("admobTest", "ad_allistimeout");
                    loadAds();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    LogUtil.log("admobTest", "ad_allonAdFailedToLoad");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    LogUtil.log("admobTest", "ad_allonAdLoaded");
                }
            });

        }
    }

    public void showLoadedAd() {
        AdUnit unit = null;
        if (loadedAd != null && loadedAd.getAd().isLoaded()) {
            unit = loadedAd;
            // Replaces the listener set in loadAdAt, so closing this ad marks it shown and reloads
            // through loadAds.
            loadedAd.getAd().setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    LogUtil.log("admobTest", "loadedAdonAdClosed");
                    loadedAd.setShown(true);
                    loadAds();
                }
            });
            LogUtil.log("admobTest", "loadedAdshow");
        } else if (singleAd != null && singleAd.getAd().isLoaded()) {
            unit = singleAd;
            LogUtil.log("admobTest", "ad_allshow");
        }

        if (unit != null) {
            unit.getAd().show();
        }
    }

    /**
     * Checks in the same order as showLoadedAd, so true means a show call will find an ad.
     */
    public boolean hasLoadedAd() {
        if (loadedAd != null && loadedAd.getAd().isLoaded())
            return true;
        if (singleAd != null && singleAd.getAd().isLoaded())
            return true;
        return false;
    }

}
