package org.cyvirix.lib.sns.share.image;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.packages.SharePackages;

/**
 * Shares a picture to Facebook (the chooser when it is not installed).
 */
public class FacebookShare {

    public static void share(Context context, Bitmap bitmap) {
        ShareSupport.send(context, SharePackages.FACEBOOK, bitmap, "shareFacebook", null);
    }
}
