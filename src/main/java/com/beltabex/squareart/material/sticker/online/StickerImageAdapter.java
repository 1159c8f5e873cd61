/*
 * Grid adapter that shows the images of a single StickerGroup as square cells, each a quarter of
 * the screen width. Each cell's image URL is built from the group's icon URL, the 1-based position
 * and ".png", and Glide loads it with a placeholder. The cell count comes from the group's
 * getResId(). getItem instead reads the group's getItems() list.
 */
package com.beltabex.squareart.material.sticker.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup;
import com.bumptech.glide.Glide;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.resource.ResourceItem;

public class StickerImageAdapter extends BaseAdapter {

	StickerGroup sticker = null;
	private Context context = null;
	
	public StickerImageAdapter(Context context, StickerGroup sticker) {
		this.context = context;
		this.sticker = sticker;
	}
	
	/**
	 * Reads straight from the group's item list, so a position outside that list throws
	 * IndexOutOfBoundsException.
	 */
	public ResourceItem getResourceAt(int position) {
		return sticker.getItems().get(position);
	}
	
	@Override
	public int getCount() {
		if(sticker != null) {
			// The count comes from getResId(), not from getItems(). getItem therefore works only
			// for positions that getItems() also holds.
			return sticker.getResId();
		} else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return getResourceAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The adapter position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder = null;
		// A new cell is inflated, its views are cached in a holder stored as the tag, and its size
		// is set once. Recycled cells keep that size.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_bg_grid_item2, parent, false);
			holder = new GridItemHolder();
			convertView.setTag(holder);
			holder.image = (ImageView)convertView.findViewById(R.id.img_main);
			holder.name = (TextView)convertView.findViewById(R.id.text_name);
			int screenWidth = ScreenUtil.getScreenWidth(context);
			// For a 1080 px wide screen, each cell is 270 px square and the image gets 45 px
			// margins (1080/24) on each side.
			convertView.getLayoutParams().height = screenWidth / 4;
			convertView.getLayoutParams().width = screenWidth / 4;
			
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.image.getLayoutParams();
			params.setMargins(screenWidth/24, screenWidth/24, screenWidth/24, screenWidth/24);
			
		} else {
			holder = (GridItemHolder)convertView.getTag();
			// Clears the recycled cell's old bitmap so the previous sticker doesn't show while the
			// new one loads.
			holder.image.setImageBitmap(null);
		}
		
		 if(sticker != null) {	
            int count = sticker.getResId();
            String iconurl = sticker.getIconUrl();
            // With an icon URL of ".../group_", position 0 loads ".../group_1.png". Positions at
            // or past the count are left with an empty image.
            if(position < count) {
                String imageUrl = iconurl+String.valueOf(position+1)+".png";
                com.bumptech.glide.RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
                options.centerCrop();
                options.placeholder(R.drawable.stickers_liblist_item_icon_default);
                builder.load(imageUrl).apply(options).into(holder.image);
            }
        }
        				
		return convertView;
	}
	
	class GridItemHolder {
		ImageView image;
		TextView name;
	}
	
	
	
	
}
