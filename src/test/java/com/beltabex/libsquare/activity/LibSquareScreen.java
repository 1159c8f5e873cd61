package com.beltabex.libsquare.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.beltabex.libsquare.R;
import com.beltabex.libsquare.view.SizeViewRename;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Starts LibSquareActivity the way its own code reads it: the picture's Uri in "SelectPicturePath". */
final class LibSquareScreen {

    /** A 200 x 100 PNG: the left half red, the right half blue. */
    static Uri writePicture() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.BLUE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawRect(0, 0, 100, 100, p);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        FileOutputStream os = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        return Uri.fromFile(f);
    }

    static Intent intent(Uri uri) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LibSquareActivity.class);
        i.putExtra("SelectPicturePath", uri);
        return i;
    }

    /** Starts the screen with a drawn picture and waits until the picture is on the square. */
    static LibSquareActivity start() throws Exception {
        LibSquareActivity a = Robolectric.buildActivity(LibSquareActivity.class, intent(writePicture())).setup().get();
        SizeViewRename size = a.findViewById(R.id.size);
        for (int i = 0; i < 300 && size.captureBitmap().getPixel(size.getWidth() / 2, size.getHeight() / 2) == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        run(1000);
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Lays out and draws the window, as the screen does before a person taps anything. */
    static void frame(LibSquareActivity a) {
        View root = a.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void click(LibSquareActivity a, int id) {
        frame(a);
        a.findViewById(id).performClick();
        run(500);
    }

    /** The square as the editor renders it, 100 px wide. */
    static Bitmap square(LibSquareActivity a) {
        frame(a);
        return ((SizeViewRename) a.findViewById(R.id.size)).renderToBitmap(100);
    }

    /** The one view of the given class inside the bar container, or null. */
    static <T extends View> T bar(LibSquareActivity a, int containerId, Class<T> type) {
        ViewGroup g = a.findViewById(containerId);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (type.isInstance(g.getChildAt(i))) {
                return type.cast(g.getChildAt(i));
            }
        }
        return null;
    }

    /** Each channel within 24 of the expected colour. */
    static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) > 24) {
                throw new AssertionError("expected #" + Integer.toHexString(expected) + " but was #" + Integer.toHexString(actual));
            }
        }
    }

    private LibSquareScreen() {
    }
}
