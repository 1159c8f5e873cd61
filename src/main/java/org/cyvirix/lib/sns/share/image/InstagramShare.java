package org.cyvirix.lib.sns.share.image;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.packages.SharePackages;

/**
 * Shares a picture to Instagram (the chooser when it is not installed), with the share text when
 * withText is set.
 */
public class InstagramShare {

    public static void share(Context context, Bitmap bitmap, boolean withText) {
        ShareSupport.send(context, SharePackages.INSTAGRAM, bitmap, "shareInstagram",
                withText ? ShareSupport.getShareText(context) : null);
    }
}
