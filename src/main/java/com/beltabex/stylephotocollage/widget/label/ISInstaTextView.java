/*
 * Customizes the InstaTextView editor so its label list is an ISListLabelView, added labels go
 * straight to that list, and a new default label starts with a fixed typeface and color.
 */
package com.beltabex.stylephotocollage.widget.label;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.beltabex.squareart.widget.label.ISListLabelView;

import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.lib.label.edit.ListLabelView;
import org.cyvirix.lib.text.TextDrawer;

public class ISInstaTextView extends InstaTextView{

	public ISInstaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    @Override
    public ListLabelView createLabelView(){
    	return new ISListLabelView(this.getContext());
    }

    @Override
    public void addLabel(TextDrawer label){
        // Either label view may not exist yet before first use, so both are built before the list
        // view is touched.
        if(editLabelView==null||listLabelView==null)
        {
            initLabelView();
        }
        listLabelView.setTextDrawer(label);
        listLabelView.setAddFlag(false);
    }
    @Override
    public void addDefaultLabel()
    {
        TextDrawer label = new TextDrawer(this.getContext(),"");
        // Entry 14 of the shared typeface list is applied, and its index is stored as the same 14
        // so the drawer's typeface and index agree.
        Typeface typeface = (Typeface) InstaTextView.getTfList().get(14);
        label.setTypeface(typeface);
        label.setTypefaceIndex(14);
        label.setColorIndex(33);
        this.showTextView.setVisibility(View.INVISIBLE);
        addNewLabel(label);
    }
}
