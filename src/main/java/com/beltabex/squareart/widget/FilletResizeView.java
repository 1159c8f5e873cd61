/*
 * Shows two seek bars over a click-absorbing mask and forwards their changes to one listener as
 * (mode, value), mode 1 for the corner bar and 2 for the other bar. Each bar has its own
 * ResizeSeekBarListener instance, but both instances share this view's tracking flag and value
 * fields. Changes are forwarded only after the user has started dragging either bar once; from
 * then on, changes set from code are forwarded too.
 */
package com.beltabex.squareart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.beltabex.squareart.R;

public class FilletResizeView extends RelativeLayout {

    static String TAG = "ResizeBarView";
    public OnResizeChangeListener resizeListener;
    int resizeMode = 1;
    int cornerValue = 0;
    int defaultCornerValue = 50;
    int scaleValue = 50;
    private SeekBar cornerSeekBar;
    private SeekBar scaleSeekBar;
    private FrameLayout maskView;
    private RelativeLayout functionLayout;
    private boolean tracking = false;

    public FilletResizeView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initViews(context);
    }

    /**
     * The layout is inflated with this view as root and attached, so its ids are found among this
     * view's own children.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_size_filletresize, this, true);

        maskView = (FrameLayout) findViewById(R.id.bg_mask);
        maskView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // swallows clicks so they do not reach views below the mask
            }
        });
        // The click listener makes the panel clickable, so taps between its controls stop here and
        // only log.
        functionLayout = (RelativeLayout) findViewById(R.id.resize_function_layout);
        functionLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.v(TAG, "resize_function_layout");

            }
        });

        cornerSeekBar = (SeekBar) findViewById(R.id.seekBarCorner);
        cornerSeekBar.setOnSeekBarChangeListener(new ResizeSeekBarListener());
        scaleSeekBar = (SeekBar) findViewById(R.id.seekBarfillet);
        scaleSeekBar.setOnSeekBarChangeListener(new ResizeSeekBarListener());


    }

    /**
     * Stores the value and moves the corner bar. Before any drag this does not reach the listener;
     * after one, it does. SeekBar clamps progress to its range, while cornerValue keeps the value
     * as passed.
     */
    public void setCornerValue(int value) {
        this.cornerValue = value;
        cornerSeekBar.setProgress(cornerValue);
    }

    public void setScaleValue(int value) {
        this.scaleValue = value;
        scaleSeekBar.setProgress(scaleValue);
    }

    class ResizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // tracking starts false and becomes true on the first touch of either bar.
            // onStopTrackingTouch leaves it true, so it never turns back. With no listener set,
            // the value fields are not updated either.
            if (resizeListener != null && tracking) {
                if (seekBar == cornerSeekBar) {
                    resizeListener.onValueChanged(1, progress);
                    cornerValue = progress;
                } else {
                    resizeListener.onValueChanged(2, progress);
                    scaleValue = progress;
                }

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    }

    public interface OnResizeChangeListener {
        void onValueChanged(int changeMode, int value);
    }
}
