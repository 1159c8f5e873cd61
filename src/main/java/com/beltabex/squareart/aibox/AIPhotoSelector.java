/*
 * Lets the user pick a single photo for an AI effect, which comes from the "ai_material" intent
 * extra, and hands the chosen uri to AIBoxProcessAdActivity. The intent flags control a first-use
 * tips overlay and the reselect analytics events. Grid taps, picker results and camera results all
 * go through onPhotoPicked. Photo loading is routed through PhotoPermissionHelper, which also
 * receives the permission results.
 */
package com.beltabex.squareart.aibox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.utis.FlurryEventUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cyvirix.lib.sysphotoselector.SinglePhotoSelectorActivity;

/**
 * SquareArt specific SinglePhotoSelectorActivity
 */
public class AIPhotoSelector extends SinglePhotoSelectorActivity {
    private boolean firstOpenGallery = false;
    private boolean reselect = false;
    AIEffectBeanMaterial material;
    private View tipsView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromIntent();
    }

    /**
     * Reads the effect and the flags; an intent without a material finishes the screen and returns
     * before any analytics or tips run.
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            material = (AIEffectBeanMaterial) intent.getSerializableExtra("ai_material");
            if (material == null) {
                finish();
                return;
            }
            // The hasExtra checks keep the false defaults when a caller omits a flag, as
            // EnhanceActivity does with "reselect".
            if (intent.hasExtra("AIBoxFirstOpenGallery")) {
                firstOpenGallery = intent.getBooleanExtra("AIBoxFirstOpenGallery", false);
            }
            if (intent.hasExtra("reselect")) {
                reselect = intent.getBooleanExtra("reselect", false);
            }
        }

        // reselect is true only when this screen was reopened from the processing screen, so show
        // and back events are counted just for that path.
        if (reselect) {
            FlurryEventUtils.sendFlurryEvent(
                    "ai_effect_gallery_" + material.getGroup_name(),
                    material.getName(),
                    "ai_gallerypage_show"
            );
        }
        FirebaseAnalytics.getInstance(this).logEvent("aieffect_gallery_show", null);
        showFirstOpenTips();
    }

    private void showFirstOpenTips() {
        if (firstOpenGallery) {
            FlurryEventUtils.sendFlurryEvent("ai_popup",
                    "gallery_chooseimage_instroduce",
                    "show");
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // The tips layout is added to the activity_relative root at full size, so it covers
            // the grid until it is dismissed.
            tipsView = inflater.inflate(R.layout.dialog_photoselector_tips, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((RelativeLayout) getWindow().getDecorView().findViewById(R.id.activity_relative)).addView(
                    tipsView, layoutParams);
            // findViewById finds these buttons inside the overlay that was just added; both hide
            // the overlay and log a different action ("got" or "close").
            View btn = findViewById(R.id.btn_got);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlurryEventUtils.sendFlurryEvent("ai_popup",
                            "gallery_chooseimage_instroduce",
                            "got");
                    tipsView.setVisibility(View.GONE);
                }
            });
            View btn1 = findViewById(R.id.btn_close);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlurryEventUtils.sendFlurryEvent("ai_popup",
                            "gallery_chooseimage_instroduce",
                            "close");
                    tipsView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PhotoPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Calls the base loader directly and skips the permission check that the refreshSelector()
     * override adds.
     */
    public void loadPhotoGrid() {
        super.refreshSelector();
    }

    /**
     * Picker and camera results and grid selections all end in onPhotoPicked.
     */
    @Override
    public void onPhotoDataResult(Uri uri) {
        onPhotoPicked(uri);
    }

    @Override
    public void onPhotoFileResult(Uri uri) {
        onPhotoPicked(uri);
    }

    @Override
    public void onPhotoSelected(Uri uri) {
        onPhotoPicked(uri);
    }

    // Goes through the permission check before the photos are loaded
    @Override
    public void refreshSelector() {
        PhotoPermissionHelper.loadPhotosWithPermissionCheck(this);
    }

    @Override
    public void onPhotoDataError(String arg) {
        Toast.makeText(this, arg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPhotoFileError(String arg) {
        Toast.makeText(this, arg, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press while the tips are visible only hides them and consumes the event.
        // tipsView stays non-null but GONE, so the next press falls through.
        if (tipsView != null && tipsView.getVisibility() == View.VISIBLE) {
            tipsView.setVisibility(View.GONE);
            return true;
        }

        // The back event is logged before the base class handles the key.
        if (reselect) {
            FlurryEventUtils.sendFlurryEvent(
                    "ai_effect_gallery_" + material.getGroup_name(),
                    material.getName(),
                    "ai_gallerypage_back"
            );
        }

        return super.onKeyDown(keyCode, event);
    }

    void onPhotoPicked(Uri uri) {
        FlurryEventUtils.sendFlurryEvent(
                "ai_effect_gallery_" + material.getGroup_name(),
                material.getName(),
                "ai_gallerypage_click"
        );
        FirebaseAnalytics.getInstance(this).logEvent("aieffect_gallery_click", null);
        // A null uri still counts as a click in the events above but opens nothing.
        if (uri == null) {
            return;
        }
        // Only effects whose ai type is "sr" log the extra photoclick event.
        if (material != null && "sr".equals(material.getAi_type())) {
            FirebaseAnalytics.getInstance(this).logEvent("aieffect_gallery_photoclick", null);
        }
        // This screen is not finished, so going back from processing returns to the selector.
        Intent intent = new Intent(this, AIBoxProcessAdActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("ai_material", material);
        startActivity(intent);
    }
}
