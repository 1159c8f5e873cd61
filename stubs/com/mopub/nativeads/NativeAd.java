// Stand-in for MoPub's NativeAd; the stand-in SDK never delivers one.
package com.mopub.nativeads;

import android.view.View;

public abstract class NativeAd {
    public abstract BaseNativeAd getBaseNativeAd();

    public abstract void prepare(View view);

    public abstract void destroy();
}
