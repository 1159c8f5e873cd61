package org.cyvirix.libnativemanager.nativead;

/**
 * The helper a Facebook ad view binds its loaded ad with. No ad is loaded, so none is made.
 */
public class NativeAdHelper {
}
