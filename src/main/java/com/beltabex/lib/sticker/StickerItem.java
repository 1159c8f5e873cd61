package com.beltabex.lib.sticker;

import org.cyvirix.lib.resource.ImageResource;

/**
 * A frame laid over the whole picture: its icon is the ResourceItem icon, its picture the image
 * file. The picture's opaque border, read along its middle row and column, is where the frame
 * covers the photo; the photo is fitted inside it.
 */
public class StickerItem extends ImageResource {
}
