package com.beltabex.squareart.material.sticker.online;

import a.aa;
import a.e;
import a.f;
import a.p;
import a.v;
import a.y;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Fetches sticker data over HTTP. Callbacks always run on the main thread.
 */
public class StickerDownloader {

    private Context context;
    private v httpClient = new v();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private StickerDownloader(Context context) {
        this.context = context;
    }

    private p.a_2 addStatueHeader(p.a_2 builder) {
        boolean isFlag = StickerConfigUpdater.isFlagEnabled();
        // The "statue" header is "1" when the config flag is on and "2" otherwise.
        builder.a("statue", isFlag ? "1" : "2");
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
        // Picks one of the five servers at random on each call, spreading requests across them.
        int index = new Random().nextInt(urls.size());
        String url = urls.get(index >= urls.size() ? 0 : index);
        return url;
    }

    public void fetchStickers(final Callback callback) {
        String url = pickServerUrl();
        p headers = addStatueHeader(new p.a_2()).a();
        y request = new y.a_2().a(url)
                .a(headers)
                .a();
        httpClient.a(request).a(new f() {
            @Override
            public void a(e call, final IOException exception) {
                // Posted to the main looper so that callbacks can touch views directly.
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
            public void a(e call, aa response) throws IOException {
                // The body is read here, on the network callback, so that only the finished String
                // reaches the main thread.
                final String body = response.e().d();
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
     * Works like fetchStickers, but takes the URL as given and sends no "statue" header.
     */
    public void fetchUrl(String url, final Callback callback) {
        y request = new y.a_2().a(url)
                .a();
        httpClient.a(request).a(new f() {
            @Override
            public void a(e call, final IOException exception) {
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
            public void a(e call, aa response) throws IOException {
                final String body = response.e().d();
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
     * Both methods run on the main thread. A null callback is allowed and the result is then
     * dropped.
     */
    public interface Callback {
        void onSuccess(String data);

        void onFailure(IOException e);
    }
}
