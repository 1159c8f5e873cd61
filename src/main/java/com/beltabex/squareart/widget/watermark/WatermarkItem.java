/*
 * Adds nothing to ResourceItem; watermark entries differ from it only by type.
 */
package com.beltabex.squareart.widget.watermark;

import org.cyvirix.lib.resource.ResourceItem;

public class WatermarkItem extends ResourceItem {

}
