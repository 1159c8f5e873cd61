/*
 * Supplies the pages of the sticker banner carousel. From the full group list it keeps only groups
 * with a positive layout type and builds one fixed-size view per kept group up front. It then
 * hands those same views to the ViewPager as pages. Each page loads its group's banner image
 * through Glide when it is instantiated, and a tap reports the group's index in the full list, not
 * the page index, to the listener set with setListener.
 */
package com.beltabex.squareart.material.sticker.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import org.cyvirix.lib.screen.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    Context context = null;
    List<StickerGroup> items = null;
    /**
     * One view per filtered group, built once in the constructor and reused whenever the pager
     * instantiates or destroys that page, so page i is always views.get(i).
     */
    private List<BannerItemView> views = new ArrayList<>();
    /**
     * Parallel to filteredItems: entry i is the index in items of banner page i. Example: if only
     * items 2 and 5 have a positive layout type, positions is [2, 5] and a tap on page 1 reports
     * 5.
     */
    private List<Integer> positions = new ArrayList<>();
    private List<StickerGroup> filteredItems = new ArrayList<>();
    private StickerListAdapter.OnItemClickListener listener = null;

    public BannerPagerAdapter(Context context, List<StickerGroup> items){
        this.context = context;
        this.items = items;
        // only groups with a banner layout are shown, remembering their list positions
        for (int i = 0; i < items.size(); i++) {
            StickerGroup item = items.get(i);
            if (item.getLayoutType() > 0) {
                positions.add(i);
                filteredItems.add(item);
            }
        }
        int w = ScreenUtil.getScreenWidth(this.context);
        for (int i = 0; i < filteredItems.size(); i++) {
            BannerItemView itemView = new BannerItemView(this.context);
            // Width is the screen width minus 32dp, and height keeps a 328:184 ratio using integer
            // division; a 1080px screen where 32dp is 96px gives 984 x 552.
            int bannerWidth = w - ScreenUtil.dip2px(this.context, 32.0F);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(bannerWidth, bannerWidth * 184 / 328));
            views.add(itemView);
        }
    }

    public void setListener(StickerListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the cached view; it stays in views for the next instantiateItem of the
        // same page.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        BannerItemView view = views.get(position);
        container.addView(view);
        // The banner image comes from the banner URL, while grid cells load their image from the
        // image URL.
        view.setData(filteredItems.get(position).getBannerUrl());
        // The listener field is read at click time, so a listener set after the page was built
        // still receives the tap.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(positions.get(position));
                }
            }
        });
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public class BannerItemView  extends FrameLayout{
        private ImageView image;
        public BannerItemView(Context context) {
            super(context);
            init();
        }

        void init() {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            layoutInflater.inflate(R.layout.view_item_material_banner, this, true);

            image = (ImageView) this.findViewById(R.id.image_banner);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        /**
         * Loads path as a center-cropped bitmap, shows the default sticker icon while loading and
         * does not fade in.
         */
        public void setData(String path) {
            RequestBuilder<Bitmap> glideBuilder = Glide.with(context).asBitmap();
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.placeholder(R.drawable.stickers_liblist_item_icon_default);
            options.dontAnimate();
            glideBuilder.load(path).apply(options).into(image);
        }
    }
}
