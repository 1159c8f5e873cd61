/*
 * Image resource entry that also stores a GPUFilterType chosen when the entry is created.
 */
package com.beltabex.stylephotocollage.lens;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.ImageResource;

public class LensItem extends ImageResource {
    private GPUFilterType filterType;

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

}
