/*
 * Adapts an array of ResourceItems to list cells. Each cell is a FrameLayout holding one centred
 * ImageView, sized from dp values that are converted to pixels on every getView. ColorResource
 * items are drawn as a solid colour. Other items load their icon through loadBitmap, and the icon
 * is cached per position in icons and loaded again only if missing or recycled. Every setter calls
 * notifyDataSetChanged so that attached lists redraw, and dispose drops both the array and the
 * cached icons.
 */
package org.cyvirix.lib.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.cyvirix.lib.resource.ColorResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.screen.ScreenUtil;

/**
 * Shows each resource's icon (or its colour, for a ColorResource) in a cell of a horizontal
 * list. Sizes are in dp; the selected cell gets the select colour behind its icon.
 */
public class ResourceListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null after dispose, and getCount then reports 0.
     */
    private ResourceItem[] items;
    /**
     * Same length as items; icons[i] caches the bitmap of items[i].
     */
    private Bitmap[] icons;
    private int itemHeight = 60;
    private int itemWidth = 60;
    private int imageWidth = 50;
    private int imageHeight = 50;
    /**
     * -1 selects no cell.
     */
    private int selectPosition = -1;
    private int selectColor = Color.rgb(255, 102, 102);

    public ResourceListAdapter(Context context, ResourceItem[] items) {
        this.context = context;
        this.items = items;
        // Every non-null item is handed the adapter's context before any cell asks it for a
        // bitmap.
        this.icons = new Bitmap[items.length];
        for (ResourceItem item : items) {
            if (item != null) {
                item.setContext(context);
            }
        }
    }

    /**
     * Cell height and width, and the side of the square icon, in dp.
     */
    public void setItemSize(int height, int width, int imageSize) {
        itemHeight = height;
        itemWidth = width;
        imageWidth = imageSize;
        imageHeight = imageSize;
        notifyDataSetChanged();
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    public void setSelectColor(int color) {
        selectColor = color;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero after dispose, so the list asks for no views once items is null.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int dp(int value) {
        return ScreenUtil.dip2px(context, value);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell;
        ImageView image;
        // A recycled view is reused only if it is a FrameLayout, and its first child is the
        // ImageView added in the branch below.
        if (convertView instanceof FrameLayout) {
            cell = (FrameLayout) convertView;
            image = (ImageView) cell.getChildAt(0);
        } else {
            cell = new FrameLayout(context);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image);
        }
        // A width of 0 or less wraps the content, and a height of 0 or less fills the parent.
        int w = itemWidth > 0 ? dp(itemWidth) : ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = itemHeight > 0 ? dp(itemHeight) : ViewGroup.LayoutParams.MATCH_PARENT;
        cell.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        image.setLayoutParams(new FrameLayout.LayoutParams(dp(imageWidth), dp(imageHeight), Gravity.CENTER));
        // Set on every bind, because a reused cell may still carry the previous position's colour.
        cell.setBackgroundColor(position == selectPosition ? selectColor : Color.TRANSPARENT);

        ResourceItem item = items[position];
        if (item instanceof ColorResource) {
            // Clearing the bitmap keeps a reused cell from showing an earlier icon over the
            // colour.
            image.setImageBitmap(null);
            image.setBackgroundColor(((ColorResource) item).getColor());
        } else if (item != null) {
            // Each position loads its icon once and loads it again only if it was recycled or the
            // earlier load gave null.
            if (icons[position] == null || icons[position].isRecycled()) {
                icons[position] = item.loadBitmap();
            }
            // Reset because a reused cell may still have a ColorResource's background colour.
            image.setBackgroundColor(Color.TRANSPARENT);
            image.setImageBitmap(icons[position]);
        }
        return cell;
    }

    /**
     * Drops the loaded icons; the adapter shows nothing afterwards.
     */
    public void dispose() {
        // Only the references are cleared here.
        for (int i = 0; i < icons.length; i++) {
            icons[i] = null;
        }
        // With items null, getCount returns 0, and the notify below leaves the list empty.
        items = null;
        notifyDataSetChanged();
    }
}
