package com.beltabex.squareart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.beltabex.squareart.R;
import com.beltabex.squareart.view.SizeViewRename;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** Starts SizeActivity the way SinglePhotoSelector does, with a test picture written in code. */
final class SizeEditor {

    /**
     * A w x h PNG in a yellow frame h/10 wide: inside it the top half is red on the left and blue
     * on the right, the bottom half green.
     */
    static Uri writePicture(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.YELLOW);
        int e = h / 10;
        c.clipRect(e, e, w - e, h - e);
        c.drawColor(Color.GREEN);
        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawRect(0, 0, w / 2, h / 2, p);
        p.setColor(Color.BLUE);
        c.drawRect(w / 2, 0, w, h / 2, p);
        return save(b, "pick_" + w + "x" + h + ".png");
    }

    /** A 40 x 40 PNG of one colour. */
    static Uri writeColour(int colour) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        return save(b, "colour.png");
    }

    private static Uri save(Bitmap b, String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream os = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        return Uri.fromFile(f);
    }

    /** The Intent SinglePhotoSelector.navigateNext builds in mode 1. */
    static Intent intent(Uri uri, int editFunc) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SizeActivity.class);
        i.putExtra("SelectPicturePath", uri);
        i.putExtra("SelectPicturePath2", uri);
        i.putExtra("edit_func", editFunc);
        return i;
    }

    static SizeActivity start(Intent intent) throws Exception {
        ActivityController<SizeActivity> c = Robolectric.buildActivity(SizeActivity.class, intent).setup();
        SizeActivity a = c.get();
        SizeViewRename size = a.findViewById(R.id.size);
        for (int i = 0; i < 200 && size.getCurBitmap() == null && !a.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull("picture not loaded", size.getCurBitmap());
        idle();
        frame(a);
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper on for ms of its clock (animations, posted work). */
    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Draws one frame of the window, as the screen does before a person taps anything. */
    static Bitmap frame(SizeActivity a) {
        android.view.View root = a.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        return shot;
    }

    /** The picture the editor saves, rendered 200 px wide after the screen has shown the change. */
    static Bitmap output(SizeActivity a) {
        frame(a);
        return canvas(a).renderBitmap(200);
    }

    /** The colour at the given fractions of the bitmap's width and height. */
    static int at(Bitmap b, float fx, float fy) {
        return b.getPixel((int) (fx * (b.getWidth() - 1)), (int) (fy * (b.getHeight() - 1)));
    }

    /** Each channel within 24 of the expected colour. */
    static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) > 24) {
                throw new AssertionError("expected #" + Integer.toHexString(expected) + " but was #" + Integer.toHexString(actual));
            }
        }
    }

    /** Taps save and reads back the picture written to the gallery folder "SquareArt". */
    static Bitmap saved(SizeActivity a) {
        frame(a);
        click(a, R.id.ly_share);
        run(3000);
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SquareArt").listFiles();
        assertNotNull("no SquareArt folder", files);
        assertEquals(1, files.length);
        return BitmapFactory.decodeFile(files[0].getPath());
    }

    static void click(SizeActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static SizeViewRename canvas(SizeActivity a) {
        return a.findViewById(R.id.size);
    }

    private SizeEditor() {
    }
}
