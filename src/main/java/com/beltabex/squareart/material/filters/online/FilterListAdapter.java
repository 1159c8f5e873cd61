/*
 * Feeds a RecyclerView with one card per FilterItem. Each row is sized from the screen width and
 * shows the filter title, a status label with an icon, and a banner image that the loader is given
 * a per-filter cache path for. onCreateViewHolder inflates a row and keeps its holder in a list,
 * and onBindViewHolder hands the item at that position to the holder's bind. Banner taps go to the
 * single listener set by setItemClickListener, which receives the holder's current FilterItem.
 * recycleAll walks every holder ever created and clears its banner drawable.
 */
package com.beltabex.squareart.material.filters.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cyvirix.lib.screen.ScreenUtil;
import com.beltabex.squareart.R;
import com.beltabex.squareart.material.loader.ImageLoader;
import com.beltabex.squareart.material.filters.FilterPaths;
import com.beltabex.squareart.material.filters.view.FilterItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapLoader;

public class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<FilterItem> filters;
    /**
     * Decoded once in the constructor and shared by every row as the banner shown until the loader
     * supplies another image.
     */
    private Bitmap placeholderBitmap = null;
    /**
     * Full screen width in pixels; every row takes this width and derives both of its heights from
     * it.
     */
    private int itemWidth = 0;
    /**
     * Every holder created by onCreateViewHolder is appended here and kept, so recycleAll can
     * reach rows that are not currently bound.
     */
    private List<FilterViewHolder> holders = new ArrayList<>();

    public FilterListAdapter(Context context, List<FilterItem> fs) {
        this.context = context;
        filters = fs;
        placeholderBitmap = BitmapLoader.loadFromResource(context.getResources(), R.drawable.pip_liblist_item_icon_default);
        itemWidth = ScreenUtil.getScreenWidth(this.context);
    }

    public FilterItem getItem(int pos)
    {
        // Positions at or past the end give null instead of throwing; bind then stores null and
        // returns, leaving the row's views as they were.
        if(pos < getItemCount())
        {
            return filters.get(pos);
        }

        return null;
    }

    public void recycleAll()
    {
        try {
            // One try covers the whole loop, so the first exception ends the pass and is only
            // printed.
            if(holders.size() > 0) {
                for(int k = 0; k < holders.size(); k++)
                {
                    FilterViewHolder holder = holders.get(k);
                    if(holder != null)
                    {
                        recycleImage(holder.banner);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空图片
     */
    public void recycleImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable d = imageView.getDrawable();
        // Only BitmapDrawable contents are cleared; a drawable of any other type stays on the
        // view.
        if (d != null && d instanceof BitmapDrawable) {
            Bitmap bp = ((BitmapDrawable) (d)).getBitmap();
            imageView.setImageBitmap(null);
            if (bp != null && !bp.isRecycled()) {
                bp = null;
            }
        }
    }

    public void setItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        if (filters != null) {
            return filters.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only FilterViewHolder, so this check passes for every holder
        // this adapter makes.
        if (holder instanceof FilterViewHolder) {
            ((FilterViewHolder) holder).bind(getItem(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_lib_filters, parent, false);
        FilterViewHolder holder = new FilterViewHolder(v);
        holders.add(holder);
        return holder;
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(FilterItem filter);
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView banner;
        TextView nameView, tipView;
        ImageView lockIcon;
        FilterItem filter;

        public FilterViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);
            banner = (ImageView) itemView.findViewById(R.id.banner);
            lockIcon = (ImageView) itemView.findViewById(R.id.lock_icon);
            tipView = (TextView) itemView.findViewById(R.id.mtip);
            nameView = (TextView) itemView.findViewById(R.id.name);
            ViewGroup.LayoutParams rootLp = rootLayout.getLayoutParams();
            rootLp.width = itemWidth;
            // Row height is the banner height plus 40 dp, where the banner is the screen width
            // less 16 dp, scaled by 193/344 in integer arithmetic. For a 1080 px screen where
            // dip2px gives 48 for 16 dp and 120 for 40 dp, the banner is 1032 by 579 and the row
            // is 699 px tall.
            rootLp.height = (itemWidth - ScreenUtil.dip2px(FilterListAdapter.this.context, 16.0F)) * (167 + 26) / (322 + 22) + ScreenUtil.dip2px(FilterListAdapter.this.context, 40.0F);
            rootLayout.setLayoutParams(rootLp);

            ViewGroup.LayoutParams imgLp = banner.getLayoutParams();
            imgLp.width = itemWidth - ScreenUtil.dip2px(FilterListAdapter.this.context, 16.0F);
            // Uses the same 193/344 ratio as the row height, so the banner fills the row apart
            // from the 40 dp band.
            imgLp.height = imgLp.width * (167 + 26) / (322 + 22);
            banner.setLayoutParams(imgLp);

        }

        public void bind(FilterItem m) {
            filter = m;
            if (filter == null) {
                return;
            }
            nameView.setText(filter.getTitle());

            // A position value of 2 shows the Apply label and icon. Otherwise a positive count
            // selects Vip, and zero or a negative count selects Free.
            if(filter.getPosition() == 2)
            {
                tipView.setText("Apply");
                lockIcon.setImageResource(R.drawable.material_apply_icon);
                tipView.setTextColor(Color.parseColor("#bd666b"));
            }
            else
            {
                if(filter.getCount() > 0)
                {
                    tipView.setText("Vip");
                    lockIcon.setImageResource(R.drawable.material_vip_icon);
                    tipView.setTextColor(Color.parseColor("#ffa400"));
                }
                else
                {
                    lockIcon.setImageResource(R.drawable.material_download_icon);
                    tipView.setText("Free");
                    tipView.setTextColor(Color.parseColor("#bd666b"));
                }
            }

            // The placeholder is set first so that a reused row does not keep the previous item's
            // banner.
            banner.setImageBitmap(placeholderBitmap);
            // The cache file is named by filter.getName() inside the banner folder. The folder is
            // created if it is absent before the loader is given the path.
            String cachePath = FilterPaths.getFilterBannerPath(FilterListAdapter.this.context) + "/" + filter.getName();
            File outCacheFile = new File(FilterPaths.getFilterBannerPath(FilterListAdapter.this.context));
            if (!outCacheFile.exists()) {
                outCacheFile.mkdirs();
            }
            ImageLoader.getInstance().downloadImage(FilterListAdapter.this.context, filter.getBannerUrl(), cachePath, banner, 1);
            // The listener field is read on each tap, so a listener set after binding still takes
            // effect. It receives the filter field, which the latest bind replaced.
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(filter);
                    }
                }
            });
        }
    }
}
