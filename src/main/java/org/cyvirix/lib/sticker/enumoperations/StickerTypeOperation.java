/*
 * Maps each StickerType to a new CommonStickersManager over its asset folder, built fresh on every
 * call. Callers must call init() on it before reading any stickers.
 */
package org.cyvirix.lib.sticker.enumoperations;

import android.content.Context;

import org.cyvirix.lib.sticker.resource.manager.CommonStickersManager;

/**
 * Gives the built-in sticker set of each sticker type; each set is an asset folder.
 */
public class StickerTypeOperation {

    public enum StickerType {
        EMOJI, HEART, CUTE
    }

    private final Context context;

    public StickerTypeOperation(Context context) {
        this.context = context;
    }

    public CommonStickersManager getCommonStickerManagerByStickType(StickerType type) {
        switch (type) {
            case EMOJI:
                return new CommonStickersManager(context, "sticker/emoji");
            case HEART:
                return new CommonStickersManager(context, "sticker/heart");
            // CUTE reaches this default branch and reads the "sticker/popular" folder.
            default:
                return new CommonStickersManager(context, "sticker/popular");
        }
    }
}
