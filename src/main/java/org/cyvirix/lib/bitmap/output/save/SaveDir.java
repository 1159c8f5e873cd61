package org.cyvirix.lib.bitmap.output.save;

import android.os.Environment;

/**
 * The shared folder a picture is saved under; the caller names its own folder inside it.
 */
public enum SaveDir {
    PICTURES(Environment.DIRECTORY_PICTURES);

    final String directory;

    SaveDir(String directory) {
        this.directory = directory;
    }
}
