/*
 * Turns a list of sticker groups into one flat sequence of pager pages, each a RecyclerView grid
 * with its own StickerGridAdapter for one page of one group. The constructor builds every page and
 * adapter up front and keeps them in two parallel lists, so index i of pages and adapters refers
 * to the same page. getCount is the size of those lists. After that the pager only attaches and
 * detaches these ready-made views: destroyItem detaches a page and releases its adapter, and
 * instantiateItem adds it back and asks the adapter to rebind.
 */
package com.beltabex.squareart.material.sticker.scrollviewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miribex.libadphotoselect.photoselect.WrapContentGridLayoutManager;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup.SourceType;

import java.util.ArrayList;
import java.util.List;

public class GroupPagerAdapter extends PagerAdapter {

    private Context             context;
    private List<RecyclerView> pages = new ArrayList<RecyclerView>();
    private List<StickerGridAdapter> adapters = new ArrayList<>();
    private List<StickerGroup>  groups = null;
    /**
     * These are read only while the constructor builds pages, so changing them afterwards does not
     * reshape pages that already exist.
     */
    public int                  pageSize = 8;
    public int                  columnCount = 2;
    private int currentPosition = 0;
    public GroupPagerAdapter(Context context, List<StickerGroup> groups) {

        this.context = context;
        this.groups = groups;
        // Any Throwable stops the build and is only printed. Pages made before it stay, so the
        // pager shows fewer pages instead of failing.
        try {
            for (int i = 0; i < groups.size(); ++i) {
                // A group that matches neither branch below, such as an ONLINE group with an icon
                // URL or a group with a null source type, gets a single page.
                int pageCount = 1;
                // Local groups, and online groups without an icon URL, get one page per pageSize
                // items, rounded up: 19 items with pageSize 8 give ceil(2.375) = 3 pages. An empty
                // item list gives 0 pages, so that group adds nothing to the pager.
                if (groups.get(i).getStickerSourceType() == SourceType.ASSERT || groups.get(i).getStickerSourceType() == SourceType.SDCARD)
                    pageCount = (int) Math.ceil((float) groups.get(i).getItems().size() / (float) pageSize);
                else if ((groups.get(i).getStickerSourceType() == SourceType.ONLINE) && (groups.get(i).getIconUrl()==null || groups.get(i).getIconUrl().isEmpty()))
                        pageCount = (int) Math.ceil((float) groups.get(i).getItems().size() / (float) pageSize);

                for (int j = 0; j < pageCount; ++j) {
                    RecyclerView grid = new RecyclerView(context);

                    grid.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                    // j restarts at 0 for every group, while the pager position keeps counting
                    // across all groups.
                    StickerGridAdapter adapter = new StickerGridAdapter(context, groups.get(i), j);
                    grid.setAdapter(adapter);
                    // With the defaults, pageSize/columnCount is 8/2 = 4, and that is passed as
                    // the layout manager's first argument.
                    grid.setLayoutManager(new WrapContentGridLayoutManager(pageSize/columnCount, 1));
                    adapters.add(adapter);
                    pages.add(grid);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public List<StickerGridAdapter> getAdapters()
    {
        return adapters;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Releases every adapter, including those of pages still attached. The pages and adapters
     * lists themselves are not cleared.
     */
    public void releaseAdapters()
    {
        if(adapters != null)
        {
            for(StickerGridAdapter adapter : adapters)
            {
                if(adapter != null)
                    adapter.release();
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached. The page stays in the list, so instantiateItem can add the
        // same view back later.
        container.removeView(pages.get(position));
        if(adapters.get(position)!=null)
        {
            adapters.get(position).release();
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the prebuilt view instead of creating one, and refreshes its adapter because
        // destroyItem may have released it.
        container.addView(pages.get(position));
        if(adapters.get(position)!=null)
        {
            adapters.get(position).notifyDataSetChanged();
        }
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so matching is a plain identity
        // check.
        return view == object;
    }
}
