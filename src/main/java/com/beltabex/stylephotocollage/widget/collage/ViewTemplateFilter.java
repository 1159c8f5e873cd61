/*
 * Shows every resource of a LensResourceProvider in a horizontal list and reports a tapped entry
 * to a FilterSelectListener. The constructor inflates the layout, finds the list and fills it at
 * once, so the list is filled before any listener can be set. A tap that arrives while no listener
 * is registered is dropped.
 */
package com.beltabex.stylephotocollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.beltabex.squareart.R;
import com.beltabex.stylephotocollage.lens.LensResourceProvider;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateFilter extends FrameLayout implements AdapterView.OnItemClickListener {

    private LensResourceProvider templateManager;
    private WBHorizontalListView listView;
    ResourceListAdapter adapter;
    private GPUFilterType filterType = null;
    private FilterSelectListener listener;
    /**
     * Receives the provider's resource at the tapped position, or null when no provider exists.
     */
    public interface FilterSelectListener {
        void onFilterSelected(ResourceItem item);
    }

    public ViewTemplateFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_template_filter, this, true);
        listView = (WBHorizontalListView)findViewById(R.id.hrzList);
        // Must run after findViewById, because loading attaches the adapter to listView.
        loadTemplates();
    }

    private void loadTemplates() {
        // The provider is created once and kept, so onItemClick reads from the same source the
        // list was built from.
        if (templateManager == null) {
            templateManager = new LensResourceProvider(getContext());
        }
        // Copies the resources in provider order, so list position i maps back to getRes(i); a
        // count of zero gives an empty list.
        int count = templateManager.getCount();
        ResourceItem[] items = new ResourceItem[count];
        for(int i = 0; i < count; i++) {
            items[i]= templateManager.getRes(i);
        }

        // Any earlier adapter is disposed before it is replaced.
        if (adapter != null) {
           adapter.dispose();
        }
        adapter = null;
        listView.setVisibility(VISIBLE);
        adapter = new ResourceListAdapter(getContext(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stays null if there is no provider, and the listener is then called with null.
        ResourceItem item = null;
        if (templateManager != null) {
            item = templateManager.getRes(position);
        }
        if(listener != null) {
            listener.onFilterSelected(item);
        }
    }
    public void setOnTemplateFilterSeletorListener(FilterSelectListener listener) {
        this.listener = listener;
    }
}
