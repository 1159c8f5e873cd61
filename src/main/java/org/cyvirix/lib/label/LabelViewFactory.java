package org.cyvirix.lib.label;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import org.cyvirix.lib.label.edit.ListLabelView;
import org.cyvirix.lib.text.TextDrawer;
import org.cyvirix.lib.text.TextStickerView;
import org.cyvirix.lib.text.edit.TextStickerListener;
import org.cyvirix.lib.text.util.StickerUtils;

/**
 * Text for an editor: the editor view (createListLabelView) opens over containerView for a new
 * text, or for a text on the canvas that the user double-taps; done puts the text on the
 * TextStickerView's canvas. The result bitmap is that canvas's stickers.
 */
public abstract class LabelViewFactory implements ListLabelView.OnLabelEditListener,
        TextStickerView.OnTextEditListener {

    protected ViewGroup containerView;
    protected TextStickerView textStickerView;
    private ListLabelView listLabelView;
    private TextStickerListener textEditListener;

    public LabelViewFactory(ViewGroup containerView, TextStickerView textStickerView) {
        this.containerView = containerView;
        this.textStickerView = textStickerView;
        textStickerView.setOnTextEditListener(this);
    }

    public abstract ListLabelView createListLabelView();

    public void setTextEditListener(TextStickerListener listener) {
        this.textEditListener = listener;
    }

    /** The view that is the sticker canvas's callback and holds the texts. */
    public TextStickerView getStickerHandler() {
        return textStickerView;
    }

    /** Opens the editor for a new text. */
    public void showEditor() {
        open(new TextDrawer(containerView.getContext(), ""), true);
    }

    public void hideEditor() {
        if (isEditorShown()) {
            close();
        }
    }

    /** Gives the open editor its keyboard back, for example when the screen comes back. */
    public void refresh() {
        if (isEditorShown()) {
            listLabelView.startEdit();
        }
    }

    /** The stickers and texts at the canvas's size, or null when there are none. */
    public Bitmap createResultBitmap() {
        return textStickerView.getResultBitmap();
    }

    @Override
    public void onTextEdit(TextDrawer drawer) {
        open(drawer, false);
    }

    @Override
    public void onLabelDone(TextDrawer drawer, boolean add) {
        if (add) {
            textStickerView.addText(drawer);
        } else {
            textStickerView.updateText(drawer);
        }
        close();
    }

    @Override
    public void onLabelCancel() {
        close();
    }

    private boolean isEditorShown() {
        return listLabelView != null && listLabelView.getParent() != null;
    }

    private void open(TextDrawer drawer, boolean add) {
        if (listLabelView == null) {
            listLabelView = createListLabelView();
            listLabelView.setOnLabelEditListener(this);
            listLabelView.setTypefaces(StickerUtils.getTypefaces());
        }
        listLabelView.setTextDrawer(drawer);
        listLabelView.setAddFlag(add);
        if (listLabelView.getParent() == null) {
            containerView.addView(listLabelView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        listLabelView.startEdit();
        if (textEditListener != null) {
            textEditListener.onEditShow();
        }
    }

    private void close() {
        listLabelView.endEdit();
        containerView.removeView(listLabelView);
        if (textEditListener != null) {
            textEditListener.onEditHide();
        }
    }
}
