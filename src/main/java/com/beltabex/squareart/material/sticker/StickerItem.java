package com.beltabex.squareart.material.sticker;

import org.cyvirix.lib.sticker.core.Sticker;

public class StickerItem extends Sticker {

	public String content;

	/**
	 * The width of the view it is first shown on goes unchanged to Sticker; content starts null.
	 */
	public StickerItem(int type) {
		super(type);
	}
}
