// Stand-in for MoPub's MoPubStaticNativeAdRenderer: nothing is ever rendered.
package com.mopub.nativeads;

public final class MoPubStaticNativeAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
