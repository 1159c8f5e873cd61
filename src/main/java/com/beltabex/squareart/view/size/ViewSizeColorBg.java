/*
 * Shows the preset colors from BgColorProvider as a horizontal list and reports each tapped color,
 * or a press of its back control, to one OnSizeColorBgSelectorListener. The constructor inflates
 * the layout, wires the back control and fills the list, so the panel is complete once built. The
 * owner sets the listener afterwards.
 */
package com.beltabex.squareart.view.size;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.beltabex.squareart.R;
import com.beltabex.squareart.widget.background.BgColorProvider;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

/**
 * Horizontal list of preset colors from BgColorProvider. It never removes itself: its back
 * control only reports to the listener, and the owner takes it out of the layout.
 */
public class ViewSizeColorBg extends FrameLayout implements AdapterView.OnItemClickListener {
    ResourceListAdapter adapter;
    private WBHorizontalListView colorList;
    private BgColorProvider colorManager;
    private OnSizeColorBgSelectorListener listener;
    private View backButton;

    public interface OnSizeColorBgSelectorListener {
        public void onColorSelected(ResourceItem res);

        public void onBackPressed();
    }

    public ViewSizeColorBg(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_size_colorbg, this, true);
        colorList = (WBHorizontalListView) this.findViewById(R.id.colorbgList);

        backButton = findViewById(R.id.ly_back);
        // The listener is called without a null check, so it must be set before the back control
        // is tapped.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBackPressed();
            }
        });
        this.loadColors();
    }

    /**
     * Creates the provider once and copies its items by index; a count of zero gives an empty
     * list. Any earlier adapter is disposed before the new one replaces it.
     */
    private void loadColors() {
        if (colorManager == null) {
            colorManager = new BgColorProvider(this.getContext());
        }
        int num = colorManager.getCount();
        ResourceItem[] reses = new ResourceItem[num];
        for (int i = 0; i < num; ++i) {
            reses[i] = colorManager.getRes(i);
        }

        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;

        colorList.setVisibility(VISIBLE);
        adapter = new ResourceListAdapter(this.getContext(), reses);
        colorList.setAdapter(adapter);
        colorList.setOnItemClickListener(this);
    }


    /**
     * Looks the item up again in the provider by position rather than through the adapter, so list
     * order must match provider order. The listener gets null if no provider exists.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ResourceItem res = null;
        if (colorManager != null) {
            res = colorManager.getRes(position);
        }
        if (this.listener != null) {
            this.listener.onColorSelected(res);
        }
    }


    public void setOnSizeColorBgSeletorListener(OnSizeColorBgSelectorListener listener) {
        this.listener = listener;
    }

}
