/*
 * Lists the watermark colours from WatermarkManager as 40dp round swatches and marks the one at
 * selectedIndex. The colours are read once in the constructor. setSelectedIndex redraws the list,
 * so the swatch at that index, if there is one, shows the ring.
 */
package com.beltabex.squareart.widget.watermark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.beltabex.squareart.R;

import org.cyvirix.lib.screen.ScreenUtil;

public class WaterMarkColorAdapter extends BaseAdapter{

    Context context = null;
    WatermarkManager provider = null;
    String[] colors;
    /**
     * Index 0 shows as selected before any tap.
     */
    private int selectedIndex = 0;
    public WaterMarkColorAdapter(Context context) {
        this.context = context;
        provider = WatermarkManager.getInstance(this.context);
        colors = provider.getColors();
    }

    /**
     * Returns null at or past the end, or when no colours were loaded.
     */
    public String getColor(int position) {
        if(position < getCount() && colors !=null)
        {
            return colors[position];
        }
        return null;
    }

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (colors != null) {
            return colors.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getColor(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused cell is used as it is, because every value below is set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_watermark_color, parent, false);
        }
        ItemWaterMarkColor wview = (ItemWaterMarkColor) convertView.findViewById(R.id.watermark_color);
        FrameLayout root = (FrameLayout) convertView.findViewById(R.id.root);
        // Cell is 40dp square. The swatch then sizes its circles from its own width.
        root.getLayoutParams().width = ScreenUtil.dip2px(this.context, 40.0f);
        root.getLayoutParams().height = ScreenUtil.dip2px(this.context, 40.0f);
        // A null or unparseable colour is drawn as white by ItemWaterMarkColor.setColor.
        wview.setColor(getColor(position));
        if(position == selectedIndex)
        {
            wview.setSelected(true);
        }else{
            wview.setSelected(false);
        }
        return convertView;
    }
}
