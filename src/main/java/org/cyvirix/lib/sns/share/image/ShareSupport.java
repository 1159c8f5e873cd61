package org.cyvirix.lib.sns.share.image;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.cyvirix.lib.system.InstallChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * What the image shares have in common: the text sent along, the picture written to a shareable
 * file, and the send Intent for one app or for the system chooser.
 */
public class ShareSupport {

    /** The app's name and its store page. */
    public static String getShareText(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label + " https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * The bitmap as a JPEG in the cache folder "share", handed out through the app's file provider
     * (authority: package name + ".fileprovider"); where that provider is missing, the picture is
     * entered in the media store instead. Null when neither works.
     */
    static Uri imageUri(Context context, Bitmap bitmap, String name) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        try {
            File dir = new File(context.getCacheDir(), "share");
            dir.mkdirs();
            File file = new File(dir, name + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            try {
                String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, null);
                return url == null ? null : Uri.parse(url);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    /**
     * Sends the picture (and text, if any) to packageName when that app is installed, else offers
     * the system chooser. Nothing happens without a picture.
     */
    static void send(Context context, String packageName, Bitmap bitmap, String name, String text) {
        Uri uri = imageUri(context, bitmap, name);
        if (uri == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent, packageName, null);
    }

    /** Starts intent in the app of packageName when it is installed, else in the chooser titled title. */
    public static void start(Context context, Intent intent, String packageName, String title) {
        try {
            if (packageName != null && InstallChecker.isInstalled(context, packageName)) {
                intent.setPackage(packageName);
                context.startActivity(intent);
            } else {
                context.startActivity(Intent.createChooser(intent, title));
            }
        } catch (ActivityNotFoundException e) {
            // no app takes it
        }
    }
}
