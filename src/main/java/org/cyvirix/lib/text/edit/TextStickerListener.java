package org.cyvirix.lib.text.edit;

/**
 * Told when the text editor of a LabelViewFactory opens and when it closes.
 */
public interface TextStickerListener {

    void onEditShow();

    void onEditHide();
}
