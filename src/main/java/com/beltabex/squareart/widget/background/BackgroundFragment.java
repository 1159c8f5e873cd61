/*
 * Shows one page of background choices in a seven-column grid and reports taps to a listener. The
 * host sets the page and type before the view is created, because onCreateView builds a fresh
 * BackgroundGridAdapter and loads that page only once. The listener is read at tap time, so it may
 * be set at any point. onDestroy empties the adapter, which recycles the bitmaps its cells hold.
 */
package com.beltabex.squareart.widget.background;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.beltabex.squareart.R;

import org.cyvirix.lib.resource.ResourceItem;

public class BackgroundFragment extends Fragment {
    private BackgroundGridAdapter adapter;
    private int page;
    /**
     * Defaults to 2 when setPageAndType is never called, and goes straight to the adapter's
     * loadPage.
     */
    private int type = 2;
    private GridView gridView;
    private OnItemSelectListener listener;

    public interface OnItemSelectListener {
        void onItemSelect(ResourceItem item, int page, int position);
    }

    public BackgroundFragment() {

    }

    public void clear() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * Affects only views created afterwards, because an adapter that is already loaded is not
     * reloaded.
     */
    public void setPageAndType(int page, int type) {
        this.page = page;
        this.type = type;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_grid_fragment, container, false);
        gridView = (GridView) view.findViewById(R.id.gridView);
        BackgroundGridAdapter adapter = new BackgroundGridAdapter();
        // init must run before loadPage, since loadPage builds its provider from the context that
        // init stores.
        adapter.init(getActivity());
        this.adapter = adapter;
        this.adapter.loadPage(this.page, type);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResourceItem item = (ResourceItem) BackgroundFragment.this.adapter.getItem(position);
                if (listener != null) {
                    // Passes the fragment's page with the position inside that page. With 14 items
                    // per page, page 1 position 3 is item 17 of the full list.
                    listener.onItemSelect(item, page, position);
                }

            }
        });

        gridView.setAdapter(adapter);
        gridView.setNumColumns(7);
        return view;
    }

    @Override
    public void onDestroy() {
        clear();
        super.onDestroy();
    }
}
