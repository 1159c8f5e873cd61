/*
 * Lists image ids and file paths from MediaStore on a single background thread, then swaps both
 * lists in together on the main thread, so getItem and getPath stay aligned by index. Thumbnails
 * are decoded on the same worker, in the order they are requested, and kept in a cache bounded by
 * memory. Each view is tagged with its uri, so a late decode only lands on a view still showing
 * that image. The owning screen edits the package-visible checked list and calls release when it
 * is destroyed.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device's images from MediaStore, newest first, as square thumbnails for the photo pickers'
 * grid. Listing and decoding run off the main thread.
 */
public class PhotoGridAdapter extends BaseAdapter {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One daemon thread runs listing and decoding in the order they are submitted, and does not
     * keep the process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "photo-grid");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * The budget is 8 MiB counted in bitmap bytes. For example, a 270 by 270 ARGB_8888 thumbnail
     * costs 291,600 bytes, so 28 of them fit before the least recently used ones are evicted.
     */
    private final LruCache<Uri, Bitmap> thumbs = new LruCache<Uri, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(Uri key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * load replaces these lists rather than changing them; uris and paths share the same indexes.
     */
    private List<Uri> uris = new ArrayList<>();
    private List<String> paths = new ArrayList<>();
    /** Picked images, in the order they were picked; shown dimmed. */
    final List<Uri> checked = new ArrayList<>();

    public PhotoGridAdapter(Context context) {
        this.context = context;
    }

    /** Lists the images again, then runs done (may be null) on the main thread. */
    public void load(final Runnable done) {
        // Queued behind any thumbnail decodes already waiting on the worker.
        worker.execute(() -> {
            final List<Uri> u = new ArrayList<>();
            final List<String> p = new ArrayList<>();
            Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Column order matters: the id is read from index 0 and the path from index 1 below.
            String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            // Without the storage permission the query throws: the grid then stays empty.
            try (Cursor c = context.getContentResolver().query(base, columns, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
                while (c != null && c.moveToNext()) {
                    // Builds a content uri for each row by appending its numeric id to the
                    // external images uri.
                    u.add(ContentUris.withAppendedId(base, c.getLong(0)));
                    p.add(c.getString(1));
                }
            } catch (Exception e) {
            }
            // Both lists are assigned together on the main thread, where the adapter is read, so
            // the grid never sees a half-filled listing.
            mainHandler.post(() -> {
                uris = u;
                paths = p;
                notifyDataSetChanged();
                if (done != null) done.run();
            });
        });
    }

    /** Stops the loading thread and drops the thumbnails; call when the screen is destroyed. */
    public void release() {
        // shutdownNow drops queued decodes and interrupts the running one. getView checks
        // isShutdown, so no new work is submitted afterwards.
        worker.shutdownNow();
        thumbs.evictAll();
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public Uri getItem(int position) {
        return uris.get(position);
    }

    public String getPath(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setBackgroundColor(0xff333333);
        }
        // Tiles are squares at the grid's current column width. The size is set on every bind
        // because the width can change with layout.
        int side = ((GridView) parent).getColumnWidth();
        view.setLayoutParams(new AbsListView.LayoutParams(side, side));
        final Uri uri = uris.get(position);
        // Picked images are drawn at 40% opacity; contains searches the checked list linearly.
        view.setAlpha(checked.contains(uri) ? 0.4f : 1f);
        // The tag records which image this possibly recycled view now shows.
        view.setTag(uri);
        Bitmap thumb = thumbs.get(uri);
        // A null thumbnail clears the old picture from a recycled view until the new decode
        // arrives.
        view.setImageBitmap(thumb);
        if (thumb == null) {
            final ImageView target = view;
            // At least 64 px, because the column width can be 0 before the first layout pass.
            final int size = Math.max(side, 64);
            // After release the tile stays blank instead of submitting to a stopped executor,
            // which would reject the task.
            if (worker.isShutdown()) return view;
            // Several binds of the same uncached uri queue several decodes; the last result put
            // into the cache wins.
            worker.execute(() -> {
                final Bitmap bm = decode(context, uri, size);
                mainHandler.post(() -> {
                    if (bm == null) return;
                    thumbs.put(uri, bm);
                    // Sets the image only if the view was not rebound to another image while the
                    // decode ran.
                    if (uri.equals(target.getTag())) target.setImageBitmap(bm);
                });
            });
        }
        return view;
    }

    /** Decodes the image at uri scaled down by powers of two until its shorter side is near minSide. */
    public static Bitmap decode(Context context, Uri uri, int minSide) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            int sample = 1;
            while (Math.min(o.outWidth, o.outHeight) / (sample * 2) >= minSide) sample *= 2;
            o.inJustDecodeBounds = false;
            o.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // The stream is opened a second time because the bounds pass used up the first.
                // Any failure returns null, which getView ignores.
                return BitmapFactory.decodeStream(in, null, o);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
