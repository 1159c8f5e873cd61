/*
 * Builds a size-editing panel from the view_size_edit layout and turns its controls into
 * SizeEditListener calls. Taps in the embedded ToolsView arrive through onToolClicked and leave as
 * onToolSelected, and the back view fires onBack. The scale SeekBar's progress is mapped to a
 * scale factor around 1.0, and setScaleSeekBar runs that mapping in reverse so a caller can
 * position the bar from a scale. Every callback is dropped while no listener is set, so
 * setOnSizeEditBarViewListener must be called before the panel has any effect.
 */
package com.beltabex.squareart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.beltabex.squareart.R;

public class SizeEditBarView extends RelativeLayout implements ToolsView.ToolsListener {
    private View backView;
    private View backgroundView;
    private ToolsView toolsView;
    private SeekBar scaleSeekBar;
    private SizeEditListener listener;


    public SizeEditBarView(Context context) {
        super(context);
        initViews(context);
    }

    public SizeEditBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_size_edit, this, true);

        toolsView = (ToolsView) findViewById(R.id.editToolView);
        toolsView.setOnToolsClickedListener(this);

        backgroundView = findViewById(R.id.bg);
        // An empty click listener makes the background clickable, so taps on it are consumed here
        // instead of reaching views underneath.
        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        backView = findViewById(R.id.vBack);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });

        scaleSeekBar = (SeekBar) findViewById(R.id.seekscale);
        scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Progress 50 is the midpoint and maps to 1.0, and each step adds or removes
                    // 1/50 of scale. Example: 75 gives (75-50)/50+1 = 1.5. Below 50 the offset is
                    // 49.5 rather than 50, so progress 0 gives 1-0.99 = 0.01 instead of 0, and 49
                    // gives 0.99.
                    float scale = 1.0f;
                    if (progress >= 50) {
                        scale = progress - 50;
                    } else {
                        scale = (progress - 49.5f);
                    }
                    scale = scale / 50;
                    scale = 1 + scale;
                    listener.onScaleChanged(scale);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // Reports the raw progress, not the mapped scale.
                    listener.onScaleStopped(seekBar.getProgress());
                }
            }
        });

    }

    @Override
    public void onToolClicked(int id) {
        if (listener != null) {
            int type = 1;
            // only the known tool ids 1..8 are passed on
            switch (id) {
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 2;
                    break;
                case 3:
                    type = 3;
                    break;
                case 4:
                    type = 4;
                    break;
                case 5:
                    type = 5;
                    break;
                case 6:
                    type = 6;
                    break;
                case 7:
                    type = 7;
                    break;
                case 8:
                    type = 8;
                    break;
                default:
                    return;
            }
            listener.onToolSelected(type);
        }
    }

    public void setOnSizeEditBarViewListener(SizeEditListener listener) {
        this.listener = listener;
    }

    /**
     * Inverse of the progress-to-scale mapping: each branch subtracts 1, then the offset is
     * multiplied by 50 and shifted by 50. Example: 1.5 gives 75. The int cast truncates toward
     * zero, so 0.01 gives -49.5, then -49, then progress 1, not 0. If the progress actually
     * changes, the SeekBar calls onProgressChanged, so a set listener also receives
     * onScaleChanged.
     */
    public void setScaleSeekBar(float scale) {
        if (scale > 1.0f) {
            scale = scale - 1.0f;
        } else if (scale == 1.f) {
            scale = scale - 1.0f;
        } else {
            scale = scale - 1.0f;
        }
        int value = (int) (scale * 50);
        value = value + 50;
        scaleSeekBar.setProgress(value);
    }

    public void setScaleType(boolean scaleType) {
        toolsView.setScaleType(scaleType);
    }

    public interface SizeEditListener {
        public void onToolSelected(int tool);

        void onBack();

        void onScaleChanged(float scale);

        void onScaleStopped(int progress);
    }
}
