/*
 * Lists background images from a ResourceManager and shows a slider whose offset from its midpoint
 * is reported as an alpha value. The constructor only inflates the layout and wires the controls;
 * setBgImageManager must be called afterwards to fill the list. Tapping an image recentres and
 * shows the slider, then reports the image. The back control asks the owner to close the panel and
 * hides the slider. suppressProgress is shared between showSeekBar and the slider callback so that
 * the programmatic recentre is not reported.
 */
package com.beltabex.squareart.view.size;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.beltabex.squareart.R;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewSizeImageBg extends FrameLayout implements AdapterView.OnItemClickListener {
    ResourceListAdapter adapter;
    private WBHorizontalListView imageList;
    private Context context;
    private ResourceManager imageManager;
    private SeekBar seekBar;
    private OnSizeImageBgSelectorListener listener;
    private View backButton;
    private View seekBarContainer;
    /**
     * Set only during the reset in showSeekBar; tells onProgressChanged to swallow one change.
     */
    private boolean suppressProgress = false;

    public interface OnSizeImageBgSelectorListener {
        public void onResourceSelected(ResourceItem res);

        public void onAlphaChanged(float alpha);

        public void onClose();
    }

    public ViewSizeImageBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_size_imgbg, this, true);
        imageList = (WBHorizontalListView) this.findViewById(R.id.hrzList);

        backButton = findViewById(R.id.ly_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check. The owner removes this view inside
                // onClose, and the slider is hidden after that.
                listener.onClose();
                hideSeekBar();
            }
        });


        seekBar = (SeekBar) findViewById(R.id.seekbar_background);
        // The range is 0 to 360 starting at 180, so the reported value runs from -180 to 180, with
        // 0 at the centre.
        seekBar.setMax(360);
        seekBar.setProgress(180);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // With no listener the flag is not consumed here, but showSeekBar clears it right
                // after the reset anyway.
                if (listener != null) {
                    // skip the one change that follows a reset in showSeekBar()
                    if (suppressProgress) {
                        suppressProgress = false;
                        return;
                    }
                    // Example: progress 270 gives 90.0, and progress 0 gives -180.0.
                    float alpha = progress - 180;
                    listener.onAlphaChanged(alpha);
                }
            }
        });
        seekBarContainer = findViewById(R.id.ly_seekbar_background);


    }

    /**
     * Requires imageManager to be set, and is reached only from setBgImageManager. Any earlier
     * adapter is disposed before the replacement is installed.
     */
    private void loadImages() {
        int num = imageManager.getCount();
        ResourceItem[] reses = new ResourceItem[num];
        for (int i = 0; i < num; ++i) {
            reses[i] = imageManager.getRes(i);
        }

        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;

        imageList.setVisibility(VISIBLE);
        adapter = new ResourceListAdapter(this.getContext(), reses);
        imageList.setAdapter(adapter);
        imageList.setOnItemClickListener(this);
    }


    /**
     * Recentres the slider and skips the progress change caused by that reset.
     */
    public void showSeekBar() {
        suppressProgress = true;
        // If progress is already 180, no change is reported; the next line clears the flag either
        // way.
        seekBar.setProgress(180);
        suppressProgress = false;
        seekBar.setVisibility(VISIBLE);
    }

    public void hideSeekBar() {
        seekBar.setVisibility(INVISIBLE);
        suppressProgress = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Recentres the slider before reporting the image, so each new image starts at the
        // midpoint without an extra alpha callback.
        this.showSeekBar();
        ResourceItem res = null;
        if (imageManager != null) {
            res = imageManager.getRes(position);
        }
        if (this.listener != null) {
            this.listener.onResourceSelected(res);
        }
    }


    /**
     * Replaces the source and rebuilds the list at once; passing null fails inside loadImages.
     */
    public void setBgImageManager(ResourceManager manager) {
        this.imageManager = manager;
        this.loadImages();
    }

    public void setOnSizeImageBgSeletorListener(OnSizeImageBgSelectorListener listener) {
        this.listener = listener;
    }

}
