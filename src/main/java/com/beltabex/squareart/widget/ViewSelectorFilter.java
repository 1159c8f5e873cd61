/*
 * Shows filter resources as thumbnails in a horizontal list and reports the tapped one. The
 * constructor creates a FilterManager, inflates the layout, finds the list view and calls
 * `setDataAdapter`. `setDataAdapter` hands each filter the current `srcBitmap` and replaces any
 * previous adapter. `setSrcBitmap` only stores a 130-pixel preview. Filters see that preview only
 * when `setDataAdapter` runs again, since that is the only place the bitmap is handed to them.
 */
package com.beltabex.squareart.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.manager.resource.filter.FilterManager;

import org.cyvirix.instafilter.res.FilterResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewSelectorFilter extends FilterViewScrollSelectorBase{
    /**
     * Null until `setSrcBitmap` is called, so the constructor's own `setDataAdapter` call gives
     * every filter a null source.
     */
    private Bitmap srcBitmap;
	FilterManager resourceAdapter;
	public ViewSelectorFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.resourceAdapter = new FilterManager(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sel_filter, this, true);
		listView =  (WBHorizontalListView) this.findViewById(R.id.horizontalListView2);
		setDataAdapter(resourceAdapter);
	}
	@Override
	public void setDataAdapter(ResourceManager adapter) {
		int count = adapter.getCount();

		FilterResource[] filters = new FilterResource[count];
		for(int i = 0;i < count;i++)
		{
			// The cast requires every resource in the adapter to be a FilterResource; any other
			// type throws ClassCastException.
			filters[i] = (FilterResource)adapter.getRes(i);
			filters[i].setSourceBitmap(srcBitmap);
		}

		if(listAdapter != null)
		{
			// The old adapter is disposed before it is replaced, so repeated calls do not leave it
			// holding resources.
			listAdapter.dispose();
		}
		
		listAdapter = null;
		listAdapter = new ResourceListAdapter(getContext(),filters);
		
		listAdapter.setItemSize(60, 45, 60);
		listAdapter.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
		listAdapter.setBackgroundColor(Color.argb(128, 255, 255, 255));
		listAdapter.setTextHeight(20);
		listAdapter.setImageHeight(45);
		listAdapter.setBorderWidth(0);
		
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		listAdapter.setSelectPosition(position);
		ResourceItem item = listAdapter.getItem(position);
		// Passes an empty name plus the total count and tapped position; `resourceListener` must
		// already be set or this throws.
		resourceListener.onResourceChanged(item, "", listAdapter.getCount(), position);
	}

	public void setSrcBitmap(Bitmap bitmap) {
        this.srcBitmap = scaleCenterCrop(bitmap, 130);
	}


    // Scales the bitmap so its shorter side equals regionWidth, then crops the centered square.
    public static Bitmap scaleCenterCrop(Bitmap source, int regionWidth) {
        if (source == null || regionWidth <= 0) {
            return null;
        }
        final int sourceWidth = source.getWidth();
        final int sourceHeight = source.getHeight();
        // Never upscales: if either side is already at most regionWidth the source itself is
        // returned uncropped, e.g. 100x300 with 130 comes back as is.
        if(sourceWidth <= regionWidth || sourceHeight <= regionWidth){
            return source;
        }
        Bitmap scaled = null;
        Bitmap destImage = null;
        int maxLen = Math.max(sourceWidth, sourceHeight);
        int minLen = Math.min(sourceWidth, sourceHeight);
        //1.按照我们要的尺寸放大或者缩小图片
        int newWidth = regionWidth;
        // The longer side is scaled by the same ratio with integer division, e.g. 400x300 at 130
        // gives 130*400/300 = 173, and since width is larger the size becomes 173x130.
        int newHeight = (regionWidth * maxLen) / minLen;

        if(sourceWidth > sourceHeight){
            newWidth = newHeight;
            newHeight = regionWidth;
        }
        try {
            scaled = Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
        } catch (Exception oom) {
            return null;
        }

        //2.再将中间内容裁剪出来
        int newX = (newWidth - regionWidth) / 2;
        // For 173x130 the crop starts at x (173-130)/2 = 21, y 0, taking the middle 130x130.
        int newY = (newHeight - regionWidth) / 2;
        int newW = regionWidth;
        int newH = regionWidth;
        try {
            destImage = Bitmap.createBitmap(scaled, newX, newY, newW, newH);
            scaled.recycle();
        } catch (Exception oom) {
            return null;
        }
        return destImage;
    }

}
