/*
 * Shows a horizontal strip of sticker groups above a paged grid of stickers, and keeps the two in
 * step. Each group i owns groupCounts[i] consecutive pages, so choosing a group jumps the pager to
 * that group's first page, and swiping the pager highlights the group that owns the new page. The
 * view is its own lifecycle owner: it is marked STARTED when built and DESTROYED by release, and
 * StickerManager pushes data and selection changes through observers bound to it. Every such
 * change re-reads the display list and page counts and rebuilds both adapters in setupAdapters.
 * Taps on stickers, the back view and the more-stickers view go to the StickerItemClickListener
 * set by the host.
 */
package com.beltabex.squareart.material.sticker;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.beltabex.squareart.R;
import com.beltabex.squareart.StickerAnalytics;
import com.beltabex.squareart.material.WrapContentLinearLayoutManager;
import com.beltabex.squareart.material.sticker.scrollviewPager.CircleIndicator;
import com.beltabex.squareart.material.sticker.scrollviewPager.GroupPagerAdapter;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGridAdapter;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroupAdapter;
import org.cyvirix.lib.resource.ResourceItem;

import java.util.List;

public class StickerBarView extends LinearLayout implements LifecycleOwner, View.OnClickListener {

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private RecyclerView recyclerView;
    private StickerGroupAdapter listAdapter;
    private GroupPagerAdapter pagerAdapter;
    private View backView;
    /**
     * Number of pager pages for each group, in the same order as stickerGroups. The sum is the
     * total page count, and both the page-to-group and the group-to-page mapping walk this array.
     */
    private int[]   groupCounts;
    /**
     * Lifecycle handed to StickerManager's observers; its state decides when they receive changes.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private FrameLayout moreStickersView;
    private Context context;
    private List<StickerGroup> stickerGroups;
    private StickerManager stickerManager;
    private StickerItemClickListener itemClickListener;
    private CleanLayoutListener cleanLayoutListener;
    /**
     * Kept so that the previous listener can be removed before a rebuild or on release.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public StickerBarView(Context context) {
        super(context);

        this.context = context;
        stickerManager = StickerManager.getInstance(this.context);
        // Views are inflated before observers are registered because an observer may call
        // setupAdapters at once, and that needs viewPager, recyclerView and indicator.
        initViews();
        initDataObservers();
    }

    /**
     * Rebuilds the pager and group-strip adapters from the current stickerGroups and groupCounts,
     * and wires the listeners that map pages to groups and back. It runs on every data or
     * selection change, so both fields must be set before the call.
     */
    private void setupAdapters() {
        pagerAdapter = new GroupPagerAdapter(context, stickerGroups);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one built, so short swipes do not
        // recreate their grids.
        viewPager.setOffscreenPageLimit(3);

        // Without removing the old listener, each rebuild would add another one, and every page
        // change would be handled once for each earlier rebuild.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter!= null && pagerAdapter.getAdapters() != null) {
                    if (cleanLayoutListener != null){
                        // The host's CleanLayoutListener is called with the group strip before
                        // anything else is done for the new page.
                        cleanLayoutListener.onCleanLayout(recyclerView);
                    }

                    pagerAdapter.setCurrentPosition(position);
                    // Sticker taps are routed through the grid adapter of the selected page, so
                    // its click listener is attached again whenever a page becomes selected.
                    pagerAdapter.getAdapters()
                            .get(position)
                            .setItemClickListener(new StickerGridAdapter.StickerClickListener() {
                                @Override
                                public void onItemClick(int position, ResourceItem resourceItem, String groupName) {
                                    StickerAnalytics.increaseCount(groupName);
                                    if (itemClickListener != null){
                                        itemClickListener.onStickerClicked(resourceItem, position, groupName);
                                    }
                                }

                                @Override
                                public void onDownloadClick(StickerGroup stickerGroup, int position) {
                                    if (itemClickListener != null){
                                        // The group index passed on comes from the strip's current
                                        // selection, not from the page-local position this
                                        // callback receives.
                                        itemClickListener.onStickerGroupClicked(stickerGroup, listAdapter.getSelectedPosition());
                                    }
                                }
                            });

                    // Find the group that owns the selected page
                    int i = 0;
                    // Adds up page counts until the running end passes the page. For groupCounts
                    // {2,3,1} and page 3: after group 0 the end is 2 and 3-2 is not negative;
                    // after group 1 it is 5 and 3-5 is negative, so i stops at 1. A page at or
                    // beyond the total leaves i equal to groupCounts.length.
                    int endCount = 0;
                    for (; i < groupCounts.length; i++) {
                        int count = groupCounts[i];
                        endCount += count;
                        if (position - endCount < 0) {
                            break;
                        }
                    }

                    // Highlights the owning group in the strip and scrolls it into view.
                    listAdapter.setSelectedPosition(i);
                    recyclerView.scrollToPosition(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // onPageSelected is not fired for the page shown right after setAdapter, so page 0's grid
        // gets the same click routing here. This needs the pager adapter to hold at least one grid
        // adapter.
        pagerAdapter.getAdapters()
                .get(0)
                .setItemClickListener(new StickerGridAdapter.StickerClickListener() {
                    @Override
                    public void onItemClick(int position, ResourceItem resourceItem, String groupName) {
                        StickerAnalytics.increaseCount(groupName);
                        if (itemClickListener != null){
                            itemClickListener.onStickerClicked(resourceItem, position, groupName);
                        }
                    }

                    @Override
                    public void onDownloadClick(StickerGroup stickerGroup, int position) {
                        if (itemClickListener != null){
                            itemClickListener.onStickerGroupClicked(stickerGroup, listAdapter.getSelectedPosition());
                        }
                    }
                });

        listAdapter = new StickerGroupAdapter(context, stickerGroups);
        recyclerView.setAdapter(listAdapter);
        // The group strip scrolls horizontally, and a fresh adapter replaces the old one on every
        // rebuild.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        listAdapter.setListener(new StickerGroupAdapter.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(int position) {
                // Analytics are logged only for an in-range, non-null group.
                if (position >= 0 && position < stickerGroups.size()) {
                    StickerGroup stickerGroup = stickerGroups.get(position);
                    if (stickerGroup != null){
                        StickerAnalytics.logBarItemClick(stickerGroup.getIconName(), context);
                    }
                }

                // First page of the selected group
                if (position < stickerGroups.size()) {
                    // The first page of group p is the sum of the page counts of the groups before
                    // it. For groupCounts {2,3,1} and p 2 this is 2+3 = 5. The index check keeps a
                    // group list longer than groupCounts from reading past the array.
                    int totalCountForPage = 0;
                    for (int i = 0; i < position; i++) {
                        if(i < groupCounts.length)
                        totalCountForPage += groupCounts[i];
                    }
                    // Jumps without animation, so the pager does not scroll visibly through other
                    // groups' pages. When the page changes, onPageSelected maps it back to the
                    // same group.
                    viewPager.setCurrentItem(totalCountForPage, false);
                }
            }
        });

        // The indicator gets the per-group counts as well, and is bound to the pager only after
        // the new adapter is in place.
        indicator.setGroupPageCounts(groupCounts);
        indicator.setViewPager(viewPager);
    }

    public void initViews() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout into this view itself, so the lookups below search its children.
        mInflater.inflate(R.layout.view_sticker_bar, this, true);

        backView = findViewById(R.id.vBack);
        backView.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager_1);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_1);
        moreStickersView = (FrameLayout) findViewById(R.id.more_stickers);
        moreStickersView.setOnClickListener(this);
    }

    public void onTitleChanged(String title) {
    }

    /**
     * Starts the lifecycle and registers the two StickerManager observers; the constructor calls
     * it once, after initViews.
     */
    public void initDataObservers() {

        try {
            // STARTED is marked first so the owner is active when the observers are registered.
            // Any error from markState is only printed.
            lifecycleRegistry.markState(Lifecycle.State.STARTED);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        stickerManager.observeData(this, new Observer<StickerManager.StickerData>() {
            @Override
            public void onChanged(StickerManager.StickerData stickerData) {
                // Each data change rebuilds everything from the manager's current display list and
                // page counts, not from the delivered StickerData.
                stickerGroups = stickerManager.getDisplayList();
                groupCounts = stickerManager.getPageCounts();
                setupAdapters();
            }
        });

        stickerManager.observeSelect(this, new Observer<StickerManager.StickerChange>() {
            @Override
            public void onChanged(final StickerManager.StickerChange stickerChange) {
                // A null change, or position -1, carries no group to select.
                if (stickerChange == null || stickerChange.position == -1){
                    return;
                }
                // Only the first delivery of a change is handled
                stickerChange.tag += 1;
                if (stickerChange.tag > 1){
                    return;
                }

                stickerGroups = stickerManager.getDisplayList();
                groupCounts = stickerManager.getPageCounts();
                setupAdapters();

                // Copied into a final local so the Runnable can use it.
                final int position = stickerChange.position;

                try {
                    // The selection is posted to the pager's message queue, so it runs after the
                    // current callback has installed the new adapters.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            listAdapter.setSelectedPosition(position);
                            recyclerView.scrollToPosition(position);

                            // First page of the selected group
                            if (position < stickerGroups.size()) {
                                // Same first-page sum as in onGroupSelected: the page counts of
                                // all groups before position.
                                int totalCountForPage = 0;
                                for (int i = 0; i < position; i++) {
                                    if(i < groupCounts.length)
                                        totalCountForPage += groupCounts[i];
                                }
                                viewPager.setCurrentItem(totalCountForPage, false);
                            }

                        }
                    });
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void onResume() {
    }

    /**
     * Tears down in this order: the lifecycle goes to DESTROYED, then the page listener is
     * removed, then the adapters release their resources. The adapter fields are then set to null.
     */
    public void release() {
        try {
            lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }

        if (pagerAdapter != null) {
            pagerAdapter.releaseAdapters();
            pagerAdapter = null;
        }

        if (listAdapter != null) {
            listAdapter.recycleBitmaps();
            listAdapter = null;
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void onClick(View view) {
        // Both views that call this were registered in initViews. The tap is dropped when no
        // listener is set.
        int id = view.getId();
        if (id == R.id.more_stickers){
            if (itemClickListener != null){
                itemClickListener.onMoreClicked();
            }
        }else if (id == R.id.vBack){
            if (itemClickListener != null){
                this.itemClickListener.onBackClicked();
            }
        }
    }

    /**
     * Stores the listener that onPageSelected calls with the group strip; null turns that call
     * off.
     */
    public void setCleanLayoutState(CleanLayoutListener clListener){
        this.cleanLayoutListener = clListener;
    }

    public void setOnStickerItemClickListener(StickerItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callbacks the host implements. onStickerGroupClicked receives the strip's selected group
     * index.
     */
    public interface StickerItemClickListener{
        void onStickerClicked(ResourceItem resourceItem, int position, String groupName);
        void onMoreClicked();
        void onBackClicked();
        void onStickerGroupClicked(StickerGroup stickerGroup, int position);
    }

    public interface CleanLayoutListener{
        void onCleanLayout(View recyclerView);
    }
}
