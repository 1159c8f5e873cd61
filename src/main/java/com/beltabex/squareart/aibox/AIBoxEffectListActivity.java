package com.beltabex.squareart.aibox;

import android.content.Intent;
import android.os.Bundle;

import adconfig.AdConfig;
import nativead.NativeAdManager;
import org.cyvirix.lib.prefs.PrefsHelper;
import rewardad.RewardAdManager;

import com.beltabex.squareart.activity.ShareActivity;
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
        super.openGallery(material);
        getNativeManger().loadAd(this, null);
        Intent intent = new Intent(this, AIPhotoSelector.class);
        Intent intent1 = new Intent(getApplicationContext(), AIBoxProcessAdActivity.class);
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("shareActivity", ShareActivity.class);
        intent1.putExtras(bundle1);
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
     * This is the same native ad manager, for the configured id, that openGallery preloads before
     * the selector opens.
     */
    protected NativeAdManager getNativeManger() {
        return NativeAdManager.getInstance(getApplicationContext(), AdConfig.getNativeAdId());
    }

    @Override
    protected RewardAdManager getRewardAdManager() {
        return RewardAdManager.getInstance(AdConfig.getRewardAdId());
    }
}
