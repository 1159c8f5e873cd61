/*
 * Builds the two PIP material directories on external storage under "<packageName>/Material/PIPs":
 * PIP, which holds one "<uniqueId>:<name>" folder per downloaded item, and PIPImage beside it.
 */
package com.beltabex.squareart.material.pip;

import android.content.Context;
import android.os.Environment;

public class PipPathHelper {
    public static String getPipDir(Context context) {
        return Environment.getExternalStorageDirectory().getPath() + "/" + context.getApplicationContext().getPackageName() + "/Material/" + "PIPs" + "/" + "PIP";
    }

    public static String getPipImageDir(Context context) {
        return Environment.getExternalStorageDirectory().getPath() + "/" + context.getApplicationContext().getPackageName() + "/Material/" + "PIPs" + "/" + "PIPImage";
    }
}
