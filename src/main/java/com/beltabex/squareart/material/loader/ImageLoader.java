/*
 * Decodes thumbnails from assets, plain files or a URL-backed file cache on a two-thread pool and
 * posts each bitmap to the main thread. Every load first writes its path into the view's tag, and
 * a finished bitmap is set only while that tag still matches, so a recycled view shows only its
 * newest request. downloadImage fetches into filePath through OnlineImageLoader and then joins the
 * same load path.
 */
package com.beltabex.squareart.material.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.cyvirix.lib.onlineImage.OnlineImageLoader;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the thumbnails of the material lists into their ImageViews off the main thread. The last
 * argument of each load is the decode sample size. A view that was bound to another image while
 * its load ran is left alone.
 */
public class ImageLoader {
    /**
     * Created lazily by the synchronized getInstance, so every caller shares one pool and one
     * handler.
     */
    private static ImageLoader instance;

    /**
     * At most two decodes run at once; further loads wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Results are applied here because the views may only be changed on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadAssetImage(Context context, String assetPath, ImageView imageView, int sampleSize) {
        load(context.getApplicationContext(), assetPath, true, imageView, sampleSize);
    }

    public void loadFileImage(Context context, String filePath, ImageView imageView, int sampleSize) {
        load(context, filePath, false, imageView, sampleSize);
    }

    /**
     * Shows the cached file, fetching it from url first when it is not there yet.
     */
    public void downloadImage(final Context context, String url, final String filePath, final ImageView imageView, final int sampleSize) {
        // Tagging before the fetch lets a later bind of this view, which overwrites the tag, make
        // the callback skip this image.
        imageView.setTag(filePath);
        OnlineImageLoader.getInstance().download(context, url, filePath, new OnlineImageLoader.OnImageLoadListener() {
            @Override
            public void onImageLoaded(String path) {
                if (filePath.equals(imageView.getTag())) {
                    load(context, filePath, false, imageView, sampleSize);
                }
            }

            @Override
            public void onImageLoadFailed(Exception e) {
            }
        });
    }

    private void load(final Context context, final String path, final boolean asset, final ImageView imageView, final int sampleSize) {
        if (path == null || imageView == null) {
            return;
        }
        // Set on the calling thread before the task is queued and checked again after decoding, at
        // the main-thread post.
        imageView.setTag(path);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(context, path, asset, sampleSize);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(Context context, String path, boolean asset, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sizes below 1 become 1; with 2, a 400x400 file decodes to 200x200.
        options.inSampleSize = Math.max(1, sampleSize);
        try {
            if (!asset) {
                // BitmapFactory returns null for an unreadable file, and a null bitmap is never
                // set.
                return BitmapFactory.decodeFile(path, options);
            }
            InputStream in = context.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                // The stream is closed even when decoding throws.
                in.close();
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset, gives null, which leaves the view unchanged.
            return null;
        }
    }
}
