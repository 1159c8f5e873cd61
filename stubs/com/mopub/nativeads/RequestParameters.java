// Stand-in for MoPub's RequestParameters: no ad, so the assets asked for go unused.
package com.mopub.nativeads;

import java.util.EnumSet;

public final class RequestParameters {
    private RequestParameters() {
    }

    public enum NativeAdAsset {
        TITLE, TEXT, CALL_TO_ACTION_TEXT, MAIN_IMAGE, ICON_IMAGE, STAR_RATING
    }

    public static final class Builder {
        public Builder desiredAssets(EnumSet<NativeAdAsset> assets) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
