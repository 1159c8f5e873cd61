package org.cyvirix.lib.resource.manager;

import org.cyvirix.lib.resource.ResourceItem;

/**
 * An ordered list of resources, read by position.
 */
public interface ResourceManager {
    int getCount();

    ResourceItem getRes(int position);
}
