package org.cyvirix.lib.textshare;

import android.content.Context;
import android.content.Intent;

import org.cyvirix.lib.sns.share.image.ShareSupport;

/**
 * Shares a text: to the app of packageName when it is given and installed, else through the system
 * chooser titled with the subject.
 */
public class SocialTextShare {

    public static void shareText(Context context, String packageName, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        ShareSupport.start(context, intent, packageName, subject);
    }
}
