package org.cyvirix.instafilter.adjust;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.ResourceItem;

/**
 * A list entry for one picture adjustment: the look it applies is a filter type.
 */
public class AdjustResource extends ResourceItem {

    public GPUFilterType getAdjustType() {
        return GPUFilterType.NOFILTER;
    }
}
