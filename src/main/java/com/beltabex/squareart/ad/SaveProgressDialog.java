/*
 * Shows a saving dialog with a progress count to 100 and a slot for a native ad. createView
 * inflates the layout and prepares the progress runnable and close button. When
 * SquareArtApplication.adsEnabled is false, it may also start loading native ads. show then wraps
 * the same view in a new Dialog and, in ad mode, places a loaded ad view and starts the count.
 * createView must run before show. The SaveAdListener hears onAdReady when the count starts and
 * onDismissed when the dialog closes in ad mode.
 */
package com.beltabex.squareart.ad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;

import org.cyvirix.libnativemanager.NativeAdManager;

public class SaveProgressDialog {

    private Dialog dialog;

    private View rootView;

    private View adLayout;

    private View progressLayout;

    private View closeButton;

    private FrameLayout adContainer;

    private SeekBar seekBar;

    private TextView percentText;

    private TextView statusText;

    private Handler handler;

    private Runnable progressRunnable;

    private int progress;

    /**
     * Remembers the enableAd value from the last show call, which decides what the close button
     * does.
     */
    private boolean adEnabled = false;

    SaveAdListener listener;

    view_admob_native_view admobNativeView;
    view_mopub_native_view mopubNativeView;


    private void loadNativeAds(final Activity context){

        // Reads "save_native" as a percentage, so "40" loads ads on about 40 of every 100 calls; a
        // missing value loads none.
        if (!AdConfigStore.getInstance().isRandomEnabled(context,"save_native")){
            return;
        }

        // Both views are created and asked to load; show later uses whichever one reports
        // getIsSuccess.
        admobNativeView = new view_admob_native_view(context,
                "YOUR_ADMOB_NATIVE_UNIT_ID",
                NativeAdManager.AdPlacement.SAVE);
        admobNativeView.reloadAd();

        mopubNativeView = new view_mopub_native_view(context,
                "YOUR_MOPUB_NATIVE_UNIT_ID",
                NativeAdManager.AdPlacement.SAVE);
        mopubNativeView.reloadAd();
    }

    /**
     * Errors from either release are ignored so the caller continues.
     */
    public void releaseAds(){
        try{
            if (admobNativeView != null){
                admobNativeView.releaseResources();
            }

            if (mopubNativeView != null){
                mopubNativeView.releaseResources();
            }
        }
        catch (Throwable t){
        }
    }

    public void createView(final Activity context){
        try{
            rootView = View.inflate(context, R.layout.dialog_save, null);
            adLayout = rootView.findViewById(R.id.rl_save_ad);
            statusText = (TextView) rootView.findViewById(R.id.saveTxt);
            statusText.setText("Saving...");
            progressLayout = rootView.findViewById(R.id.fl_avse_pross_bar);
            closeButton = rootView.findViewById(R.id.iv_close_to_share);
            adContainer = (FrameLayout) rootView.findViewById(R.id.fl_fb_ad_parent);
            seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
            percentText = (TextView)rootView.findViewById(R.id.seekbar_text);

            handler = new Handler();
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    percentText.setText(progress + "%");
                    // The post-increment sets the bar to the old value. The first run shows 0% and
                    // leaves progress at 1, and the run that shows 100% leaves it at 101, which
                    // ends the count after 101 runs.
                    seekBar.setProgress(progress ++);
                    if (progress >= 101){
                        progress = 100;
                        closeButton.setVisibility(View.VISIBLE);
                        statusText.setText("Saved");
                        // Without an ad to show, the dialog closes on its own
                        if (adContainer.getChildCount() == 0){
                            if (listener != null){
                                listener.onDismissed();
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }else{
                        // The first run is posted without delay and the next 100 wait 12 ms each,
                        // so the count takes at least 100 × 12 = 1200 ms.
                        handler.postDelayed(progressRunnable, 12);
                    }
                }
            };

            rootView.findViewById(R.id.iv_close_to_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without ads, closing also finishes the activity passed to createView; with
                    // ads, the listener is told and only the dialog closes.
                    if (!adEnabled) {
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        context.finish();
                    } else {
                        if (listener != null){
                            listener.onDismissed();
                        }
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                }
            });

            // Ads load only while this flag is false.
            if(!SquareArtApplication.adsEnabled) {
                loadNativeAds(context);
            }

        }
        catch(Throwable t){
        }
    }

    public void setAdListener(SaveAdListener l){
        listener = l;
    }

    public boolean show(Activity context, boolean enableAd){
        // rootView is detached from the previous Dialog's content parent so the new Dialog can
        // take it.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null){
            parent.removeAllViews();
        }
        adEnabled = enableAd;
        if (enableAd){
            // Resetting progress to 0 lets each ad-mode show replay the full count.
            progress = 0;
            adLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.INVISIBLE);
            // The AdMob view wins when both have succeeded; with neither, the container stays
            // empty and the dialog closes itself when the count ends.
            if (admobNativeView != null && admobNativeView.getIsSuccess()){
                adContainer.removeAllViews();
                adContainer.addView(admobNativeView);
            }
            else if(mopubNativeView != null && mopubNativeView.getIsSuccess()){
                adContainer.removeAllViews();
                adContainer.addView(mopubNativeView);
            }
            else{
                adContainer.removeAllViews();
            }

            if (listener != null){
                listener.onAdReady();
            }

            handler.post(progressRunnable);
        }

        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // No dialog appears while the activity is finishing, though true is still returned.
        if (context != null && !context.isFinishing()) {
            dialog.show();
        }
        return true;
    }

    public interface SaveAdListener {
        public void onDismissed();

        public void onAdReady();
    }
}
