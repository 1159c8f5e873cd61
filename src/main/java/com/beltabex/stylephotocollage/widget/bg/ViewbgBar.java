/*
 * Background picker panel: a horizontal strip of background groups sits above a paged view of the
 * chosen group's backgrounds, with back and more controls. The constructor loads the online
 * background store list, builds the strip from BgResourceGroups and opens index 0 in the pager.
 * Tapping a group rebuilds the pager adapter for that group's position. Chosen backgrounds, back
 * taps and more taps go to one ViewbgBarListener; events that arrive before it is set are dropped.
 * The host context must be a FragmentActivityTemplate, whose fragment manager backs the pager.
 */
package com.beltabex.stylephotocollage.widget.bg;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.beltabex.squareart.R;
import com.beltabex.squareart.widget.background.BackgroundFragment;
import com.beltabex.squareart.widget.background.BackgroundPagerAdapter;
import com.beltabex.stylephotocollage.activity.ScreenSizeUtil;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.onlinestore.activity.OnlineBgStoreActivity;
import org.cyvirix.lib.onlinestore.resource.manager.OnlineResourceManager;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class ViewbgBar extends FrameLayout implements AdapterView.OnItemClickListener {

    private ViewbgBarListener bgListener;

    ViewPager pager;
    PageIndicator pageIndicator;
    private WBHorizontalListView groupListView;

    View moreView, backView;
    BackgroundPagerAdapter stickerAdapter;
    /**
     * Holds the result of the large-screen check made in the constructor.
     */
    boolean enabledFlag = false;
    BgResourceGroups groupResources;
    ResourceListAdapter groupAdapter;

    public interface ViewbgBarListener {
        public void onResourceChosen(ResourceItem resitem, String type);

        public void onBackClick();

        public void onMoreClick();
    }


    public ViewbgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_selector_bg, this, true);
        enabledFlag = ScreenSizeUtil.isLargeScreen(getContext());
        //获取ViewPager

        pager = (ViewPager) findViewById(org.cyvirix.SysSnap.R.id.pager);
        //获取ViewPage指示器
        pageIndicator = (CirclePageIndicator) findViewById(org.cyvirix.SysSnap.R.id.indicator);
        // Loads the online background list for the store type before the next line reads it for
        // the group strip.
        OnlineResourceManager.loadResources(getContext(), OnlineBgStoreActivity.STORE_TYPE);
        groupResources = new BgResourceGroups(context, 0, OnlineResourceManager.getResources(OnlineBgStoreActivity.STORE_TYPE));
        groupListView = (WBHorizontalListView) findViewById(R.id.list_bg_color);
        groupListView.setOnItemClickListener(this);
        // The vBack area and the image_back button both raise the same back event.
        backView = findViewById(R.id.vBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgListener != null) {
                    bgListener.onBackClick();
                }
            }
        });

        View backButton = findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgListener != null) {
                    bgListener.onBackClick();
                }
            }
        });

        // The vMore area and the image_more button both raise the same more event.
        moreView = findViewById(R.id.vMore);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgListener != null) {
                    bgListener.onMoreClick();
                }
            }
        });

        View moreButton = findViewById(com.beltabex.libsquare.R.id.image_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgListener != null) {
                    bgListener.onMoreClick();
                }
            }
        });

        // The new badge is hidden with INVISIBLE rather than GONE, so it keeps its layout space.
        if (OnlineResourceManager.hasNewResource(OnlineBgStoreActivity.STORE_TYPE)) {
            findViewById(R.id.image_new).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.image_new).setVisibility(View.INVISIBLE);
        }
        // The strip is filled first, and the pager then opens index 0; any other group is reached
        // through onItemClick.
        setStickerGroupAdapter(groupResources);
        setStickerAdapter(0);
    }

    /**
     * Casts the hosting context; hosting this view under any other context type makes the pager
     * setup throw a ClassCastException.
     */
    private FragmentActivityTemplate getMyContext() {
        return (FragmentActivityTemplate) getContext();
    }

    /**
     * Replaces the pager adapter for the given index. The old adapter loses its page listener and
     * is refreshed before it is dropped, so only the new adapter's pages reach a
     * BgResourceSelectHandler. The indicator is then rebound and reset to the first page.
     */
    private void setStickerAdapter(int index) {
        if (stickerAdapter != null) {
            stickerAdapter.setPageListener(null);
            stickerAdapter.refreshCurrentFragment();
            stickerAdapter = null;
        }
        stickerAdapter = new BackgroundPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext(), index);
        stickerAdapter.setPageListener(new BgResourceSelectHandler());
        pager.setAdapter(stickerAdapter);
        pageIndicator.setViewPager(pager);
        pageIndicator.setCurrentItem(0);
        pageIndicator.notifyDataSetChanged();
    }

    /**
     * Builds the strip adapter only once; later calls do nothing because groupAdapter is already
     * set. Items are copied into an array in getRes order.
     */
    private void setStickerGroupAdapter(ResourceManager stickerRs) {
        if (groupAdapter == null) {
            int count = stickerRs.getCount();
            ResourceItem[] stickerGroupItems = new ResourceItem[count];
            for (int i = 0; i < count; i++) {
                stickerGroupItems[i] = stickerRs.getRes(i);
            }
            groupAdapter = new ResourceListAdapter(getContext(), stickerGroupItems);
            groupAdapter.setItemSize(50, 50, 42);
            groupListView.setAdapter(groupAdapter);
            groupListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped position is marked as selected and passed straight to setStickerAdapter as
        // the index of the new pager adapter.
        ResourceListAdapter adapter = (ResourceListAdapter) groupListView.getAdapter();

        adapter.setSelectPosition(position);

        setStickerAdapter(position);
    }

    /**
     * Forwards a background picked on any page to the listener with an empty type string; the page
     * and position are not passed on.
     */
    public class BgResourceSelectHandler implements BackgroundFragment.OnItemSelectListener {

        @Override
        public void onItemSelect(ResourceItem resitem, int page, int position) {
            if (bgListener != null) {
                bgListener.onResourceChosen(resitem, "");
            }
        }
    }

    /**
     * Replaces any earlier listener; null stops all callbacks.
     */
    public void setBgOnClickListener(ViewbgBarListener listener) {
        bgListener = listener;
    }

}
