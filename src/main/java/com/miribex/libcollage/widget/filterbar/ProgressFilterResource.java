package com.miribex.libcollage.widget.filterbar;

import org.cyvirix.instafilter.res.FilterResource;

/**
 * A filter with a strength, 0 to 100.
 */
public class ProgressFilterResource extends FilterResource {
    private int progress;

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
