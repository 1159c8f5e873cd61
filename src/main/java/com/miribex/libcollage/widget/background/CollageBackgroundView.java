/*
 * Builds one horizontal list: first gradient items from a fixed table, each drawn from top left to
 * bottom right, then every ColorBgResources colour in its order. A tap marks that row as selected
 * in the adapter and passes the item and its position to the listener, if one is set. dispose
 * detaches the adapter from the list and disposes the adapter.
 */
package com.miribex.libcollage.widget.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.resource.background.ColorBgResources;
import com.miribex.libcollage.resource.background.GradientBackgroundResource;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

/**
 * One list of backgrounds: a few gradients, then the plain colours. A tap reports the item and
 * its position.
 */
public class CollageBackgroundView extends FrameLayout {

    public interface OnNewBgItemClickListener {
        void onBgItemClick(ResourceItem item, int index);
    }

    /**
     * Each row is a pair of colours for one gradient; the row index is its position in the list.
     */
    private static final int[][] GRADIENTS = {{0xFFFF9A9E, 0xFFFAD0C4}, {0xFFA18CD1, 0xFFFBC2EB},
            {0xFF84FAB0, 0xFF8FD3F4}, {0xFFFCCB90, 0xFFD57EEB}, {0xFF434343, 0xFF000000}};

    private OnNewBgItemClickListener listener;
    private WBHorizontalListView listView;
    private ResourceListAdapter adapter;
    private final ResourceItem[] items;

    public CollageBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        ColorBgResources colors = new ColorBgResources();
        // With 5 gradients and 19 colours the list has 24 items, and the colours start at position
        // 5.
        items = new ResourceItem[GRADIENTS.length + colors.getCount()];
        for (int i = 0; i < GRADIENTS.length; i++) {
            items[i] = new GradientBackgroundResource(GRADIENTS[i], GradientDrawable.Orientation.TL_BR);
        }
        for (int i = 0; i < colors.getCount(); i++) {
            items[GRADIENTS.length + i] = colors.getRes(i);
        }
        listView = new WBHorizontalListView(context);
        adapter = new ResourceListAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectPosition(position);
                if (listener != null) {
                    // The position indexes items directly because the adapter was built from this
                    // same array.
                    listener.onBgItemClick(items[position], position);
                }
            }
        });
        // The list is 70 dp high, converted to pixels with the screen density.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (70 * getResources().getDisplayMetrics().density)));
    }

    public void setOnNewBgItemClickListener(OnNewBgItemClickListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        listView.setAdapter(null);
        adapter.dispose();
    }
}
