package org.cyvirix.lib.resource.widget;

/**
 * Something that holds loaded resources until it is released.
 */
public interface ResourceHolder {
    void release();
}
