package org.cyvirix.lib.filter.listener;

/**
 * Told when a filter pass has been applied to the view that ran it.
 */
public interface OnFilterFinishedListener {
    void postFinished();
}
