/*
 * Hosts an AdMob native app-install ad inside a FrameLayout for one placement. The constructors
 * set the placement, and initViews inflates a placeholder layout into this frame and a detached
 * NativeAppInstallAdView for that placement, then sizes its media area. loadAd sends a request; on
 * success the callback fills that detached view through bindAdView, and showAdView swaps it in for
 * the placeholder on the first load. The adShown and loaded flags, currentAd and
 * loadSuccessListener are shared between these steps, and releaseResources tears down the bound
 * view.
 */
package com.beltabex.squareart.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NativeAdManager;

import java.util.List;

public class view_admob_native_view extends FrameLayout implements NativeAdManager {
    /**
     * Only stored here through setNextButtonAdManager and handed back by getNextButtonAdManager.
     */
    NativeAdManager nextButtonAdManager;
    private ViewGroup mediaContainer;
    /**
     * Read only by initViews to choose the layout and sizes; constructors that take no placement
     * leave it at HOMETOP.
     */
    private AdPlacement adType = AdPlacement.HOMETOP;
    private Context context;
    /**
     * Detached ad card inflated in initViews; it stays out of the hierarchy until the first
     * successful load, and every later load rebinds into this same instance.
     */
    private NativeAppInstallAdView adView;
    /**
     * Null until an ad has loaded; showAdView returns at once while it is null.
     */
    private NativeAppInstallAdView loadedAdView;
    /**
     * Ad currently bound to adView, kept so the next load can destroy it after the new one is
     * bound.
     */
    private NativeAppInstallAd currentAd;
    private ImageLoader imageLoader;
    private Bitmap iconBitmap;
    private Bitmap imageBitmap;
    private View labelView;
    private RelativeLayout bigAdLayout;
    private ImageView iconView;
    private TextView titleView;
    private ImageView imageView;
    private TextView bodyView;
    private String oid = "home_top_native";
    /**
     * Set true once showAdView attaches the ad; reported by getIsSuccess and never reset.
     */
    private boolean loaded = false;
    private NativeAdLoadSuccessListener loadSuccessListener;
    private Handler handler = new Handler();

    /**
     * Sizes in dp used by adjustMediaSize; initViews zeroes extraHeight and horizontalPadding for
     * SAVE and BACK before sizing.
     */
    private int imageHeight = 180;
    private int extraHeight = 18;
    private int contentWidth = 320;
    private int horizontalPadding = 78;
    private int screenWidth = 320;

    // 广告是否已显示
    boolean adShown = false;


    /**
     * Keeps the default HOMETOP placement; oid is set before initViews, though only loadAd reads
     * it.
     */
    public view_admob_native_view(Context context, String oid) {
        super(context);
        this.context = context;
        setOid(oid);
        initViews();
    }

    /**
     * adType has to be assigned before initViews, because that method reads it to choose the
     * layout and the padding values.
     */
    public view_admob_native_view(Context context, String oid, AdPlacement placement) {
        super(context);
        adType = placement;
        this.context = context;
        setOid(oid);
        initViews();
    }


    /**
     * Inflation from XML leaves adType at HOMETOP and oid at its field default.
     */
    public view_admob_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public view_admob_native_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {

        // The placeholder layout fills this frame until showAdView removes all children and adds
        // the loaded ad card.
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_admob_layout, this, true);

        if(this.adType== AdPlacement.HOMETOP) {
            // Inflated with no parent, so the card is not on screen until showAdView adds it.
            View view = inflater.inflate(R.layout.view_home_common_native_am, null);
            adView = (NativeAppInstallAdView) view;
        }
        else if(this.adType== AdPlacement.SHARE) {
            View view = inflater.inflate(R.layout.view_share_common_native_am, null);
            adView = (NativeAppInstallAdView) view;
        }
        else if (this.adType == AdPlacement.SAVE) {
            adView = (NativeAppInstallAdView) inflater.inflate(R.layout.view_save_common_native_am, null);
            // SAVE and BACK cards use the full screen width with no extra height; both values must
            // be set before adjustMediaSize runs below.
            extraHeight = 0;
            horizontalPadding = 0;
        }
        else if (this.adType == AdPlacement.BACK) {
            adView = (NativeAppInstallAdView) inflater.inflate(R.layout.view_back_common_native_am, null);
            extraHeight = 0;
            horizontalPadding = 0;
        }
        else {
            // Any other placement falls back to the home layout with the default padding.
            View view = inflater.inflate(R.layout.view_home_common_native_am, null);
            adView = (NativeAppInstallAdView) view;
        }

        // Lookups go through adView because the card is not yet a child of this frame.
        bigAdLayout = (RelativeLayout)adView.findViewById(R.id.big_ad);
        titleView = (TextView)adView.findViewById(R.id.card_name);
        iconView = (ImageView)adView.findViewById(R.id.card_icon);
        bodyView = (TextView)adView.findViewById(R.id.card__des);
        imageView = (ImageView)adView.findViewById(R.id.card_image);
        labelView = (ImageView)adView.findViewById(R.id.card_label);
        // Runs last, after the placement branch has set the padding values it reads.
        adjustMediaSize();
    }
    /**
     * Attaches the loaded card only once: while adShown is true later calls return early, so the
     * load callback notifies the listener itself on repeat loads. Any exception is printed and
     * swallowed.
     */
    private void showAdView() {
        try {
        if (loadedAdView == null) return;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (adShown) {
                return;
            }
        // Removes the placeholder inflated in initViews before the ad card is added.
        removeAllViews();
        addView(loadedAdView, layoutParams);
        loadedAdView.setVisibility(View.VISIBLE);
        loadedAdView.invalidate();
        this.adShown = true;
        this.loaded =true;

            // Reached only on the first attach; later loads are reported through the wasShown
            // check in the load callback.
            if(loadSuccessListener != null) {
                loadSuccessListener.onAdLoadSuccess();
            }
        } catch (Exception e) {

            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * 调整大图的尺寸，默认比例 Height : width = 1:2
     */
    public void adjustMediaSize() {

        // The media height is contentWidth / 2 plus extraHeight. With a 360 dp screen and the
        // default padding of 78, contentWidth is 282, imageHeight 141 and the height 159 dp; for
        // SAVE or BACK it is 360, 180 and 180 dp. Integer division drops the half on odd widths.
        mediaContainer = (ViewGroup)adView.findViewById(R.id.fb_image);
        screenWidth = ScreenUtil.getScreenWidthDp(context);
        contentWidth = screenWidth - this.horizontalPadding;
        imageHeight = contentWidth / 2 ;


        ViewGroup.LayoutParams layoutParams = mediaContainer.getLayoutParams();
        if(layoutParams != null) {
            // Existing params keep their width and only the height changes; the new-params branch
            // also sets the width to contentWidth.
            layoutParams.height = ScreenUtil.dip2px(context, imageHeight + extraHeight);
        } else {
            layoutParams = new ViewGroup.LayoutParams(ScreenUtil.dip2px(context, contentWidth), ScreenUtil.dip2px(context, imageHeight + extraHeight));
        }
        mediaContainer.setLayoutParams(layoutParams);
    }

    /**
     * Each call builds a new AdLoader and request, so reloadAd issues a fresh request every time.
     * ImageLoader is configured with ImageLoaderConfiguration before the request.
     */
    public void loadAd() {
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration imageLoaderConfig = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(imageLoaderConfig);

        // oid is read here, so setOid must be called before loadAd for a new ad unit to take
        // effect.
        AdLoader.Builder builder = new AdLoader.Builder(context, oid);

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                try{
                    // Each load binds into the same adView, so once it is attached a new ad
                    // replaces the content in place.
                    loadedAdView = adView;
                    // The previous ad is destroyed only after the new one is bound, and not at all
                    // when the SDK hands back the same object.
                    NativeAppInstallAd previousAd = currentAd;
                    bindAdView(appInstallAd, adView);
                    currentAd = appInstallAd;
                    if (previousAd != null && previousAd != appInstallAd) {
                        previousAd.destroy();
                    }
                    // Captured before showAdView sets adShown, so the listener fires once per
                    // load: inside showAdView on the first load and here on later ones.
                    boolean wasShown = adShown;
                    showAdView();
                    if(wasShown && loadSuccessListener != null) {
                        loadSuccessListener.onAdLoadSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener(){

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure only notifies the listener; loaded and any ad already on screen stay
                // as they were.
                if(loadSuccessListener != null) {
                    loadSuccessListener.onAdLoadFail();
                }
            }
        }).build();
        AdRequest adRequest = new AdRequest.Builder().build();

        adLoader.loadAd(adRequest);
    }

    public void reloadAd() {
        loadAd();
    }

    @Override
    public void showAd() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hideAd() {
        setVisibility(INVISIBLE);
    }

    /**
     * Clears both image views, recycles any held bitmaps and destroys the bound ad view; an error
     * from destroy is caught and ignored.
     */
    public void releaseResources(){

        iconView.setImageBitmap(null);
        imageView.setImageBitmap(null);

        if(iconBitmap != null) {
            if(!iconBitmap.isRecycled()) {
                iconBitmap.recycle();
                iconBitmap = null;
            }
        }
        if(imageBitmap != null) {
            if(!imageBitmap.isRecycled()) {
                imageBitmap.recycle();
                imageBitmap = null;
            }
        }
        try {
            if(loadedAdView != null) {
                loadedAdView .destroy();
            }
        } catch (Throwable t) {

        }
    }



    /**
     * 获取广告显示管理类的名称
     */
    @Override
    public String getClassName() {
        return "view_admob_native_view";
    }

    /**
     * 获取广告视图是否显示
     */
    @Override
    public boolean getIsShow() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 大图是否加载成功
     */
    @Override
    public boolean getIsSuccess() {
        return loaded;
    }

    @Override
    public void setBigImageLightShow(boolean isDrawableHighLighted) {

    }

    @Override
    public NativeAdManager getNextButtonAdManager() {
        return nextButtonAdManager;
    }

    public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener loadSuccessListener) {
        this.loadSuccessListener = loadSuccessListener;
    }

    public void setNextButtonAdManager(NativeAdManager nextButtonAdManager) {
        this.nextButtonAdManager = nextButtonAdManager;
    }


    public void setOid(String oid) {
        this.oid = oid;
    }

    /**
     * Registers the card's child views as the ad's asset views, fills them from
     * nativeAppInstallAd, shows either the MediaView or the static image, and attaches the ad to
     * the view at the end.
     */
    private void bindAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // These registrations precede setNativeAd below, so the SDK sees every asset view when the
        // ad is attached.
        adView.setHeadlineView(adView.findViewById(R.id.card_name));
        adView.setBodyView(adView.findViewById(R.id.card__des));
        adView.setCallToActionView(adView.findViewById(R.id.card_btn));
        adView.setIconView(adView.findViewById(R.id.card_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        MediaView mediaView = (MediaView) adView.findViewById(R.id.am_media);
        ImageView mainImage = (ImageView) adView.findViewById(R.id.card_image);
        // Apps can check the VideoController's hasVideoContent property to determine if the
        // NativeAppInstallAd has a video asset.
        if (vc.hasVideoContent()) {
            // A video ad renders through the MediaView and hides the static image; the else branch
            // does the reverse.
            adView.setMediaView(mediaView);
            mainImage.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);
        } else {
            adView.setImageView(mainImage);
            mediaView.setVisibility(View.GONE);
            mainImage.setVisibility(View.VISIBLE);

            List<NativeAd.Image> images = nativeAppInstallAd.getImages();

            // Only the first image is used; an empty list throws here, the load callback's catch
            // absorbs it, and showAdView is not reached for that load.
            mainImage.setImageDrawable(images.get(0).getDrawable());

        }
        // Attaches the ad to the view for impression and click handling, after all asset views
        // have been set.
        adView.setNativeAd(nativeAppInstallAd);
    }
}
