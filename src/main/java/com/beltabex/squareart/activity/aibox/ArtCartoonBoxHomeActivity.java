package com.beltabex.squareart.activity.aibox;

import android.os.Bundle;

import com.effect.ai.activity.AIEffectListActivity;
import com.effect.ai.beans.AIEffectBeanMaterial;

/**
 * Activity for Art Cartoon Box home screen
 * This extends AIEffectListActivity to provide the home functionality
 */
public class ArtCartoonBoxHomeActivity extends AIEffectListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Only forwards to the base list activity; unlike AIBoxEffectListActivity, it adds no ad
     * preload or selector extras.
     */
    @Override
    public void openGallery(AIEffectBeanMaterial material) {
        super.openGallery(material);
    }

}
