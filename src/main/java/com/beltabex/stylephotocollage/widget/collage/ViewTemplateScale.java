/*
 * Turns taps on seven aspect-ratio buttons (1:1, 2:3, 3:2, 3:4, 4:3, 5:7 and 9:16) and a back view
 * into matching ScaleClickListener calls. Both constructors run the same initViews, which inflates
 * the layout and gives each button its own click handler. The view keeps no selected ratio of its
 * own. Each handler reads the listener when the tap happens, so the listener can be set or swapped
 * at any time after construction. A tap made while no listener is set does nothing.
 */
package com.beltabex.stylephotocollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.beltabex.squareart.R;

public class ViewTemplateScale extends RelativeLayout{

    private View ratio1x1Button;
    private View ratio2x3Button;
    private View ratio3x2Button;
    private View ratio3x4Button;
    private View ratio4x3Button;
    private View ratio5x7Button;
    private View ratio9x16Button;
    /**
     * Read on every tap rather than captured when the handlers are created, so a later
     * setScaleOnClickListener takes effect without rewiring the buttons.
     */
    ScaleClickListener listener;
    private View backView;
    public ViewTemplateScale(Context context) {
        super(context);
        initViews(context);
    }

    public ViewTemplateScale(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates into this view before any lookup; findViewById would return null for these ids if
     * it ran before the layout existed.
     */
    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.collage_view_template_scale, this, true);
        ratio1x1Button = findViewById(R.id.img1_1);
        // Each button maps to exactly one interface method. Adding a ratio needs a view id in the
        // layout, a field, a handler here and a new ScaleClickListener method.
        ratio1x1Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRatio1x1Selected();
                }
            }
        });

        ratio2x3Button =  findViewById(R.id.img2_3);
        ratio2x3Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRatio2x3Selected();
                }
            }
        });

        ratio3x2Button =  findViewById(R.id.img3_2);
        ratio3x2Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRatio3x2Selected();
                }
            }
        });

        ratio3x4Button =  findViewById(R.id.img3_4);
        ratio3x4Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRatio3x4Selected();
                }
            }
        });

        ratio4x3Button =  findViewById(R.id.img4_3);
        ratio4x3Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRatio4x3Selected();
                }
            }
        });

        ratio5x7Button =  findViewById(R.id.img5_7);
        ratio5x7Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRatio5x7Selected();
                }
            }
        });

        ratio9x16Button =  findViewById(R.id.img9_16);
        ratio9x16Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRatio9x16Selected();
                }
            }
        });

        // The back view follows the same null-checked pattern as the ratio buttons.
        backView = findViewById(R.id.vBack);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               if(listener != null) {
                   listener.onBackClicked();
               }
            }
        });

    }

    public void reset() {

    }

    public void setScaleOnClickListener(ScaleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Has one method per ratio button plus one for back, so implementers must supply all eight.
     */
    public interface ScaleClickListener {
        void onRatio1x1Selected();
        void onRatio2x3Selected();
        void onRatio3x2Selected();
        void onRatio3x4Selected();
        void onRatio4x3Selected();
        void onRatio5x7Selected();
        void onRatio9x16Selected();
        void onBackClicked();
    }
}
