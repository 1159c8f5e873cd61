package org.cyvirix.lib.onlinestore.activity;

/**
 * The background store's keys into the online store. No screen of the app opens the store itself,
 * so only its store types are here: the background groups and their materials are one type.
 */
public class OnlineBgStoreActivity {
    public static final String STORE_TYPE = "background";
}
