/*
 * Label view factory whose list label views are ISListLabelView instances built with the container
 * view's context. The container and the text sticker view go unchanged to LabelViewFactory.
 */
package com.beltabex.squareart.widget.label;

import android.view.ViewGroup;

import org.cyvirix.lib.label.LabelViewFactory;
import org.cyvirix.lib.label.edit.ListLabelView;
import org.cyvirix.lib.text.TextStickerView;

public class ListLabelViewFactory extends LabelViewFactory {


    public ListLabelViewFactory(ViewGroup group, TextStickerView view) {
        super(group, view);
    }

    @Override
    public ListLabelView createListLabelView() {
        return new ISListLabelView(this.containerView.getContext());
    }

}
