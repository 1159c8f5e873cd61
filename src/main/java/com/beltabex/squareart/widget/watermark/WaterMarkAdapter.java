/*
 * Lists the watermark items from the shared WatermarkManager as 70dp-wide thumbnails loaded from
 * assets. The item list is fetched once in the constructor. Every holder inflated is kept, so
 * recycle can clear and free every thumbnail bitmap. WaterMarkBarView treats position 0 as the
 * "none" entry.
 */
package com.beltabex.squareart.widget.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.cyvirix.lib.bitmap.BitmapLoader;
import com.beltabex.squareart.R;

import org.cyvirix.lib.screen.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class WaterMarkAdapter extends BaseAdapter{

    private Context context = null;
    private List<WatermarkItem> watermarks = null;
    private WatermarkManager provider = null;
    private List<ViewHolder> holders = new ArrayList<>();
    public WaterMarkAdapter(Context context) {
        this.context = context;
        provider = WatermarkManager.getInstance(context);
        // Read once here. getCount and getWatermark both work on this reference.
        watermarks = provider.getItems();
    }

    /**
     * Returns null at or past the end instead of throwing.
     */
    public WatermarkItem getWatermark(int position) {
        if (position < getCount()) {
            return watermarks.get(position);
        }
        return null;
    }


    /**
     * Detaches each bitmap from its ImageView before recycling it, so no view draws a recycled
     * bitmap, then forgets all holders.
     */
    public void recycle() {
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            holder.icon.setImageBitmap(null);
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
        }
        holders.clear();
    }

    class ViewHolder {
        LinearLayout root;
        ImageView icon;
        Bitmap bitmap;
    }

    @Override
    public int getCount() {
        if (watermarks != null) {
            return watermarks.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getWatermark(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new cell gets a holder stored as its tag and registered for recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_watermark, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.root = (LinearLayout) convertView.findViewById(R.id.root);
            convertView.setTag(viewHolder);
            holders.add(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Width is forced to 70dp on every bind, overriding the layout's width.
        viewHolder.root.getLayoutParams().width = ScreenUtil.dip2px(context, 70.0f);


        WatermarkItem resource =  getWatermark(position);
        if(resource!=null){
            // Each bind loads a fresh bitmap from the item's asset path into the holder.
            viewHolder.bitmap = BitmapLoader.loadFromAssets(context.getResources(), resource.getAssetPath());
            viewHolder.icon.setImageBitmap(viewHolder.bitmap);
        }

        return convertView;
    }
}
