/*
 * Lists background images from a ResourceManager supplied from outside. The list stays empty after
 * construction until setBgImageManager provides the manager and triggers loading. Clicks mark the
 * selected position in the adapter and report the image to an ImageBgSelectorListener, and the
 * back button reports onBackClick. clear() releases the manager reference, the adapter and the
 * list view.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateImageBg extends FrameLayout implements AdapterView.OnItemClickListener {

    public interface ImageBgSelectorListener {
        void onImageBgSelected(ResourceItem res);

        void onBackClick();
    }

    private WBHorizontalListView listView;
    private View backButton;
    ResourceListAdapter adapter;
    /**
     * Set only through setBgImageManager; while it is null, loadImageBgs cannot run and clicks
     * resolve to a null resource.
     */
    private ResourceManager bgImageManager;
    private ImageBgSelectorListener listener;

    public ViewTemplateImageBg(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_imgbg, this, true);

        listView = (WBHorizontalListView) findViewById(R.id.imgbgList);

        backButton = findViewById(R.id.ly_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invoked without a null check, so the listener must be registered before the back
                // button can be tapped.
                listener.onBackClick();
            }
        });

    }

    /**
     * Requires a non-null bgImageManager and listView. Items are copied in index order so that
     * list position matches getRes(position) in onItemClick.
     */
    private void loadImageBgs() {
        ResourceItem[] res = new ResourceItem[bgImageManager.getCount()];
        for (int i = 0; i < res.length; i++) {
            res[i] = bgImageManager.getRes(i);
        }
        // Each reload disposes the previous adapter first, so repeated calls to setBgImageManager
        // do not keep old adapters alive.
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
        listView.setVisibility(View.VISIBLE);
        adapter = new ResourceListAdapter(getContext(), res);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Detaches and disposes the adapter and nulls the list view. A later call to setBgImageManager
     * would then fail inside loadImageBgs.
     */
    public void clear(){
        if(bgImageManager != null){
            bgImageManager = null;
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

        // Highlights the tapped entry before the lookup; the adapter must still exist, so this
        // must not happen after clear().
        adapter.setSelectPosition(position);
        ResourceItem res = null;
        if (bgImageManager != null) {
            res = bgImageManager.getRes(position);
        }
        if (listener != null) {
            listener.onImageBgSelected(res);
        }

    }

    /**
     * Stores the manager and rebuilds the list straight away, replacing any list shown from an
     * earlier manager.
     */
    public void setBgImageManager(ResourceManager bgImageManager) {
        this.bgImageManager = bgImageManager;
        loadImageBgs();
    }

    public void setOnTemplateImageBgSeletorListener(ImageBgSelectorListener listener) {
        this.listener = listener;
    }
}
