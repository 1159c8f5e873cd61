/*
 * Lists the filter presets from FilterResources as a horizontal thumbnail list and passes the
 * tapped preset to a FilterSelectorListener. The constructor inflates the layout and loads the
 * list. onItemClick maps the clicked position back to the same resource index. clear() tears the
 * list down; after it, a click reports a null resource.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.filter.resource.FilterResources;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateFilter extends FrameLayout implements AdapterView.OnItemClickListener {

    public interface FilterSelectorListener {
        void onFilterSelected(ResourceItem res);
    }

    private WBHorizontalListView listView;
    ResourceListAdapter adapter;
    private FilterSelectorListener listener;

    public ViewTemplateFilter(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_filter, this, true);

        listView = (WBHorizontalListView) findViewById(R.id.hrzList);

        loadFilters();
    }

    private GPUFilterType selectedFilterType = null;
    private FilterResources filterResources;

    /**
     * Builds the resources once and copies them in order. List position and resource index stay
     * the same, which onItemClick depends on.
     */
    private void loadFilters() {
        if (filterResources == null) {
            filterResources = new FilterResources(getContext());
        }
        ResourceItem[] res = new ResourceItem[filterResources.getCount()];
        for (int i = 0; i < res.length; i++) {
            res[i] = filterResources.getRes(i);
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
        listView.setVisibility(View.VISIBLE);
        // No image size is set here, so the adapter uses its own default thumbnail size.
        adapter = new ResourceListAdapter(getContext(), res);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Unhooks the adapter from the list, then disposes it; listView ends as null, so loadFilters
     * cannot run after this.
     */
    public void clear(){
        if(filterResources != null){
            filterResources = null;
        }
        if(listView != null){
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

        // Remains null after clear(); the listener must accept a null resource.
        ResourceItem res = null;
        if (filterResources != null) {
            res = filterResources.getRes(position);
        }
        if (listener != null) {
            listener.onFilterSelected(res);
        }

    }

    public void setOnTemplateFilterSeletorListener(FilterSelectorListener listener) {
        this.listener = listener;
    }
}
