/*
 * Inflates the blur VIP tip layout and forwards taps on its root area and its close button to a
 * single VipTipListener. Both constructors run the same inflation, so the view works when created
 * in code or from XML. Taps made before a listener is set are dropped.
 */
package com.beltabex.squareart.material.pip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.beltabex.squareart.R;

public class ViewBlurVipTip extends RelativeLayout {

    private Context context = null;

    private VipTipListener listener = null;

    public ViewBlurVipTip(Context context){
        super(context);
        this.context = context;
        initViews();
    }

    public ViewBlurVipTip(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        initViews();
    }

    void initViews(){
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.blur_vip_tip, this, true);
        View vipTipRootView = findViewById(R.id.view_root);
        vipTipRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onRootClick();
                }
            }
        });
        View closeBtnView = findViewById(R.id.watchtip_close);
        closeBtnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onCloseClick();
                }
            }
        });
    }
    /**
     * Replaces any earlier listener. Passing null turns both callbacks off.
     */
    public void setOnViewBlurVipTipKeyListener(VipTipListener listener) {
        this.listener = listener;
    }

    public static interface VipTipListener{
        public void onRootClick();
        public void onCloseClick();
    }
}
