/*
 * Shows a horizontal, grouped filter list with back and more buttons, with rows drawn from the
 * FilterDataManager list. A selection made in code through setItemClick folds the open group's
 * children back into their header, expands the chosen header's children right after it, rewrites
 * the manager's list in place, then scrolls the chosen row to the start edge and marks it as the
 * adapter's selected header. Clicks on the buttons and on rows go to one ViewFiltersBarListener
 * and are dropped while none is set.
 */
package com.beltabex.squareart.material.filters.view;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.WrapContentLinearLayoutManager;
import com.beltabex.squareart.material.filters.FilterDataManager;

import java.util.ArrayList;
import java.util.List;

public class ViewFiltersBarView extends LinearLayout {

    private ViewFiltersBarListener listener = null;

    private Context context = null;

    private View moreButton;
    private View backButton;


    private RecyclerView recyclerView = null;

    private FilterAdapter adapter = null;

    private WrapContentLinearLayoutManager layoutManager;
    private FilterDataManager filterManager;
    private int selectedIndex = -1;
    public ViewFiltersBarView(Context context) {
        super(context);
        initView(context);
    }

    public ViewFiltersBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Scrolls so the row at position lands at the leading edge; a null view or any failure,
     * including a layout manager of another class, is ignored.
     */
    private void smoothScrollTo(RecyclerView recyclerView, int position) {

        if (recyclerView == null) {
            return;
        }
        try {
            LinearSmoothScroller smoothScroller = new SnapScroller(context);
            smoothScroller.setTargetPosition(position);
            ((WrapContentLinearLayoutManager) recyclerView.getLayoutManager()).startSmoothScroll(smoothScroller);
        } catch (Exception e) {

        }

    }

    /**
     * Linear search returning the first item whose name equals name, or null when name or samples
     * is null or empty or nothing matches.
     */
    public FilterItem findFilterByName(String name, List<FilterItem> samples) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        if (samples == null || samples.size() <= 0) {
            return null;
        }
        for (int i = 0; i < samples.size(); i++) {
            FilterItem item = samples.get(i);
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    public void clearSelection() {
        if (adapter != null) {
            adapter.clearImages();

        }

    }

    boolean ready = false;

    void initView(Context context) {
        this.context = context;

        filterManager = FilterDataManager.getInstance(this.context);


        LayoutInflater.from(this.context).inflate(R.layout.view_filters_bar, this, true);
        backButton = findViewById(R.id.vBack);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Collapses the open group before telling the listener, so the list is already
                // folded when onBackClicked runs.
                if (adapter != null) {
                    adapter.collapseHeader();
                }
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });
        moreButton = findViewById(R.id.filterMore);

        moreButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                if (listener != null) {
                    listener.onMoreClicked();
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new WrapContentLinearLayoutManager(this.context, recyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);


        adapter = new FilterAdapter(this.context, true);

        recyclerView.setAdapter(adapter);
        adapter.setFilterSelectListener(new FilterAdapter.FilterSelectListener() {

            @Override
            public void onFilterSelected(FilterItem item) {

                if (listener != null) {
                    listener.onItemClicked(item);
                }

            }
        });
        adapter.attachRecyclerView(recyclerView);
    }

    public void setOnFilterBarChangeListener(ViewFiltersBarListener listener) {
        this.listener = listener;
    }

    public interface ViewFiltersBarListener {
        void onMoreClicked();

        void onItemClicked(FilterItem item);

        void onBackClicked();

    }

    public void setItemClick(String name) {
        if (name == null || name.isEmpty()) {
            return;
        }
        // The manager's own list, which is cleared and refilled below.
        List<FilterItem> items = filterManager.getMergedGroups();

        if (recyclerView == null || adapter == null || items == null || items.size() <= 0) {
            return;
        }

        try {
            FilterItem chosen = findFilterByName(name, items);
            // Edits happen on a copy so folding and expanding can shift indexes without touching
            // the manager's list until the end.
            List<FilterItem> mergedListEdit = new ArrayList<FilterItem>();
            mergedListEdit.addAll(items);
            final int size = items.size();
            FilterItem parentItem = adapter.getSelectedHeader();
            int parentIndex = -1;
            if (parentItem != null) {
                parentIndex = FilterDataManager.indexOfFilter(mergedListEdit, parentItem);
            }
            if (chosen == null) {
                return;
            }
            // fold the children of the open group back under its header
            if (parentIndex != -1 && parentItem.getLevel() == 0 && null == parentItem.children) {
                parentItem.children = new ArrayList<FilterItem>();
                // Every consecutive level-1 row after the header is moved into children, in order.
                // Example: [A, a1, a2, B] with A open becomes [A, B] and A.children is [a1, a2].
                while (mergedListEdit.size() > parentIndex + 1 &&
                        mergedListEdit.get(parentIndex + 1).getLevel() == 1) {
                    parentItem.children.add(mergedListEdit.remove(parentIndex + 1));
                }
            }
            // Looked up after folding, so index refers to the folded list; in the example, B is at
            // 1.
            int index = FilterDataManager.indexOfFilter(mergedListEdit, chosen);

            // expand the children of the chosen group right after it
            int insert = index + 1;
            // Continuing the example, choosing B with children [b1, b2] inserts them at 2 and 3,
            // giving [A, B, b1, b2]; children goes back to null because the rows are in the list
            // again.
            if (chosen.getLevel() == 0 && null != chosen.children) {

                for (FilterItem it : chosen.children) {
                    mergedListEdit.add(insert, it);
                    insert = insert + 1;

                    chosen.children = null;
                }
            }


            // The list is cleared and refilled rather than replaced, so every holder of that
            // reference sees the new order; the adapter is told all old rows were removed and all
            // new ones inserted.
            items.clear();

            adapter.notifyItemRangeRemoved(0, size);
            items.addAll(mergedListEdit);
            adapter.notifyItemRangeInserted(0, items.size());
            mergedListEdit.clear();

            // index is the chosen header's position, which inserting its children after it does
            // not move.
            smoothScrollTo(recyclerView, index);

            adapter.setSelectedHeaderAt(index, chosen);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Snaps the target row to the start of the strip.
     */
    class SnapScroller extends LinearSmoothScroller {

        public SnapScroller(Context context) {
            super(context);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }

}
