package com.beltabex.squareart.aibox;

import android.content.Intent;

import com.beltabex.squareart.ad.view_admob_native_view;
import org.cyvirix.lib.prefs.PrefsHelper;
import rewardad.RewardAdManager;

import com.effect.ai.activity.AIEffectListActivity;
import com.effect.ai.beans.AIEffectBeanMaterial;

/**
 * SquareArt specific AIEffectListActivity
 */
public class AIBoxEffectListActivity extends AIEffectListActivity {

    /**
     * Preloads the native ad, then opens the selector with from=4 and reselect=false, so the
     * selector sends no reselect analytics.
     */
    @Override
    public void openGallery(AIEffectBeanMaterial material) {
        getNativeManger().reloadAd();
        Intent intent = new Intent(this, AIPhotoSelector.class);
        intent.putExtra("ai_material", material);
        intent.putExtra("from", 4);
        
        // Set the AIBoxFirstOpenGallery flag to control tip display
        // If it's the first time opening this effect's gallery, show tips
        if (isAIBoxFirstOpenGallery(material) && (material.getAi_face_num() > 0)) {
            // The tip is offered only for effects that need at least one face. The flag is stored
            // under AIBoxGalleryTips, keyed by the effect name.
            PrefsHelper.putString(this, "AIBoxGalleryTips", material.getName(), "true");
            intent.putExtra("AIBoxFirstOpenGallery", true);
        } else {
            intent.putExtra("AIBoxFirstOpenGallery", false);
        }
        intent.putExtra("reselect", false);
        startActivity(intent);
    }

    /**
     * A native ad view for the configured id; openGallery preloads one before the selector opens.
     */
    protected view_admob_native_view getNativeManger() {
        return new view_admob_native_view(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    @Override
    protected RewardAdManager getRewardAdManager() {
        return RewardAdManager.getInstance("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }
}
