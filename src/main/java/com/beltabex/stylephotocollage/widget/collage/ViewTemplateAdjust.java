/*
 * Builds a white vertical panel in code: a close icon on top, then four rows, each with a label
 * and a slider. The icon and the rows split the panel's height in equal shares. Each slider keeps
 * a fixed id and reports it with its new progress only when the user moves it. Values set from
 * code move a slider without reporting. Events reach whatever adjustListener holds at that moment,
 * and are dropped while it is null.
 */
package com.beltabex.stylephotocollage.widget.collage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltabex.squareart.R;

/**
 * Four sliders for the collage geometry, each from 0 to 30: outer margin (id 1), inner gap (2),
 * corner radius in dp (3) and rotation (4; 15 is upright). A moved slider reports its id and value
 * to adjustListener; the close button reports onClose.
 */
public class ViewTemplateAdjust extends LinearLayout {

    public interface AdjustListener {
        void onValueChanged(int objectID, int value);

        void onClose();
    }

    /**
     * Public and read on each event, so it may be set or swapped at any time after construction.
     * When it is null, slider moves and close taps report nothing.
     */
    public AdjustListener adjustListener;
    private final SeekBar outer, inner, corner, rotation;

    public ViewTemplateAdjust(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustListener != null) {
                    adjustListener.onClose();
                }
            }
        });
        // Height 0 with weight 1, like each slider row added below, so the icon and the four rows
        // each get one fifth of the panel's height.
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
        // The order of these calls sets the order of the rows from top to bottom.
        outer = addSlider(R.string.collage_adjust_outer, 1);
        inner = addSlider(R.string.collage_adjust_inner, 2);
        corner = addSlider(R.string.collage_adjust_corner, 3);
        rotation = addSlider(R.string.collage_adjust_rotation, 4);
    }

    private SeekBar addSlider(int label, final int id) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView text = new TextView(getContext());
        text.setText(label);
        text.setTextColor(Color.DKGRAY);
        // The label's minimum width is 80 dp in pixels, e.g. 240 px at density 3. While every
        // label fits in it, the four sliders start at the same x.
        text.setMinWidth((int) (80 * getResources().getDisplayMetrics().density));
        row.addView(text);
        SeekBar bar = new SeekBar(getContext());
        // Progress runs from the default minimum of 0 up to 30. SeekBar clamps a value passed to
        // the setters below that falls outside this range.
        bar.setMax(30);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the progress changes made by the setters below, so
                // restoring saved values does not echo back to the listener.
                if (fromUser && adjustListener != null) {
                    adjustListener.onValueChanged(id, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Width 0 with weight 1, so the slider fills whatever width the label leaves in the row.
        row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        return bar;
    }

    /**
     * Like the other three setters, this moves its slider without calling onValueChanged. As with
     * any view change, call it on the UI thread.
     */
    public void setOuterValue(int value) {
        outer.setProgress(value);
    }

    public void setInnerValue(int value) {
        inner.setProgress(value);
    }

    public void setCornerValue(int value) {
        corner.setProgress(value);
    }

    public void setRotationValue(int value) {
        rotation.setProgress(value);
    }
}
