package com.effect.ai.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.utis.FlurryEventUtils;

import org.cyvirix.aiimage.AIImageError;
import org.cyvirix.aiimage.AIImageProcess;
import org.cyvirix.lib.bitmap.AsyncBitmapLoader;
import org.cyvirix.libnativemanager.NativeAdManager;

import rewardad.RewardAdManager;

/**
 * Runs the effect "ai_material" on the picture "uri" through the AI image service, showing
 * progress, then the result; "save" hands the result to topToShare. An effect of type "sr" is a
 * super-resolution, any other type the AI effect of that name.
 */
public class MainProcessBeforeAdActivity extends Activity {
    /** Longest side of the picture sent to the service. */
    private static final int MAX_SIZE = 1024;

    protected AIEffectBeanMaterial proceedingMaterial;
    private Bitmap result;
    private ImageView imageView;
    private TextView messageView;
    private View progressView;
    private View saveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_process);
        imageView = findViewById(R.id.ai_process_image);
        messageView = findViewById(R.id.ai_process_message);
        progressView = findViewById(R.id.ai_process_progress);
        saveView = findViewById(R.id.ai_process_save);
        saveView.setOnClickListener(v -> topToShare(result));
        findViewById(R.id.ai_process_reselect).setOnClickListener(v -> jumpPhotoSelectorActivity(proceedingMaterial));
        findViewById(R.id.ai_process_list).setOnClickListener(v -> jumpAIListActivity());
        RewardAdManager rewardAd = getReWardAdManager();
        if (rewardAd != null) {
            rewardAd.loadAd();
        }
        proceedingMaterial = (AIEffectBeanMaterial) getIntent().getSerializableExtra("ai_material");
        Uri uri = getIntent().getParcelableExtra("uri");
        if (proceedingMaterial == null) {
            finish();
            return;
        }
        AsyncBitmapLoader.load(this, uri, MAX_SIZE, this::process);
    }

    private void process(Bitmap picture) {
        if (isFinishing()) {
            return;
        }
        boolean sr = "sr".equals(proceedingMaterial.getAi_type());
        AIImageProcess.process(picture, sr ? AIImageProcess.ProcessType.SR : AIImageProcess.ProcessType.EFFECT,
                sr ? null : proceedingMaterial.getAi_type(), new AIImageProcess.OnProcessListener() {
                    @Override
                    public void onProcessed(Bitmap bitmap) {
                        result = bitmap;
                        progressView.setVisibility(View.GONE);
                        messageView.setVisibility(View.GONE);
                        imageView.setImageBitmap(bitmap);
                        saveView.setEnabled(true);
                    }

                    @Override
                    public void onError(AIImageError error) {
                        progressView.setVisibility(View.GONE);
                        messageView.setText(error.mCode == AIImageError.AIImageErrorCode.AIIMAGE_IMAGE_INVALID
                                ? R.string.ai_process_image_invalid : R.string.ai_process_failed);
                    }
                });
    }

    /** The processed picture goes on to be shared; a subclass saves it. */
    public void topToShare(Bitmap bitmap) {
        FlurryEventUtils.sendFlurryEvent("ai_effect_process_" + proceedingMaterial.getGroup_name(),
                proceedingMaterial.getName(), "save");
    }

    /** Another picture for the same effect: back to the selector underneath. */
    protected void jumpPhotoSelectorActivity(AIEffectBeanMaterial material) {
        finish();
    }

    /** Back to the effects; a subclass opens its list. */
    protected void jumpAIListActivity() {
        finish();
    }

    /** The native ad a subclass shows around processing; none by default. */
    protected NativeAdManager getNativeManger() {
        return null;
    }

    /** The rewarded ad preloaded before processing; none by default. */
    protected RewardAdManager getReWardAdManager() {
        return null;
    }
}
