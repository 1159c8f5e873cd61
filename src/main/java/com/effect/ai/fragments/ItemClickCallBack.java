package com.effect.ai.fragments;

import com.effect.ai.beans.AIEffectBeanMaterial;

/** The host of an effect list: told which effect was tapped. */
public interface ItemClickCallBack {
    void onItemClick(AIEffectBeanMaterial material);
}
