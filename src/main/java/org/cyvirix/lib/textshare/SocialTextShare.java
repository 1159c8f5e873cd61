package org.cyvirix.lib.textshare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import org.cyvirix.lib.system.InstallChecker;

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
        try {
            if (packageName != null && InstallChecker.isInstalled(context, packageName)) {
                intent.setPackage(packageName);
                context.startActivity(intent);
            } else {
                context.startActivity(Intent.createChooser(intent, subject));
            }
        } catch (ActivityNotFoundException e) {
            // no app takes it
        }
    }
}
