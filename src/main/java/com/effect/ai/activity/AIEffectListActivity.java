package com.effect.ai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.utis.FlurryEventUtils;

import org.cyvirix.lib.prefs.PrefsHelper;

import rewardad.RewardAdManager;

/**
 * The AI effects in a grid; a tap opens the photo selector for the effect.
 */
public class AIEffectListActivity extends Activity {
    /** The app's selector for an AI effect answers this action (in its own package only). */
    public static final String ACTION_SELECT_PHOTO = "com.effect.ai.action.SELECT_PHOTO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_effect_list);
        RewardAdManager rewardAd = getRewardAdManager();
        if (rewardAd != null) {
            rewardAd.loadAd();
        }
        final ArrayAdapter<AIEffectBeanMaterial> adapter = new ArrayAdapter<>(this, R.layout.ai_effect_item,
                AIEffectBeanMaterial.loadEffects(this));
        GridView grid = findViewById(R.id.ai_effect_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> openGallery(adapter.getItem(position)));
    }

    /** Opens the app's photo selector with the effect under "ai_material". */
    public void openGallery(AIEffectBeanMaterial material) {
        FlurryEventUtils.sendFlurryEvent("ai_effect_click_" + material.getGroup_name(), material.getName(), "click");
        Intent intent = new Intent(ACTION_SELECT_PHOTO).setPackage(getPackageName());
        intent.putExtra("ai_material", material);
        startActivity(intent);
    }

    /** True until the selector's tips for this effect have been offered once. */
    public boolean isAIBoxFirstOpenGallery(AIEffectBeanMaterial material) {
        return PrefsHelper.getString(this, "AIBoxGalleryTips", material.getName()) == null;
    }

    /** The rewarded ad preloaded for the effects; none by default. */
    protected RewardAdManager getRewardAdManager() {
        return null;
    }
}
