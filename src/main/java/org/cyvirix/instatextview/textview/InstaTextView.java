package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.cyvirix.lib.label.edit.ListLabelView;
import org.cyvirix.lib.text.TextDrawer;
import org.cyvirix.lib.text.TextStickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage's text layer: showTextView holds the texts (as stickers of the canvas it is given),
 * and the label editor (listLabelView inside editLabelView) opens over it to write a new text or
 * change one the user double-taps. Touches outside the open editor go through to the views below.
 */
public class InstaTextView extends FrameLayout implements ListLabelView.OnLabelEditListener,
        TextStickerView.OnTextEditListener {

    private static List<Typeface> tfList = new ArrayList<Typeface>();

    protected TextStickerView showTextView;
    protected FrameLayout editLabelView;
    protected ListLabelView listLabelView;

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTextView = new TextStickerView(context, null);
        showTextView.setOnTextEditListener(this);
        addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list != null ? list : new ArrayList<Typeface>();
    }

    public TextStickerView getShowTextView() {
        return showTextView;
    }

    /** Closes the open editor without keeping its change; false when no editor is open. */
    public boolean handleBackKey() {
        if (editLabelView != null && editLabelView.getVisibility() == VISIBLE) {
            onLabelCancel();
            return true;
        }
        return false;
    }

    public ListLabelView createLabelView() {
        return new ListLabelView(getContext());
    }

    public void initLabelView() {
        editLabelView = new FrameLayout(getContext());
        editLabelView.setVisibility(GONE);
        addView(editLabelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listLabelView = createLabelView();
        listLabelView.setOnLabelEditListener(this);
        listLabelView.setTypefaces(tfList);
        editLabelView.addView(listLabelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addDefaultLabel() {
        addNewLabel(new TextDrawer(getContext(), ""));
    }

    /** Opens the editor for a new text. */
    public void addNewLabel(TextDrawer label) {
        if (editLabelView == null || listLabelView == null) {
            initLabelView();
        }
        listLabelView.setTextDrawer(label);
        listLabelView.setAddFlag(true);
        showEditor();
    }

    /** Loads a text already shown into the editor, to be changed there. */
    public void addLabel(TextDrawer label) {
        if (editLabelView == null || listLabelView == null) {
            initLabelView();
        }
        listLabelView.setTextDrawer(label);
        listLabelView.setAddFlag(false);
    }

    @Override
    public void onTextEdit(TextDrawer drawer) {
        addLabel(drawer);
        showEditor();
    }

    @Override
    public void onLabelDone(TextDrawer drawer, boolean add) {
        if (add) {
            showTextView.addText(drawer);
        } else {
            showTextView.updateText(drawer);
        }
        closeEditor();
    }

    @Override
    public void onLabelCancel() {
        closeEditor();
    }

    private void showEditor() {
        editLabelView.setVisibility(VISIBLE);
        listLabelView.startEdit();
    }

    private void closeEditor() {
        listLabelView.endEdit();
        editLabelView.setVisibility(GONE);
        showTextView.setVisibility(VISIBLE);
    }
}
