package org.cyvirix.lib.sns.share.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Shares a picture through the system chooser.
 */
public class SystemShare {

    public static void share(Context context, Bitmap bitmap) {
        ShareSupport.send(context, null, bitmap, "share", null);
    }
}
