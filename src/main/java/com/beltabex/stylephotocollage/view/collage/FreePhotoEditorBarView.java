/*
 * Inflates a photo-editor toolbar layout into this frame and turns taps on its items into calls on
 * a registered listener. Most item handlers check the listener for null first, so taps before
 * setOnViewFreePhotoEditorBarListener are ignored. The filter item instead wires up the filter bar
 * the first time it is tapped, and filters picked there are forwarded to the listener. Hiding the
 * filter bar is left to the listener through onHideFilter.
 */
package com.beltabex.stylephotocollage.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.filters.view.CollageViewFiltersBar;
import com.beltabex.squareart.material.filters.view.FilterItem;

import org.cyvirix.lib.resource.ResourceItem;

public class FreePhotoEditorBarView extends FrameLayout {

    private CollageViewFiltersBar filterBar;
    private View bgView;
    private View hideFilterView;
    private View itemFilterView;
    private View itemUpDownView;
    private View itemReversalView;
    private View itemRotateLeftView;
    private View itemChangeImageView;
    private FreePhotoEditorBarListener listener;
    Uri imageUri;
    protected Bitmap bitmap;

    /**
     * The bitmap is stored before initViews runs, so it is already set while the layout is
     * inflated and wired.
     */
    public FreePhotoEditorBarView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        initViews(context);
    }

    /**
     * The null check makes the lookup, listener wiring and visibility change happen only on the
     * first call. Later taps on the filter item do nothing, even if the bar has since been hidden
     * by other code.
     */
    private void showFilterBar() {
        if (filterBar == null) {
            filterBar = (CollageViewFiltersBar) findViewById(R.id.viewSelectorFilter);
            filterBar.setOnFilterBarChangeListener(new CollageViewFiltersBar.CollageFilterBarListener() {
                @Override
                public void onItemClicked(FilterItem filterItem) {
                    if(listener != null) {
                        // Only the chosen item carries information; the shader code is always
                        // empty and both resource ids are zero.
                        listener.onFilterApplied(filterItem, "", 0, 0);
                    }
                }

                @Override
                public void onMoreClicked() {
                }
            });
            filterBar.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(Context context) {

        // Inflating with attachToRoot true adds the layout's views as children of this frame. The
        // findViewById calls below depend on that and must come after it.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_templater_photoeditor, this, true);

        bgView = findViewById(R.id.bg);
        // Registering even an empty listener makes the background clickable. Taps on it are then
        // consumed here and do not reach views underneath.
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //bg view
            }
        });

        hideFilterView = findViewById(R.id.hide_filter);
        hideFilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onHideFilter();
                }
            }
        });
        itemFilterView = findViewById(R.id.item_filter);
        itemFilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other items, this tap does not reach the listener; it only sets up
                // and shows the filter bar.
                FreePhotoEditorBarView.this.showFilterBar();
            }
        });

        itemUpDownView = findViewById(R.id.item_updown);
        itemUpDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onUpDown();
                }
            }
        });

        itemReversalView = findViewById(R.id.item_reversal);
        itemReversalView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onReversal();
                }
            }
        });

        itemRotateLeftView = findViewById(R.id.item_rotate_left);
        itemRotateLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onRotateLeft();
                }
            }
        });

        itemChangeImageView = findViewById(R.id.item_change_image);
        itemChangeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onChangeImage();
                }
            }
        });

    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }


    /**
     * Holds a single listener, so a new call replaces the previous one. Passing null makes item
     * taps do nothing.
     */
    public void setOnViewFreePhotoEditorBarListener(FreePhotoEditorBarListener listener){
       this.listener = listener;
    }

    public interface FreePhotoEditorBarListener {

        void onHideFilter();

        void onFilterApplied(ResourceItem resourceItem, String shaderCode, int textureResId, int drawResId);

        void onUpDown();

        void onReversal();

        void onRotateLeft();

        void onChangeImage();

    }
}
