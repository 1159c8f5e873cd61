/*
 * Downloads an image URL into a file at a given path on a three-thread pool, then reports the
 * file's absolute path, or the exception, to a listener on the main thread. download only queues
 * the work, and fetch does it. fetch returns an existing non-empty file at once; otherwise it
 * streams the HTTP body into a temporary file beside the target and renames that file into place.
 * Every caller gets the one instance from getInstance, so all of them share one pool and one
 * main-thread handler.
 */
package org.cyvirix.lib.onlineImage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches an online image to a local file once and hands back that file's path; a file already
 * there is not fetched again. Work runs on a small pool, the listener is called on the main thread.
 */
public class OnlineImageLoader {

    public interface OnImageLoadListener {
        void onImageLoaded(String path);

        void onImageLoadFailed(Exception e);
    }

    /**
     * Created lazily by getInstance, which is synchronized so that two threads cannot each create
     * one.
     */
    private static OnlineImageLoader instance;

    /**
     * At most three fetches run at once, and any further download calls wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OnlineImageLoader getInstance() {
        if (instance == null) {
            instance = new OnlineImageLoader();
        }
        return instance;
    }

    /**
     * Returns at once and does not read context. A null listener is allowed: the fetch still runs
     * and its result is dropped.
     */
    public void download(Context context, final String url, final String path, final OnImageLoadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = fetch(url, path);
                    // Posting to mainHandler lets listeners touch views, because the fetch itself
                    // ran on a pool thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onImageLoaded(file.getAbsolutePath());
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onImageLoadFailed(e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Writes to a temporary file first, so an interrupted transfer never leaves a file that looks
     * complete.
     */
    private File fetch(String url, String path) throws IOException {
        File file = new File(path);
        // A zero-length file counts as absent and is fetched again.
        if (file.exists() && file.length() > 0) {
            return file;
        }
        if (url == null || url.length() == 0) {
            throw new IOException("no url for " + path);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The thread id in the name keeps two pool threads that fetch the same path from writing
        // one file; for example, path a.png on thread 12 writes a.png.12.tmp.
        File temp = new File(path + "." + Thread.currentThread().getId() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any status other than 200 fails the fetch with an IOException that names the code
            // and the URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The output is closed before the rename below, so every byte is written to temp
                // by then.
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        // The target path only gets the file through this rename, after the whole body is written.
        // If the rename fails, the temp file is removed and the caller gets an IOException.
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("cannot write " + path);
        }
        return file;
    }
}
