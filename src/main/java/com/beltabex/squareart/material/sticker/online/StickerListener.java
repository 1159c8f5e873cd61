/*
 * Declares an empty interface with no methods to implement.
 */
package com.beltabex.squareart.material.sticker.online;

public interface StickerListener {
	
}
