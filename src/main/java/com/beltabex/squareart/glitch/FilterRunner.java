/*
 * Runs one filter pass on a single worker thread and delivers the result on the thread whose
 * Looper created the runner, through its Handler. The calls go in the order start, setInputs,
 * processAsync; stop shuts the executor down afterwards.
 */
package com.beltabex.squareart.glitch;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;

public class FilterRunner {

    private Bitmap sourceBitmap;

    private GPUImageFilter filter;

    private OnPostFilteredListener listener;

    private final Handler handler = new Handler();

    private ExecutorService executor;

    public void stop() {
        shutdownExecutor();
    }

    public void setInputs(Bitmap b, GPUImageFilter f, OnPostFilteredListener l) {
        this.sourceBitmap = b;
        this.filter = f;
        this.listener = l;
    }

    /**
     * Calling start again replaces the executor and shuts down the old one first.
     */
    public void start() {
        if (executor != null) {
            shutdownExecutor();
        }
        executor = Executors.newFixedThreadPool(1);
    }

    public void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Needs start to have run, since executor is null before it. applyFilter destroys the filter
     * it is given, so pass one the preview does not use.
     */
    public void processAsync() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFilters.applyFilter(sourceBitmap, filter);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            sourceBitmap = null; // release the source bitmap reference
                            listener.postFiltered(bitmap);
                        }
                    }
                });
            }
        });
    }
}
