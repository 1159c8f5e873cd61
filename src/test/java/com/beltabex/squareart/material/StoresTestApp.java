package com.beltabex.squareart.material;

import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.material.filters.FilterConfigLoader;
import com.beltabex.squareart.material.filters.FilterDataManager;
import com.beltabex.squareart.material.pip.PipConfigManager;
import com.beltabex.squareart.material.pip.PipRepository;
import com.beltabex.squareart.material.sticker.StickerManager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.cyvirix.lib.prefs.PrefsHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import materialserver.MaterialServer;

/**
 * The app's Application with the material managers' singletons cleared first: the test runner keeps
 * static state from one test to the next, while each test starts the app anew. The tests start the
 * material server (as the HTTP proxy) before the app starts, so its start fetches the catalogues.
 */
public class StoresTestApp extends SquareArtApplication {

    static MaterialServer server;

    /** Starts the material server on a free loopback port and points the HTTP proxy at it. */
    public static void startServer() throws Exception {
        server = new MaterialServer(MaterialServer.defaultPacksDir());
        server.start(0);
        server.useAsProxy();
    }

    /** Stops the server; the proxy then points at a closed port, as with the servers down. */
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds: the downloads answer on their own threads. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the three catalogues the app fetches at start to be stored and the stickers read. */
    public static void awaitCatalogues(final Context app) throws InterruptedException {
        await("the catalogues", () -> !isEmpty(PrefsHelper.getString(app, "config", "stickerconfig"))
                && !isEmpty(PrefsHelper.getString(app, "filtersconfig", "filters_data"))
                && !isEmpty(PrefsHelper.getString(app, "pipconfig", "pip_data"))
                && StickerManager.getInstance(app).hasStickers());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Lays the screen out at the phone size the tests run at, so lists create their rows. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onCreate() {
        for (Class<?> c : new Class<?>[]{StickerManager.class, FilterConfigLoader.class, FilterDataManager.class,
                PipConfigManager.class, PipRepository.class}) {
            try {
                Field field = c.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
