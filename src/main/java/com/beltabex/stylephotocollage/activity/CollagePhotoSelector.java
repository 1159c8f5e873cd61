/*
 * Photo picker screen that lets the user choose up to nine photos and opens CollageActivity with
 * their URIs as strings. When SquareArtApplication.adsEnabled is false, onCreate rolls a random
 * chance for a banner and starts loading interstitials. onPhotosSelected then decides whether a
 * loaded interstitial is shown right after the collage screen starts. Flurry page_path events
 * record when the gallery is shown, entered and left.
 */
package com.beltabex.stylephotocollage.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.beltabex.lib.NetworkUtils;
import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;
import com.beltabex.squareart.ad.AdConfigStore;
import com.beltabex.squareart.ad.InterstitialAdChain;
import com.beltabex.squareart.activity.ImageSizeConfig;
import com.miribex.libadphotoselect.photoselect.MultiPhotoSelectorActivityNew;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.cyvirix.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CollagePhotoSelector extends MultiPhotoSelectorActivityNew {

    Dialog progressDialog;
    /**
     * Set only by rollAdChance; it decides whether initBannerAd runs in onCreate.
     */
    boolean showAds = false;

    AdView adView = null;

    /**
     * Reflects the remote main_page_inter switch; onPhotosSelected shows no interstitial while
     * this is false.
     */
    boolean interstitialEnabled = false;

    private void initInterstitialAd() {
        interstitialEnabled = NetworkUtils.isEnabled("main_page_inter");
        if (!interstitialEnabled) return;
        InterstitialAdChain.getInstance().loadAds();
    }

    private void showAdsDialog() {
        try {
            progressDialog = new ProgressDialog(this);
            ((ProgressDialog) progressDialog).setMessage("Showing Ads..");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * The dialog reference is cleared only when it was still showing, so a dialog that is already
     * closed keeps its reference.
     */
    private void dismissAdsDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The config value is a percentage: for "30", nextInt(100) gives 0 to 99 and ads turn on when
     * the roll is below 30, about 30% of the time. A value of 100 or more always turns them on,
     * and 0 or less never does. An empty or null config leaves showAds false.
     */
    void rollAdChance() {
        String ps = AdConfigStore.getInstance().getGalleryBannerConfig(this);
        if (ps != null && ps.length() > 0) {
            int dv = Integer.parseInt(ps);
            int ra = new Random().nextInt(100);
            if (ra < dv) {
                //ra less than dv show ads
                showAds = true;
            }
        }
    }

    void logPageEvent(String wh) {
        Map<String, String> path = new HashMap<>();
        path.put("collage", wh);
        FlurryAgent.logEvent("page_path", path);
    }

    @Override
    public void onPhotosSelected(List<Uri> uris) {
        //是否需要展示插屏
        if (SquareArtApplication.adsEnabled || !interstitialEnabled || !InterstitialAdChain.getInstance().hasLoadedAd()) {
            startCollageActivity(uris);
            return;
        }

        // When the delay switch is on and mainLoadingDelayMs is positive, a "Showing Ads.." dialog covers
        // the wait. In both branches the collage activity starts first and the loaded ad is shown
        // after it.
        if (NetworkUtils.isAvailable(ImageSizeConfig.mainLoadingRate)
                && ImageSizeConfig.mainLoadingDelayMs > 0) {
            showAdsDialog();
            // The Runnable runs on the main thread after the delay, so the dialog, the activity
            // start and the ad all happen on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAdsDialog();
                    startCollageActivity(uris);
                    InterstitialAdChain.getInstance().showLoadedAd();

                }
            }, ImageSizeConfig.mainLoadingDelayMs);
        } else {
            startCollageActivity(uris);
            InterstitialAdChain.getInstance().showLoadedAd();
        }
    }

    /**
     * The banner is only attached to adBannerLayout, and that layout made visible, once onAdLoaded
     * fires; a failed load leaves the layout untouched.
     */
    void initBannerAd() {
        adBannerLayout = (FrameLayout) findViewById(R.id.ad_banner);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adreq = new AdRequest.Builder().build();
        adView.loadAd(adreq);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int err) {
                super.onAdFailedToLoad(err);
                LogUtil.log("admob", "onAdFailedToLoad" + err);
            }

            @Override
            public void onAdLoaded() {
                LogUtil.log("admob", "onAdLoaded");
                super.onAdLoaded();
                adBannerLayout.setVisibility(View.VISIBLE);
                // Clearing the layout first keeps repeated onAdLoaded calls from adding the same
                // AdView twice.
                adBannerLayout.removeAllViews();
                adBannerLayout.addView(adView);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.log("admob", "onAdOpened");
            }
        });
    }

    /**
     * Uri objects are turned into strings so they can travel as a string ArrayList extra under the
     * key "uris".
     */
    void startCollageActivity(List<Uri> uris) {
        logPageEvent("gallery_enter");
        ArrayList<String> strUris = new ArrayList<>();
        Intent it = new Intent(this, CollageActivity.class);
        for (int i = 0; i < uris.size(); ++i) {
            strUris.add(uris.get(i).toString());
        }
        it.putStringArrayListExtra("uris", strUris);
        startActivity(it);
    }

    @Override
    public void onBack() {
        logPageEvent("gallery_back");
        super.onBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceStagte) {
        super.onCreate(savedInstanceStagte);
        // Caps how many photos the picker lets the user choose.
        setMaxSelectCount(9);

        if (!SquareArtApplication.adsEnabled) {
            // The chance roll must come before the showAds check, because showAds starts out
            // false.
            rollAdChance();
            if (showAds) {
                initBannerAd();
            }
            initInterstitialAd();
        }
        logPageEvent("gallery_show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView exists only when the banner was created, so the lifecycle forwarding below is
        // skipped otherwise.
        if (adView != null)
            adView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }
}
