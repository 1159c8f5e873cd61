/*
 * Panel shown while stickers download: a rounded progress bar that can also show text, a spinner
 * or apply button beside it, and an optional native ad. The constructor decides by chance whether
 * an ad may be shown, inflates the views and, if the network is up, requests the ad. The host
 * drives the panel with setProgress, setTextString and resetProgress, and receives taps and
 * completion through ApplyListener. When progress completes and no ad is in the container, the
 * dialog asks to close by itself; with an ad showing, it waits for the user.
 */
package com.beltabex.squareart.material.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;
import com.beltabex.squareart.ad.AdConfigStore;
import com.beltabex.squareart.ad.view_admob_native_view;
import com.beltabex.squareart.material.sticker.online.RoundedRectProgressBar;
import com.beltabex.lib.NetworkUtils;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;

import java.util.Random;

public class StickerDownloadDialog extends LinearLayout {

    private Context context = null;
    private FrameLayout adContainer;
    private TextView statusText;
    private RoundedRectProgressBar downloadProgress;
    private ProgressBar progressBar;
    private TextView applyButton;

    private boolean adEnabled = false;
    private boolean stickerSelected = false;
    /**
     * onApply comes from the progress bar or the apply button. onClose comes from the close view,
     * or when progress completes with no ad showing. Both receive stickerSelected.
     */
    public interface ApplyListener{
        void onApply(boolean isOK);
        void onClose(boolean isOK);
    }
    view_admob_native_view adView;
    /**
     * loadAd sets this to false when no network is available; the host reads it through
     * getIsNetWorkNormal.
     */
    private boolean networkNormal = true;
    private ApplyListener applyListener = null;

    public StickerDownloadDialog(Context context) {
        super(context);
        this.context = context;
        checkAdEligibility();
        initViews();
        loadAd();
    }

    /**
     * nextInt(100) gives 0 to 99, and the ad is allowed when that draw is at most the configured
     * value. For example, "30" passes for 31 of 100 draws, and 99 or more always passes. A null or
     * empty value leaves ads off, and a non-numeric one makes parseInt throw
     * NumberFormatException.
     */
    public void checkAdEligibility(){
        Random random = new Random();
        int i = random.nextInt(100);
        String value = AdConfigStore.getInstance().getDownloadNativeConfig(this.context);
        if (value != null && !value.isEmpty()){
            if (i <= Integer.parseInt(value)){
                adEnabled = true;
            }
        }
    }


    public void initViews(){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_sticker_download_dialog, this, true);
        adContainer = (FrameLayout) findViewById(R.id.adnativeLayout);
        // The ad container stays hidden until an ad has loaded.
        adContainer.setVisibility(GONE);

        statusText = (TextView) findViewById(R.id.download_status);
        statusText.setText("DownLoading");

        downloadProgress = (RoundedRectProgressBar) findViewById(R.id.download_progress);
        downloadProgress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (applyListener != null){
                    applyListener.onApply(stickerSelected);
                }
            }
        });
        // The dialog closes by itself only when the container is empty, so a visible ad keeps the
        // panel open until the user taps apply or close.
        downloadProgress.setOnProgressCompleteListener(new RoundedRectProgressBar.ProgressCompleteListener() {
            @Override
            public void onComplete() {
                statusText.setText("Download Completed!");
                if (adContainer.getChildCount() == 0) {
                    if (applyListener != null) {
                        applyListener.onClose(stickerSelected);
                    }
                }
            }
        });

        // The close view starts hidden; its listener only takes effect once the view is made
        // visible.
        findViewById(R.id.close).setVisibility(GONE);
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (applyListener != null){
                    applyListener.onClose(stickerSelected);
                }
            }
        });

        //Loading Progress Bar
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        applyButton = (TextView) findViewById(R.id.apply);
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (applyListener != null){
                    applyListener.onApply(stickerSelected);
                }
            }
        });

    }


    public void loadAd(){
        // Without a network nothing is requested, and networkNormal records this for the host.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "please open the network!", Toast.LENGTH_SHORT).show();
            networkNormal = false;
            return;
        }

        // An ad view is created only while SquareArtApplication.adsEnabled is false and
        // checkAdEligibility allowed it.
        if (!SquareArtApplication.adsEnabled) {
            if (adEnabled) {
                adView = new view_admob_native_view(context, "ca-app-pub-0000000000000000/0000000000");
                adView.reloadAd();
                adView.setNativeAdLoadSuccessListener(new NativeAdLoadSuccessListener() {
                    @Override
                    public void onAdLoadSuccess() {
                        if (adContainer != null) {
                            // Clearing first keeps at most one ad view in the container.
                            adContainer.removeAllViews();
                            adContainer.setVisibility(VISIBLE);
                            adContainer.addView(adView);
                        }
                    }

                    @Override
                    public void onAdLoadFail() {

                    }
                });
            }
        }
    }

    /**
     * Puts an ad that has already loaded back into the container. Removing all views first
     * detaches the ad view if it is still a child there, since adding a view that already has a
     * parent throws IllegalStateException.
     */
    public void showAd(){
        if (!SquareArtApplication.adsEnabled) {
            if (adView != null && adView.getIsSuccess()) {
                adContainer.removeAllViews();
                adContainer.setVisibility(VISIBLE);
                adContainer.addView(adView);
            }
        }
    }

    public void resetProgress(){
        // Restarts the progress bar's animation.
        downloadProgress.startProgressAnimation();
    }

    public boolean getIsNetWorkNormal(){
        return networkNormal;
    }

    public void setOnApplyClicked(ApplyListener applyListener){
        this.applyListener = applyListener;
    }

    /**
     * While numeric progress is shown, the spinner is visible and the apply button is hidden.
     * setTextString reverses both.
     */
    public void setProgress(int value){
        downloadProgress.setProgress(value);
        progressBar.setVisibility(VISIBLE);
        applyButton.setVisibility(GONE);
    }

    public void setTextString(String str){
        downloadProgress.setTextString(str);
        progressBar.setVisibility(GONE);
        applyButton.setVisibility(VISIBLE);
    }

}
