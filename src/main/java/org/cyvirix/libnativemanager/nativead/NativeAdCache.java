package org.cyvirix.libnativemanager.nativead;

/**
 * The cache of native ads shared by the Facebook ad views. Nothing is put into it: those views
 * load no ad.
 */
public class NativeAdCache {
}
