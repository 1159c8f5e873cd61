package org.cyvirix.lib.bitmap.output.save;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap as an image file and tells the callback its path and Uri, or the failure. The
 * callback is called before save returns.
 */
public class BitmapSaver {

    /**
     * Saves into the gallery: a new file in folder inside dir (Pictures/folder), entered in the
     * media store so that the gallery lists it; the Uri told is the media store's.
     */
    public static void save(Context context, Bitmap bitmap, SaveDir dir, String folder,
                            Bitmap.CompressFormat format, SaveCallback callback) {
        File parent = new File(Environment.getExternalStoragePublicDirectory(dir.directory), folder);
        String name = folder + "_" + System.currentTimeMillis() + extension(format);
        File file;
        try {
            file = write(bitmap, parent, name, format);
        } catch (Exception e) {
            if (callback != null) callback.onSaveFailed(e);
            return;
        }
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            // no media store entry: the file's own Uri
        }
        if (uri == null) uri = Uri.fromFile(file);
        if (callback != null) callback.onSaveSucceeded(file.getAbsolutePath(), uri);
    }

    /** Saves as dirPath/fileName (the folder is made when missing); the Uri told is the file's. */
    public static void save(Context context, Bitmap bitmap, String dirPath, String fileName,
                            Bitmap.CompressFormat format, SaveCallback callback) {
        File file;
        try {
            file = write(bitmap, new File(dirPath), fileName, format);
        } catch (Exception e) {
            if (callback != null) callback.onSaveFailed(e);
            return;
        }
        if (callback != null) callback.onSaveSucceeded(file.getAbsolutePath(), Uri.fromFile(file));
    }

    private static File write(Bitmap bitmap, File dir, String name, Bitmap.CompressFormat format) throws IOException {
        if (bitmap == null || bitmap.isRecycled()) throw new IOException("no bitmap to save");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make folder " + dir);
        File file = new File(dir, name);
        OutputStream out = new FileOutputStream(file);
        boolean written;
        try {
            written = bitmap.compress(format, 100, out);
        } finally {
            out.close();
        }
        if (!written) {
            file.delete();
            throw new IOException("cannot write " + file);
        }
        return file;
    }

    private static String extension(Bitmap.CompressFormat format) {
        return format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
    }
}
