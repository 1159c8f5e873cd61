package org.cyvirix.libnativemanager;

/**
 * Told by a native ad view when its ad has loaded or failed to load.
 */
public interface NativeAdLoadSuccessListener {
    void onAdLoadSuccess();

    void onAdLoadFail();
}
