/*
 * Builds two lens entries, each pairing an asset image under lens/ with a GPU filter type, and
 * serves them by position through getCount and getRes. The constructor stores the context before
 * loading because createItem copies it into every entry.
 */
package com.beltabex.stylephotocollage.lens;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.ResourceItem.SourceType;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class LensResourceProvider implements ResourceManager {

    private List<LensItem> items = new ArrayList<LensItem>();
    private Context context;

    public LensResourceProvider(Context context) {
        this.context = context;

        loadItems();
    }

    private void loadItems() {
        // Index 0 is cc1 with DAT_FENNEN; index 1 is cc2 with Y1975.
        items.add(createItem("lens/cc1.png", GPUFilterType.DAT_FENNEN));
        items.add(createItem("lens/cc2.png", GPUFilterType.Y1975));
    }

    /**
     * Public, but entries built by outside callers are not added to this provider's list.
     */
    public LensItem createItem(String f, GPUFilterType type) {
        LensItem item = new LensItem();
        item.setAssetPath(f);
        item.setSourceType(SourceType.ASSERT);
        item.setImageType(SourceType.ASSERT);
        item.setFilterType(type);
        item.setContext(context);
        return item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ResourceItem getRes(int pos) {
        // pos must be 0 or 1; other values make ArrayList.get throw.
        return items.get(pos);
    }

}
