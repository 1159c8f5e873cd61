package com.miribex.libcollage.resource.background;

import org.cyvirix.lib.resource.ImageResource;

/**
 * A picture behind the collage: tiled for FitType.TITLE, filling the canvas otherwise.
 */
public class ImageBackgroundResource extends ImageResource {
}
