/*
 * Shows the entries of BackgroundResourceList as a grid of icon cells, each with a tag label on
 * top. loadResources empties the adapter and refills it for a type. getView then draws each entry
 * as a thumbnail bitmap, a colour background or a gradient background, depending on its class.
 * Each inflated row's holder is kept in holders, and the bitmap a row loaded stays in its holder
 * so it can be recycled when the row is reused or clearItems runs. Cell sizes come from setSizes,
 * given in dp and converted to pixels.
 */
package com.beltabex.libsquare.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.libsquare.R;
import com.beltabex.libsquare.background.res.GradientBackgroundItem;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.ColorResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.screen.ScreenUtil;
import com.beltabex.stylephotocollage.view.custome.BorderImageView;

public class ResourceGridAdapter
        extends BaseAdapter {
    private List<ResourceItem> items = new ArrayList();
    /**
     * Holders inflated since the last clearItems, kept so that method can recycle their bitmaps.
     */
    private List<ViewHolder> holders = new ArrayList();
    private Context context;
    /**
     * iconWidth and itemSpacing stay 0 until setSizes runs, so cells built before that have zero
     * width and no spacing. iconHeight starts at 50dp.
     */
    int iconHeight;
    int iconWidth;
    int itemSpacing;

    public ResourceGridAdapter(Context context, int type) {
        this.context = context;
        this.iconHeight = ScreenUtil.dip2px(context, 50.0F);
        loadResources(type);
    }

    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
        }
        // Both the bitmap shown in each row and the one held in its holder are recycled, and each
        // view is left with no image.
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            // The drawable comes from setImageBitmap in getView and its bitmap may be null, so
            // both are checked before recycle.
            BitmapDrawable drawable = (BitmapDrawable) holder.image.getDrawable();
            if (drawable != null) {
                holder.image.setBackgroundResource(0);
                drawable.setCallback(null);
                Bitmap bitmap = drawable.getBitmap();
                if ((bitmap != null) && (!bitmap.isRecycled())) {
                    bitmap.recycle();
                }
            }
            holder.image.setImageBitmap(null);
            if ((holder.bitmap != null) && (!holder.bitmap.isRecycled())) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
        }
        holders.clear();
    }

    public void loadResources(int type) {
        // Clearing first recycles every row's bitmap and empties items, so the new type's entries
        // never mix with the old ones.
        clearItems();
        BackgroundResourceList resourceList = new BackgroundResourceList(this.context, type);
        int count = resourceList.getCount();
        for (int i = 0; i < count; i++) {
            this.items.add(resourceList.getRes(i));
        }
    }

    /**
     * All three values are dp converted by ScreenUtil.dip2px. Rows pick them up the next time
     * getView draws them.
     */
    public void setSizes(int heightDp, int widthDp, int spacingDp) {
        this.iconHeight = ScreenUtil.dip2px(this.context, heightDp);
        this.iconWidth = ScreenUtil.dip2px(this.context, widthDp);
        this.itemSpacing = ScreenUtil.dip2px(this.context, spacingDp);
    }

    @Override
    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id can change when loadResources replaces the list.
        return position;
    }

    @Override
    @SuppressLint({"NewApi"})
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The root size is set only when the row is inflated, so reused rows keep the size
            // they were inflated with.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.square_view_image_bg_icon_item, parent, false);
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            layoutParams.height = this.iconHeight;
            layoutParams.width = this.iconWidth;
            holder = new ViewHolder();
            holder.image = ((BorderImageView) convertView.findViewById(R.id.img_icon));
            holder.frame = convertView.findViewById(R.id.FrameLayout1);
            holder.label = ((TextView) convertView.findViewById(R.id.img_text));
            convertView.setTag(holder);
            // Registered so clearItems can later recycle this row's bitmap.
            this.holders.add(holder);
        } else {
            // A reused row first drops and recycles the bitmap of the entry it showed before.
            holder = (ViewHolder) convertView.getTag();
            holder.image.setImageBitmap(null);
            if ((holder.bitmap != null) && (!holder.bitmap.isRecycled())) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
        }
        ResourceItem item = this.items.get(position);
        // The label text colour is the item's position field, which is -1 (opaque white) for
        // entries from BackgroundResourceList. The container is resized and painted only for
        // forced items.
        if (item.getEnabled()) {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(item.getTag());
            holder.label.setTextColor(item.getPosition());
            if (item.getForced()) {
                convertView.findViewById(R.id.img_text_container).getLayoutParams().width = this.iconWidth;
                convertView.findViewById(R.id.img_text_container).setBackgroundColor(item.getPriority());
            }
        } else {
            holder.label.setText("");
            holder.label.setVisibility(View.GONE);
            convertView.findViewById(R.id.img_text_container).setBackgroundResource(0);
        }
        if ((item instanceof BitmapResource)) {
            BitmapResource bitmapResource = (BitmapResource) item;
            if ((holder.bitmap != null) && (!holder.bitmap.isRecycled())) {
                holder.bitmap.recycle();
            }
            // The frame is iconWidth plus itemSpacing wide, and the image gets half the spacing as
            // each side margin. With 10px spacing the margins are 5 and 5; with 7px, integer
            // division gives 3 and 3, leaving 1px unused.
            holder.frame.getLayoutParams().height = this.iconHeight;
            holder.frame.getLayoutParams().width = (this.iconWidth + this.itemSpacing);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(this.iconWidth, this.iconHeight);
            } else {
                layoutParams.width = this.iconWidth;
                layoutParams.height = this.iconHeight;
            }
            layoutParams.leftMargin = (this.itemSpacing / 2);
            layoutParams.rightMargin = (this.itemSpacing / 2);
            holder.image.setLayoutParams(layoutParams);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Removes any colour or gradient background that an earlier entry left on this reused
            // row.
            holder.image.setBackgroundDrawable(null);
            holder.bitmap = null;
            // The bitmap is stored in the holder so the next reuse of this row, or clearItems,
            // recycles it.
            holder.bitmap = bitmapResource.loadBitmap();
            holder.image.setImageBitmap(holder.bitmap);
        } else if ((item instanceof ColorResource)) {
            ColorResource colorResource = (ColorResource) item;
            holder.image.setImageBitmap(null);
            holder.frame.getLayoutParams().height = this.iconHeight;
            holder.frame.getLayoutParams().width = (this.iconWidth + this.itemSpacing);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(this.iconWidth, this.iconHeight);
            } else {
                layoutParams.width = this.iconWidth;
                layoutParams.height = this.iconHeight;
            }
            layoutParams.leftMargin = (this.itemSpacing / 2);
            layoutParams.rightMargin = (this.itemSpacing / 2);
            holder.image.setLayoutParams(layoutParams);
            holder.image.setImageBitmap(null);
            // A plain colour fills the background, and the image itself stays empty.
            ColorDrawable colorDrawable = new ColorDrawable(colorResource.getColor());
            colorDrawable.setBounds(0, 0, holder.image.getWidth(), holder.image.getHeight());
            // setBackground exists from API 16, yet this check sends 16 and below to the older
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                holder.image.setBackground(colorDrawable);
            } else {
                holder.image.setBackgroundDrawable(colorDrawable);
            }
            holder.image.invalidate();
            if ((holder.bitmap != null) && (!holder.bitmap.isRecycled())) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
        } else if ((item instanceof GradientBackgroundItem)) {
            GradientBackgroundItem gradientItem = (GradientBackgroundItem) item;
            if ((holder.bitmap != null) && (!holder.bitmap.isRecycled())) {
                holder.bitmap.recycle();
            }
            holder.frame.getLayoutParams().height = this.iconHeight;
            holder.frame.getLayoutParams().width = (this.iconWidth + this.itemSpacing);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(this.iconWidth, this.iconHeight);
            } else {
                layoutParams.width = this.iconWidth;
                layoutParams.height = this.iconHeight;
            }
            layoutParams.leftMargin = (this.itemSpacing / 2);
            layoutParams.rightMargin = (this.itemSpacing / 2);
            holder.image.setLayoutParams(layoutParams);
            holder.image.setImageBitmap(null);
            Drawable drawable = gradientItem.getGradientDrawable();
            drawable.setBounds(0, 0, holder.image.getWidth(), holder.image.getHeight());
            // newDrawable gives this row its own drawable instance built from the item's shared
            // state. The cast requires that state to produce a GradientDrawable, or a
            // ClassCastException is thrown.
            GradientDrawable gradientDrawable = (GradientDrawable) drawable.getConstantState().newDrawable();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                holder.image.setBackground(gradientDrawable);
            } else {
                holder.image.setBackgroundDrawable(gradientDrawable);
            }
        }
        holder.image.invalidate();
        return convertView;
    }

    /**
     * One per inflated row, stored as the row's tag. bitmap is the thumbnail this row loaded and
     * is null for colour rows.
     */
    public final class ViewHolder {
        public BorderImageView image;
        public Bitmap bitmap;
        public View frame;
        public TextView label;
    }
}
