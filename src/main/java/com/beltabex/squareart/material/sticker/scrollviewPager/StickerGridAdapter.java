/*
 * Adapter for one page of a sticker group, whose layout depends on the group's source type. Asset
 * and SD-card groups get eight cells, each bound to item page*8+position and loaded through
 * ImageLoader. Online groups get one full-span row: a nested four-column ThumbnailGridAdapter when
 * the group has no icon URL, otherwise a banner with the name and a download button. Clicks go to
 * StickerClickListener together with the group's icon name.
 */
package com.beltabex.squareart.material.sticker.scrollviewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.loader.ImageLoader;
import com.beltabex.squareart.material.sticker.StickerBitmapLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.resource.ResourceItem;

import java.util.List;

public class StickerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private StickerGroup category;
    /**
     * Page index; the first item of this page is page*8 in the group's list.
     */
    private int page = 0;
    private StickerClickListener clickListener;

    public StickerGridAdapter(Context context, StickerGroup category, int page) {
        this.context = context;
        this.category = category;
        this.page = page;
    }

    public void release() {

    }

    public void setItemClickListener(StickerClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored because the holder kind is chosen from the group, so every holder in
        // one adapter is the same kind.
        if (category.getStickerSourceType() == StickerGroup.SourceType.ASSERT || category.getStickerSourceType() == StickerGroup.SourceType.SDCARD) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_bg_grid_item, parent, false);
            return new BgItemHolder(view);
        } else if (category.getStickerSourceType() == StickerGroup.SourceType.ONLINE && (category.getIconUrl() == null || category.getIconUrl().isEmpty())) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_grid_item_online, parent, false);
            // The cast throws if the inflated params are not StaggeredGridLayoutManager params.
            // Full span makes the single row cover all columns.
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setFullSpan(true);
                if (view != null) {
                    view.setLayoutParams(layoutParams);
                }
            }

            return new OnlineReviewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.stickers_group_item_new, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setFullSpan(true);
                if (view != null) {
                    view.setLayoutParams(layoutParams);
                }
            }

            return new NewItemHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // Local groups always get 8 cells, and those past the end stay blank. Example: 19 items on
        // page 2 shows items 16 to 18 in cells 0 to 2, and cells 3 to 7 stay empty.
        if (category.getStickerSourceType() == StickerGroup.SourceType.ASSERT || category.getStickerSourceType() == StickerGroup.SourceType.SDCARD) {
            return 8;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BgItemHolder) {
            ((BgItemHolder) holder).bind(category, position);
        } else if (holder instanceof NewItemHolder) {
            ((NewItemHolder) holder).bind(category);
        } else if (holder instanceof OnlineReviewHolder) {
            ((OnlineReviewHolder) holder).bind(category);
        }
    }

    /**
     * Full-width banner row for an online group that has an icon URL.
     */
    class NewItemHolder extends RecyclerView.ViewHolder {

        ImageView banner;
        TextView title;
        ImageView downloadButton;

        public NewItemHolder(View itemView) {
            super(itemView);
            banner = (ImageView) itemView.findViewById(R.id.new_item_banner);
            title = itemView.findViewById(R.id.new_item_name);
            downloadButton = itemView.findViewById(R.id.new_item_download);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The download click always reports position 1.
                        clickListener.onDownloadClick(category, 1);
                    }
                }
            });
        }

        public void bind(StickerGroup category) {
            String text = category.getIconName();
            // Capitalises the first character, e.g. "animals" becomes "Animals"; the name needs at
            // least one character.
            text = text.substring(0, 1).toUpperCase() + text.substring(1);
            title.setText(text);
            // Glide centre-crops the banner and shows the default icon while loading.
            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.placeholder(R.drawable.stickers_liblist_item_icon_default);
            // The banner image is loaded from getBannerUrl().
            builder.load(category.getBannerUrl()).apply(options).into(banner);

        }
    }

    class OnlineReviewHolder extends RecyclerView.ViewHolder {

        RecyclerView reviewList;

        public OnlineReviewHolder(View itemView) {
            super(itemView);
            reviewList = itemView.findViewById(R.id.online_review);
            // Four columns lay the nested adapter's eight cells out as two rows.
            reviewList.setLayoutManager(new GridLayoutManager(context, 4));
        }

        public void bind(StickerGroup category) {
            // A new nested adapter is created on each bind with the same page, so it shows the
            // same eight-item slice.
            ThumbnailGridAdapter gridAdapter = new ThumbnailGridAdapter(context, category, page);

            gridAdapter.setItemClickListener(new ThumbnailGridAdapter.ThumbnailClickListener() {
                @Override
                public void onItemClick(int position, ResourceItem item) {
                    if (clickListener != null) {
                        // The position forwarded is the cell index within the page, not the item's
                        // index in the group.
                        clickListener.onItemClick(position, item, StickerGridAdapter.this.category.getIconName());
                    }
                }
            });
            reviewList.setAdapter(gridAdapter);
        }
    }


    class BgItemHolder extends RecyclerView.ViewHolder {

        TextView label;
        ImageView image;
        int slot = 0;
        int span = 0;

        public BgItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_main);
            label = itemView.findViewById(R.id.text_name);
            // A cell is a quarter of the screen width and 60 dp high, with the image inset by
            // width/16 on every side. Example: at 1080 px each cell is 270 wide with 67 px
            // margins.
            int width = ScreenUtil.getScreenWidth(context);
            itemView.getLayoutParams().height = ScreenUtil.dip2px(context, 60.0f);
            itemView.getLayoutParams().width = width / 4;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
            int margins = width / 16;
            params.setMargins(margins, margins, margins, margins);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the holder
                        // is being laid out or removed, hence the check.
                        int position = getAdapterPosition();
                        if (position >= 0)
                            if (page * 8 + position < category.getItems().size()) {
                                clickListener.onItemClick(getAdapterPosition(), category.getItems().get(position + page * 8), category.getIconName());
                            }
                    }
                }
            });

            itemView.setBackgroundColor(Color.WHITE);

        }

        public void bind(StickerGroup item, int position) {
            // Holders are recycled, so the old image and tag are cleared before a cell that may
            // stay blank.
            image.setImageDrawable(null);
            image.setTag(null);
            List<ResourceItem> items = item.getItems();
            if (page * 8 + position < items.size()) {
                ResourceItem rItem = items.get(position + page * 8);
                if (rItem instanceof StickerBitmapLoader) {
                    StickerBitmapLoader item1 = (StickerBitmapLoader) rItem;
                    // Asset items load from the app's assets and cached items load from a file;
                    // any other type leaves the cell empty.
                    if (item1.getSourceType() == ResourceItem.SourceType.ASSERT) {
                        ImageLoader.getInstance().loadAssetImage(context, item1.getAssetPath(), image, 2);
                    } else if (item1.getSourceType() == ResourceItem.SourceType.CACHE) {
                        ImageLoader.getInstance().loadFileImage(context, item1.getAssetPath(), image, 3);
                    }
                }
            }
        }

    }

    /**
     * onItemClick receives the cell position, the item and the group's icon name; onDownloadClick
     * receives the group.
     */
    public interface StickerClickListener {
        void onItemClick(int position, ResourceItem item, String name);
        void onDownloadClick(StickerGroup group, int position);
    }

}
