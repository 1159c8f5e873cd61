/*
 * Supplies a horizontal list with one swatch view per color held by a BgColorProvider, reusing
 * recycled rows through a holder stored in the view tag. A null provider yields an empty list.
 */
package com.beltabex.squareart.widget.background;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.beltabex.squareart.R;

import org.cyvirix.lib.resource.ColorResource;

public class BgColorAdapter extends BaseAdapter {

	private Context context;

	private BgColorProvider provider;

	public BgColorAdapter(Context context, BgColorProvider provider) {
		this.context = context;
		this.provider = provider;
	}

	@Override
	public int getCount() {
		if (provider != null) {
			return provider.getCount();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		if (provider != null) {
			return provider.getRes(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row is inflated and its swatch view cached in the tag only when convertView is null;
	 * recycled rows reuse that holder, and then the color at position is painted as the
	 * background. The cast to ColorResource holds because BgColorProvider stores only
	 * ColorResource items.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColorViewHolder holder;
		if (convertView == null) {
			holder = new ColorViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_bg_color, parent, false);
			holder.colorView = convertView.findViewById(R.id.view_bg_color);
			convertView.setTag(holder);
		} else {
			holder = (ColorViewHolder) convertView.getTag();
		}
		if (provider != null) {
			ColorResource resource = (ColorResource) provider.getRes(position);
			holder.colorView.setBackgroundColor(resource.getColor());
		}
		return convertView;
	}

	private static class ColorViewHolder{
	    View colorView;
    }

}
