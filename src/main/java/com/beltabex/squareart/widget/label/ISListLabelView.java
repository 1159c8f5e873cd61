/*
 * ListLabelView subclass produced by ListLabelViewFactory. Both constructors run initView, which
 * has no body.
 */
package com.beltabex.squareart.widget.label;

import android.content.Context;
import android.util.AttributeSet;

import org.cyvirix.lib.label.edit.ListLabelView;

public  class ISListLabelView extends ListLabelView {

    public ISListLabelView(Context context) {
        super(context);
        initView();
    }

    public ISListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
    }
}
