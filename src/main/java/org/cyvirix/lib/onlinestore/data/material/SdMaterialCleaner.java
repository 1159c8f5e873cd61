package org.cyvirix.lib.onlinestore.data.material;

import android.content.Context;

import org.cyvirix.lib.onlinestore.resource.manager.OnlineResourceManager;

import java.io.File;

/**
 * Empties the online store's folder on the SD card. The app runs it once per install, before the
 * store is read: packs an earlier install left on the card have no records in the new install.
 */
public class SdMaterialCleaner {

    public static void clear(Context context) {
        delete(new File(OnlineResourceManager.getStoreRoot(context)));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
