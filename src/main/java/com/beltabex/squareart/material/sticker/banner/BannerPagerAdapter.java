/*
 * Supplies a ViewPager with one banner page per resource plus a leading top page, and downloads
 * any banner images missing from disk. The constructor builds all page views up front through
 * rebuildBanners, so getCount is the resource count plus one. Page 0 shows either a default asset
 * image or a view supplied by the caller, and page p shows resources.get(p - 1). loadResources
 * checks each resource's banner file, downloads absent ones, and calls its LoadListener once every
 * resource is counted as loaded. The indices list must run parallel to resources, since a sticker
 * click reports indices.get(position) rather than the page number.
 */
package com.beltabex.squareart.material.sticker.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.filters.FilterPaths;
import com.beltabex.squareart.material.filters.online.FilterListAdapter;
import com.beltabex.squareart.material.filters.view.FilterItem;
import com.beltabex.squareart.material.sticker.StickerPaths;
import com.beltabex.squareart.material.sticker.online.FileDownloadTask;
import com.beltabex.squareart.material.sticker.online.StickerListAdapter;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.resource.ResourceItem;

public class BannerPagerAdapter extends PagerAdapter implements
        ViewPager.OnPageChangeListener {
    private Context context = null;

    private List<ResourceItem> resources = null;
    private List<Integer> indices = null;
    /**
     * Positions whose banner file already existed or finished downloading during the latest
     * loadResources call; its size is compared with resources.size() to decide when onLoaded
     * fires.
     */
    private List<Integer> loadedIndices = new ArrayList<Integer>();

    /**
     * Page views in pager order, built by rebuildBanners and reused each time a page is
     * instantiated; position 0 is treated as the top page.
     */
    private List<BannerItemView> bannerViews = new ArrayList<>();

    private int screenWidth = 0;
    /**
     * Sample size passed to BitmapLoader.loadFromFile: 1 when the screen is at least 720 px wide,
     * otherwise 2, so a 480-px-wide screen gets 2.
     */
    private int imageSampleSize = 1;

    private ViewPager viewPager;
    /**
     * Optional view placed inside page 0 in place of the default asset image; null selects the
     * default.
     */
    private View topView = null;

    private FilterListAdapter.OnItemClickListener filterClickListener;
    private StickerListAdapter.OnItemClickListener stickerClickListener = null;
    private TopEffectClickListener topEffectListener;

    public interface TopEffectClickListener {
        void onClicked();
    }

    public interface LoadListener {
        void onLoaded();
    }

    public void setStickerClickListener(
            StickerListAdapter.OnItemClickListener stickerClickListener) {
        this.stickerClickListener = stickerClickListener;
    }

    public BannerPagerAdapter(Context context, List<ResourceItem> resources, List<Integer> indices, ViewPager viewPager) {
        this.context = context;
        this.resources = resources;
        this.indices = indices;
        this.viewPager = viewPager;
        // rebuildBanners runs before screenWidth is assigned, but it reads the screen width
        // itself, so it does not rely on this field.
        rebuildBanners();
        screenWidth = ScreenUtil.getScreenWidth(context);
        if (screenWidth >= 720) {
            imageSampleSize = 1;
        } else {
            imageSampleSize = 2;
        }
    }

    /**
     * Loads the banner bitmap for a resource position from the sticker or filter banner directory
     * and attaches the matching click listener. Positions outside the resources range are ignored,
     * and a resource of any other type leaves the view unbound. The file is read again on every
     * call because destroyItem recycles the previous bitmap.
     */
    private void bindBanner(BannerItemView item, final int position) {
        if (position < 0 || position >= resources.size()) {
            return;
        }
        ResourceItem currentItem = resources.get(position);

        if (currentItem instanceof StickerGroup) {
            StickerGroup stickerGroup = (StickerGroup) currentItem;
            String coverFileName = stickerGroup.getIconName();

            // The sticker's icon name doubles as its banner file name, the same path loadResources
            // downloads to.
            String coverSrcPath = StickerPaths.getStickersBannerPath(context) + "/" + coverFileName;
            File coverSrcFile = new File(coverSrcPath);

            item.setData(BitmapLoader.loadFromFile(context, coverSrcFile.getAbsolutePath(), imageSampleSize));

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (stickerClickListener != null) {
                        // Reports the entry of indices at this resource position, not the pager
                        // page: page 3 binds resource 2 and reports indices.get(2).
                        stickerClickListener.onItemClick(indices.get(position));
                    }
                }
            });
        } else if (currentItem instanceof FilterItem) {
            final FilterItem filterItem = (FilterItem) currentItem;

            String fileName = filterItem.getName();

            // Filter banners are stored under the filter's name, matching the download target in
            // loadResources.
            String coverSrcPath = FilterPaths.getFilterBannerPath(context) + "/" + fileName;
            File coverSrcFile = new File(coverSrcPath);

            item.setData(BitmapLoader.loadFromFile(context, coverSrcFile.getAbsolutePath(), imageSampleSize));

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (filterClickListener != null) {
                        // A filter click passes the FilterItem itself rather than an index.
                        filterClickListener.onItemClick(filterItem);
                    }
                }
            });
        }
    }


    /**
     * Discards and recreates every page view, one per resource plus one for the top page, so the
     * page count becomes resources.size() + 1. Each view is 5/6 of the screen width wide and
     * 435/900 of it tall: a 1080-px screen gives 900 by 522.
     */
    public void rebuildBanners() {
        bannerViews.clear();
        ScreenUtil.getScreenWidth(context);

        // one banner per resource
        for (int i = 0; i < resources.size(); i++) {
            BannerItemView itemView = new BannerItemView(context);
            int width = ScreenUtil.getScreenWidth(context);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(5 * width / 6, 435 * width / 900));
            bannerViews.add(itemView);
        }

        // extra banner for the top page
        BannerItemView topView = new BannerItemView(context);
        int width = ScreenUtil.getScreenWidth(context);
        topView.setLayoutParams(new ViewGroup.LayoutParams(5 * width / 6, 435 * width / 900));
        bannerViews.add(topView);
    }

    public void setTopView(View view) {
        this.topView = view;
        // The new view appears the next time page 0 is instantiated.
        this.notifyDataSetChanged();
    }

    public void setFilterClickListener(FilterListAdapter.OnItemClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    public void setTopEffectListener(TopEffectClickListener listener) {
        this.topEffectListener = listener;
    }

    /**
     * Clears the loaded set, then for each resource either counts it at once when its banner file
     * exists or starts a FileDownloadTask into the banner directory, creating that directory first
     * if needed. onLoaded can fire synchronously inside this loop when every file is already
     * present. With no resources, with a resource that is neither a sticker nor a filter, or after
     * a failed download, the count never reaches resources.size() and onLoaded is not called.
     */
    public void loadResources(LoadListener listener) {
        loadedIndices.clear();
        for (int i = 0; i < resources.size(); i++) {
            ResourceItem item = resources.get(i);
            if (item instanceof StickerGroup) {
                StickerGroup stickerGroup = (StickerGroup) item;

                String coverDir = StickerPaths.getStickersBannerPath(context);
                String coverFileName = stickerGroup.getIconName();

                String coverSrcPath = coverDir + "/" + coverFileName;
                File coverSrcFile = new File(coverSrcPath);
                if (!coverSrcFile.exists()) {
                    File coverSrcDir = new File(coverDir);
                    if (!coverSrcDir.exists()) {
                        coverSrcDir.mkdirs();
                    }
                    // Stickers take their cover URL from getBannerUrl(). Filters use
                    // getBannerUrl().
                    String url = stickerGroup.getBannerUrl();
                    FileDownloadTask iconDownloadTask = new FileDownloadTask();
                    iconDownloadTask.execute(url, coverDir + "/" + coverFileName);
                    // The callback keeps position i so that a successful download counts the right
                    // entry.
                    iconDownloadTask.setListener(new ResourceDownloadCallback(i, listener));
                } else {
                    loadedIndices.add(i);
                    if (loadedIndices.size() == resources.size()) {
                        listener.onLoaded();
                    }
                }
            } else if (item instanceof FilterItem) {
                String coverDir = FilterPaths.getFilterBannerPath(context);
                FilterItem filterItem = (FilterItem) item;
                filterItem.getAssetPath();
                String fileName = filterItem.getName();

                String coverSrcPath = coverDir + "/" + fileName;
                File coverSrcFile = new File(coverSrcPath);
                if (!coverSrcFile.exists()) {
                    File coverSrcDir = new File(coverDir);
                    if (!coverSrcDir.exists()) {
                        coverSrcDir.mkdirs();
                    }
                    FileDownloadTask iconDownloadTask = new FileDownloadTask();
                    iconDownloadTask.execute(filterItem.getBannerUrl(), coverSrcFile.getAbsolutePath());
                    iconDownloadTask.setListener(new ResourceDownloadCallback(i, listener));
                } else {
                    loadedIndices.add(i);
                    if (loadedIndices.size() == resources.size()) {
                        listener.onLoaded();
                    }
                }
            }
        }
    }

    /**
     * Counts one resource as loaded when its download succeeds. It adds to the enclosing adapter's
     * loadedIndices, so successes from separate tasks build the same total; failure and progress
     * leave the count unchanged.
     */
    public class ResourceDownloadCallback implements FileDownloadTask.DownloadListener {
        int position;
        LoadListener loadCallback;

        public ResourceDownloadCallback(int p, LoadListener listener) {
            position = p;
            loadCallback = listener;
        }

        @Override
        public void onSuccess(Object object) {
            loadedIndices.add(position);
            if (loadedIndices.size() == resources.size()) {
                loadCallback.onLoaded();
            }
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onProgress(Integer... values) {

        }
    }

    /**
     * The adapter implements the page-change callbacks but takes no action in them.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getCount() {
        // Set to resources.size() + 1 by rebuildBanners; the count changes only when that method
        // runs.
        return bannerViews.size();
    }

    /**
     * Reuses the prebuilt view for the page and binds its content: page 0 gets the top content,
     * and every other page p binds resource p - 1.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        BannerItemView currentView = bannerViews.get(position);
        container.addView(currentView);

        if (position == 0) {
            if (topView == null) {
                // Without a top view, page 0 shows a bundled asset image and forwards clicks to
                // topEffectListener.
                currentView.setData(BitmapLoader.loadFromAssets(context.getResources(), "home_top_effect_default.jpg"));
                currentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (topEffectListener != null) {
                            topEffectListener.onClicked();
                        }
                    }
                });
            } else {
                // An Android view can have only one parent, so the top view is detached from any
                // previous parent before it is inserted here.
                if (topView.getParent() != null) {
                    ((ViewGroup) topView.getParent()).removeView(topView);
                }
                currentView.addContent(topView);
            }
        } else {
            bindBanner(currentView, position - 1);
        }

        return bannerViews.get(position);
    }

    /**
     * Recycles the page bitmap, which is why bindBanner reloads from file on the next instantiate.
     * A page holding exactly three children loses the child at index 2 before it leaves the
     * container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        BannerItemView currentView = bannerViews.get(position);
        currentView.recycleImage();
        if (currentView.getChildCount() == 3) {
            currentView.removeViewAt(2);
        }
        container.removeView(currentView);
    }

    /**
     * Page view inflated from the banner layout using the adapter's context field, reachable
     * because this is an inner class. The image child holds the banner bitmap, and bannerView
     * receives the top view for page 0.
     */
    public class BannerItemView extends FrameLayout {
        private ImageView image;
        private FrameLayout bannerView;

        public BannerItemView(Context context) {
            super(context);
            initViews();
        }

        void initViews() {
            LayoutInflater.from(context).inflate(R.layout.view_item_material_banner, this, true);
            bannerView = (FrameLayout) findViewById(R.id.banner_view);
            image = (ImageView) findViewById(R.id.image_banner);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        public void addContent(View view) {
            bannerView.addView(view);
        }

        /**
         * Recycles the shown bitmap only if it is not already recycled, then clears the ImageView
         * so it no longer references it.
         */
        public void recycleImage() {
            Drawable drawable = image.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            image.setImageBitmap(null);
        }

        public void setData(Bitmap bmp) {
            image.setImageBitmap(bmp);
        }
    }
}
