/*
 * Gathers the sticker groups and remote filters that qualify for banners and merges them into one
 * list, together with a parallel list holding each item's position in its source list. The
 * constructor fetches both source lists from their managers and runs collectAvailable at once, so
 * the combined lists are ready when construction returns; filters come first, then stickers.
 */
package com.beltabex.squareart.material.sticker.banner;

import android.content.Context;

import com.beltabex.squareart.material.filters.FilterDataManager;
import com.beltabex.squareart.material.filters.view.FilterItem;
import com.beltabex.squareart.material.sticker.StickerManager;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.ResourceItem;

public class ResourceIndex {
    public int kindOne = 1;
    public int kindTwo = 2;
    public int kindThree = 3;

    private Context context = null;
    private List<StickerGroup> stickerList = null;
    private List<StickerGroup> availableStickers = new ArrayList<StickerGroup>();
    private List<Integer> availableStickerIndices = new ArrayList<Integer>();

    private List<FilterItem> filterList = null;
    private List<FilterItem> availableFilters = new ArrayList<FilterItem>();
    private List<Integer> availableFilterIndices = new ArrayList<Integer>();

    private List<ResourceItem> combinedItems = null;
    private List<Integer> combinedIndices = null;

    public ResourceIndex(Context context) {
        this.context = context;
        stickerList = StickerManager.getInstance(this.context).getAllMaterials();
        filterList = FilterDataManager.getInstance(this.context).getRemoteMaterials();
        collectAvailable(this.context);
    }

    public List<ResourceItem> getCombinedItems() {
        return combinedItems;
    }

    /**
     * A sticker qualifies when getStyle() is above 0, a filter when getWidth() is above 0:
     * stickers with styles 0, 2, 1 keep indices 1 and 2. The available lists are appended to
     * without clearing, so a second call repeats their entries; the combined lists are rebuilt
     * from them each time.
     */
    public void collectAvailable(Context context) {
        for (int i = 0; i < stickerList.size(); i++) {
            StickerGroup stickerGroup = stickerList.get(i);
            if (stickerGroup.getStyle() > 0) {
                availableStickers.add(stickerGroup);
                availableStickerIndices.add(i);
            }
        }

        for (int i = 0; i < filterList.size(); i++) {
            FilterItem filter = filterList.get(i);
            if (filter.getWidth() > 0) {
                availableFilters.add(filter);
                availableFilterIndices.add(i);
            }
        }

        combinedItems = new ArrayList<ResourceItem>();
        combinedItems.addAll(availableFilters);
        combinedItems.addAll(availableStickers);

        combinedIndices = new ArrayList<Integer>();
        combinedIndices.addAll(availableFilterIndices);
        combinedIndices.addAll(availableStickerIndices);
    }

    public List<Integer> getCombinedIndices() {
        return combinedIndices;
    }
}
