/*
 * Helpers that drive the collage editor in Robolectric: they write test pictures, start the
 * activity with their Uris, run the main looper, lay the window out at the display size, and read
 * pixels from the canvas view. Most actions end in layout, which first advances the looper clock 1
 * s, so animations and posted work have run before a test looks at the views.
 */
package com.beltabex.stylephotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Drives the collage editor as a user does: test pictures, start, taps, and what the canvas shows. */
final class CollageScreen {

    /** A picture file, top half one colour, bottom half another. */
    static Uri photo(String name, int w, int h, int top, int bottom) throws Exception {
        // eraseColor fills the whole bitmap with the bottom colour; the clip then limits drawColor
        // to rows 0 to h/2 - 1, so a 200 x 100 picture gets the top colour on rows 0 to 49.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(bottom);
        Canvas c = new Canvas(b);
        c.clipRect(0, 0, w, h / 2);
        c.drawColor(top);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        FileOutputStream os = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        return Uri.fromFile(f);
    }

    static Uri[] rgb() throws Exception {
        // One solid colour per picture, in landscape, portrait and square shapes.
        return new Uri[]{photo("r", 200, 100, Color.RED, Color.RED), photo("g", 100, 200, Color.GREEN, Color.GREEN),
                photo("b", 150, 150, Color.BLUE, Color.BLUE)};
    }

    /**
     * Moves the looper's clock forward by ms and runs everything due by then, including delayed
     * posts.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static CollageActivity waitForPhotos(CollageActivity a) throws Exception {
        // bitmaps stays null until the photos are loaded; each round runs pending main-thread work
        // and sleeps 10 ms, for at most 500 rounds (about 5 s).
        for (int i = 0; i < 500 && a.bitmaps == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("photos not loaded", a.bitmaps);
        layout(a);
        return a;
    }

    /** Starts the editor with the Intent CollagePhotoSelector builds. */
    static CollageActivity open(Uri... uris) throws Exception {
        ArrayList<String> list = new ArrayList<>();
        // The editor receives the pictures as Uri strings in the "uris" list extra, in the order
        // given.
        for (Uri u : uris) list.add(u.toString());
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class);
        it.putStringArrayListExtra("uris", list);
        return waitForPhotos(Robolectric.buildActivity(CollageActivity.class, it).setup().get());
    }

    /** Lets animations end and lays the screen out at the phone's size. */
    static void layout(CollageActivity a) {
        // Runs a second of looper time before measuring, so sizes set by animations or posted work
        // are final.
        idle(1000);
        View root = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }

    static void click(CollageActivity a, View v) {
        assertNotNull(v);
        // The assertion also proves a click listener is attached, since performClick returns false
        // without one.
        assertTrue(v.performClick());
        layout(a);
    }

    static ViewGroup panels(CollageActivity a) {
        return a.findViewById(org.cyvirix.lib.R.id.FrameLayout1);
    }

    /** Taps a bottom-bar button and returns the panel it adds. */
    static View openPanel(CollageActivity a, int button) {
        ViewGroup root = panels(a);
        int before = root.getChildCount();
        click(a, a.findViewById(button));
        // Exactly one panel must be added; the new one is appended, so it sits at the old child
        // count.
        assertEquals(before + 1, root.getChildCount());
        return root.getChildAt(before);
    }

    /** What the collage canvas shows. */
    static Bitmap shown(CollageActivity a) {
        View v = a.templateView;
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static int at(Bitmap b, float fx, float fy) {
        // Fractions must be below 1: fx = 1 gives x = width, which is outside the bitmap; on a
        // width of 1080, fx = 1/6 gives x = 180.
        return b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
    }

    /** A finger put down at (x, y), held, and lifted at (upX, upY); view coordinates. */
    static void touch(View v, float x, float y, long holdMs, float upX, float upY) {
        // All events share the down time t; the move and the up are stamped holdMs and holdMs + 10
        // after it, and the held time runs the looper so long-press timers can fire.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMs > 0) idle(holdMs);
        if (upX != x || upY != y) v.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_MOVE, upX, upY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs + 10, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    /**
     * Depth-first; once a view matches, its children are not searched.
     */
    static <T extends View> ArrayList<T> find(View v, Class<T> cls, ArrayList<T> out) {
        if (cls.isInstance(v)) out.add(cls.cast(v));
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), cls, out);
        return out;
    }

    static View withText(View v, String text) {
        // Returns the first TextView in depth-first order whose text equals the string, or null
        // when none does.
        for (TextView t : find(v, TextView.class, new ArrayList<>())) if (text.contentEquals(t.getText())) return t;
        return null;
    }
}
