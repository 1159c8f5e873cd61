/*
 * Lists the resources of a ResourceManager passed to setBgImageManager, highlights a tapped image
 * and reports it through onImageSelected. A back view reports onBackClicked. The list stays empty
 * until a manager is set, and each call reloads the list from the new manager. Item taps check for
 * a listener, but the back view handler calls the listener directly.
 */
package com.beltabex.stylephotocollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.beltabex.squareart.R;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateImageBg extends FrameLayout implements AdapterView.OnItemClickListener {

    private ResourceManager bgImageManager;
    private WBHorizontalListView listView;
    ResourceListAdapter adapter;

    private View backView;
    private ImageBgSelectListener listener;
    public interface ImageBgSelectListener {
        void onImageSelected(ResourceItem item);
        void onBackClicked();
    }

    public ViewTemplateImageBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_template_imgbg, this, true);
        listView = (WBHorizontalListView)findViewById(R.id.imgbgList);
        backView = findViewById(R.id.ly_back);

        // No null check here, so a listener must be registered before the back view can be tapped.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBackClicked();
            }
        });
    }
    /**
     * Calls getCount on bgImageManager, so the manager passed to setBgImageManager must be
     * non-null.
     */
    private void loadImages() {
        int count = bgImageManager.getCount();
        ResourceItem[] items = new ResourceItem[count];
        for(int i = 0; i < count; i++) {
            items[i]= bgImageManager.getRes(i);
        }
        // Any earlier adapter is disposed before a new one replaces it, so a second manager does
        // not leave the old adapter attached.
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

        // The highlight moves even when no listener is set.
        adapter.setSelectPosition(position);

        ResourceItem item = null;
        // position matches the load order, so getRes(position) is the image the user tapped.
        if (bgImageManager != null) {
            item = bgImageManager.getRes(position);
        }
        if(listener != null) {
            listener.onImageSelected(item);
        }
    }

    /**
     * Replaces the source and rebuilds the list straight away.
     */
    public void setBgImageManager(ResourceManager manager) {
        bgImageManager = manager;
        loadImages();
    }

    public void setOnTemplateImageBgSeletorListener(ImageBgSelectListener listener) {
        this.listener = listener;
    }
}
