package org.cyvirix.lib.io;

/**
 * Where a resource's files are kept.
 */
public enum StorageLocation {
    SDCARD
}
