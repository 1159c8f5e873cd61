/*
 * List adapter for managing local sticker groups. Each row shows a group's capitalised name and
 * icon, plus a delete button. It keeps two lists in step: stickers, the groups shown, and
 * stickerNames, whose order is saved through StickerManager.saveSortOrder as a ";"-separated
 * string. Swapping reorders both lists and tells StickerManager. Deleting, after a confirmation
 * dialog, removes the entry from both lists, deletes the group's material directory, resets it to
 * online and sends a change notification. The modified flag records any swap or delete so the
 * owner can check isModified() afterwards.
 */
package com.beltabex.squareart.material.sticker.online;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.sticker.StickerManager;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup;
import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

public class StickerSettingAdapter extends BaseAdapter {
	
	private Context context = null;
	private List<StickerGroup> stickers = null;
	private List<String> stickerNames = null;
	private boolean modified = false;
	/**
	 * Shared instance from getInstance. It persists the order and owns the material files.
	 */
	private StickerManager stickerManager;
	
	
	public StickerSettingAdapter(Context context, List<StickerGroup> stickers,List<String> stickerNames) {
		this.context = context;
		this.stickers = stickers;
		this.stickerNames = stickerNames;
		stickerManager = StickerManager.getInstance(context);
	}

	/**
	 * Positions at or past the count return null; a negative position reaches List.get and throws.
	 */
	public StickerGroup getSticker(int position) {
		if(position < getCount()) {
			return this.stickers.get(position);
		} else
			return null;
	}
	
	public boolean isModified() {
		return modified;
	}
	
	/**
	 * modified becomes true on every call, including ones that return false.
	 */
	public boolean swapStickers(int from, int to) {
		this.modified = true;
		StickerGroup fromSticker = getSticker(from);
		StickerGroup toSticker = getSticker(to);
		

		boolean result = true;
		
		// An out-of-range position gives a null group, and indexOf(null) is -1 when the list holds
		// no null. With 3 groups, swapStickers(1, 3) therefore returns false and changes nothing.
		int fromIndex = stickers.indexOf(fromSticker);
		int toIndex = stickers.indexOf(toSticker);
		if(fromIndex != -1 && toIndex != -1) {
			Collections.swap(stickers, fromIndex, toIndex);
			//改变sticker保存的顺序
			stickerManager.swapMaterials(fromSticker, toSticker);
			
			//修改stickerNames中的顺序
			swapStickerNames(fromIndex, toIndex);
		} else {
			result = false;
		}
		
		// Views are refreshed only when both lists were actually swapped.
		if(result){
			notifyDataSetChanged();
		}
		return result;
	}
	
	/**
	 * 删除一个贴纸名称并保存新的顺序
	 * 
	 * @param index
	 */
	public void removeStickerAt(int index) {
		// Ignores a missing list or an index at or past its size; negative indexes are not checked
		// here.
		if(stickerNames == null || (stickerNames!=null && index >= stickerNames.size())) {
			return;
		}

		stickerNames.remove(index);
		//获得新的sortOrder顺序
		StringBuffer sortOrder = new StringBuffer();
		// The saved format puts ";" before and after every name, so ["a","b"] becomes ";a;b;". An
		// emptied list is saved as "" rather than ";".
		if(stickerNames.size() > 0) {
			sortOrder.append(";");
	
			for(String name : stickerNames) {
				sortOrder.append(name).append(";");
			}
			stickerManager.saveSortOrder( sortOrder.toString());
		}else{
			stickerManager.saveSortOrder( "");
		}
		
	}

	public void swapStickerNames(int from, int to) {
		// Passing the guard means from < size, so the list is non-empty and the string below
		// always has the same ";a;b;" form as removeStickerAt.
		if(stickerNames == null || (stickerNames!=null && (from >= stickerNames.size() || to >=stickerNames.size()))) {
			return;
		}
		Collections.swap(stickerNames, from, to);
		//获得新的sortOrder顺序
		StringBuffer sortOrder = new StringBuffer();
		sortOrder.append(";");
		for(String stickerName : stickerNames) {
			sortOrder.append(stickerName).append(";");
		}
		stickerManager.saveSortOrder( sortOrder.toString());
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so getSticker then returns null for every position.
		if(stickers != null) {
			return stickers.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return getSticker(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StickerItemHolder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_stickers_setting, null, false);
			holder = new StickerItemHolder();
			convertView.setTag(holder);
			holder.image = (ImageView)convertView.findViewById(R.id.stickers_image);
			holder.name = (TextView)convertView.findViewById(R.id.stickers_name);
			holder.sortButton = (FrameLayout)convertView.findViewById(R.id.sort);
			holder.deleteButton = (FrameLayout)convertView.findViewById(R.id.delete);
		} else {
			holder = (StickerItemHolder)convertView.getTag();
		}
		// Null only when position is at or past the count; in that case the row keeps its previous
		// contents.
		StickerGroup sticker = getSticker(position);
		final StickerGroup finalSticker = sticker;
		
		if(sticker != null) {
			String name = sticker.getIconName();
			// Capitalises the first letter, turning "animals" into "Animals". The name must be
			// non-empty, since substring(0,1) throws on "".
			name = name.substring(0,1).toUpperCase()+name.substring(1);
			holder.name.setText(name);
			// The listener is replaced on every bind, so a recycled row deletes the group it
			// currently shows, captured as finalSticker.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
					.setTitle("Tips")
					.setMessage("Are you sure to delete this sticker?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int which) {
						   //从stickers中移去并更新排序，然后还要删除该本地文件
						   modified = true;
						   // The index is looked up at click time rather than taken from position,
						   // because earlier swaps or deletes may have shifted the list since the
						   // row was bound.
						   int i = stickers.indexOf(finalSticker);
						   stickers.remove(i);
						   // Removes the same index from stickerNames and saves the new order,
						   // which relies on both lists holding each group at the same index.
						   removeStickerAt(i);
						   // The lists and saved order are updated first; then the group's files
						   // are deleted and the group is reset to online before listeners are
						   // notified.
						   stickerManager.deleteMaterialDir(finalSticker.getIconName());
						   //将该sticker重置为online
						   stickerManager.resetToOnline(finalSticker);
						   stickerManager.notifyMaterialChange(finalSticker);
						   // Refreshes the list so the deleted row disappears.
						   notifyDataSetChanged();
					   }
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int which) {
					       // Do nothing.
					   }
					}).show();
					
				}
			});
			
			com.bumptech.glide.RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
            options.centerCrop();
            options.placeholder(R.drawable.stickers_liblist_item_icon_default);
            // Loads the group's icon from its image URL into the recycled row.
            builder.load(sticker.getImageUrl()).apply(options).into(holder.image);
			}
		
		return convertView;
	}
	
	class StickerItemHolder {
		ImageView image;
		TextView name;
		FrameLayout sortButton;
		FrameLayout deleteButton;
	}

}
