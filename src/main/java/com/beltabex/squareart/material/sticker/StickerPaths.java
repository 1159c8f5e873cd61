/*
 * Builds the sticker folders on external storage, each under a folder named after the app's
 * package.
 */
package com.beltabex.squareart.material.sticker;

import android.content.Context;
import android.os.Environment;

public class StickerPaths {

    public static String getStickersPath(Context context){
        String pckName = context.getApplicationContext().getPackageName();
        return Environment.getExternalStorageDirectory().getPath() + "/" + pckName + "/Material/Stickers";
    }

    /**
     * For package p, the path ends in /p/Material/StickersBanner, beside the Stickers folder.
     */
    public static String getStickersBannerPath(Context context){
        String pckName = context.getApplicationContext().getPackageName();
        return Environment.getExternalStorageDirectory().getPath() + "/" + pckName + "/Material/StickersBanner";
    }
}
