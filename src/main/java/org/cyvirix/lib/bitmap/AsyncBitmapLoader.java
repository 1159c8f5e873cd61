package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Decodes a picture Uri off the main thread (longest side at most maxSize, see
 * BitmapUtils.loadBitmapFromUri) and hands the result, or null, to the listener on the main thread.
 */
public class AsyncBitmapLoader {

    public static void load(Context context, final Uri uri, final int maxSize, final OnBitmapLoadedListener listener) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapUtils.loadBitmapFromUri(appContext, uri, maxSize);
                } catch (Throwable e) {
                    // handed on as null
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onBitmapLoaded(result);
                    }
                });
            }
        }, "AsyncBitmapLoader").start();
    }
}
