/*
 * Builds a vertical panel: a top row with a close button and a hue slider, then a horizontal list
 * of six two-colour gradient items. Taps and user slider moves go to one listener; while none is
 * set, list taps are ignored and no selection is remembered. The view keeps the selected index
 * and, for each gradient, the last orientation it was turned to, so choosing a gradient again
 * hands back the item in that orientation.
 */
package com.miribex.libcollage.widget.gradient;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.miribex.libcollage.resource.background.GradientBackgroundResource;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

/**
 * Gradient backgrounds with a hue slider (0 to 360 degrees) and a close button. Tapping the chosen
 * gradient again turns it a quarter and reports it as changed.
 */
public class GradientBarView extends LinearLayout {

    public interface OnGradientBgChangedListener {
        void onGradientItemClick(ResourceItem item);

        void onClose();

        void onGradientItemChanged(ResourceItem item);

        void onHueChanged(float progress);
    }

    /**
     * Each pair is the start and end colour of one gradient; the number of pairs sets the size of
     * items, turns and the list.
     */
    private static final int[][] GRADIENTS = {{0xFFFF9A9E, 0xFFFAD0C4}, {0xFFA18CD1, 0xFFFBC2EB},
            {0xFF84FAB0, 0xFF8FD3F4}, {0xFFFCCB90, 0xFFD57EEB}, {0xFFE0C3FC, 0xFF8EC5FC}, {0xFF434343, 0xFF000000}};
    /**
     * The orientations a repeated tap cycles through, each a quarter turn from the one before,
     * wrapping from RIGHT_LEFT back to TOP_BOTTOM.
     */
    private static final GradientDrawable.Orientation[] TURNS = {GradientDrawable.Orientation.TOP_BOTTOM,
            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.BOTTOM_TOP,
            GradientDrawable.Orientation.RIGHT_LEFT};

    private OnGradientBgChangedListener listener;
    private final ResourceItem[] items = new ResourceItem[GRADIENTS.length];
    private final ResourceListAdapter adapter;
    /**
     * selected starts at -1, so the first tap on any item counts as a new selection; turn is the
     * orientation index of the selected gradient.
     */
    private int selected = -1, turn;
    /**
     * Last orientation index per gradient, all 0 at first, which matches the items built with
     * TURNS[0].
     */
    private final int[] turns = new int[GRADIENTS.length];

    public GradientBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout top = new LinearLayout(context);
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        top.addView(close);
        SeekBar hue = new SeekBar(context);
        // Max 360 makes the progress a hue in degrees, from 0 to 360 inclusive.
        hue.setMax(360);
        hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only moves made by the user are reported; progress set from code stays silent.
                if (fromUser && listener != null) {
                    listener.onHueChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Width 0 with weight 1 lets the slider take the row's width left over after the close
        // button.
        top.addView(hue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(top);
        for (int i = 0; i < GRADIENTS.length; i++) {
            items[i] = new GradientBackgroundResource(GRADIENTS[i], TURNS[0]);
        }
        WBHorizontalListView list = new WBHorizontalListView(context);
        adapter = new ResourceListAdapter(context, items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                // A repeated tap on the selected item advances turn modulo 4, e.g. from 3 back to
                // 0, saves it for that gradient, and replaces the item with one built in the new
                // orientation.
                if (position == selected) {
                    turn = (turn + 1) % TURNS.length;
                    turns[position] = turn;
                    items[position] = new GradientBackgroundResource(GRADIENTS[position], TURNS[turn]);
                    listener.onGradientItemChanged(items[position]);
                } else {
                    // New selection: restore that gradient's saved turn so the next repeated tap
                    // continues from it, and highlight the item in the list.
                    selected = position;
                    turn = turns[position];
                    adapter.setSelectPosition(position);
                    listener.onGradientItemClick(items[position]);
                }
            }
        });
        // The list row is 70 dp tall, converted to pixels.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (70 * density)));
    }

    public void setOnGradientBgChangedListener(OnGradientBgChangedListener listener) {
        this.listener = listener;
    }
}
