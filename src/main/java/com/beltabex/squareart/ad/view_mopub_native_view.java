/*
 * Shows a MoPub native ad in a RelativeLayout for one placement. initViews inflates the
 * placement's card layout into this view and builds a ViewBinder for the same layout ID; loadAd
 * later hands that binder to a new renderer, so initViews (run by every constructor) must come
 * first. On success the load callback swaps in the new NativeAd, fills the card and notifies the
 * listener, while a failure only notifies the listener. releaseResources destroys the current ad.
 */
package com.beltabex.squareart.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;
import org.cyvirix.lib.util.LogUtil;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NativeAdManager;

import java.util.EnumSet;

/**
 * Hosts a MoPub static native ad. Text is set directly, images are loaded through ImageLoader, and clicks
 * are tracked via prepare on bigAdLayout.
 */
public class view_mopub_native_view extends RelativeLayout implements NativeAdManager {
    private boolean loaded = false;
    private RelativeLayout bigAdLayout;
    private TextView bodyView;

    private Bitmap iconBitmap;
    private Bitmap mainBitmap;
    private ImageView mainImageView;
    private ImageView iconView;
    private TextView titleView;
    private View labelView;
    private TextView btnView;
    NativeAdManager nextButtonAdManager;
    private NativeAdLoadSuccessListener loadSuccessListener;
    private AdPlacement adType = AdPlacement.HOMETOP;
    private Context context;
    /**
     * Built in initViews against the same layout as the inflated card; each loadAd registers it
     * with a new renderer.
     */
    ViewBinder binder;
    /**
     * Most recently loaded ad, destroyed when a different one replaces it or by releaseResources.
     */
    private NativeAd nativeAd;
    private String oid = "YOUR_MOPUB_AD_UNIT_ID";
    /**
     * adType has to be assigned before initViews reads it to choose the layout.
     */
    public view_mopub_native_view(Context context, String oid, AdPlacement placement) {
        super(context);
        adType = placement;
        this.context = context;
        setOid(oid);
        initViews();
    }

    /**
     * XML inflation keeps adType at HOMETOP and oid at its field default.
     */
    public view_mopub_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public view_mopub_native_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {


        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewBinder.Builder builder;
        if(this.adType== AdPlacement.HOMETOP) {
            inflater.inflate(R.layout.view_home_common_native, this, true);
            // The ViewBinder uses the same layout ID as the inflated card, so the renderer's view
            // IDs match the card.
            builder = new ViewBinder.Builder(R.layout.view_home_common_native);
        }
        else if(this.adType== AdPlacement.SHARE) {
            inflater.inflate(R.layout.view_share_common_native, this, true);
            builder = new ViewBinder.Builder(R.layout.view_share_common_native);

        }
        else if(this.adType== AdPlacement.BANNER) {
            inflater.inflate(R.layout.view_banner_common_native, this, true);
            builder = new ViewBinder.Builder(R.layout.view_banner_common_native);

        }
        else if(this.adType== AdPlacement.SAVE) {
            inflater.inflate(R.layout.view_save_common_native, this, true);
            builder = new ViewBinder.Builder(R.layout.view_save_common_native);

        }
        else {
            // BACK, CHARGE and any other placement fall back to the exit layout.
            inflater.inflate(R.layout.view_exit_common_native, this, true);
            builder = new ViewBinder.Builder(R.layout.view_exit_common_native);
        }

        // Maps each asset to its view ID in the card; these are the same IDs the fields below are
        // looked up by.
        binder = builder.mainImageId(R.id.card_image)
                .iconImageId(R.id.card_icon)
                .titleId(R.id.card_name)
                .textId(R.id.card__des)
                .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                .callToActionId(R.id.card_btn)
                .build();
        bigAdLayout = (RelativeLayout)findViewById(R.id.big_ad);
        titleView = (TextView)findViewById(R.id.card_name);
        iconView = (ImageView)findViewById(R.id.card_icon);
        bodyView = (TextView)findViewById(R.id.card__des);
        mainImageView = (ImageView)findViewById(R.id.card_image);
        btnView = (TextView)findViewById(R.id.card_btn);
        labelView = (ImageView)findViewById(R.id.card_label);

        // The chosen layout must contain this ID, since the lookup result is used without a null
        // check.
        findViewById(R.id.native_ad_privacy_information_icon_image).setVisibility(View.VISIBLE);

    }

    public void loadAd() {

        MoPubNative.MoPubNativeNetworkListener moPubNativeNetworkListener = new MoPubNative.MoPubNativeNetworkListener() {
                @Override
                public void onNativeLoad(final NativeAd loadedAd) {
                    // A different earlier ad is destroyed before being replaced; the same object
                    // arriving again is kept.
                    if (nativeAd != null && nativeAd != loadedAd) {
                        nativeAd.destroy();
                    }
                    nativeAd = loadedAd;
                    LogUtil.log("mopubAdActivity", "onNativeLoad");
                    BaseNativeAd baseNativeAd = loadedAd.getBaseNativeAd();
                    // 仅处理静态原生广告
                    if (baseNativeAd instanceof StaticNativeAd) {
                        // Other ad types are stored in nativeAd but neither shown nor reported,
                        // and loaded keeps its value.
                        StaticNativeAd staticNativeAd = (StaticNativeAd)baseNativeAd;
                        titleView.setText(staticNativeAd.getTitle());

                        bodyView.setText(staticNativeAd.getText());
                        btnView.setText(staticNativeAd.getCallToAction());
                        btnView.setVisibility(View.VISIBLE);
                        // This view never initialises ImageLoader; displayImage needs the shared
                        // instance initialised first, as the AdMob view's loadAd does.
                        ImageLoader.getInstance().displayImage(staticNativeAd.getIconImageUrl(), iconView);
                        ImageLoader.getInstance().displayImage(staticNativeAd.getMainImageUrl(), mainImageView);

                        // Registers impression and click tracking on the whole card container.
                        loadedAd.prepare(bigAdLayout);
                        // The listener runs before loaded is set, so getIsSuccess called from
                        // inside it still sees the previous value, false on the first load.
                        if (loadSuccessListener != null) {
                            loadSuccessListener.onAdLoadSuccess();
                        }
                        mainImageView.setVisibility(View.VISIBLE);
                        loaded = true;
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    LogUtil.log("mopubAdActivity", "onNativeFail");
                    if(loadSuccessListener != null) {
                        loadSuccessListener.onAdLoadFail();
                    }
                }
            };
                // 发起异步广告请求,传入的参数分别是上下文、广告位ID和异步广告调用监听器MoPubNativeNetworkListener。
                MoPubNative mpn = new MoPubNative(context, oid, moPubNativeNetworkListener);
                // 设置MoPub广告样式渲染器，（MoPubAdRenderer官方接口）
                mpn.registerAdRenderer(new MoPubStaticNativeAdRenderer(binder));
                // 设置广告请求参数 包括广告中包含的元素
                EnumSet<RequestParameters.NativeAdAsset> assetsSet = EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.ICON_IMAGE, RequestParameters.NativeAdAsset.STAR_RATING
                );

                // Each loadAd builds a new MoPubNative and request, so reloadAd sends a fresh
                // request every time.
                RequestParameters mRequestParameters = new RequestParameters.Builder()
                        .desiredAssets(assetsSet)
                        .build();

                // The request is asynchronous; its outcome arrives in onNativeLoad or onNativeFail
                // above.
                mpn.makeRequest(mRequestParameters);
    }

    public void reloadAd() {
        loadAd();
    }

    /**
     * Destroys the current ad and recycles any held bitmaps; nativeAd is not cleared, so a later
     * load that replaces it calls destroy on it again.
     */
    public void releaseResources(){
        if(nativeAd != null)
            nativeAd.destroy();
        iconView.setImageBitmap(iconBitmap);
        mainImageView.setImageBitmap(mainBitmap);

        if(iconBitmap != null) {
            if(!iconBitmap.isRecycled()) {
                iconBitmap.recycle();
                iconBitmap = null;
            }
        }
        if(mainBitmap != null) {
            if(!mainBitmap.isRecycled()) {
                mainBitmap.recycle();
                mainBitmap = null;
            }
        }
    }

    @Override
    public void showAd() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hideAd() {
        setVisibility(INVISIBLE);
    }



    public TextView getBtnView() {
        return btnView;
    }

    /**
     * 获取广告显示管理类的名称
     */
    @Override
    public String getClassName() {
        return "view_mopub_native_view";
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
    public void setBigImageLightShow(boolean b) {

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


}
