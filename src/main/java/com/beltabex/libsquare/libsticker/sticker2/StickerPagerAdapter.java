/*
 * Builds each page's grid the first time its position is requested and keeps it. Paging back
 * re-adds the same grid instead of reading the asset folder again. A click listener reaches a page
 * whether it is set before or after that page is built.
 */
package com.beltabex.libsquare.libsticker.sticker2;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;

/**
 * One page per sticker group, in StickerTag order: a grid of the group's stickers, tagged with its
 * StickerTag, so a click listener can tell the group from the grid it was given.
 */
public class StickerPagerAdapter extends PagerAdapter {
    private final Context context;
    private final StickerFactory.StickerTag[] tags = StickerFactory.StickerTag.values();
    /**
     * One slot per tag. Null until that position is first instantiated, and again after release.
     */
    private final GridView[] pages = new GridView[tags.length];
    private AdapterView.OnItemClickListener itemClickListener;

    public StickerPagerAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
        // Pages already built get the new listener here; pages built later take it from the field.
        for (GridView page : pages) {
            if (page != null) {
                page.setOnItemClickListener(listener);
            }
        }
    }

    @Override
    public int getCount() {
        return tags.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A grid is built once per position. The factory lists the group's asset folder and each
        // sticker becomes one cell, four to a row.
        if (pages[position] == null) {
            StickerFactory factory = StickerFactory.create(context, tags[position]);
            ResourceItem[] stickers = new ResourceItem[factory.getCount()];
            for (int i = 0; i < stickers.length; i++) {
                stickers[i] = factory.getSticker(i);
            }
            GridView grid = new GridView(context);
            grid.setNumColumns(4);
            grid.setAdapter(new ResourceListAdapter(context, stickers));
            grid.setTag(tags[position]);
            grid.setOnItemClickListener(itemClickListener);
            pages[position] = grid;
        }
        // After destroyItem the cached grid has no parent, so it can be added back.
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the grid stays in pages for reuse.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Drops the pages' icons; the grids show nothing afterwards.
     */
    public void release() {
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                ((ResourceListAdapter) pages[i].getAdapter()).dispose();
                pages[i] = null;
            }
        }
    }
}
