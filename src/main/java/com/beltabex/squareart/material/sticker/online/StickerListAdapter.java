/*
 * Drives the two-column sticker library grid. Adapter position 0 is a full-width header holding a
 * paged banner carousel, and every later position shows the group at index position - 1 of the
 * shared list. Group cells size themselves from the screen width, load the group image with Glide
 * and pick a Vip, Free or Apply badge from the group's order and id. Taps on cells and on banner
 * pages log a Flurry event and then report the group's list index to the listener; with no
 * listener set, taps do nothing. An empty or null list yields no rows at all, not even the header.
 */
package com.beltabex.squareart.material.sticker.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.filters.online.FilterCircleIndicator;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.flurry.android.FlurryAgent;
import org.cyvirix.lib.screen.ScreenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private int screenWidth = 0;
    private OnItemClickListener listener = null;
    /**
     * Shared with the banner adapter; every index passed to the listener refers to this list.
     */
    private List<StickerGroup> items = null;

    public StickerListAdapter(Context context, List<StickerGroup> items) {
        this.context = context;
        this.items = items;
        this.screenWidth = ScreenUtil.getScreenWidth(this.context);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sends an event whose only parameter is also keyed by its name, e.g. stickers_lib_click with
     * {stickers_lib_click: icon name}.
     */
    public void logEvent(String name, String param) {
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put(name, param);
        FlurryAgent.logEvent(name, articleParams);
    }

    @Override
    public int getItemCount() {
        // one extra row for the banner header
        if (this.items != null && this.items.size() > 0) {
            return this.items.size() + 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // view type 0 is the banner header, 1 a sticker group
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 3 binds items.get(2), because the header takes position 0.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder item = (ItemViewHolder) holder;
            item.bind(position - 1);
        } else if (holder instanceof BannerHeaderViewHolder) {
            BannerHeaderViewHolder header = (BannerHeaderViewHolder) holder;
            header.bind();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_material_lib_header, parent, false);
            // Full span makes the header stretch across both staggered columns; the cast holds
            // only when the RecyclerView's layout manager produces staggered-grid layout params.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setFullSpan(true);
                if (view != null) {
                    view.setLayoutParams(layoutParams);
                }
            }
            return new BannerHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.view_item_lib_stickers, parent, false);
            return new ItemViewHolder(view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView nameView;
        private ImageView downloadIcon;
        TextView tipView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            nameView = (TextView) itemView.findViewById(R.id.name);
            downloadIcon = (ImageView) itemView.findViewById(R.id.download);
            tipView = (TextView) itemView.findViewById(R.id.mtip);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // A cell is half the screen wide and 31dp taller than it is wide, and its image is a
            // square 12dp narrower than the cell; on a 1080px screen the cell is 540px wide.
            lp.width = screenWidth / 2;
            lp.height = lp.width + ScreenUtil.dip2px(context, 31.0F);
            itemView.setLayoutParams(lp);

            image.getLayoutParams().width = screenWidth / 2 - ScreenUtil.dip2px(context, 12.0F);
            image.getLayoutParams().height = image.getLayoutParams().width;
        }

        public void bind(final int position) {
            // A shifted index past the end of the list leaves the recycled cell showing whatever
            // it held before.
            if (position >= items.size()) return;
            final StickerGroup sticker = items.get(position);
            RequestBuilder<Bitmap> glideBuilder = Glide.with(context).asBitmap();
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.placeholder(R.drawable.stickers_liblist_item_icon_default);
            glideBuilder.apply(options).load(sticker.getImageUrl()).into(image);

            String tag = sticker.getIconName();
            // Upper-cases only the first letter of the icon name, e.g. hearts becomes Hearts.
            nameView.setText(tag.substring(0,1).toUpperCase() + tag.substring(1));

            // Order 0 shows Vip or Free and order 2 shows Apply; any other order sets no badge, so
            // a recycled cell keeps its previous one.
            if (sticker.getOrder() == 0) {
                // This is a string comparison: ids sorting after "0", such as "1" or "12", show
                // Vip, while "0" itself shows Free.
                if (sticker.getGroupId().compareTo("0") > 0) {
                    downloadIcon.setImageResource(R.drawable.material_vip_icon);
                    tipView.setText("Vip");
                    tipView.setTextColor(Color.parseColor("#ffa400"));
                } else {
                    downloadIcon.setImageResource(R.drawable.material_download_icon);
                    tipView.setText("Free");
                    tipView.setTextColor(Color.parseColor("#bd666b"));
                }
            } else if (sticker.getOrder() == 2) {
                tipView.setText("Apply");
                tipView.setTextColor(Color.parseColor("#bd666b"));
                downloadIcon.setImageResource(R.drawable.material_apply_icon);
            }

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        logEvent("stickers_lib_click", sticker.getIconName());
                        // position is already the list index, because bind received position - 1.
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    class BannerHeaderViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private ViewPager pager;
        private FilterCircleIndicator indicator;
        BannerPagerAdapter bannerAdapter;

        public BannerHeaderViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.fl_banner);
            pager = (ViewPager) itemView.findViewById(R.id.vp_banner);
            // Uses the same width and 328:184 ratio as each banner page, so the frame matches the
            // pages.
            int w = screenWidth - ScreenUtil.dip2px(context, 32.0F);
            container.getLayoutParams().height = w * 184 / 328;
            indicator = (FilterCircleIndicator) itemView.findViewById(R.id.indicator);
        }

        public void bind() {
            // A new banner adapter is built on every bind, so the carousel follows the current
            // list contents.
            bannerAdapter = new BannerPagerAdapter(context, items);
            bannerAdapter.setListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (listener != null) {
                        // The banner reports full-list indices, so items.get(position) is the same
                        // group the outer listener receives.
                        logEvent("stickers_banner_click", items.get(position).getIconName());
                        listener.onItemClick(position);
                    }
                }
            });
            pager.setAdapter(bannerAdapter);
            pager.setCurrentItem(0);
            pager.setOffscreenPageLimit(3);
            // The page count is read from the adapter just attached, so the indicator matches it.
            indicator.setViewPager(pager, bannerAdapter.getCount());

            pager.setPageTransformer(true, new ViewPager.PageTransformer() {

                @Override
                public void transformPage(View page, float position) {
                    int pageWidth = page.getWidth();
                    int pageHeight = page.getHeight();
                    // Pages more than one width away, and a NaN position, are hidden.
                    if (position < -1 || !(position <= 1))
                        page.setAlpha(0);
                    else {
                        float MIN_SCALE = 0.85f;
                        float MIN_ALPHA = 1.0f;
                        // Scale falls linearly with distance down to 0.85: position 0.1 gives 0.9,
                        // and 0.5 already reaches the floor.
                        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                        float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                        float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                        // Shifts a shrunken page toward the centre. For a 984 x 552 page at 0.5,
                        // the margins are 73.8 and 41.4, so translationX is -73.8 + 20.7 = -53.1.
                        if (position < 0)
                            page.setTranslationX(horzMargin - vertMargin / 2);
                        else
                            page.setTranslationX(-horzMargin + vertMargin / 2);
                        page.setScaleX(scaleFactor);
                        page.setScaleY(scaleFactor);
                        // Because MIN_ALPHA is 1, the blend term is multiplied by zero and every
                        // visible page stays fully opaque.
                        page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE)
                                * (1 - MIN_ALPHA));
                    }
                }
            });
        }
    }
}
