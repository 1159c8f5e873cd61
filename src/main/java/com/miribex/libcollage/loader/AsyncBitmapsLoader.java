package com.miribex.libcollage.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.cyvirix.lib.bitmap.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a list of pictures on a worker thread, each to at most maxSize pixels on its longer
 * side, and reports on the main thread. A picture that cannot be read is left out; running out of
 * memory reports onLoadError.
 */
public class AsyncBitmapsLoader {

    public interface OnBitmapsLoadListener {
        void onLoadStart();

        void onLoadFinish(List<Bitmap> bitmaps);

        void onLoadError();
    }

    public static void loadBitmaps(final Context context, final List<Uri> uris, final int maxSize,
                                   final OnBitmapsLoadListener listener) {
        listener.onLoadStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                boolean failed = false;
                try {
                    for (Uri uri : uris) {
                        Bitmap bmp = BitmapUtils.loadBitmapFromUri(context, uri, maxSize);
                        if (bmp != null) {
                            bitmaps.add(bmp);
                        }
                    }
                } catch (OutOfMemoryError e) {
                    failed = true;
                }
                final boolean error = failed;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error) {
                            listener.onLoadError();
                        } else {
                            listener.onLoadFinish(bitmaps);
                        }
                    }
                });
            }
        }).start();
    }
}
