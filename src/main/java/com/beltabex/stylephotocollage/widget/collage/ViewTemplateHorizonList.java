/*
 * Lists the templates of a TemplateManager supplied through setManager, highlights a tapped one
 * and passes its icon bitmap and resource to a TemplateChangeListener. A back view reports
 * onBackClicked. The constructor only inflates the layout and wires the back view. Nothing is
 * listed until setManager receives a non-null manager, and each such call rebuilds the adapter
 * from that manager. release detaches the adapter from the list and drops the manager, list view
 * and adapter references.
 */
package com.beltabex.stylephotocollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.beltabex.squareart.R;
import com.miribex.libcollage.template.manager.TemplateManager;

import org.cyvirix.lib.collagelib.template.TemplateRes;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateHorizonList extends FrameLayout implements AdapterView.OnItemClickListener {

    private TemplateManager manager;
    String tag = "CollageTemplateBarView";
    private WBHorizontalListView listView;
    ResourceListAdapter adapter;
    /**
     * Kept so loadTemplates can look up the selection colour from resources.
     */
    private Context context;

    private View backView;
    public TemplateChangeListener listener;
    public ViewTemplateHorizonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.collage_view_collage_template, this, true);
        listView = (WBHorizontalListView)findViewById(R.id.templateList);
        backView = findViewById(R.id.vBack);

        // The listener is read at tap time, so it can be set after construction; with none set,
        // the tap does nothing.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onBackClicked();
                }
            }
        });

    }

    /**
     * Reached only through setManager, so manager is non-null here.
     */
    private void loadTemplates() {
        int count = manager.getCount();
        ResourceItem[] items = new ResourceItem[count];
        for(int i = 0; i < count; i++) {
            items[i]= manager.getRes(i);
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;

        adapter = new ResourceListAdapter(getContext(), items);
        // Size and selection colour are set before the adapter is attached to the list.
        adapter.setItemSize(60, 55, 55);
        adapter.setSelectColor(context.getResources().getColor(R.color.app_color_main));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void release() {
        if(manager != null){
            manager = null;
        }

        // The list lets go of the adapter first; the adapter is then disposed and cleared.
        if (listView != null) {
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

        adapter.setSelectPosition(position);

        // position indexes the manager in the same order that loadTemplates used, so the reported
        // template matches the tapped entry.
        TemplateRes item = null;
        item = manager.getRes(position);
        if(listener != null) {
            listener.onTemplateChanged(item.getIconBitmap(), item);
        }
    }

    public void setManager(TemplateManager manager) {
        // A null manager is ignored, which leaves the current manager and list in place.
        if (manager == null) {
            return;
        }

        this.manager = manager;
        loadTemplates();
    }

    public void setOnTemplateChangedListener(TemplateChangeListener listener) {
        this.listener = listener;
    }

    public interface TemplateChangeListener {
        void onTemplateChanged(Bitmap bitmap, ResourceItem item);
        void onBackClicked();
    }
}
