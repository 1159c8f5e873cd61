/*
 * Builds the list of background groups for the background bar: a color group, a gradient group and
 * three image groups, each a BackgroundBitmapResource read from bundled asset images. The list is
 * filled once in the constructor and read by index through the ResourceManager interface.
 */
package com.beltabex.squareart.widget.background;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.onlinestore.resource.OnlineResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class BgGroupProvider implements ResourceManager {
    private List<ResourceItem> resources = new ArrayList<ResourceItem>();
    // never assigned, so only the type 0 groups are built
    private int type;
    private Context context;
    /**
     * Static, so all instances share it; each construction clears it and refills it with 3, 3, 3,
     * 2, 1, five values for the five groups.
     */
    private static List<Integer> sizes = new ArrayList<Integer>();

    public BgGroupProvider(Context context, int type, List<OnlineResource> groups) {
        this.context = context;
        resources.clear();
        sizes.clear();
        sizes.add(3);
        sizes.add(3);
        sizes.add(3);
        sizes.add(2);
        sizes.add(1);
        if (this.type == 0) {
            resources.add(createGroupItem(context, "color", "bg/g_color.png", "bg/g_color.png"));
            resources.add(createGroupItem(context, "gradient", "bg/g_gradient.png", "bg/g_gradient.png"));
            resources.add(createGroupItem(context, "g1", "bg/g_1.png", "bg/g_1.png"));
            resources.add(createGroupItem(context, "g2", "bg/g_2.png", "bg/g_2.png"));
            resources.add(createGroupItem(context, "g3", "bg/g_3.png", "bg/g_3.png"));

        }

    }

    /**
     * Both the image and its thumbnail come from assets, and every call here passes the same file
     * for both.
     */
    protected BackgroundBitmapResource createGroupItem(Context context, String resName, String assetPath,
                                                       String thumbName) {
        BackgroundBitmapResource groupItem = new BackgroundBitmapResource();
        groupItem.setContext(this.context);
        groupItem.setName(resName);
        groupItem.setAssetPath(assetPath);
        groupItem.setSourceType(ResourceItem.SourceType.ASSERT);
        groupItem.setImageFileName(thumbName);
        groupItem.setImageType(ResourceItem.SourceType.ASSERT);
        return groupItem;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    /**
     * Unlike BgColorProvider there is no range check, so an index outside 0 to 4 throws
     * IndexOutOfBoundsException.
     */
    @Override
    public ResourceItem getRes(int index) {
        return resources.get(index);
    }

}
