/*
 * Shows the built-in solid-colour backgrounds as a horizontal thumbnail list and reports the
 * tapped one to a listener. The list is filled once from the constructor, using a ColorBgResources
 * in index order. A separate back button reports onBackClick. clear() drops the resources, the
 * adapter and the list view; after that, a late item click reports a null resource.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.resource.background.ColorBgResources;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateColorBg extends FrameLayout implements AdapterView.OnItemClickListener {

    public interface ColorBgSelectorListener {
        void onColorBgSelected(ResourceItem res);

        void onBackClick();
    }

    private WBHorizontalListView listView;
    private View backButton;
    ResourceListAdapter adapter;
    private ColorBgSelectorListener listener;

    public ViewTemplateColorBg(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_colorbg, this, true);

        listView = (WBHorizontalListView) findViewById(R.id.colorbgList);

        backButton = findViewById(R.id.ly_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener without a check, so setOnSizeColorBgSeletorListener must have
                // been called before the back button can be tapped.
                listener.onBackClick();
            }
        });

        loadColorBgs();
    }

    private ColorBgResources colorBgResources;

    /**
     * The array is built in resource index order. Adapter position therefore equals resource
     * index, which is what onItemClick relies on when it calls getRes(position).
     */
    private void loadColorBgs() {
        if (colorBgResources == null) {
            colorBgResources = new ColorBgResources();
        }
        ResourceItem[] res = new ResourceItem[colorBgResources.getCount()];
        for (int i = 0; i < res.length; i++) {
            res[i] = colorBgResources.getRes(i);
        }
        // Any previous adapter is disposed before it is replaced, so its thumbnails are not left
        // held.
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
        listView.setVisibility(View.VISIBLE);
        adapter = new ResourceListAdapter(getContext(), res);
        // Thumbnails are requested at a fixed 40 by 40 size.
        adapter.setImageSize(40, 40);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Detaches the adapter from the list before disposing it, so the list no longer draws from a
     * disposed adapter. listView ends as null and loadColorBgs would then fail, so this is meant
     * as the final call.
     */
    public void clear(){
        if(colorBgResources != null){
            colorBgResources = null;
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

        // Stays null once clear() has run, and the listener receives that null.
        ResourceItem res = null;
        if (colorBgResources != null) {
            res = colorBgResources.getRes(position);
        }
        if (listener != null) {
            listener.onColorBgSelected(res);
        }

    }

    public void setOnSizeColorBgSeletorListener(ColorBgSelectorListener listener) {
        this.listener = listener;
    }
}
