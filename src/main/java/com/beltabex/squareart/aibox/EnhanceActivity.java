/*
 * Shows an EnhanceShowFragment in fl_container. When an item in the fragment is clicked,
 * onItemClick passes the material to openGallery, which logs the click and opens AIPhotoSelector
 * with the tips turned off and no "reselect" extra.
 */
package com.beltabex.squareart.aibox;

import android.content.Intent;
import android.os.Bundle;

import com.beltabex.squareart.R;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.fragments.EnhanceShowFragment;
import com.effect.ai.fragments.ItemClickCallBack;
import com.effect.ai.utis.FlurryEventUtils;

import org.cyvirix.lib.activity.FragmentActivityTemplate;

public class EnhanceActivity extends FragmentActivityTemplate implements ItemClickCallBack {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enhance);
        // On recreation the fragment manager restores the existing fragment, so it is only added
        // on a fresh start to avoid a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().
                    add(R.id.fl_container, new EnhanceShowFragment()).
                    commit();
        }
    }

    public void openGallery(AIEffectBeanMaterial material) {
        FlurryEventUtils.sendFlurryEvent("ai_effect_click_" + material.getGroup_name(),
                material.getName(), "click");
        Intent intent = new Intent(this, AIPhotoSelector.class);
        intent.putExtra("ai_material", material);
        intent.putExtra("AIBoxFirstOpenGallery", false);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AIEffectBeanMaterial material) {
        openGallery(material);
    }
}
