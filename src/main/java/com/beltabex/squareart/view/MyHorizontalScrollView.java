/*
 * Extends HorizontalScrollView so that one optional listener hears every change of scroll
 * position, after the base class has handled it.
 */
package com.beltabex.squareart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView{


	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Only one listener is kept; setting another replaces it, and null stops the callbacks.
     */
    private OnScrollListener scrollListener = null;
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base call runs first, so the listener sees the scroll already applied; l and t are
        // the new offsets, oldl and oldt the previous ones.
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null){
        	scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(OnScrollListener scrollListener){
    	this.scrollListener = scrollListener;
    }

    public interface OnScrollListener{
    	void onScrolled(int l, int t, int oldl, int oldt);
    }
}
