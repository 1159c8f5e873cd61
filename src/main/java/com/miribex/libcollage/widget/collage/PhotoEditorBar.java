/*
 * Hosts the per-photo editing controls inside a collage. The constructor takes a bitmap, inflates
 * the layout and binds every button, and each button forwards its click to one
 * PhotoEditorBarListener. Each forward is skipped while no listener is set. The filter button is
 * different: it binds the embedded filter selector on first use, and later picks come back as
 * onFilterApplied. release() frees the filter selector and recycles the bitmap handed to the
 * constructor, so it should be the last call made on the bar.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.widget.filterbar.CollageUiFilterView;

import org.cyvirix.instafilter.res.FilterResource;
import org.cyvirix.lib.resource.ResourceItem;

public class PhotoEditorBar extends RelativeLayout {

    public interface PhotoEditorBarListener {
        void onHideFilter();

        void onFilterApplied(ResourceItem filter, String filterType, int filterProgress, int opType);

        void onUpDown();

        void onReversal();

        void onRotateLeft();

        void onChangeImage();
    }

    private View upDownButton;
    private View reversalButton;
    private View rotateLeftButton;
    private View changeImageButton;
    private View background;
    private View hideFilterButton;
    private View filterButton;

    private PhotoEditorBarListener listener;
    private CollageUiFilterView filterView;
    /**
     * Bitmap passed in by the constructor; release() recycles it, so a caller must not draw it
     * after releasing the bar.
     */
    protected Bitmap bitmap;
    Uri imageUri;

    public PhotoEditorBar(Context context, Bitmap bmp) {
        super(context);

        bitmap = bmp;
        initViews(context);
    }

    private void initViews(final Context context) {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_photoeditor, this, true);

        background = findViewById(R.id.bg);
        // The empty handler makes the background clickable, so taps on empty parts of the bar are
        // consumed here instead of reaching views underneath.
        background.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        hideFilterButton = findViewById(R.id.hide_filter);
        hideFilterButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHideFilter();
                }
            }
        });
        filterButton = findViewById(R.id.item_filter);
        filterButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initFilterView();
            }
        });
        upDownButton = findViewById(R.id.item_updown);
        upDownButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUpDown();
                }
            }
        });
        reversalButton = findViewById(R.id.item_reversal);
        reversalButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReversal();
                }
            }
        });
        rotateLeftButton = findViewById(R.id.item_rotate_left);
        rotateLeftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRotateLeft();
                }
            }
        });
        changeImageButton = findViewById(R.id.item_change_image);
        changeImageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChangeImage();
                }
            }
        });
    }

    /**
     * Binds the filter selector only while filterView is null, so the listener is attached and the
     * view shown once; later clicks on the filter button do nothing until release() clears the
     * field.
     */
    private void initFilterView() {
        if (filterView == null) {

            filterView = (CollageUiFilterView) findViewById(R.id.viewSelectorFilter);

            filterView.setOnCollageUiFilterToolBarViewListener(new CollageUiFilterView.FilterSelectListener() {
                @Override
                public void onFilterSelected(FilterResource filterbase, int type) {
                    if (listener != null) {
                        // The selector supplies only the resource and its type, so the filter type
                        // string is passed as empty, progress as 0 and the selector's type as
                        // opType.
                        listener.onFilterApplied(filterbase, "", 0, type);
                    }
                }

            });

            filterView.setVisibility(View.VISIBLE);
        }
    }

    public void setImageUri(Uri uri) {
        this.imageUri = uri;
    }

    public void setOnViewFreePhotoEditorBarListener(PhotoEditorBarListener listener) {
        this.listener = listener;
    }

    /**
     * Releases the filter selector before dropping the reference, so a later filter click would
     * bind it again; the bitmap is recycled and cleared only if it is still live, which keeps a
     * second call harmless.
     */
    public void release() {

        if (filterView != null) {
            filterView.release();
        }
        filterView = null;

        if (bitmap != null && bitmap.isRecycled() == false) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
