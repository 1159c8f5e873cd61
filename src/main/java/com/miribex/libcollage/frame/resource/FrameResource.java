package com.miribex.libcollage.frame.resource;

import org.cyvirix.lib.resource.ImageResource;

/**
 * A frame laid over the whole collage: its image is stretched to the canvas.
 */
public class FrameResource extends ImageResource {
}
