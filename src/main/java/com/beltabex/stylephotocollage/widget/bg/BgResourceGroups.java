/*
 * Builds the list of background group icons for the group strip and, in a static list, one number
 * per group that getColumnCount returns. The constructor first adds three built-in asset groups.
 * It then walks the online list: each downloaded group gets an icon, and each group whose folder
 * can be listed gets a value derived from its numbered subfolders. getCount and getRes expose the
 * icons through ResourceManager.
 */
package com.beltabex.stylephotocollage.widget.bg;

import android.content.Context;

import com.beltabex.squareart.widget.background.BackgroundBitmapResource;

import org.cyvirix.lib.onlinestore.resource.OnlineResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.ResourceItem.SourceType;
import org.cyvirix.lib.resource.manager.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BgResourceGroups implements ResourceManager {
    private List<ResourceItem> resources = new ArrayList<ResourceItem>();
    private Context context;
    private int bgType;
    /**
     * Static, so it is shared by every instance and rebuilt by each constructor call; the latest
     * construction decides what getColumnCount returns. Entries 0 to 2 hold fixed values, and
     * later entries follow the online list order.
     */
    private static List<Integer> columnCounts = new ArrayList<Integer>();

    /**
     * Falls back to 2 when the list has no entry for the index, for example before any instance is
     * built.
     */
    public static int getColumnCount(int type) {
        if (columnCounts.size() > type) {
            return columnCounts.get(type);
        }
        return 2;
    }

    public BgResourceGroups(Context context, int type, List<OnlineResource> bgList) {
        this.context = context;
        resources.clear();
        columnCounts.clear();
        columnCounts.add(2);
        columnCounts.add(3);
        columnCounts.add(2);
        // The built-in groups are added first, so online group icons start at position 3.
        if (bgType == 0) {
            ResourceItem item = createAssetResource(this.context, "gradient", "bg/total/gradient.png", "bg/total/grid.png");
            resources.add(item);
            item = createAssetResource(this.context, "color", "bg/total/color.png", "bg/total/color.png");
            resources.add(item);
            item = createAssetResource(this.context, "dot", "bg/total/basic.png", "bg/total/basic.png");
            resources.add(item);
        }
        if (bgList != null) {
            for (OnlineResource bg : bgList) {
                addGroupIcon(bg);
                File file = new File(bg.getLocalPath());
                // File.list returns null when the path is not a directory or can't be read, and
                // then no value is added for this group.
                String[] names = file.list();
                if (names != null) {
                    int cnt = 0;
                    for (int i = 0; i < names.length; i++) {
                        String name = names[i];
                        if (isNumeric(name)) {
                            cnt++;
                        }
                    }
                    // ten items per page, rounded up
                    float f = cnt / 10f;
                    // Worked example: 23 numbered folders give f = 2.3 and a = 2; since 2.3 > 2,
                    // the stored value is 3. Exactly 20 folders give 2.
                    int a = (int) f;
                    if (f > a) {
                        a++;
                    }
                    columnCounts.add(a);
                }
            }
        }
    }

    private void addGroupIcon(OnlineResource bg) {
        if (bg.isDownloaded()) {
            BackgroundBitmapResource item = createAssetResource(context, bg.getUniqueName() + "_group_icon", bg.getLocalPath() + "/group_icon.pdata", bg.getLocalPath() + "/group_icon.pdata");
            // Both types are switched to CACHE after creation because the factory marks items as
            // bundled assets, while this icon sits in the group's local folder.
            item.setImageType(SourceType.CACHE);
            item.setSourceType(SourceType.CACHE);
            resources.add(item);
        }
    }

    /**
     * Returns true only when every character is a digit; an empty string also passes, since no
     * character is checked.
     */
    private boolean isNumeric(String str) {
        boolean flarge = true;
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                flarge = false;
            }
        }
        return flarge;
    }

    /**
     * The context parameter is not read; the item gets the instance context.
     */
    protected BackgroundBitmapResource createAssetResource(Context context, String name, String assertpath, String icon) {
        BackgroundBitmapResource item = new BackgroundBitmapResource();
        item.setContext(this.context);
        item.setName(name);
        item.setAssetPath(assertpath);
        item.setSourceType(SourceType.ASSERT);
        item.setImageFileName(icon);
        item.setImageType(SourceType.ASSERT);
        return item;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public ResourceItem getRes(int index) {
        return resources.get(index);
    }
}
