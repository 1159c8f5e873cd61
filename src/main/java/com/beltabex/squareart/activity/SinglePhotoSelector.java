/*
 * Lets the user pick a photo from the gallery or the camera and hands it on to SizeActivity when
 * mode is 1, or to SnapActivity otherwise. onCreate reads the launch extras and, only while
 * SquareArtApplication.adsEnabled is false, rolls the banner chance and preloads the interstitial.
 * The three selection callbacks share one gate: they call navigateNext at once unless an
 * interstitial was both preloaded and loaded. When one is ready, they may first show a timed
 * loading dialog, and they show the ad right after starting the next screen. openCamera and the
 * request 2 branch of onActivityResult must agree on the capture file path.
 */
package com.beltabex.squareart.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.beltabex.lib.NetworkUtils;
import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;
import com.beltabex.squareart.ad.AdConfigStore;
import com.beltabex.squareart.ad.InterstitialAdChain;
import com.miribex.libadphotoselect.photoselect.SinglePhotoSelectorActivityNew;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.cyvirix.lib.uri.UriUtil;
import org.cyvirix.lib.apps.RecommendConfig;
import org.cyvirix.lib.util.LogUtil;
import org.cyvirix.lib.service.ImageMediaItem;

public class SinglePhotoSelector extends SinglePhotoSelectorActivityNew {
    /**
     * Launch mode from the "mode" extra, 1 by default; 1 routes to SizeActivity and any other
     * value to SnapActivity.
     */
    private int mode;
    /**
     * Effect id from the "effect" extra; only values above 0 are forwarded, so the default -1 and
     * 0 are dropped.
     */
    private int effectId = -1;
    /**
     * onCreate replaces this and uniqueId with getStringExtra results, which are null when the
     * extra is absent; navigateNext checks for both null and empty before forwarding them.
     */
    private String groupName = "";
    private String uniqueId = "";
    /**
     * Request code used by openCamera; onActivityResult handles it together with 512 by reading
     * the fixed capture file.
     */
    private static final int TAKE_PHOTO_REQUEST = 2;
    /**
     * When true, onResume clears it and then calls openCamera, so each time it is set the camera
     * launches once.
     */
    boolean pendingCapture = false;
    /**
     * Set only by rollAdChance; decides whether onCreate loads the banner.
     */
    boolean showAd = false;

    /**
     * True only when the "main_page_inter" switch was on at preload time; while false, every
     * selection path skips the interstitial.
     */
    boolean interstitialReady = false;

    private void preloadInterstitial() {
        // The switch is read once per onCreate, and ads are requested only when it is on.
        interstitialReady = NetworkUtils.isEnabled("main_page_inter");
        if (!interstitialReady) return;
        InterstitialAdChain.getInstance().loadAds();
    }

    /**
     * Banner slot from the layout; it gets no banner view until a banner reports it has loaded.
     */
    private FrameLayout adContainer;
    AdView bannerView = null;


    private void openCamera () {
        // Without mounted external storage the method returns silently: no camera launch and no
        // message.
        String state = android.os.Environment.getExternalStorageState();
        if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) { return; }
        String packageName = getPackageName();
        final String folderName = RecommendConfig.getFolderName(packageName);
        String path = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).toString() + "/" + folderName + "/";
        File file = new File(path);
        // Creates Pictures/<folder>/ when it is missing; the folder name comes from
        // RecommendConfig for this package.
        if (!file.exists()) file.mkdirs();
        file = new File(file, "SquareMaker_Capture.jpg");
        // Any earlier capture is deleted so the camera writes a fresh file at the same path that
        // onActivityResult later reads.
        if (file.exists()) {
            try { file.delete(); } catch (Exception ignored) {}
        }
        Uri tempUri;
        // The camera app receives a content URI from FileProvider under the authority package name
        // plus ".fileprovider"; this call sits outside the try below, which guards building and
        // starting the capture intent.
        tempUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
            startActivityForResult(intent, TAKE_PHOTO_REQUEST);
        } catch (Exception ex) {
            // If starting the capture intent throws, for example because no app can handle it, the
            // exception text is shown as a toast.
            showMessage(ex.toString());
        }
    }

    @Override
    public void showErrorMessage(String info) {
        Toast toast = Toast.makeText(this, info, Toast.LENGTH_LONG);
        toast.show();
    }

    Dialog loadingDialog;

    /**
     * Builds a new progress dialog on each call and keeps it in loadingDialog so hideLoadingAd can
     * cancel it; touching outside does not close it, and any failure while building or showing it
     * is swallowed.
     */
    private void showLoadingAd() {
        try {
            loadingDialog = new ProgressDialog(this);
            ((ProgressDialog) loadingDialog).setMessage("Showing Ads..");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {}
    }

    private void hideLoadingAd() {
        try {
            // Cancels only a dialog that is still showing and then clears the field, so a second
            // call does nothing.
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
        } catch (Exception e) {}
    }

    /**
     * Starts the next screen with the chosen image and logs a page_path event. displayUri is used
     * only in mode 1, where SizeActivity gets displayUri as SelectPicturePath and editorUri as
     * SelectPicturePath2.
     */
    public void navigateNext(Uri displayUri, Uri editorUri) {
        Intent intent;
        if (mode == 1) {
            intent = new Intent(this, SizeActivity.class);
            if (effectId > 0) intent.putExtra("effect", effectId);
            if (groupName != null && !groupName.isEmpty()) intent.putExtra("group_name", groupName);
            if (uniqueId != null && !uniqueId.isEmpty()) intent.putExtra("uniqid", uniqueId);
            intent.putExtra("SelectPicturePath", displayUri);
            intent.putExtra("SelectPicturePath2", editorUri);
            // Passes through the caller's edit_func extra, or -1 when the launching intent had
            // none.
            intent.putExtra("edit_func", getIntent().getIntExtra("edit_func", -1));
            startActivity(intent);
            trackPage("size", "gallery_enter");
        } else {
            // SnapActivity receives editorUri under both keys; displayUri is not sent.
            intent = new Intent(this, SnapActivity.class);
            intent.putExtra("SelectPicturePath", editorUri);
            intent.putExtra("SelectPicturePath2", editorUri);
            startActivity(intent);
            trackPage("snap", "gallery_enter");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 1);
        effectId = intent.getIntExtra("effect", -1);
        groupName = intent.getStringExtra("group_name");
        uniqueId = intent.getStringExtra("uniqid");
        adContainer = findViewById(R.id.ad_banner);
        // All ad work happens only while the adsEnabled flag is false; with it true, showAd and
        // interstitialReady keep their false defaults and selections navigate straight away.
        if (!SquareArtApplication.adsEnabled) {
            rollAdChance();
            if(showAd)loadBanner();
            preloadInterstitial();
        }
        // Logs the gallery_show event under "size" in mode 1 and under "snap" otherwise.
        trackPage(mode == 1 ? "size" : "snap", "gallery_show");
    }

    void trackPage(String id, String action) {
        // Sends one Flurry event named page_path whose single parameter maps id to action; for
        // example trackPage("snap", "gallery_back") logs {snap=gallery_back}.
        Map<String, String> params = new HashMap<>();
        params.put(id, action);
        FlurryAgent.logEvent("page_path", params);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner exists only when loadBanner ran, so each lifecycle hook checks it for null
        // first.
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.resume();
        }
        if (pendingCapture) {
            pendingCapture = false;
            openCamera();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner, if one was created, before the superclass tears the activity down.
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.onDestroy();
    }

    void rollAdChance() {
        // The gallery banner config is read as a whole-number percentage; null or empty leaves
        // showAd false, and a non-numeric value makes parseInt throw.
        String config = AdConfigStore.getInstance().getGalleryBannerConfig(this);
        if (config != null && config.length() > 0) {
            int probability = Integer.parseInt(config);
            // nextInt(100) yields 0 to 99, so a config of "30" shows the banner when the roll is 0
            // to 29, about 30% of the time; "0" never shows it and "100" or more always does.
            int roll = new Random().nextInt(100);
            if (roll < probability) {
                showAd = true;
            }
        }
    }

    void loadBanner() {
        // A fresh AdView is created on each call; it is kept in bannerView for the lifecycle hooks
        // but stays detached from the layout until it loads.
        bannerView = new AdView(this);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                LogUtil.log("admob", "onAdFailedToLoad" + i);
            }

            @Override
            public void onAdLoaded() {
                LogUtil.log("admob", "onAdLoaded");
                super.onAdLoaded();
                // On success the container is made visible and cleared before the banner is added,
                // so it holds only this one view.
                adContainer.setVisibility(View.VISIBLE);
                adContainer.removeAllViews();
                adContainer.addView(bannerView);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.log("admob", "onAdOpened");
            }
        });
    }

    @Override
    public void onSelectorReady() {
        super.onSelectorReady();
    }

    @Override
    protected void onBackAction() {
        trackPage(mode == 1 ? "size" : "snap", "gallery_back");
        super.onBackAction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, including a cancelled capture, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 1 takes the URI from getData and falls back to UriUtil on the extras;
                // with neither, a take_pic_fail toast is shown and nothing else happens.
                case 1:
                {
                    Uri bitmapUri = data.getData();

                    if (bitmapUri == null) {
                        if (data.getExtras() != null) {
                            bitmapUri = UriUtil.getUriFromIntent(data);
                        }
                    }
                    if (bitmapUri == null) {
                        String info = this.getResources().getString(R.string.take_pic_fail);
                        showErrorMessage(info);
                        return;
                    }
                    onTakenPicture(bitmapUri);
                    break;
                }
                // Requests 2 and 512 ignore the returned data and rebuild the
                // Pictures/<folder>/SquareMaker_Capture.jpg path that openCamera wrote to, then
                // hand it to onUriSelected.
                case 2:
                case 512:
                {
                    String packageName = this.getPackageName();
                    final String folderName = RecommendConfig.getFolderName(packageName);
                    String path = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).toString() + "/" + folderName + "/SquareMaker_Capture.jpg";
                    Uri bitmapUri = Uri.fromFile(new File(path));

                    if (bitmapUri == null) {
                        if (data.getExtras() != null) {
                            bitmapUri = UriUtil.getUriFromIntent(data);
                        } else {
                            showMessage(getResources().getString(R.string.pic_not_exist));
                            return;
                        }
                    }
                    onUriSelected(bitmapUri);
                    break;
                }

            }
        }
    }

    @Override
    public void onUriSelected(Uri uri) {
        final Uri pickedUri = uri;

        // Navigates at once, with no ad, when adsEnabled is true, when the interstitial was never
        // preloaded, or when the chain has no loaded ad yet; for example, a preloaded ad that is
        // still loading gives immediate navigation.
        if (SquareArtApplication.adsEnabled || !interstitialReady || !InterstitialAdChain.getInstance().hasLoadedAd()) {
            navigateNext(pickedUri, pickedUri); return;
        }

        // If the rate check passes and the delay is positive, a loading dialog shows for mainLoadingDelayMs
        // (1000 by default) before navigating. In both branches the ad is shown right after the
        // next activity is started.
        if (NetworkUtils.isAvailable(ImageSizeConfig.mainLoadingRate) && ImageSizeConfig.mainLoadingDelayMs > 0) {
            showLoadingAd();
            // The Handler posts to the looper of the thread that delivered the selection, and the
            // runnable closes the dialog before starting the next screen.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingAd();
                    navigateNext(pickedUri, pickedUri);
                    InterstitialAdChain.getInstance().showLoadedAd();
                }
            }, ImageSizeConfig.mainLoadingDelayMs);
        } else {
            navigateNext(pickedUri, pickedUri);
            InterstitialAdChain.getInstance().showLoadedAd();
        }
    }

    @Override
    public void onMediaItemSelected(ImageMediaItem mediaItem) {
        // The display URI comes from the item's file path and the editor URI from its content URI;
        // navigateNext gets the two separately.
        final Uri bitmapUri = Uri.fromFile(new File(mediaItem.getFilePath()));
        final Uri editorUri = mediaItem.getContentUri();
        if (bitmapUri == null) { return; }

        // Same ad gate and delay as onUriSelected, but navigateNext receives the file URI and the
        // content URI instead of one URI twice.
        if (SquareArtApplication.adsEnabled || !interstitialReady || !InterstitialAdChain.getInstance().hasLoadedAd()) {
            navigateNext(bitmapUri, editorUri); return;
        }

        if (NetworkUtils.isAvailable(ImageSizeConfig.mainLoadingRate) && ImageSizeConfig.mainLoadingDelayMs > 0) {
            showLoadingAd();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingAd();
                    navigateNext(bitmapUri, editorUri);
                    InterstitialAdChain.getInstance().showLoadedAd();
                }
            }, ImageSizeConfig.mainLoadingDelayMs);
        } else {
            navigateNext(bitmapUri, editorUri);
            InterstitialAdChain.getInstance().showLoadedAd();
        }
    }


    @Override
    public void onCameraRequested() {
        // The library's camera request goes straight to openCamera, without passing through
        // pendingCapture.
        openCamera();
    }

    @Override
    public void onTakenPicture(Uri uri) {
        final Uri pickedUri = uri;
        // A null URI is dropped with no message; otherwise the same ad gate and delay as
        // onUriSelected apply.
        if (pickedUri == null) { return; }

        if (SquareArtApplication.adsEnabled || !interstitialReady || !InterstitialAdChain.getInstance().hasLoadedAd()) {
            navigateNext(pickedUri, pickedUri); return;
        }

        if (NetworkUtils.isAvailable(ImageSizeConfig.mainLoadingRate) && ImageSizeConfig.mainLoadingDelayMs > 0) {
            showLoadingAd();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingAd();
                    navigateNext(pickedUri, pickedUri);
                    InterstitialAdChain.getInstance().showLoadedAd();
                }
            }, ImageSizeConfig.mainLoadingDelayMs);
        } else {
            navigateNext(pickedUri, pickedUri);
            InterstitialAdChain.getInstance().showLoadedAd();
        }

    }

    @Override
    public void showMessage(String info) {
        Toast toast = Toast.makeText(this, info, Toast.LENGTH_LONG);
        toast.show();
    }

}
