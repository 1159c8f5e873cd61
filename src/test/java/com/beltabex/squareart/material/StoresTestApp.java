package com.beltabex.squareart.material;

import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.material.filters.FilterConfigLoader;
import com.beltabex.squareart.material.filters.FilterDataManager;
import com.beltabex.squareart.material.pip.PipConfigManager;
import com.beltabex.squareart.material.pip.PipRepository;
import com.beltabex.squareart.material.pip.PipResource;
import com.beltabex.squareart.material.pip.view.BlurBarView;
import com.beltabex.squareart.material.sticker.StickerManager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.cyvirix.lib.prefs.PrefsHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.function.BooleanSupplier;

import materialserver.MaterialServer;

/**
 * The app's Application with the material managers' singletons cleared first: the test runner keeps
 * static state from one test to the next, while each test starts the app anew. The tests start the
 * material server (as the HTTP proxy) before the app starts, so its start fetches the catalogues.
 */
public class StoresTestApp extends SquareArtApplication {

    static MaterialServer server;

    /** The store tests' base: this app at a phone's size, with the material server up for the class. */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = StoresTestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
    public abstract static class WithServer {
        @BeforeClass
        public static void serverUp() throws Exception {
            startServer();
        }

        @AfterClass
        public static void serverOff() {
            stopServer();
        }
    }

    /** Starts the material server on a free loopback port, points the HTTP proxy at it, returns the port. */
    public static int startServer() throws Exception {
        server = new MaterialServer(MaterialServer.defaultPacksDir());
        int port = server.start(0);
        server.useAsProxy();
        return port;
    }

    /** Stops the server; the proxy then points at a closed port, as with the servers down. */
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 s: the downloads answer on their own
     * threads. Says whether it holds.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** As waitFor, failing the test if the condition does not come to hold. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        if (!waitFor(condition)) {
            fail("timed out waiting for " + what);
        }
    }

    /** Waits for the three catalogues the app fetches at start to be stored and the stickers read; gives the app. */
    public static Application awaitCatalogues() throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        // the sticker groups count once the loader has published them, sorted, on the main thread
        final boolean[] published = {false};
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);
            { registry.markState(Lifecycle.State.RESUMED); }
            @Override public Lifecycle getLifecycle() { return registry; }
        };
        StickerManager.getInstance(app).observeData(owner,
                data -> published[0] = StickerManager.getInstance(app).hasStickers());
        await("the catalogues", () -> !isEmpty(PrefsHelper.getString(app, "config", "stickerconfig"))
                && !isEmpty(PrefsHelper.getString(app, "filtersconfig", "filters_data"))
                && !isEmpty(PrefsHelper.getString(app, "pipconfig", "pip_data"))
                && published[0]);
        return app;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Starts the activity with the given extras and lays it out. */
    public static <T extends Activity> T open(Class<T> type, Intent extras) {
        T activity = Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type))
                .setup().get();
        layout(activity);
        return activity;
    }

    /** Lays the screen out at the phone size the tests run at, so lists create their rows; returns it. */
    public static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    /** Listens to the blur/PIP strip; the item it hands over last is kept in the array's one place. */
    public static PipResource[] picks(BlurBarView bar) {
        final PipResource[] picked = new PipResource[1];
        bar.setOnBlurKeylistener(new BlurBarView.BlurBarListener() {
            public void onNoneClick() {
            }

            public void onMoreClick() {
            }

            public void onImgAddClick() {
            }

            public void onItemSelected(PipResource item) {
                picked[0] = item;
            }

            public void onBlurProgress(int blurValue) {
            }

            public void onBlurChangeFinished(int blurValue) {
            }

            public void onBackClick() {
            }
        });
        return picked;
    }

    @Override
    public void onCreate() {
        // Robolectric's native graphics set up their JNI class references on the first thread that
        // needs them; set up from a download thread they can abort the JVM, so they are set up here
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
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
