/*
 * Implements StickerListener and holds a package-visible enabled flag that starts false.
 */
package com.beltabex.squareart.ad;

import com.beltabex.squareart.material.sticker.online.StickerListener;

public class AdStickerItem implements StickerListener {

    boolean enabled = false;

}
