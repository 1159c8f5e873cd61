// Stand-in for Google Mobile Ads' native ad base type; the stand-in SDK never delivers one.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
