package com.beltabex.stylephotocollage.activity;

import android.text.TextUtils;

import com.beltabex.squareart.StickerAnalytics;
import com.beltabex.squareart.material.sticker.StickerItem;

import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.util.StickerStateCallback;

/**
 * Remembers the last selected sticker so that an edit click can act on it.
 */
public class StickerStateTracker implements StickerStateCallback {

    private Sticker sticker;

    @Override
    public void stickerSelected(Sticker sticker) {
        this.sticker = sticker;
    }

    @Override
    public void noStickerSelected() {

    }

    /**
     * For a StickerItem with a non-empty name (content), this lowers its StickerAnalytics count. The
     * selection is always cleared, so a repeat click does nothing until another sticker is
     * selected.
     */
    @Override
    public void editButtonClicked() {
        if (sticker instanceof StickerItem) {
            String fullname = ((StickerItem) sticker).content;
            if (!TextUtils.isEmpty(fullname)) {
                StickerAnalytics.decreaseCount(fullname);
            }
        }

        sticker = null;
    }

    @Override
    public void onDoubleClicked() {

    }

    @Override
    public void onStickerChanged() {

    }

    @Override
    public void onImageDown(Sticker sticker) {

    }
}
