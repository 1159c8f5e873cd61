/*
 * Offers the BASIC frame set as a horizontal list. The constructor inflates the layout and loads
 * the frames, and each click marks the chosen position in the adapter before reporting the frame
 * to a FrameSelectorListener. Positions map to FrameResources indices because the adapter array is
 * copied in index order. clear() releases everything, and it should be the last call.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.frame.resource.FrameResources;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateFrame extends FrameLayout implements AdapterView.OnItemClickListener {
    public interface FrameSelectorListener {
        void onFrameSelected(ResourceItem res);
    }

    private WBHorizontalListView listView;
    ResourceListAdapter adapter;
    private FrameSelectorListener listener;

    public ViewTemplateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_frame, this, true);

        listView = (WBHorizontalListView) findViewById(R.id.frameList);

        loadFrames();
    }

    private FrameResources frameResources;

    private void loadFrames() {
        if (frameResources == null) {
            // Only the BASIC frame resource type is loaded into this list.
            frameResources = new FrameResources(getContext(), FrameResources.FrameResourceType.BASIC);
        }
        ResourceItem[] res = new ResourceItem[frameResources.getCount()];
        for (int i = 0; i < res.length; i++) {
            res[i] = frameResources.getRes(i);
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
        adapter = new ResourceListAdapter(getContext(), res);
        // Sets the adapter's fixed item dimensions before it is attached to the list.
        adapter.setItemSize(65, 55, 55);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void clear(){
        if(frameResources != null){
            frameResources = null;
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

        // Marks the tapped item in the adapter so it draws as selected. This dereferences the
        // adapter, so a click must not arrive after clear() has nulled it.
        adapter.setSelectPosition(position);
        ResourceItem res = null;
        if (frameResources != null) {
            res = frameResources.getRes(position);
        }
        if (listener != null) {
            listener.onFrameSelected(res);
        }

    }

    public void setOnTemplateFrameSeletorListener(FrameSelectorListener listener) {
        this.listener = listener;
    }
}
