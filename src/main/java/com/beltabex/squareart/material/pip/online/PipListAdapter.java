/*
 * Binds PipResource items to two-column cells showing a preview, a name and a state badge, and
 * reports clicks by adapter position to one listener. Each created holder is kept so
 * recycleAllImages can clear every cell's image at once. Previews are fetched with sample size 2
 * and cached as a file named by the pack's unique id in the PIP image folder.
 */
package com.beltabex.squareart.material.pip.online;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.loader.ImageLoader;
import com.beltabex.squareart.material.pip.PipPathHelper;
import com.beltabex.squareart.material.pip.PipResource;

import org.cyvirix.lib.screen.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the online PIP list: the pack's preview (fetched once into the PIP image folder, as
 * the download page does), its name and a badge: Apply once downloaded, Vip when locked, else Free.
 */
public class PipListAdapter extends RecyclerView.Adapter<PipListAdapter.PipViewHolder> {
    private Context context;
    private List<PipResource> items;
    private int imageSize;
    private OnItemClickListener listener;
    /**
     * Grows by one for each holder the RecyclerView creates and is never trimmed, so it covers
     * every cell ever shown.
     */
    private List<PipViewHolder> holders = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public PipListAdapter(Context context, List<PipResource> items) {
        this.context = context;
        this.items = items;
        // two columns, less the list's spacing and the cell margins
        imageSize = ScreenUtil.getScreenWidth(context) / 2 - ScreenUtil.dip2px(context, 20.0F);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the shown previews; the next bind loads them again.
     */
    public void recycleAllImages() {
        for (PipViewHolder holder : holders) {
            holder.image.setImageBitmap(null);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public PipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PipViewHolder holder = new PipViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lib_filters, parent, false));
        // Kept so recycleAllImages can reach cells that are currently off screen or recycled.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(PipViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    class PipViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView lockIcon;
        TextView nameView;
        TextView tipView;

        PipViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.banner);
            lockIcon = (ImageView) itemView.findViewById(R.id.lock_icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
            tipView = (TextView) itemView.findViewById(R.id.mtip);
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            // Only the height is forced; the width still comes from the layout.
            lp.height = imageSize;
            image.setLayoutParams(lp);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so it follows later
                    // inserts and removals.
                    int position = getAdapterPosition();
                    // NO_POSITION comes while the cell's item is being removed or re-laid out;
                    // such clicks are dropped.
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(position);
                    }
                }
            });
        }

        void bind(PipResource item) {
            nameView.setText(item.getName());
            // Downloaded is checked first, so a downloaded pack shows Apply even when it is
            // locked.
            if (item.getDownloadState() == 2) {
                tipView.setText("Apply");
                lockIcon.setImageResource(R.drawable.material_apply_icon);
                tipView.setTextColor(Color.parseColor("#bd666b"));
            } else if (item.isLocked() > 0) {
                tipView.setText("Vip");
                lockIcon.setImageResource(R.drawable.material_vip_icon);
                tipView.setTextColor(Color.parseColor("#ffa400"));
            } else {
                tipView.setText("Free");
                lockIcon.setImageResource(R.drawable.material_download_icon);
                tipView.setTextColor(Color.parseColor("#bd666b"));
            }
            // The placeholder replaces a recycled cell's old preview until the new one arrives.
            image.setImageResource(R.drawable.pip_liblist_item_icon_default);
            // downloadImage tags the view with this path, so a preview that lands after the cell
            // is rebound to another pack is skipped.
            ImageLoader.getInstance().downloadImage(context, item.getImage(),
                    PipPathHelper.getPipImageDir(context) + "/" + item.getUniqueId(), image, 2);
        }
    }
}
