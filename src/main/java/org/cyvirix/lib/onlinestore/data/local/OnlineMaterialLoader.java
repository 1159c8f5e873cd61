package org.cyvirix.lib.onlinestore.data.local;

import org.cyvirix.lib.onlinestore.resource.OnlineResource;
import org.cyvirix.lib.onlinestore.resource.manager.OnlineResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The packs of a type that are on the device, out of those the store manager loaded last.
 */
public class OnlineMaterialLoader {

    public static List<OnlineResource> loadMaterials(String type) {
        List<OnlineResource> materials = new ArrayList<>();
        for (OnlineResource res : OnlineResourceManager.getResources(type)) {
            if (res.isDownloaded()) {
                materials.add(res);
            }
        }
        return materials;
    }
}
