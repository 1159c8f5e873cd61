/*
 * Pairs one InterstitialAd with its unit id, a caller's AdListener, a load timestamp and a shown
 * flag, so the chain and manager classes can track each ad's state.
 */
package com.beltabex.squareart.ad;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdUnit {

    private InterstitialAd ad;

    private AdListener listener;

    private long loadTime;

    private String unitId;

    private boolean shown = false;

    public AdUnit(String id, InterstitialAd ad)
    {
        this.unitId = id;
        this.ad = ad;
        // Binds the ad to the id at construction, so each later load requests that unit.
        this.ad.setAdUnitId(id);
    }

    public InterstitialAd getAd() {
        return ad;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public AdListener getListener() {
        return listener;
    }

    public boolean isShown() {
        return shown;
    }
}
