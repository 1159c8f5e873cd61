package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Synchronous bitmap loading from the app's assets, its drawable resources and files. Each loader
 * answers null when the picture cannot be read.
 */
public class BitmapLoader {

    /** Bitmap from an asset path. */
    public static Bitmap loadFromAssets(Resources res, String assetPath) {
        if (res == null || assetPath == null) return null;
        InputStream in = null;
        try {
            in = res.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** Bitmap from a file path when that file exists, else from the asset of that path. */
    public static Bitmap loadBitmap(Resources res, String path) {
        if (path != null && new File(path).isFile()) return loadFromFile(null, path, 1);
        return loadFromAssets(res, path);
    }

    public static Bitmap loadBitmap(Context context, String path) {
        return loadBitmap(context.getResources(), path);
    }

    /** Stream of an asset; the caller closes it. */
    public static InputStream openAsset(Context context, String assetPath) throws IOException {
        return context.getAssets().open(assetPath);
    }

    /** Bitmap from a drawable resource. */
    public static Bitmap loadFromResource(Resources res, int resId) {
        try {
            return BitmapFactory.decodeResource(res, resId);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Bitmap from a file, decoded at 1/sampleSize of its size. */
    public static Bitmap loadFromFile(Context context, String path, int sampleSize) {
        if (path == null) return null;
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(1, sampleSize);
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static Bitmap loadFromFile(Context context, String path) {
        return loadFromFile(context, path, 1);
    }

    /** The picture's size (outWidth, outHeight, outMimeType) without decoding its pixels. */
    public static BitmapFactory.Options getBitmapOptions(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // outWidth and outHeight stay -1
        } finally {
            close(in);
        }
        return options;
    }

    static void close(InputStream in) {
        try {
            if (in != null) in.close();
        } catch (IOException ignored) {
        }
    }
}
