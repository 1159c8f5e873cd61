/*
 * Bar for picking a watermark and its colour. It inflates its layout, wires a back button and two
 * horizontal lists, and turns their taps into calls on a single WaterMarkBarListener. A watermark
 * tap at position 0 means none, and any other position passes its WatermarkItem. A colour tap
 * moves the adapter's selection mark and passes the colour string. The listener is read at tap
 * time, so taps before setOnWaterMarkChangeListner only move the mark.
 */
package com.beltabex.squareart.widget.watermark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.beltabex.squareart.R;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class WaterMarkBarView extends LinearLayout {

    private WaterMarkBarListener listener = null;
    private Context context = null;
    private WaterMarkAdapter waterMarkAdapter = null;
    private WaterMarkColorAdapter colorAdapter = null;

    private WBHorizontalListView waterMarkList;
    private WBHorizontalListView colorList;
    private View backButton;

    /**
     * Each callback fires from a click handler inside this bar.
     */
    public interface WaterMarkBarListener {
        void onBackClicked();

        void onWaterMarkSelected(WatermarkItem watermarkResource);

        void onNoneSelected();

        void onColorSelected(String color);
    }

    public WaterMarkBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Frees the watermark thumbnails. The colour swatches hold no bitmaps.
     */
    public void recycle() {
        if (waterMarkAdapter != null) {
            waterMarkAdapter.recycle();
        }
    }

    void init(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root makes the layout's views its children, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.view_watermark_bar, this, true);

        backButton = findViewById(R.id.vBack);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });

        waterMarkList = (WBHorizontalListView) findViewById(R.id.hl_water);
        waterMarkAdapter = new WaterMarkAdapter(this.context);
        waterMarkList.setAdapter(waterMarkAdapter);
        waterMarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first item removes the watermark.
                if (position == 0) {
                    if (listener != null) {
                        listener.onNoneSelected();
                    }
                } else {
                    // getWatermark returns null past the end, and the check below filters that
                    // out.
                    WatermarkItem watermark = waterMarkAdapter.getWatermark(position);
                    if (watermark != null) {
                        if (listener != null) {
                            listener.onWaterMarkSelected(watermark);
                        }
                    }

                }
            }
        });
        colorList = (WBHorizontalListView) findViewById(R.id.hl_color);
        colorAdapter = new WaterMarkColorAdapter(this.context);
        colorList.setAdapter(colorAdapter);

        colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection mark moves before the listener is told, even when no listener is
                // set.
                colorAdapter.setSelectedIndex(position);
                if (listener != null) {
                    // For a position inside the list this is the manager's colour string, passed
                    // on unparsed.
                    listener.onColorSelected(colorAdapter.getColor(position));
                }

            }
        });
    }

    public void setOnWaterMarkChangeListner(WaterMarkBarListener listener) {
        this.listener = listener;
    }
}
