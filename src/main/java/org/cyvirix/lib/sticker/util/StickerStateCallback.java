package org.cyvirix.lib.sticker.util;

import org.cyvirix.lib.sticker.core.Sticker;

/**
 * What a StickerCanvasView reports: a sticker touched or selected, the selection cleared, the
 * delete button of the selected sticker pressed (the canvas has already taken the sticker off),
 * a double tap on the selected sticker, and a sticker moved, scaled or rotated.
 */
public interface StickerStateCallback {

    void stickerSelected(Sticker sticker);

    void noStickerSelected();

    void editButtonClicked();

    void onDoubleClicked();

    void onStickerChanged();

    void onImageDown(Sticker sticker);
}
