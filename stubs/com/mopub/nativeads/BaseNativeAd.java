// Stand-in for MoPub's BaseNativeAd; the stand-in SDK never delivers an ad.
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
