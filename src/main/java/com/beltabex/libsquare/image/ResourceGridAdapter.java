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

/**
 * Grid adapter for background swatches. Each cell owns the bitmap in ViewHolder.bitmap and
 * recycles it on view reuse or clearItems, so a preview bitmap must not be used anywhere else.
 */
public class ResourceGridAdapter
        extends BaseAdapter {
    private List<ResourceItem> items = new ArrayList();
    /**
     * Every holder ever inflated, kept so clearItems can recycle their bitmaps.
     */
    private List<ViewHolder> holders = new ArrayList();
    private Context context;
    int iconHeight;
    int iconWidth;
    int itemSpacing;

    /**
     * Only iconHeight gets a default (50 dp). iconWidth and itemSpacing stay 0 until setSizes, so
     * cells inflated before that are zero wide.
     */
    public ResourceGridAdapter(Context paramContext, int paramInt) {
        this.context = paramContext;
        this.iconHeight = ScreenUtil.dip2px(paramContext, 50.0F);
        loadResources(paramInt);
    }

    /**
     * Recycles every bitmap the known holders still show, then forgets them. Each image must hold
     * a BitmapDrawable or nothing, or the cast throws.
     */
    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
        }
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder localViewHolder = holders.get(i);
            BitmapDrawable localBitmapDrawable = (BitmapDrawable) localViewHolder.image.getDrawable();
            if (localBitmapDrawable != null) {
                localViewHolder.image.setBackgroundResource(0);
                localBitmapDrawable.setCallback(null);
                Bitmap localBitmap = localBitmapDrawable.getBitmap();
                if ((localBitmap != null) && (!localBitmap.isRecycled())) {
                    localBitmap.recycle();
                }
            }
            // Detach before recycling so the view never draws a recycled bitmap.
            localViewHolder.image.setImageBitmap(null);
            if ((localViewHolder.bitmap != null) && (!localViewHolder.bitmap.isRecycled())) {
                localViewHolder.bitmap.recycle();
            }
            localViewHolder.bitmap = null;
        }
        holders.clear();
    }

    public void loadResources(int paramInt) {
        // Clearing first recycles the old bitmaps and keeps items from piling up across calls; an
        // unknown type leaves the grid empty.
        clearItems();
        BackgroundResourceList localBackgroundResourceList = new BackgroundResourceList(this.context, paramInt);
        int i = localBackgroundResourceList.getCount();
        for (int j = 0; j < i; j++) {
            this.items.add(localBackgroundResourceList.getRes(j));
        }
    }

    /**
     * Arguments are dp values for height, width and spacing. They take effect at the next getView.
     */
    public void setSizes(int paramInt1, int paramInt2, int paramInt3) {
        this.iconHeight = ScreenUtil.dip2px(this.context, paramInt1);
        this.iconWidth = ScreenUtil.dip2px(this.context, paramInt2);
        this.itemSpacing = ScreenUtil.dip2px(this.context, paramInt3);
    }

    @Override
    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    @SuppressLint({"NewApi"})
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        ViewHolder localViewHolder;
        // The root size is set only here, on first inflation; reused roots keep their old size
        // after setSizes.
        if (paramView == null) {
            paramView = LayoutInflater.from(this.context).inflate(R.layout.square_view_image_bg_icon_item, paramViewGroup, false);
            ViewGroup.LayoutParams localLayoutParams = paramView.getLayoutParams();
            localLayoutParams.height = this.iconHeight;
            localLayoutParams.width = this.iconWidth;
            localViewHolder = new ViewHolder();
            localViewHolder.image = ((BorderImageView) paramView.findViewById(R.id.img_icon));
            localViewHolder.frame = paramView.findViewById(R.id.FrameLayout1);
            localViewHolder.label = ((TextView) paramView.findViewById(R.id.img_text));
            paramView.setTag(localViewHolder);
            this.holders.add(localViewHolder);
        } else {
            localViewHolder = (ViewHolder) paramView.getTag();
            // A reused view first drops and recycles the bitmap of the item it showed before.
            localViewHolder.image.setImageBitmap(null);
            if ((localViewHolder.bitmap != null) && (!localViewHolder.bitmap.isRecycled())) {
                localViewHolder.bitmap.recycle();
            }
            localViewHolder.bitmap = null;
        }
        ResourceItem localResourceItem = this.items.get(paramInt);
        if (localResourceItem.getEnabled()) {
            localViewHolder.label.setVisibility(View.VISIBLE);
            localViewHolder.label.setText(localResourceItem.getTag());
            // Position is read as the text colour. BackgroundResourceList sets -1, which as ARGB
            // is 0xFFFFFFFF, opaque white.
            localViewHolder.label.setTextColor(localResourceItem.getPosition());
            if (localResourceItem.getForced()) {
                paramView.findViewById(R.id.img_text_container).getLayoutParams().width = this.iconWidth;
                // Priority is read as the label background colour.
                paramView.findViewById(R.id.img_text_container).setBackgroundColor(localResourceItem.getPriority());
            }
        } else {
            localViewHolder.label.setText("");
            localViewHolder.label.setVisibility(View.GONE);
            paramView.findViewById(R.id.img_text_container).setBackgroundResource(0);
        }
        if ((localResourceItem instanceof BitmapResource)) {
            BitmapResource localImageResource = (BitmapResource) localResourceItem;
            if ((localViewHolder.bitmap != null) && (!localViewHolder.bitmap.isRecycled())) {
                localViewHolder.bitmap.recycle();
            }
            localViewHolder.frame.getLayoutParams().height = this.iconHeight;
            // The frame is one spacing wider than the icon, and the spacing is split into two
            // margins. With 100 px width and 20 px spacing the frame is 120 px and each margin 10;
            // a spacing of 5 gives margins of 2, leaving 1 px.
            localViewHolder.frame.getLayoutParams().width = (this.iconWidth + this.itemSpacing);
            FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) localViewHolder.image.getLayoutParams();
            if (localLayoutParams == null) {
                localLayoutParams = new FrameLayout.LayoutParams(this.iconWidth, this.iconHeight);
            } else {
                localLayoutParams.width = this.iconWidth;
                localLayoutParams.height = this.iconHeight;
            }
            localLayoutParams.leftMargin = (this.itemSpacing / 2);
            localLayoutParams.rightMargin = (this.itemSpacing / 2);
            localViewHolder.image.setLayoutParams(localLayoutParams);
            localViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            localViewHolder.image.setBackgroundDrawable(null);
            localViewHolder.bitmap = null;
            // The preview becomes the cell's own bitmap, recycled on reuse or clear; null leaves
            // the icon blank.
            localViewHolder.bitmap = localImageResource.loadBitmap();
            localViewHolder.image.setImageBitmap(localViewHolder.bitmap);
        } else if ((localResourceItem instanceof ColorResource)) {
            ColorResource localColorResource = (ColorResource) localResourceItem;
            localViewHolder.image.setImageBitmap(null);
            localViewHolder.frame.getLayoutParams().height = this.iconHeight;
            localViewHolder.frame.getLayoutParams().width = (this.iconWidth + this.itemSpacing);
            FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) localViewHolder.image.getLayoutParams();
            if (localLayoutParams == null) {
                localLayoutParams = new FrameLayout.LayoutParams(this.iconWidth, this.iconHeight);
            } else {
                localLayoutParams.width = this.iconWidth;
                localLayoutParams.height = this.iconHeight;
            }
            localLayoutParams.leftMargin = (this.itemSpacing / 2);
            localLayoutParams.rightMargin = (this.itemSpacing / 2);
            localViewHolder.image.setLayoutParams(localLayoutParams);
            localViewHolder.image.setImageBitmap(null);
            ColorDrawable localColorDrawable = new ColorDrawable(localColorResource.getColor());
            localColorDrawable.setBounds(0, 0, localViewHolder.image.getWidth(), localViewHolder.image.getHeight());
            // setBackground exists only from API 16; older releases need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT > 16) {
                localViewHolder.image.setBackground(localColorDrawable);
            } else {
                localViewHolder.image.setBackgroundDrawable(localColorDrawable);
            }
            localViewHolder.image.invalidate();
            // Recycled only after setImageBitmap(null) above, so nothing still draws it.
            if ((localViewHolder.bitmap != null) && (!localViewHolder.bitmap.isRecycled())) {
                localViewHolder.bitmap.recycle();
            }
            localViewHolder.bitmap = null;
        } else if ((localResourceItem instanceof GradientBackgroundItem)) {
            GradientBackgroundItem localGradientBackgroundItem = (GradientBackgroundItem) localResourceItem;
            if ((localViewHolder.bitmap != null) && (!localViewHolder.bitmap.isRecycled())) {
                localViewHolder.bitmap.recycle();
            }
            localViewHolder.frame.getLayoutParams().height = this.iconHeight;
            localViewHolder.frame.getLayoutParams().width = (this.iconWidth + this.itemSpacing);
            FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) localViewHolder.image.getLayoutParams();
            if (localLayoutParams == null) {
                localLayoutParams = new FrameLayout.LayoutParams(this.iconWidth, this.iconHeight);
            } else {
                localLayoutParams.width = this.iconWidth;
                localLayoutParams.height = this.iconHeight;
            }
            localLayoutParams.leftMargin = (this.itemSpacing / 2);
            localLayoutParams.rightMargin = (this.itemSpacing / 2);
            localViewHolder.image.setLayoutParams(localLayoutParams);
            localViewHolder.image.setImageBitmap(null);
            Drawable localDrawable = localGradientBackgroundItem.getGradientDrawable();
            localDrawable.setBounds(0, 0, localViewHolder.image.getWidth(), localViewHolder.image.getHeight());
            // A drawable holds one callback, so one instance cannot serve several views. A new
            // drawable from the constant state lets each cell show the same gradient.
            GradientDrawable localGradientDrawable1 = (GradientDrawable) localDrawable.getConstantState().newDrawable();
            if (Build.VERSION.SDK_INT > 16) {
                localViewHolder.image.setBackground(localGradientDrawable1);
            } else {
                localViewHolder.image.setBackgroundDrawable(localGradientDrawable1);
            }
        }
        localViewHolder.image.invalidate();
        return paramView;
    }

    public final class ViewHolder {
        public BorderImageView image;
        public Bitmap bitmap;
        public View frame;
        public TextView label;
    }
}
