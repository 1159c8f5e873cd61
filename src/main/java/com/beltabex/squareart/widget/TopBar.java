/*
 * Inflates a top bar whose only wired control is a share button. Tapping it calls
 * TopBarListener.onActionSelected with SHARE, and does nothing while no listener is set.
 */
package com.beltabex.squareart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.beltabex.squareart.R;

public class TopBar extends LinearLayout {

    private FrameLayout shareButton;
    private TopBarListener listener;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_top_bar, this, true);
        shareButton = (FrameLayout) findViewById(R.id.ly_share);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onActionSelected(TopBarListener.SHARE);
                }
            }
        });
    }

    /**
     * Replaces any previous listener; passing null turns the share callback off.
     */
    public void setOnTopBarListener(TopBarListener listner) {
        this.listener = listner;
    }

    public interface TopBarListener {
        /**
         * The value passed to onActionSelected for the share button, and the only action code this
         * bar sends.
         */
        public final int SHARE = 3;

        public void onActionSelected(int tag);
    }
}
