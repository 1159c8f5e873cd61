package org.cyvirix.lib.sns.share.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Shares a picture with a text to the app of packageName (the chooser when it is not installed);
 * name names the picture's file.
 */
public class ChannelShare {

    public static void share(Context context, String packageName, String name, String text, Bitmap bitmap) {
        ShareSupport.send(context, packageName, bitmap, name, text);
    }
}
