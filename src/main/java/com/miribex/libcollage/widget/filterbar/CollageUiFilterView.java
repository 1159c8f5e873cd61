/*
 * Shows a horizontal filter bar made of seven expandable group headers, each with an icon loaded
 * from assets and a selection marker beneath it. Expanding a header collapses every group, scrolls
 * back if needed, fills that group's horizontal list with filter thumbnails from a
 * FilterListProvider, and marks the header as selected. Clicking a thumbnail records its position
 * and passes its FilterResource to the registered FilterSelectListener. The group listeners share
 * currentGroup, selectedGroup, itemCount, filterDataSource and filterAdapter. release detaches the
 * list and recycles the adapter's bitmaps.
 */
package com.miribex.libcollage.widget.filterbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.miribex.libcollage.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instafilter.res.FilterResource;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.prefs.PrefsHelper;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class CollageUiFilterView extends FrameLayout {
    private Context context;
    /**
     * Indexed directly by group type rather than by header index, so group type 7 uses
     * hrzlvFilter7. The listeners below only pass types 1 to 5, 7 and 8.
     */
    private int[] filterItemIds = {
            R.id.hrzlvFilter0,
            R.id.hrzlvFilter1,
            R.id.hrzlvFilter2,
            R.id.hrzlvFilter3,
            R.id.hrzlvFilter4,
            R.id.hrzlvFilter5,
            R.id.hrzlvFilter6,
            R.id.hrzlvFilter7,
            R.id.hrzlvFilter8,
            R.id.hrzlvFilter9};
    private ExpandableLayout groupLayout1;
    private ExpandableLayout groupLayout2;
    private ExpandableLayout groupLayout3;
    private ExpandableLayout groupLayout4;
    private ExpandableLayout groupLayout5;
    private ExpandableLayout groupLayout7;
    private ExpandableLayout groupLayout8;
    private ExpandableLayout[] groupLayouts = {
            groupLayout1,
            groupLayout2,
            groupLayout3,
            groupLayout4,
            groupLayout5,
            groupLayout7,
            groupLayout8,
    };
    protected org.cyvirix.lib.resource.widget.ResourceHolder resourceHolder;
    private ImageView groupIcon7;
    private ImageView groupIcon8;
    private HorizontalScrollView scrollView;
    /**
     * Position of the last clicked thumbnail within the group loaded at that moment.
     */
    protected int selectedPosition;
    private ImageView groupIcon5;
    private ImageView groupIcon4;
    private ImageView groupIcon3;
    private ImageView groupIcon2;
    private ImageView groupIcon1;
    /**
     * Number of thumbnails in the loaded group. loadGroup sets it, each onCollapsed sets it to 0,
     * and onGroupChanged uses it to scroll back.
     */
    private int itemCount = 0;
    /**
     * Holds the group type (1 to 5, 7 or 8), not the header index, and is compared with the next
     * type in onGroupChanged.
     */
    private int currentGroup = 0;
    /**
     * Width of one thumbnail in dp. scrollToSelected and onGroupChanged use the same 65 as
     * literals, so all three must change together.
     */
    private int itemWidthDp = 65;
    /**
     * Header index from 0 to 6 in screen order. Group type 7 maps to 5 and type 8 maps to 6, and
     * scrollToSelected multiplies this index by the header width.
     */
    private int selectedGroup = 0;
    private int scrollOffset;
    private View selView1;
    private View selView2;
    private View selView3;
    private View selView4;
    private View selView5;
    private View selView7;
    private View selView8;
    /**
     * The order matches the header order, and setSlelectViewSel walks the whole list to hide every
     * marker.
     */
    private List<View> selectViews = new ArrayList<View>();
    private FilterSelectListener listener;
    private FilterListProvider filterDataSource;
    private FilterBarAdapter filterAdapter;
    private WBHorizontalListView filterListView;

    /**
     * XML inflation uses this two-argument constructor. The layout is built here, so the child
     * views exist before any listener is registered.
     */
    public CollageUiFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views to this FrameLayout, which lets the
        // findViewById calls that follow find them.
        inflater.inflate(R.layout.collage_ui_filter_view, this, true);

        initGroups();
        selView1 = findViewById(R.id.img_FilterGroup_sel1);
        selView2 = findViewById(R.id.img_FilterGroup_sel2);
        selView3 = findViewById(R.id.img_FilterGroup_sel3);
        selView4 = findViewById(R.id.img_FilterGroup_sel4);
        selView5 = findViewById(R.id.img_FilterGroup_sel5);
        selView7 = findViewById(R.id.img_FilterGroup_sel7);
        selView8 = findViewById(R.id.img_FilterGroup_sel8);
        selectViews.add(selView1);
        selectViews.add(selView2);
        selectViews.add(selView3);
        selectViews.add(selView4);
        selectViews.add(selView5);
        selectViews.add(selView7);
        selectViews.add(selView8);
        // Passing null hides every marker, so no group appears selected until a header expands.
        setSlelectViewSel(null);
    }

    /**
     * Loads one group in this order: it binds the group's list view, builds a provider for the
     * group, sizes the list to fit every item, copies the resources into an array, and swaps in a
     * new adapter with a click handler. The group type selects both the list view id and the
     * provider contents.
     */
    private void loadGroup(int grouptype) {
        // Reads the stored "IsFilterLike" value from the "FilterLike" preferences and passes it to
        // the provider together with the group type.
        String likefilter = PrefsHelper.getString(context, "FilterLike", "IsFilterLike");
        filterListView = (WBHorizontalListView) findViewById(filterItemIds[grouptype]);
        filterDataSource = new FilterListProvider(this.getContext(), grouptype, likefilter);
        this.itemCount = this.filterDataSource.getCount();
        int itemWidth = ScreenUtil.dip2px(context, itemWidthDp);
        ViewGroup.LayoutParams lp = this.filterListView.getLayoutParams();
        // Makes the list as wide as all its items so that the outer HorizontalScrollView does the
        // scrolling. For example, 65 dp at density 2 gives about 130 px per item, and 12 items
        // give a width of about 1560 px.
        lp.width = itemWidth * this.itemCount;
        FilterResource[] filterItems = new FilterResource[this.itemCount];
        //load thumbnail
        Resources res = getResources();
        BitmapLoader.loadFromAssets(res, "filter/image/" + "mode" + grouptype + ".png");
        for (int i = 0, len = this.itemCount; i < len; i++) {
            if (i < this.itemCount) {
                // Each slot holds the provider's resource at the same index, so adapter positions
                // match provider positions.
                filterItems[i] = (FilterResource) this.filterDataSource.getRes(i);
            }
        }

        // The previous group's adapter recycles its bitmaps before the new adapter replaces it.
        // The first load has no previous adapter, which the null check covers.
        if (filterAdapter != null)
            filterAdapter.recycleBitmaps();
        filterAdapter = new FilterBarAdapter(context, filterItems);
        this.filterListView.setAdapter(this.filterAdapter);

        this.filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the listener check, so the position updates even when no listener
                // is set.
                CollageUiFilterView.this.selectedPosition = position;
                // Looks the resource up in the current filterDataSource. Each load replaces that
                // provider, so the position always refers to the most recently loaded group.
                FilterResource stickerItem = (FilterResource) CollageUiFilterView.this.filterDataSource.getRes(position);
                if (CollageUiFilterView.this.listener != null) {
                    CollageUiFilterView.this.listener.onFilterSelected(stickerItem, position);
                    // The adapter's highlight only moves inside the listener check, so without a
                    // listener a click changes selectedPosition but not the highlight.
                    CollageUiFilterView.this.filterAdapter.selectItem(position);
                }
            }
        });
    }


    /**
     * Loads the seven header icons from assets and registers one listener per header. Each
     * listener follows the same order on expand: collapse all groups and scroll, load the group,
     * then store the new type and header index and show its marker.
     */
    private void initGroups() {
        Bitmap seasonBitmap = BitmapLoader.loadFromAssets(getResources(), "filter/group/season.png");
        Bitmap classicBitmap = BitmapLoader.loadFromAssets(getResources(), "filter/group/classic.png");
        Bitmap sweetBitmap = BitmapLoader.loadFromAssets(getResources(), "filter/group/sweet.png");
        Bitmap lomoBitmap = BitmapLoader.loadFromAssets(getResources(), "filter/group/lomo.png");
        Bitmap filmBitmap = BitmapLoader.loadFromAssets(getResources(), "filter/group/film.png");
        Bitmap bwBitmap = BitmapLoader.loadFromAssets(getResources(), "filter/group/bw.png");
        Bitmap vintageBitmap = BitmapLoader.loadFromAssets(getResources(), "filter/group/vintage.png");
        groupIcon1 = (ImageView) findViewById(R.id.img_FilterGroup_icon1);
        groupIcon1.setImageBitmap(seasonBitmap);
        groupIcon2 = (ImageView) findViewById(R.id.img_FilterGroup_icon2);
        groupIcon2.setImageBitmap(classicBitmap);
        groupIcon3 = (ImageView) findViewById(R.id.img_FilterGroup_icon3);
        groupIcon3.setImageBitmap(sweetBitmap);
        groupIcon4 = (ImageView) findViewById(R.id.img_FilterGroup_icon4);
        groupIcon4.setImageBitmap(lomoBitmap);
        groupIcon5 = (ImageView) findViewById(R.id.img_FilterGroup_icon5);
        groupIcon5.setImageBitmap(filmBitmap);
        groupIcon7 = (ImageView) findViewById(R.id.img_FilterGroup_icon7);
        groupIcon7.setImageBitmap(bwBitmap);
        groupIcon8 = (ImageView) findViewById(R.id.img_FilterGroup_icon8);
        groupIcon8.setImageBitmap(vintageBitmap);

        groupLayout1 = (ExpandableLayout) findViewById(R.id.filtergroup1);
        groupLayout1.setonExpandableLayoutListener(new ExpandableLayout.ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                int nextGroup = 1;
                // Runs before currentGroup is updated, so onGroupChanged compares the new type
                // with the previous one.
                onGroupChanged(nextGroup);
                loadGroup(nextGroup);
                CollageUiFilterView.this.currentGroup = nextGroup;
                // Header index 0 for group type 1, so scrollToSelected scrolls to offset zero.
                CollageUiFilterView.this.selectedGroup = 0;
                setSlelectViewSel(CollageUiFilterView.this.selView1);
            }

            @Override
            public void onCollapsed() {
                // With the count at zero, a later onGroupChanged no longer scrolls back by this
                // group's width.
                CollageUiFilterView.this.itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                // The header asks for a scroll, and the bar answers by centring on the selected
                // header through its index.
                scrollToSelected();
            }

            @Override
            public void onRefreshRequested() {
                // Only works once a group has loaded, because refreshAdapter dereferences
                // filterAdapter.
                refreshAdapter();
            }
        });
        groupLayout2 = (ExpandableLayout) findViewById(R.id.filtergroup2);
        groupLayout2.setonExpandableLayoutListener(new ExpandableLayout.ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                int nextGroup = 2;
                onGroupChanged(nextGroup);
                loadGroup(nextGroup);
                CollageUiFilterView.this.currentGroup = nextGroup;
                // Header index 1 for group type 2. Each later listener keeps the index one step
                // behind its position in the header order, and types 7 and 8 map to indexes 5 and
                // 6.
                CollageUiFilterView.this.selectedGroup = 1;
                setSlelectViewSel(selView2);
            }

            @Override
            public void onCollapsed() {
                CollageUiFilterView.this.itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                scrollToSelected();
            }

            @Override
            public void onRefreshRequested() {
                refreshAdapter();
            }
        });
        groupLayout3 = (ExpandableLayout) findViewById(R.id.filtergroup3);
        groupLayout3.setonExpandableLayoutListener(new ExpandableLayout.ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                int nextGroup = 3;
                onGroupChanged(nextGroup);
                groupLayout3.expand();
                loadGroup(nextGroup);
                CollageUiFilterView.this.currentGroup = nextGroup;
                // Header index 2 for group type 3.
                CollageUiFilterView.this.selectedGroup = 2;
                setSlelectViewSel(CollageUiFilterView.this.selView3);


            }

            @Override
            public void onCollapsed() {
                CollageUiFilterView.this.itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                scrollToSelected();
            }

            @Override
            public void onRefreshRequested() {
                refreshAdapter();
            }
        });
        groupLayout4 = (ExpandableLayout) findViewById(R.id.filtergroup4);
        groupLayout4.setonExpandableLayoutListener(new ExpandableLayout.ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                int nextGroup = 4;
                onGroupChanged(nextGroup);
                loadGroup(nextGroup);
                CollageUiFilterView.this.currentGroup = nextGroup;
                CollageUiFilterView.this.selectedGroup = 3;
                setSlelectViewSel(CollageUiFilterView.this.selView4);

            }

            @Override
            public void onCollapsed() {
                CollageUiFilterView.this.itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                scrollToSelected();
            }

            @Override
            public void onRefreshRequested() {
                refreshAdapter();
            }
        });
        groupLayout5 = (ExpandableLayout) findViewById(R.id.filtergroup5);
        groupLayout5.setonExpandableLayoutListener(new ExpandableLayout.ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                int nextGroup = 5;
                onGroupChanged(nextGroup);
                loadGroup(nextGroup);
                CollageUiFilterView.this.currentGroup = nextGroup;
                CollageUiFilterView.this.selectedGroup = 4;
                setSlelectViewSel(CollageUiFilterView.this.selView5);

            }

            @Override
            public void onCollapsed() {
                CollageUiFilterView.this.itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                scrollToSelected();
            }

            @Override
            public void onRefreshRequested() {
                refreshAdapter();
            }
        });
        groupLayout7 = (ExpandableLayout) findViewById(R.id.filtergroup7);
        groupLayout7.setonExpandableLayoutListener(new ExpandableLayout.ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                int nextGroup = 7;
                onGroupChanged(nextGroup);
                loadGroup(nextGroup);
                CollageUiFilterView.this.currentGroup = nextGroup;
                // Type 7 is the sixth header, so its index is 5 rather than 6, since no group 6
                // exists in this bar.
                CollageUiFilterView.this.selectedGroup = 5;
                setSlelectViewSel(CollageUiFilterView.this.selView7);

            }

            @Override
            public void onCollapsed() {
                CollageUiFilterView.this.itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                scrollToSelected();
            }

            @Override
            public void onRefreshRequested() {
                refreshAdapter();
            }
        });

        groupLayout8 = (ExpandableLayout) findViewById(R.id.filtergroup8);
        groupLayout8.setonExpandableLayoutListener(new ExpandableLayout.ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                int nextGroup = 8;
                onGroupChanged(nextGroup);
                loadGroup(nextGroup);
                CollageUiFilterView.this.currentGroup = nextGroup;
                // Type 8 is the last header, with index 6.
                CollageUiFilterView.this.selectedGroup = 6;
                setSlelectViewSel(CollageUiFilterView.this.selView8);

            }

            @Override
            public void onCollapsed() {
                CollageUiFilterView.this.itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                scrollToSelected();
            }

            @Override
            public void onRefreshRequested() {
                refreshAdapter();
            }
        });

        // The HorizontalScrollView that holds all headers and the expanded list. scrollToSelected
        // and onGroupChanged move it.
        scrollView = (HorizontalScrollView) findViewById(R.id.hrzScrollView);
        // the last filter group is hidden on this device model
        if (Build.MODEL.equals("GT-I9300"))
            groupLayout8.setVisibility(View.GONE);
    }

    /**
     * Hides every marker in selectViews and then shows only the given one. Passing null leaves all
     * of them hidden.
     */
    private void setSlelectViewSel(View view) {
        for (View v : selectViews) {
            v.setVisibility(View.INVISIBLE);
        }

        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void scrollToSelected() {
        // The offset is the header index times 65 dp. For example, selectedGroup 3 scrolls to 195
        // dp, converted to pixels.
        scrollOffset = selectedGroup * ScreenUtil.dip2px(context, 65.0F);
        scrollView.smoothScrollTo(scrollOffset, 0);
    }


    /**
     * Collapses all seven groups, including the one whose expand triggered this call. When the new
     * type is higher than the current one, the bar scrolls left by the width of the items as
     * itemCount stands at this point.
     */
    protected void onGroupChanged(int group) {
        groupLayout1.collapse();
        groupLayout2.collapse();
        groupLayout3.collapse();
        groupLayout4.collapse();
        groupLayout5.collapse();
        groupLayout7.collapse();
        groupLayout8.collapse();

        if (group > currentGroup) {
            // For example, moving from type 2 with 10 items to type 4 scrolls by -650 dp converted
            // to pixels. Moving to a lower type never scrolls.
            scrollView.scrollBy(ScreenUtil.dip2px(context, itemCount * -65), 0);
        }

    }

    /**
     * Notifies the adapter, so a redraw rebinds the items. Only valid after a group has been
     * loaded, since filterAdapter is null until then.
     */
    protected void refreshAdapter() {
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Detaches the adapter and releases the resource holder. Calling it again does nothing,
     * because these references are null after the first call.
     */
    public void release(){
        if(filterListView != null){
            // The list is detached before the adapter recycles its bitmaps, so the list no longer
            // holds the adapter that owns them.
            filterListView.setAdapter(null);
            filterListView = null;
        }
        if(filterAdapter != null){
            filterAdapter.recycleBitmaps();
            filterAdapter = null;
        }
        if(resourceHolder != null){
            resourceHolder.release();
        }
        resourceHolder = null;
    }

    /**
     * Keeps a single listener and replaces it on each call. Passing null stops the callbacks and
     * also stops the adapter's highlight from moving on click.
     */
    public void setOnCollageUiFilterToolBarViewListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Called once for each thumbnail click, with the clicked resource and its position in the
     * loaded group.
     */
    public interface FilterSelectListener {
        public void onFilterSelected(FilterResource fs, int pos);
    }

}
