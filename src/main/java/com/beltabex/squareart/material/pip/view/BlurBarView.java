/*
 * Shows a horizontal list of blur resources taken from PipRepository's display list, plus a
 * blur-strength seek bar, a "more" button and a back button, and reports every user action to one
 * BlurBarListener. The constructor loads the items, inflates the layout and then builds the
 * adapter. That order is required, because setupList uses the recyclerView that initViews looks
 * up. List taps are routed by position: 0 means "none", 1 means "add image", and any later
 * position is a resource selection. selectById lets callers drive the same selection from an id,
 * scrolling to the matching tile.
 */
package com.beltabex.squareart.material.pip.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.WrapContentLinearLayoutManager;
import com.beltabex.squareart.material.pip.PipRepository;
import com.beltabex.squareart.material.pip.PipResource;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.ResourceItem;

public class BlurBarView extends LinearLayout {

    /**
     * Receiver for all bar events. Every callback checks it for null, so the bar works with no
     * listener attached.
     */
    public BlurBarListener listener = null;

    private Context context = null;

    //当前内容的Items
    List<PipResource> items = new ArrayList<PipResource>();

    /**
     * Shared repository instance whose display list becomes items. The adapter gets the same list
     * reference.
     */
    private PipRepository itemManager = null;

    private RecyclerView recyclerView = null;

    private SeekBar seekBar = null;

    private FrameLayout blurMoreView = null;

    private View backView = null;

    private BlurListAdapter adapter = null;

    /**
     * Written as a side effect of findItemById and read by selectById for scrolling. If an id
     * lookup fails, it keeps the earlier match's index.
     */
    private int selectedPosition = 0;

    /**
     * Last tapped list position, used to ignore repeated taps on the same tile. It starts at -1 so
     * the first tap on any position goes through.
     */
    int selectedIndex = -1;

    public BlurBarView(Context context){
        super(context);
        this.context = context;
        itemManager = PipRepository.getInstance(this.context);
        items = itemManager.getDisplayList();
        initViews(this.context);
        setupList(this.context);
    }

    private void initViews(Context context){
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_blur_bar_view, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.blur_list);
        // Uses the project's WrapContentLinearLayoutManager instead of the stock manager, laid out
        // horizontally and not reversed.
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        blurMoreView = (FrameLayout) findViewById(R.id.blurMore);
        blurMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onMoreClick();
                }
            }
        });

        backView = findViewById(R.id.vBack);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onBackClick();
                }
            }
        });
        seekBar = (SeekBar)findViewById(R.id.seekblur);
        // onProgressChanged ignores fromUser. That means setBlurValue also triggers onBlurProgress
        // when the value changes, while onBlurChangeFinished fires only when a drag is released.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(listener!=null){
                    listener.onBlurProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(listener!=null){
                    listener.onBlurChangeFinished(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Delegates to the adapter, which recycles the bitmaps currently shown by every holder it has
     * created.
     */
    public void refresh() {
        if (this.adapter != null) {
            this.adapter.refreshHolders();
        }
    }

    /**
     * Must run after initViews. The click handler reads this.adapter through BlurBarView.this, so
     * later changes to the field are seen.
     */
    void setupList(Context context){
        adapter = new BlurListAdapter(this.context, this.items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BlurListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Repeat taps are ignored except on position 0. For example, tapping tile 3 twice
                // sends one onItemSelected, but tapping tile 0 twice sends onNoneClick both times.
                if (selectedIndex == position && position > 0){
                    return;
                }
                PipResource item = BlurBarView.this.adapter.getItem(position);
                if (item == null){
                    return;
                }
                // Recorded before the listener is called, so a listener that reenters the bar sees
                // the new index.
                selectedIndex = position;
                // Online items are not highlighted in the adapter here. Only cached or asset items
                // get the selection marker on tap.
                if (BlurBarView.this.adapter != null && item.getSourceType() != ResourceItem.SourceType.ONLINE) {
                    BlurBarView.this.adapter.setSelectedId(item.getUniqueId());
                }
                if (position == 0){
                    if (listener != null){
                        listener.onNoneClick();
                    }
                }
                else if (position == 1){
                    if (listener != null){
                        listener.onImgAddClick();
                    }
                }
                else{
                    if (listener != null){
                        listener.onItemSelected(BlurBarView.this.adapter.getItem(position));
                    }
                }
            }
        });
    }

    /**
     * Highlights the tile with this id, scrolls to it and reports it through onItemSelected. A
     * null or empty id only rebinds the list, and any exception is swallowed.
     */
    public void selectById(final String id) {
        try {
            if (this.adapter == null){
                return;
            }
            if (id == null || id.isEmpty()){
                this.adapter.notifyDataSetChanged();
                return;
            }
            if (BlurBarView.this.adapter != null) {
                BlurBarView.this.adapter.setSelectedId(id);
            }
            // Must run before selectedPosition is read below, because findItemById updates it on a
            // match. With no match, the scroll target is the previous position and the listener
            // receives null.
            PipResource item = findItemById(id);
            int index = this.selectedPosition;
            if (index < this.adapter.getItemCount()){
                recyclerView.smoothScrollToPosition(index);
            }
            if (listener != null){
                listener.onItemSelected(item);
            }
        }catch(Exception ex){

        }
    }

    /**
     * Linear search by unique id that also stores the matching index in selectedPosition. It
     * returns null when the list is empty or nothing matches.
     */
    public PipResource findItemById(String id) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (id.equals(items.get(i).getUniqueId())) {
                    selectedPosition = i;
                    return items.get(i);
                }
            }
        }
        return null;
    }

    public boolean getImgAddVisible(){
        if (this.adapter != null){
            return this.adapter.isImgAddVisible();
        }
        return false;
    }

    public void setBlurValue(int blurValue){
        seekBar.setProgress(blurValue);
    }

    /**
     * Toggles the add-image overlay, which the adapter shows only on the first tile.
     */
    public void setImgAddVisible(boolean visible){
        if (this.adapter != null){
            BlurBarView.this.adapter.setImgAddVisible(visible);
        }
    }

    public void setOnBlurKeylistener(BlurBarListener l){
        this.listener = l;
    }

    public static interface BlurBarListener {
        void onNoneClick();

        void onMoreClick();

        void onImgAddClick();

        void onItemSelected(PipResource item);

        void onBlurProgress(int blurValue);

        void onBlurChangeFinished(int blurValue);

        void onBackClick();
    }


}
