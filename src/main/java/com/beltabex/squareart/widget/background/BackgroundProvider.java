/*
 * Builds a background list from the materials stored for the online background store. It passes
 * the context and the caller's second argument to BackgroundResourceList, and loads the materials
 * again on every call. getTitle returns an empty string for any position.
 */
package com.beltabex.squareart.widget.background;

import android.content.Context;

import org.cyvirix.lib.onlinestore.activity.OnlineBgStoreActivity;
import org.cyvirix.lib.onlinestore.data.local.OnlineMaterialLoader;

public class BackgroundProvider {
    private Context context;
    private int mode = 0;
    public BackgroundProvider(Context context) {
        this.context = context;

    }


    public BackgroundProvider(Context context, int mode) {
        this.context = context;

        this.mode = mode;
    }


    /**
     * BackgroundGridAdapter passes -1 and its type value here, so that type value arrives as page.
     */
    public BackgroundResourceList createResources(int resourceType, int page) {
        BackgroundResourceList list = new BackgroundResourceList(this.context, page, OnlineMaterialLoader.loadMaterials(OnlineBgStoreActivity.STORE_TYPE));
        return list;
    }

    public String getTitle(int position) {
        return "";
    }

}
