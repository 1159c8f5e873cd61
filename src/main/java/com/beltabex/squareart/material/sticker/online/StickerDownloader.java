/*
 * Fetches sticker data over HTTP with OkHttp and hands the response text to a Callback on the
 * Android main thread. fetchStickers picks one of five group-sticker endpoints at random and sends
 * a "statue" header based on StickerConfigUpdater.isFlagEnabled(). fetchUrl requests any URL the
 * caller gives, with no extra headers. Both queue the call on OkHttp's worker threads and turn a
 * non-2xx status into an IOException that takes the same failure path. They read the body as a
 * string on the worker thread, then post the result through the main-looper Handler. Instances are
 * obtained through create(), since the constructor is private.
 */
package com.beltabex.squareart.material.sticker.online;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StickerDownloader {

    private Context context;
    /**
     * Each downloader owns its own client, so every create() call builds a new OkHttpClient.
     */
    private OkHttpClient httpClient = new OkHttpClient();
    /**
     * Bound to the main looper, so every Callback method runs on the UI thread rather than on
     * OkHttp's dispatcher thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private StickerDownloader(Context context) {
        this.context = context;
    }

    /**
     * Sends "1" when the flag is enabled and "2" otherwise. It changes the given builder and
     * returns that same builder, so the call can be chained straight into build().
     */
    private Headers.Builder addStatueHeader(Headers.Builder builder) {
        boolean isFlag = StickerConfigUpdater.isFlagEnabled();
        builder.add("statue", isFlag ? "1" : "2");
        return builder;
    }

    public static StickerDownloader create(Context context) {
        return new StickerDownloader(context);
    }

    private String pickServerUrl() {
        List<String> urls = new ArrayList<String>();
        urls.add("http://s1.sticker-server.example/Material_library/public/V1/SquareArt/getGroupStickers");
        urls.add("http://s2.sticker-server.example/Material_library/public/V1/SquareArt/getGroupStickers");
        urls.add("http://s3.sticker-server.example/Material_library/public/V1/SquareArt/getGroupStickers");
        urls.add("http://s4.sticker-server.example/Material_library/public/V1/SquareArt/getGroupStickers");
        urls.add("http://s5.sticker-server.example/Material_library/public/V1/SquareArt/getGroupStickers");
        // nextInt(5) yields 0 to 4, so every server is equally likely on each call; with this list
        // the fallback to index 0 is never taken.
        int index = new Random().nextInt(urls.size());
        return urls.get(index >= urls.size() ? 0 : index);
    }

    /**
     * A null callback is allowed; the request still runs, but its result or error is dropped.
     */
    public void fetchStickers(final Callback callback) {
        String url = pickServerUrl();
        Headers headers = addStatueHeader(new Headers.Builder()).build();
        Request request = new Request.Builder().url(url)
                .headers(headers)
                .build();
        // enqueue returns at once; both overridden methods below run later on an OkHttp worker
        // thread.
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException exception) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(exception);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A status outside 200–299 closes the response and reuses onFailure, so the caller
                // sees an IOException; for example, a 404 arrives as "Unexpected HTTP status 404".
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Unexpected HTTP status " + response.code()));
                    return;
                }
                // string() reads the whole body into memory and closes it. This happens on the
                // worker thread, before posting, so the main thread never does network I/O.
                final String body = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(body);
                        }
                    }
                });
            }
        });
    }

    /**
     * Follows the same flow and error handling as fetchStickers, but uses the caller's URL as
     * given and sends no statue header.
     */
    public void fetchUrl(String url, final Callback callback) {
        Request request = new Request.Builder().url(url)
                .build();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException exception) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(exception);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Unexpected HTTP status " + response.code()));
                    return;
                }
                final String body = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(body);
                        }
                    }
                });
            }
        });
    }

    /**
     * Exactly one of the two methods is called per request, always on the main thread.
     */
    public interface Callback {
        void onSuccess(String data);

        void onFailure(IOException e);
    }
}
