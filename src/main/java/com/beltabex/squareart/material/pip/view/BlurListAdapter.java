/*
 * Binds the shared list of PipResource items to fixed-size tiles and loads each tile's picture
 * according to its source type. Online items are downloaded into the pip image directory under
 * their unique id, cached items are read from that same path, and asset items come from their
 * asset path. A tile is marked selected when its id equals selectedId, and the add-image overlay
 * can appear on position 0 only. Every holder created is kept in viewHolders so refreshHolders can
 * later release their bitmaps. Tile taps are passed upward as positions through
 * OnItemClickListener.
 */
package com.beltabex.squareart.material.pip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.loader.ImageLoader;
import com.beltabex.squareart.material.pip.PipPathHelper;
import com.beltabex.squareart.material.pip.PipResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.resource.ResourceItem;

public class BlurListAdapter extends RecyclerView.Adapter {

    private Context context = null;

    private List<PipResource> items = null;

    private Bitmap defaultIcon = null;

    /**
     * Id of the highlighted tile. Changing it through setSelectedId rebinds all tiles.
     */
    private String selectedId = ""; //选中的id

    /**
     * Every holder created by onCreateViewHolder. Nothing in this class removes entries, so the
     * list grows with the number of holders the RecyclerView creates.
     */
    private List<ItemViewHolder> viewHolders = new ArrayList<ItemViewHolder>();

    private boolean imgAddVisible = false;//底图印图显示

    public static interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener = null;

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView onlineStatusView;

        ImageView selStatusView;

        FrameLayout mainView;

        ImageView mainImage;

        ImageView imgAddView;

        TextView nameText;

        /**
         * Overrides the XML sizes with fixed values from ScreenUtil.dip2px: an 80-by-80 selection
         * mark, image and overlay inside a 90-by-80 frame. This keeps every tile the same size.
         */
        public ItemViewHolder(View itemView){
            super(itemView);
            onlineStatusView = (ImageView)itemView.findViewById(R.id.online_status);
            selStatusView = (ImageView)itemView.findViewById(R.id.sel_status);
            ViewGroup.LayoutParams selStatusParams = selStatusView.getLayoutParams();
            selStatusParams.width = ScreenUtil.dip2px(context, 80.0f);
            selStatusParams.height = ScreenUtil.dip2px(context, 80.0f);
            selStatusView.setLayoutParams(selStatusParams);

            mainView = (FrameLayout)itemView.findViewById(R.id.main_view);
            ViewGroup.LayoutParams mainViewParams = mainView.getLayoutParams();
            mainViewParams.width = ScreenUtil.dip2px(context, 90.0f);
            mainViewParams.height = ScreenUtil.dip2px(context, 80.0f);
            mainView.setLayoutParams(mainViewParams);

            mainImage = (ImageView)itemView.findViewById(R.id.main_image);
            FrameLayout.LayoutParams mainImageParams = (FrameLayout.LayoutParams)mainImage.getLayoutParams();
            mainImageParams.width = ScreenUtil.dip2px(context, 80.0f);
            mainImageParams.height = ScreenUtil.dip2px(context, 80.0f);
            mainImage.setLayoutParams(mainImageParams);

            imgAddView = (ImageView)itemView.findViewById(R.id.img_add);
            ViewGroup.LayoutParams imgViewParams = imgAddView.getLayoutParams();
            imgViewParams.width = ScreenUtil.dip2px(context, 80.0f);
            imgViewParams.height = ScreenUtil.dip2px(context, 80.0f);
            imgAddView.setLayoutParams(imgViewParams);

            nameText = (TextView)itemView.findViewById(R.id.main_name);
            ViewGroup.LayoutParams nameParams = itemView.findViewById(R.id.main_name).getLayoutParams();
            // Only the width is changed, directly on the existing params object, without calling
            // setLayoutParams again.
            nameParams.width = ScreenUtil.dip2px(context, 80.0f);
        }

        /**
         * Fully resets each visible state on every bind because holders are reused. The one
         * exception is a source type outside the three handled, where the online marker and image
         * keep whatever the previous binding left.
         */
        public void bind(final int position) {
            final PipResource item = getItem(position);
            if (item != null) {
                if (item.getSourceType() == ResourceItem.SourceType.ONLINE) {
                    onlineStatusView.setVisibility(View.VISIBLE);
                    {
                        // The directory is created before the download so the target file path can
                        // be written. Its name matches the path the CACHE branch reads.
                        File photoDir = new File(PipPathHelper.getPipImageDir(context));
                        if (!photoDir.exists()) {
                            photoDir.mkdirs();
                        }
                        File file = new File(photoDir.getAbsolutePath() + "/" + item.getUniqueId());
                        ImageLoader.getInstance().downloadImage(context, item.getImage(), file.getAbsolutePath(), mainImage, 5);
                    }
                } else if (item.getSourceType() == ResourceItem.SourceType.CACHE) {
                    onlineStatusView.setVisibility(View.GONE);
                    File file = new File(PipPathHelper.getPipImageDir(context) + "/" + item.getUniqueId());
                    ImageLoader.getInstance().loadFileImage(context, file.getAbsolutePath(), mainImage, 5);
                } else if (item.getSourceType() == ResourceItem.SourceType.ASSERT) {
                    onlineStatusView.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadAssetImage(context, item.getAssetPath(), mainImage, 1);
                }
                nameText.setText(item.getName());
                // Items with a positive download state get a different name background from the
                // rest.
                if (item.getDownloadState() > 0) {
                    nameText.setBackgroundColor(Color.parseColor("#88e23945"));
                } else {
                    nameText.setBackgroundColor(Color.parseColor("#4d000000"));
                }
                if (item.getUniqueId().equals(selectedId)) {
                    selStatusView.setVisibility(View.VISIBLE);
                } else {
                    selStatusView.setVisibility(View.GONE);
                }
                // The overlay depends on both the flag and position 0. Enabling it never affects
                // other tiles, which is why setImgAddVisible only rebinds item 0.
                if(isImgAddVisible() && position == 0){
                    imgAddView.setVisibility(View.VISIBLE);
                }
                else{
                    imgAddView.setVisibility(View.GONE);
                }
                // The listener captures the position at bind time. Any rebind replaces it, so taps
                // report the position the tile was last bound to.
                mainImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null for positions at or past the end, or when there is no list. Callers such as
     * BlurBarView check for that.
     */
    public PipResource getItem(int position) {
        if (items != null && position < getItemCount()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Clears the view before recycling, so the ImageView no longer holds the bitmap that is being
     * released.
     */
    public void recycleImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable d = imageView.getDrawable();
        if (d != null && d instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) d;
            Bitmap b = bd.getBitmap();
            imageView.setImageBitmap(null);
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener ocl) {
        this.itemClickListener = ocl;
    }

    public BlurListAdapter(Context context, List<PipResource> items) {
        this.context = context;
        this.items = items;
        defaultIcon = BitmapLoader.loadFromResource(context.getResources(), R.drawable.stickers_liblist_item_icon_default);
    }

    /**
     * A full data-set refresh is used because both the old and new highlighted tiles must rebind,
     * and their positions are not tracked.
     */
    public void setSelectedId(String id) {
        selectedId = id;
        notifyDataSetChanged();
    }

    public void setImgAddVisible(boolean visible){
        imgAddVisible = visible;
        notifyItemChanged(0);
    }

    public boolean isImgAddVisible(){
        return imgAddVisible;
    }

    /**
     * Recycles the main image bitmap of every holder ever created, including holders not currently
     * on screen.
     */
    public void refreshHolders() {
        if (viewHolders.size() > 0) {
            for (int i = 0; i < viewHolders.size(); i++) {
                ItemViewHolder holder = viewHolders.get(i);
                if (holder != null) {
                    recycleImage(holder.mainImage);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Item ids are just positions, so an id does not follow an item if the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder){
            ((ItemViewHolder)holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_blur_list, parent, false);
        ItemViewHolder holder = new ItemViewHolder(itemView);
        // Registers the new holder so refreshHolders can reach it later.
        viewHolders.add(holder);
        return holder;
    }

}
