/*
 * Lists every aspect ratio in ScaleRatio as a row of preview boxes sized by that ratio, marks one
 * as selected, and reports clicks to an OnRatioSelectedListener. selectedIndex is shared between
 * selectByRatio, which sets it from a numeric ratio, and the click handler, which sets it from a
 * tapped position; both redraw the old and new rows through notifyItemChanged. Index 0 is FREE and
 * stands for no fixed ratio.
 */
package com.beltabex.squareart.view.scale;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltabex.squareart.R;

public class ScaleAdapter extends RecyclerView.Adapter<ScaleAdapter.CropItemHolder> {
    /**
     * Item size in pixels, read from the crop_view_item_size dimension on the first bind and
     * reused after that; -1 means not read yet.
     */
    private int itemSize = -1;
    private ScaleRatio[] ratios = ScaleRatio.values();
    /**
     * -1 means nothing is selected yet, so selectByRatio has no old row to redraw.
     */
    private int selectedIndex = -1;

    private OnRatioSelectedListener listener;

    // Selects the fixed ratio matching the given one, or FREE (index 0) if none matches
    public int selectByRatio(float ratio){
        int oldSelectedIndex = selectedIndex;
        selectedIndex = -1;
        // Starts at 1 so FREE, whose 0.7/0.7 also equals 1, never matches. A ratio of 0.8 matches
        // C45 (0.56/0.7) at index 2, and 1.5 matches C32 (0.8/0.5333 ≈ 1.50009) within the 0.01
        // tolerance. If several entries match, the last one wins.
        for(int i = 1; i < ratios.length; i++){
            if(Math.abs( ratios[i].widthRatio /  ratios[i].heightRatio - ratio)  < 0.01f){
                selectedIndex = i;
                notifyItemChanged(i);
            }
        }
        if(selectedIndex == -1){
            selectedIndex = 0;
            notifyItemChanged(0);
        }
        if(oldSelectedIndex >= 0 && oldSelectedIndex != selectedIndex){
            notifyItemChanged(oldSelectedIndex);
        }
        return selectedIndex;
    }

    public CropItemHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        return new CropItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_scale_item, viewGroup, false));
    }

    public ScaleAdapter setListener(OnRatioSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void bindItemHolder(CropItemHolder cropItemHolder, int position) {
        if (itemSize == -1) {
            itemSize = (int) cropItemHolder.itemView.getContext().getResources().getDimension(R.dimen.crop_view_item_size);
        }
        ScaleRatio ratio = ratios[position];
        ViewGroup.LayoutParams params = cropItemHolder.cropView.getLayoutParams();
        if (params != null) {
            // Box size is the item size times each factor; with an item size of 100 px, C169
            // becomes 90×50 and C12 becomes 50×100.
            params.width = (int) (itemSize * ratio.widthRatio);
            params.height = (int) (itemSize * ratio.heightRatio);
            cropItemHolder.cropView.setLayoutParams(params);
            cropItemHolder.cropView.invalidate();
        }
        cropItemHolder.cropView.setBackgroundResource(ratio.iconRes);
        // The selected state drives the drawable's selected look, which is why every selection
        // change calls notifyItemChanged for the affected rows.
        cropItemHolder.cropView.setSelected(selectedIndex == position);
    }

    @Override
    public int getItemCount() {
        return ratios.length;
    }

    @Override
    public void onBindViewHolder(CropItemHolder cropItemHolder, int position) {
        bindItemHolder(cropItemHolder, position);
    }

    @Override
    public CropItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    class CropItemHolder extends RecyclerView.ViewHolder {
        private View cropView;

        CropItemHolder(View itemView) {
            super(itemView);
            cropView = itemView.findViewById(R.id.item_crop_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position can be -1 while the list is updating, so it is
                    // range-checked before indexing ratios.
                    int idx = getAdapterPosition();
                    if(idx >= 0 && idx < ratios.length && listener != null){
                        // FREE is reported as -1
                        listener.onRatioSelected(idx == 0 ? -1 : ratios[idx].widthRatio / ratios[idx].heightRatio);
                        // Selection only moves when a listener is set, because this whole block
                        // sits inside the listener check.
                        int oldSelectedIndex = selectedIndex;
                        selectedIndex = idx;
                        notifyItemChanged(oldSelectedIndex);
                        notifyItemChanged(selectedIndex);
                    }
                }
            });
        }
    }

    /**
     * Each entry pairs an icon with width and height factors that both size the preview box and
     * give the ratio as width over height, e.g. C169 gives 0.9/0.5061 ≈ 1.778.
     */
    enum ScaleRatio {

        FREE(R.drawable.d_scale_free, 0.7f, 0.7f),
        C11(R.drawable.d_scale_c11, 0.7f, 0.7f),
        C45(R.drawable.d_scale_c45, 0.56f, 0.7f),
        C169(R.drawable.d_scale_c169, 0.9f, 0.5061f),
        C916(R.drawable.d_scale_c916, 0.5061f, 0.9f),
        C34(R.drawable.d_scale_c34, 0.525f, 0.7f),
        C43(R.drawable.d_scale_c43, 0.7f, 0.525f),
        C23(R.drawable.d_scale_c23, 0.5333f, 0.8f),
        C32(R.drawable.d_scale_c32, 0.8f, 0.5333f),
        C21(R.drawable.d_scale_c21, 1f, 0.5f),
        C12(R.drawable.d_scale_c12, 0.5f, 1f);

        private int iconRes;
        private float widthRatio;
        private float heightRatio;

        ScaleRatio(int iconRes, float widthRatio, float heightRatio) {
            this.iconRes = iconRes;
            this.widthRatio = widthRatio;
            this.heightRatio = heightRatio;
        }
    }
    public interface OnRatioSelectedListener{
        void onRatioSelected(float ratio);
    }
}
