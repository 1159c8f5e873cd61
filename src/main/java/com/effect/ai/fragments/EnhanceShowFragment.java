/*
 * Inflates the same grid layout that the full AI effect list uses. It reads every shipped effect
 * and keeps only those of type "sr", in file order. The grid's tap is then forwarded to the host
 * activity, and only when that activity implements ItemClickCallBack.
 */
package com.effect.ai.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * The enhance effects (type "sr") in a grid; a tap is handed to the host activity, an
 * ItemClickCallBack.
 */
public class EnhanceShowFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ai_effect_list, container, false);
        List<AIEffectBeanMaterial> effects = new ArrayList<>();
        // The assets file is read again on every view creation. An unreadable file, or one with no
        // "sr" entries, leaves the grid empty.
        for (AIEffectBeanMaterial material : AIEffectBeanMaterial.loadEffects(inflater.getContext())) {
            if ("sr".equals(material.getAi_type())) {
                effects.add(material);
            }
        }
        final ArrayAdapter<AIEffectBeanMaterial> adapter = new ArrayAdapter<>(inflater.getContext(),
                R.layout.ai_effect_item, effects);
        GridView grid = view.findViewById(R.id.ai_effect_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, item, position, id) -> {
            // Checked at tap time because the fragment may be detached, so getActivity returns
            // null, or hosted by an activity that is not a callback. In both cases the tap is
            // ignored.
            if (getActivity() instanceof ItemClickCallBack) {
                ((ItemClickCallBack) getActivity()).onItemClick(adapter.getItem(position));
            }
        });
        return view;
    }
}
