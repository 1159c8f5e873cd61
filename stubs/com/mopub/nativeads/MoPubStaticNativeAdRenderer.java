// Stand-in for MoPub's MoPubStaticNativeAdRenderer: keeps its ViewBinder; nothing is ever rendered.
package com.mopub.nativeads;

public final class MoPubStaticNativeAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
