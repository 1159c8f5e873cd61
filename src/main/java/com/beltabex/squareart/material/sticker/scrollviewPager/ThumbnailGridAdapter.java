/*
 * Grid of eight thumbnail cells for one page of an online sticker group, nested inside
 * StickerGridAdapter's review row. Each cell binds item page*8+position and shows its image from a
 * per-group file cache on external storage, downloading the file through OnlineImageLoader when it
 * is missing. Each decoded bitmap is also added to the adapter's bitmaps list. Clicks pass the
 * cell position and the item to ThumbnailClickListener.
 */
package com.beltabex.squareart.material.sticker.scrollviewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.sticker.StickerBitmapLoader;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.onlineImage.OnlineImageLoader;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.resource.ResourceItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private StickerGroup category;
    private int page=0;
    private ThumbnailClickListener listener;

    public ThumbnailGridAdapter(Context context, StickerGroup category, int page ) {
        this.context = context;
        this.category = category;
        this.page = page;
    }

    public void setItemClickListener(ThumbnailClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_bg_grid_item,parent,false);
            return new ThumbnailHolder(view);
    }

    @Override
    public int getItemCount() {
        // Always eight cells; those past the end of the group stay empty.
        return 8;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThumbnailHolder) {
            ((ThumbnailHolder)holder).bind(category, position);
        }
    }

    /**
     * Collects every bitmap decoded by loadImage, from the cache or from a download.
     */
    List<Bitmap> bitmaps = new ArrayList<>();

    class ThumbnailHolder extends RecyclerView.ViewHolder {

        TextView label;
        ImageView image;


        public ThumbnailHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.img_main);
            label = (TextView)itemView.findViewById(R.id.text_name);
            // Uses the same sizing as StickerGridAdapter's cells: a quarter of the screen width,
            // 60 dp high, and width/16 image margins.
            int width = ScreenUtil.getScreenWidth(context);
            itemView.getLayoutParams().height =  ScreenUtil.dip2px(context,60f);
            itemView.getLayoutParams().width = width/4;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)image.getLayoutParams();
            int margins = width/16;
            params.setMargins(margins,margins,margins,margins);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Only items that exist on this page are reported, and the position passed
                        // is the cell index within the page.
                        if(getAdapterPosition() + page*8 < category.getItems().size()) {
                            listener.onItemClick(getAdapterPosition(), category.getItems().get(getAdapterPosition()+ page * 8));
                        }
                    }
                }
            });

            itemView.setBackgroundColor(Color.WHITE);

        }

        /**
         * Root of the file cache; loadImage appends the group's icon name and the item index.
         */
        public String getStickerDir() {
            String pakageName = context.getApplicationContext().getPackageName();
            return Environment.getExternalStorageDirectory().getPath() + "/" + pakageName
                    + "/Material/Stickers";
        }

        // Shows the cached thumbnail if present, otherwise downloads it into the sticker directory first.
        public void loadImage(Context context, String type, String path, int index, final ImageView image) {
            try {
                // With no URL the cell is left as it is.
                if (path == null || path.isEmpty()) return;
                File sticker = new File(getStickerDir()+ "/" + type);
                // Creates the group folder so the download has a place to write.
                if (!sticker.exists()) {
                    sticker.mkdirs();
                }

                // The cache file is keyed by group name and index. bind passes the item's index in
                // the group, so each item has its own file.
                File tag = new File(getStickerDir()+ "/" + type + "/" + index);
                // A cached file that fails to decode shows nothing and is not downloaded again.
                if (tag.exists()) {
                    Bitmap bitmap = BitmapLoader.loadFromFile(ThumbnailGridAdapter.this.context, tag.getAbsolutePath());

                    if (bitmap != null) {
                        bitmaps.add(bitmap);

                        image.setImageBitmap(bitmap);

                    }
                    return;
                } else {
                    // The download target is the same path the cache check reads, so the next bind
                    // uses the saved file. The callback decodes the saved path s into the captured
                    // image view, and a failed download leaves the cell empty.
                    OnlineImageLoader.getInstance().download(context, path, sticker.getAbsolutePath()+"/"+index, new OnlineImageLoader.OnImageLoadListener() {
                        @Override
                        public void onImageLoaded(String s) {
                            Log.d("SSS", "s="+s);
                            Bitmap bitmap = BitmapLoader.loadFromFile(ThumbnailGridAdapter.this.context, s);
                            if (bitmap != null) {
                                bitmaps.add(bitmap);
                                image.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onImageLoadFailed(Exception e) {

                        }
                    });
                }
            } catch (Exception e) {
                // Any exception, for example from storage access, is printed and the cell is left
                // unchanged.
                e.printStackTrace();
            }

        }

        public void bind(StickerGroup item, int position) {

            List<ResourceItem> items = item.getItems();
            if (page*8+position < items.size()) {
                ResourceItem rItem = items.get(page*8 + position);
                if (rItem instanceof StickerBitmapLoader) {
                    StickerBitmapLoader item1 = (StickerBitmapLoader)rItem;
                    String url = item1.getAssetPath();

                    // The group's icon name becomes the cache subfolder.
                    loadImage(context, item.getIconName(), url, page*8 + position, image);
                }
            }
        }

    }

    /**
     * position is the cell index within the current page.
     */
    public interface ThumbnailClickListener {
        void onItemClick(int position, ResourceItem item);
    }

}
