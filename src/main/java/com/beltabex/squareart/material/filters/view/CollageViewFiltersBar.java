/*
 * Builds a horizontal strip of filter thumbnails with a separate more button, inflated from a
 * layout into this frame. The button and the adapter's selection callback both forward to one
 * CollageFilterBarListener, which may be set at any time or never; while it is null, clicks are
 * dropped. The adapter is created once in initView, set on the RecyclerView, and then attached to
 * it.
 */
package com.beltabex.squareart.material.filters.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.WrapContentLinearLayoutManager;

public class CollageViewFiltersBar extends FrameLayout {

    /**
     * Null until setOnFilterBarChangeListener is called; each click handler reads it at click
     * time, so a listener set after construction still receives clicks.
     */
    private CollageFilterBarListener listener = null;

    private Context context = null;

    private View moreButton;



    private RecyclerView recyclerView = null;

    private FilterAdapter adapter = null;

    private WrapContentLinearLayoutManager layoutManager;

    public CollageViewFiltersBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    void initView(Context context) {
        this.context = context;


        LayoutInflater.from(this.context).inflate(R.layout.view_calloge_filters_bar, this, true);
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
        // Horizontal and not reversed, so rows run from the start edge in adapter order.
        layoutManager = new WrapContentLinearLayoutManager(this.context, recyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FilterAdapter(this.context, false);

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

    public void setOnFilterBarChangeListener(CollageFilterBarListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two user actions the strip reports: a tap on the more button and a chosen
     * filter.
     */
    public interface CollageFilterBarListener {
        void onMoreClicked();

        void onItemClicked(FilterItem item);

    }


}
