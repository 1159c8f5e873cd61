/*
 * Inflates a native ad card layout into a RelativeLayout and exposes its parts through accessors.
 * During construction initViews picks a layout by adType and isNewLayout, looks up the card's
 * child views and makes sure the class-wide NativeAdCache exists. No ad is loaded or bound here,
 * so loaded stays false and getIsSuccess reports false. The remaining members store settings and
 * answer the NativeAdManager interface.
 */
package com.beltabex.squareart.ad;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.facebook.ads.MediaView;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NativeAdManager;
import org.cyvirix.libnativemanager.nativead.NativeAdCache;
import org.cyvirix.libnativemanager.nativead.NativeAdHelper;

public class view_fb_native_view extends RelativeLayout implements NativeAdManager {
    NativeAdManager nextButtonAdManager;
    /**
     * Shared by every instance of this class; created lazily by initViews or by getAdCache.
     */
    static NativeAdCache adCache;
    /**
     * Chooses the layout in initViews, which runs from the constructors.
     */
    private AdPlacement adType = AdPlacement.HOMETOP;
    private MediaView mediaView;
    private Context context;
    private ImageView iconView;
    private TextView titleView;
    private ImageView imageView;
    private TextView bodyView;
    private TextView btnView;
    private RelativeLayout bigAdLayout;
    private View labelView;
    private boolean loaded = false;
    private NativeAdLoadSuccessListener loadSuccessListener;
    private boolean canAllViewClick = false;
    private String placementId = "";
    boolean isNewLayout = false;

    public void setPLACEMENT_ID(String newPlaceId) {
        placementId = newPlaceId;
    }

    NativeAdHelper adHelper = null;
    /**
     * Can return null when no instance has been built yet; getAdCache below creates the cache
     * instead.
     */
    public static NativeAdCache getADCache() {
        return adCache;
    }

    boolean canReload = true;

    public void setIsCanReload(boolean canReload) {
        this.canReload = canReload;
    }

    Handler handler = new Handler();


    public view_fb_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public view_fb_native_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {

        // An inflation or cast failure is printed and swallowed, leaving the later view fields
        // null, while the cache below is still created.
        try {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(this.adType== AdPlacement.HOMETOP) {
                inflater.inflate(R.layout.view_home_common_native, this, true);

            }
            else if(this.adType== AdPlacement.SHARE) {
                inflater.inflate(R.layout.view_share_common_native, this, true);
            }
            else if (this.adType == AdPlacement.SAVE) {
                // isNewLayout is read only during construction, so it affects the SAVE layout only
                // at that point.
                if (isNewLayout) {
                    inflater.inflate(R.layout.view_save_common_native_new, this, true);
                } else {
                    inflater.inflate(R.layout.view_save_common_native, this, true);
                }
            }
            else if (this.adType == AdPlacement.BACK) {
                inflater.inflate(R.layout.view_back_common_native, this, true);
            }
            else if (this.adType == AdPlacement.BANNER) {
                inflater.inflate(R.layout.view_banner_common_native, this, true);
            }
            else if (this.adType == AdPlacement.CHARGE) {
                inflater.inflate(R.layout.view_charge_common_native, this, true);
            }
            else if (this.adType == AdPlacement.EXIT) {
                inflater.inflate(R.layout.view_exit_common_native, this, true);
            }
            else {
                inflater.inflate(R.layout.view_home_common_native, this, true);
            }
            bigAdLayout = (RelativeLayout)findViewById(R.id.big_ad);
            // An empty listener makes the card container clickable, so taps on it are consumed
            // instead of reaching views behind it.
            bigAdLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            titleView = (TextView)findViewById(R.id.card_name);
            iconView = (ImageView)findViewById(R.id.card_icon);
            bodyView = (TextView)findViewById(R.id.card__des);
            imageView = (ImageView)findViewById(R.id.card_image);
            btnView = (TextView)findViewById(R.id.card_btn);
            labelView = (ImageView)findViewById(R.id.card_label);

            // Cast to the Facebook MediaView; a layout with no fb_ad view leaves this null.
            mediaView = (com.facebook.ads.MediaView)findViewById(R.id.fb_ad);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Outside the try block, so the shared cache exists even if inflation failed.
        if(adCache == null) {
            adCache = new NativeAdCache();
        }
    }


    /**
     * Creates the shared cache on first use, so unlike getADCache it does not return null.
     */
    public static NativeAdCache getAdCache() {
        if(adCache == null) {
            adCache = new NativeAdCache();
        }
        return adCache;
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
        return "view_fb_native_view";
    }

    /**
     * 获取广告视图是否显示
     */
    @Override
    public boolean getIsShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setBigImageLightShow(boolean isHightLight) {

    }

    @Override
    public boolean getIsSuccess() {
        return loaded;
    }

    @Override
    public NativeAdManager getNextButtonAdManager() {
        return nextButtonAdManager;
    }

    public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener loadSuccessListener) {
        this.loadSuccessListener = loadSuccessListener;

    }

    public void setIsCanAllViewClick(boolean canAllViewClick) {
        this.canAllViewClick = canAllViewClick;

    }
    public void setNextButtonAdManager(NativeAdManager nextButtonAdManager) {

        this.nextButtonAdManager = nextButtonAdManager;
    }
}
