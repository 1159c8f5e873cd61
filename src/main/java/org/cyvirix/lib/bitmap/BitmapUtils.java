package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.InputStream;

/**
 * Picture decoding from a Uri, sized for the editors, and scaling to a given size.
 */
public class BitmapUtils {

    /**
     * Decodes the picture at uri, turned upright as its EXIF orientation says, with its longest
     * side at most maxSize (a smaller picture keeps its size). Null when it cannot be read.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri, int maxSize) {
        if (context == null || uri == null) return null;
        try {
            BitmapFactory.Options bounds = BitmapLoader.getBitmapOptions(context, uri);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (maxSize > 0 && longest / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                if (in != null) in.close();
            }
            if (bitmap == null) return null;
            int degrees = orientation(context, uri);
            float scale = 1f;
            longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (maxSize > 0 && longest > maxSize) scale = maxSize / (float) longest;
            if (degrees == 0 && scale == 1f) return bitmap;
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            m.postRotate(degrees);
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (result != bitmap) bitmap.recycle();
            return result;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static int orientation(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return 0; // ExifInterface reads a stream from API 24 on
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            int o = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (o == ExifInterface.ORIENTATION_ROTATE_90) return 90;
            if (o == ExifInterface.ORIENTATION_ROTATE_180) return 180;
            if (o == ExifInterface.ORIENTATION_ROTATE_270) return 270;
        } catch (Exception e) {
            // no readable EXIF: upright
        } finally {
            BitmapLoader.close(in);
        }
        return 0;
    }

    /**
     * A new width x height bitmap filled by the source, scaled to cover it and cut to its centre.
     * Null when the source is null or recycled.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        if (source == null || source.isRecycled() || width <= 0 || height <= 0) return null;
        int sw = source.getWidth(), sh = source.getHeight();
        float scale = Math.max(width / (float) sw, height / (float) sh);
        int cw = Math.round(width / scale), ch = Math.round(height / scale);
        int left = (sw - cw) / 2, top = (sh - ch) / 2;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, new Rect(left, top, left + cw, top + ch),
                new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
