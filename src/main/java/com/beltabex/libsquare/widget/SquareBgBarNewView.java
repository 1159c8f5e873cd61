package com.beltabex.libsquare.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.beltabex.libsquare.image.ResourceGridAdapter;
import com.beltabex.squareart.activity.KeyEventHandler;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.screen.ScreenUtil;

/**
 * Background bar of the square editor: a hue slider over two rows of backgrounds from
 * BackgroundResourceList, the plain colours (type 0) and the pictures (type 1). A tap reports the
 * item with the type of its row; the slider reports its hue in degrees, -180 to 180.
 */
public class SquareBgBarNewView extends FrameLayout implements KeyEventHandler {

    public interface OnNewBgItemClickListener {
        void onHueChanged(float huevalue);

        void onBgItemClick(ResourceItem item, int type);
    }

    private OnNewBgItemClickListener listener;
    private final ResourceGridAdapter[] adapters = new ResourceGridAdapter[2];
    private final WBHorizontalListView[] lists = new WBHorizontalListView[2];

    public SquareBgBarNewView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        SeekBar hue = new SeekBar(context);
        hue.setMax(360);
        hue.setProgress(180);
        hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onHueChanged(progress - 180);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        column.addView(hue, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.dip2px(context, 36)));
        for (int type = 0; type < 2; type++) {
            final int rowType = type;
            adapters[type] = new ResourceGridAdapter(context, type);
            adapters[type].setSizes(50, 50, 6);
            lists[type] = new WBHorizontalListView(context);
            lists[type].setAdapter(adapters[type]);
            lists[type].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onBgItemClick((ResourceItem) parent.getAdapter().getItem(position), rowType);
                    }
                }
            });
            column.addView(lists[type], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dip2px(context, 54)));
        }
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnNewBgItemClickListener(OnNewBgItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The bar has no inner page to step back from, so the back key is left to the editor.
     */
    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Detaches the rows and recycles the icons the adapters made.
     */
    public void release() {
        for (int i = 0; i < 2; i++) {
            lists[i].setAdapter(null);
            adapters[i].clearItems();
        }
    }
}
