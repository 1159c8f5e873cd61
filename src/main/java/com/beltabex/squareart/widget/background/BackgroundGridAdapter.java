/*
 * Grid adapter for one page of backgrounds. loadPage copies a slice of the provider's list, and
 * getView draws each entry by its kind: a loaded bitmap thumbnail, a solid colour square, or a
 * rounded gradient square. Every holder it creates is kept in holders, so clear can release the
 * bitmaps of all cells at once. init must be called before loadPage or getView, because both use
 * the stored context. After clear the list is null and getCount reports zero.
 */
package com.beltabex.squareart.widget.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beltabex.squareart.R;

import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.resource.ColorResource;
import org.cyvirix.lib.resource.ResourceItem;

import java.util.ArrayList;
import java.util.List;

public class BackgroundGridAdapter extends BaseAdapter {

    private Context context;
    private List<ResourceItem> resources = new ArrayList<ResourceItem>();
    /**
     * Page size. loadPage sets it to 14 again before slicing.
     */
    private int itemsPerPage = 14;
    /**
     * Created lazily by loadPage from the context that init stored.
     */
    BackgroundProvider provider;
    /**
     * Every holder ever inflated, kept so that clear can reach the bitmaps of cells that are off
     * screen or being reused.
     */
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    /**
     * Cell height in pixels for 60dp, set by init. It also caps the side of colour and pattern
     * squares.
     */
    int itemSize;

    public BackgroundGridAdapter() {
    }



    /**
     * Drops the item list, then recycles each holder's bitmap after detaching it from its
     * ImageView, so no view is left drawing a recycled bitmap.
     */
    public void clear() {
        if(resources != null){
            resources.clear();
            // With the list null, getCount returns 0 and an attached grid shows nothing.
            resources = null;
        }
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

    // Adds the resources of the given page (itemsPerPage per page) to the list.
    public void loadPage(int page, int type) {
        if (provider == null) {
            provider = new BackgroundProvider(context);
        }
        // The provider builds the full list. Only this page's slice of it is copied below.
        BackgroundResourceList list = provider.createResources(-1, type);
        if (list == null) {
            return;
        }
        itemsPerPage = 14;
        // Copies indices page*14 through page*14+13 and stops early at the end of the list. For
        // page 2 of a 30-item list that is only indices 28 and 29, and a page past the end adds
        // nothing. Items are appended, so two calls stack two pages.
        for (int i = page * itemsPerPage; i < (page * itemsPerPage + itemsPerPage);) {
            if (i >= list.getCount()) {
                break;
            }
            ResourceItem resourceItem = list.getRes(i);
            resources.add(resourceItem);
            i++;
        }
    }

    public void init(Context context)
    {
        this.context = context;
        itemSize = ScreenUtil
                .dip2px(context, 60.0F);
    }

    @Override
    public int getCount() {
        if(resources == null){
            return 0;
        }
        return resources.size();
    }

    @Override
    public Object getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The NewApi warning concerns setBackground, which the version check below reaches only above
     * JELLY_BEAN.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new cell is inflated, its holder is stored as the tag and registered in holders. A
        // reused cell first drops and recycles the bitmap from the item it showed before.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.view_bg_icon_item, parent, false);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.frame = convertView.findViewById(R.id.FrameLayout1);
            ViewGroup.LayoutParams iconParams = holder.icon.getLayoutParams();
            if (iconParams != null) {
                // Records the icon size from the layout, so bitmap cells can restore it after a
                // colour or pattern item has resized the icon.
                holder.iconWidth = iconParams.width;
                holder.iconHeight = iconParams.height;
            }

            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.icon.setImageBitmap(null);
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
        }
        final ResourceItem resourceItem = resources.get(position);
        if (resourceItem instanceof BackgroundBitmapResource) {
            // A bitmap item clears any colour or gradient background left by a previous item and
            // restores the icon's original size.
            holder.frame.getLayoutParams().height = itemSize;

            holder.icon.setBackgroundDrawable(null);
            ViewGroup.LayoutParams iconParams = holder.icon.getLayoutParams();
            if (iconParams != null) {
                iconParams.width = holder.iconWidth;
                iconParams.height = holder.iconHeight;
                holder.icon.setLayoutParams(iconParams);
            }

            final BackgroundBitmapResource bitmapResource = (BackgroundBitmapResource) resourceItem;
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
            // Each bind loads a fresh bitmap owned by this holder. It is freed when the cell is
            // reused or by clear.
            holder.bitmap = bitmapResource.loadBitmap();
            holder.icon.setImageBitmap(holder.bitmap);
        } else if (resourceItem instanceof ColorResource) {
            holder.frame.getLayoutParams().height = itemSize;

            ColorResource colorResource = (ColorResource) resourceItem;

            holder.icon.setImageBitmap(null);

            holder.icon.setBackgroundColor(colorResource.getColor());

            // Side of the square: screen width less 30dp, divided by six, capped at itemSize less
            // 8dp. Example at density 2 on a 360dp screen: 660/6 = 110px, the cap is 120-16 =
            // 104px, so the side is 104px.
            int wid = ScreenUtil.dip2px(context, ScreenUtil.getScreenWidthDp(context) - 30) / 6;
            if(wid >itemSize - ScreenUtil.dip2px(context, 8.0F))
            {
                wid = itemSize - ScreenUtil.dip2px(context, 8.0F);
            }

            // The cast expects the icon's parent in the item layout to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams) holder.icon.getLayoutParams();
            if(layoutParams==null){
                layoutParams=new FrameLayout.LayoutParams(wid,wid);
            }else{
                layoutParams.width=wid;
                layoutParams.height=wid;
            }
            holder.icon.setLayoutParams(layoutParams);

            holder.icon.invalidate();

            // Colour cells show no bitmap, so any bitmap still in the holder is freed.
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;

        } else if (resourceItem instanceof BgPatternResource) {
            holder.frame.getLayoutParams().height = itemSize;

            BgPatternResource patternResource = (BgPatternResource) resourceItem;
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }

            // Same side length as the colour squares, so both kinds line up in the grid.
            int wid = ScreenUtil.dip2px(context, ScreenUtil.getScreenWidthDp(context) - 30) / 6;
            if(wid >itemSize - ScreenUtil.dip2px(context, 8.0F))
            {
                wid = itemSize - ScreenUtil.dip2px(context, 8.0F);
            }


            FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams) holder.icon.getLayoutParams();
            if(layoutParams==null){
                layoutParams=new FrameLayout.LayoutParams(wid,wid);
            }else{
                layoutParams.width=wid;
                layoutParams.height=wid;
            }
            holder.icon.setLayoutParams(layoutParams);

            holder.icon.setImageBitmap(null);

            GradientDrawable drawable = patternResource.getGradientDrawable();

            // The bounds use the icon's current size, which can still be zero before the first
            // layout pass.
            drawable.setBounds(0, 0, holder.icon.getWidth(), holder.icon.getHeight());
            drawable.setCornerRadius(10);
            // JELLY_BEAN itself also takes the setBackgroundDrawable path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

                holder.icon.setBackground(drawable);
            } else {
                holder.icon.setBackgroundDrawable(drawable);
            }

        }
        holder.icon.invalidate();
        return convertView;
    }


    /**
     * Per-cell references kept as the view tag. bitmap is the one this cell loaded and must
     * recycle. iconWidth and iconHeight hold the icon's size from the layout.
     */
    public final class ViewHolder {
        public ImageView icon;
        public Bitmap bitmap;
        public View frame;
        int iconWidth;
        int iconHeight;
    }

}
