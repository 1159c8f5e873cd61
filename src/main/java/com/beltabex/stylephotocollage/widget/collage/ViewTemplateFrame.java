/*
 * Lists the nine-type borders from a BorderAdapter in a horizontal list, highlights the tapped one
 * and reports it to a FrameSelectListener. The constructor inflates the layout and loads the list
 * straight away, so the adapter exists before any tap can arrive. Taps made while no listener is
 * set still move the highlight but report nothing.
 */
package com.beltabex.stylephotocollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.beltabex.border.BorderAdapter;
import com.beltabex.border.resource.BorderItem;
import com.beltabex.squareart.R;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateFrame extends FrameLayout implements AdapterView.OnItemClickListener {

    private BorderAdapter frameManager;
    private WBHorizontalListView listView;
    ResourceListAdapter adapter;

    private FrameSelectListener listener;
    public interface FrameSelectListener {
        void onFrameSelected(ResourceItem item);
    }

    public ViewTemplateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_template_frame, this, true);
        listView = (WBHorizontalListView)findViewById(R.id.frameList);
        loadFrames();
    }

    private void loadFrames() {
        if (frameManager == null) {
            // Created on first load only; later loads reuse the same border set.
            frameManager = new BorderAdapter(getContext(), BorderItem.BorderType.NINE);
        }
        // Builds the array in border order, so position i in the list is getRes(i) of
        // frameManager.
        int count = frameManager.getCount();
        ResourceItem[] items = new ResourceItem[count];
        for(int i = 0; i < count; i++) {
            items[i]= frameManager.getRes(i);
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;

        adapter = new ResourceListAdapter(getContext(), items);
        // Item size is set on the new adapter before it is attached to the list.
        adapter.setItemSize(70, 62, 62);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Moves the highlight before the listener is told. adapter is non-null here because
        // loadFrames ran in the constructor.
        adapter.setSelectPosition(position);

        ResourceItem item = null;
        if (frameManager != null) {
            item = frameManager.getRes(position);
        }
        if(listener != null) {
            listener.onFrameSelected(item);
        }
    }
    public void setOnTemplateFrameSeletorListener(FrameSelectListener listener) {
        this.listener = listener;
    }
}
