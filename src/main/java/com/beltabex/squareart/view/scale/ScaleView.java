/*
 * Shows a horizontal list of aspect ratios from ScaleAdapter, forwards each picked ratio to a
 * ScaleViewListener, and removes itself from its parent when the confirm button is pressed. It
 * registers itself as the adapter's listener, so ratio clicks pass through onRatioSelected on to
 * onRatioChanged.
 */
package com.beltabex.squareart.view.scale;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beltabex.squareart.R;

public class ScaleView extends FrameLayout implements ScaleAdapter.OnRatioSelectedListener {
    /**
     * -1 leaves the list with no preselected ratio; only the float constructor sets another value.
     */
    private float initialRatio = -1;
    private ScaleAdapter adapter;
    private RecyclerView scaleList;
    private ScaleViewListener listener;

    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScaleView(Context context, float ratio) {
        super(context);
        // Assigned before initViews because initViews reads it to preselect and scroll to the
        // matching ratio.
        this.initialRatio = ratio;
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_bg_view, this, true);
        scaleList = findViewById(R.id.scale_list);
        scaleList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ScaleAdapter().setListener(this);
        scaleList.setAdapter(adapter);
        findViewById(R.id.scale_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // -1 means no preset ratio was given
        if(initialRatio != -1){
            int index = adapter.selectByRatio(this.initialRatio);
            // The scroll is posted so it runs after the list has been attached and laid out.
            scaleList.post(new Runnable() {
                @Override
                public void run() {
                    scaleList.scrollToPosition(index);
                }
            });
        }
    }

    public void setListener(ScaleViewListener listener) {
        this.listener = listener;
    }

    /**
     * Detaches from the parent first, then tells the listener; with no ViewGroup parent only the
     * listener call happens.
     */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if(listener != null){
            listener.onDismissed();
        }
    }

    @Override
    public void onRatioSelected(float ratio) {
        if(listener != null){
            listener.onRatioChanged(ratio);
        }
    }

    public interface ScaleViewListener{
        void onRatioChanged(float ratio);
        void onDismissed();
    }
}
