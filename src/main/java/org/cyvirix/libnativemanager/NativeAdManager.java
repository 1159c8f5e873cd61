package org.cyvirix.libnativemanager;

/**
 * A native ad view as the app's screens handle it: shown or hidden in its slot, and whether its ad
 * has loaded. The ad views implement it over the ad network they host.
 */
public interface NativeAdManager {

    /**
     * The slot an ad view is laid out for; it picks the view's layout.
     */
    enum AdPlacement {
        HOMETOP, SHARE, BANNER, SAVE, BUTTON, BACK, CHARGE, EXIT
    }

    void showAd();

    void hideAd();

    String getClassName();

    boolean getIsShow();

    boolean getIsSuccess();

    void setBigImageLightShow(boolean highlighted);

    NativeAdManager getNextButtonAdManager();
}
