/*
 * Shows a horizontal list of frame resources and reports the frame the user taps. initViews
 * inflates the layout, creates a FrameResourceProvider and calls loadFrames, which copies every
 * provider item into a ResourceListAdapter. onItemClick looks up the tapped position in the same
 * provider and passes the ResourceItem to SquareFrameListener. Tapping the mask view hides the
 * bar, and release tears down the list and adapter.
 */
package com.beltabex.squareart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.beltabex.squareart.R;
import com.beltabex.squareart.manager.resource.frame.FrameResourceProvider;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

import org.cyvirix.lib.resource.ResourceItem;

public class SquareFrameBarView extends RelativeLayout implements AdapterView.OnItemClickListener {

    private final String tag = "SquareFrameBarView";
    private Context context;
    FrameResourceProvider frameProvider;
    org.cyvirix.lib.resource.widget.ResourceListAdapter adapter;
    private WBHorizontalListView listView;
    private View pagerView;
    private View maskView;
    private View functionAreaView;
    private SquareFrameListener listener;
    public static int selectedPosition = -1;

    public SquareFrameBarView(Context context) {
        super(context);
        initViews(context);
    }

    public SquareFrameBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_square_frame, this, true);
        frameProvider = new FrameResourceProvider(getContext());
        listView = (WBHorizontalListView) findViewById(R.id.horizontalListView22);
        pagerView = findViewById(R.id.layout_pager);
        maskView = findViewById(R.id.layout_mask);
        // Hides the bar only while a listener is set; with no listener, a tap on the mask does
        // nothing.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    setVisibility(INVISIBLE);
                }
            }
        });
        functionAreaView = findViewById(R.id.bg_function_area);
        // An empty listener makes the function area clickable, so taps on it are consumed here
        // instead of being passed to views behind it.
        functionAreaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        loadFrames();
    }

    private void loadFrames() {
        // A provider with zero frames yields an empty array and an empty list.
        int imgCount = frameProvider.getCount();
        ResourceItem[] items = new ResourceItem[imgCount];
        for (int i = 0; i < imgCount; i++) {
            items[i] = frameProvider.getRes(i);
        }
        // Any previous adapter is disposed before being replaced, so calling this again leaves no
        // old adapter undisposed.
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
        listView.setVisibility(View.VISIBLE);

        adapter = new org.cyvirix.lib.resource.widget.ResourceListAdapter(getContext(), items);
        adapter.setImageSize(50, 50);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Afterwards listView and frameProvider are null, and both loadFrames and onItemClick use
     * them, so this should be the last call made on the bar.
     */
    public void release() {
        if (frameProvider != null) {
            frameProvider = null;
        }

        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }

        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The position is used directly as a provider index, which lines up because loadFrames
            // filled the adapter in provider order.
            ResourceItem frameItem = frameProvider.getRes(position);
            listener.onFrameSelected(frameItem);
        }
    }

    public void setOnSquareFrameChangedListener(SquareFrameListener listener) {
        this.listener = listener;
    }

    public interface SquareFrameListener {
        public void onFrameSelected(ResourceItem frame);
    }
}
