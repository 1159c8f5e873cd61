/*
 * Downloads one URL to a local file on a background thread and reports back through a
 * DownloadListener. execute stores the URL and the destination path, then starts a thread that
 * runs download. Progress percentages and any failure are posted through a Handler bound to the
 * thread that created the task. After download returns, run posts onSuccess with whether the byte
 * count matched the announced length. The byte counters are fields written on the worker thread
 * and read later by the posted progress runnables.
 */
package com.beltabex.squareart.material.sticker.online;

import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadTask implements Runnable {
    /**
     * Callbacks read this field when the posted runnables run on the handler's thread, not when
     * execute is called.
     */
    public void setListener(DownloadListener l) {
        this.listener = l;
    }

    /**
     * onSuccess receives the Boolean that notifyResult boxes. onProgress is passed a single
     * percentage from 0 to 100.
     */
    public interface DownloadListener {
        void onSuccess(Object result);
        void onFailure();
        void onProgress(Integer... values);
    }

    /**
     * Index 0 is the source URL and index 1 the destination file path, both taken from execute's
     * arguments.
     */
    private String[] urls;

    /**
     * bytesRead holds the size of the last chunk. totalBytes accumulates over the whole stream.
     * contentLength is the server's announced length, which is -1 when unknown.
     */
    private int bytesRead = 0;
    private long totalBytes = 0;
    private int contentLength = 0;

    private DownloadListener listener;
    private Handler handler = new Handler();

    protected void notifyResult(boolean result) {
        if(this.listener != null) {
            listener.onSuccess(result);
        }
    }

    /**
     * Only values[0] is logged, since callers pass one percentage.
     */
    protected void onProgress(Integer... values) {
        if(this.listener != null) {
            this.listener.onProgress(values);
            Log.d("mag", "values=" + values[0]);
        }
    }

    /**
     * Expects at least two strings, the URL and then the target path. Each call starts a fresh
     * thread.
     */
    public void execute(String... params) {
        this.urls = params;
        Thread thread = new Thread(this);
        thread.start();    // trigger run();
    }

    /**
     * Returns true only when a target path was given, a length was announced and the bytes read
     * equal it. Example: contentLength 10000 with reads of 4096, 4096 and 1808 gives totalBytes
     * 10000, which returns true.
     */
    protected boolean download() {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection conn = null;
        try {
            URL u = new URL(urls[0]);
            conn = (HttpURLConnection) u.openConnection();
            // The connect timeout is 5000 ms. No read timeout is set, so a stalled transfer blocks
            // this thread.
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            // Any non-200 status becomes an exception carrying the code, so the shared catch block
            // posts onFailure.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                contentLength = conn.getContentLength();
                Log.i("mag", "lenght:" + contentLength);
                input = conn.getInputStream();
                output = new FileOutputStream(urls[1]);
                Log.i("mag", "AsyncDownloadFileLoad   doInBackground   URL params[0]:" + urls[0] + "  file params[1]:" + urls[1]);
                byte[] b = new byte[4 * 1024];
                while((bytesRead = input.read(b)) != -1) {
                    totalBytes += bytesRead;
                    Log.i("mag", "total:" + totalBytes);

                    // One runnable is posted per chunk, and it reads the fields when it runs, so
                    // it may report a later total than the one at posting time. Example: 5000 of
                    // 20000 bytes gives 25. Nothing is reported when the length is -1 or 0.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(contentLength > 0) {
                                onProgress((int) (totalBytes * 100 / contentLength));
                            }
                        }
                    });

                    output.write(b, 0, bytesRead);
                }

                // These streams are closed again in finally, where any exceptions from the second
                // close are ignored.
                input.close();
                output.close();
            } else {
                throw new RuntimeException(String.valueOf(conn.getResponseCode()));
            }

        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            });
        } finally {
            try {
                if (input != null) input.close();
            } catch (Exception ignored) {
            }
            try {
                if (output != null) output.close();
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // An unknown length (-1) can never equal the non-negative total, so such downloads return
        // false.
        if(urls[1] != null && contentLength != 0) {
            if(contentLength == totalBytes) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void run() {
        // Runs on the worker thread. Posting the result queues onSuccess behind any progress or
        // failure runnables already posted from this thread.
        final boolean result = download();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                notifyResult(result);
            }
        });
    }
}
