/*
 * Covers the blur bar of SizeActivity, whose list holds Blur, D-Blur and Circular at positions 0
 * to 2, and checks the mosaic pixelation on its own. tap() clicks a row's image, runs the looper
 * for a second and returns the 200 px output, so each assertion reads the state right after that
 * tap.
 */
package com.beltabex.squareart.activity;

import static com.beltabex.squareart.activity.SizeEditor.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.widget.MosaicProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SizeBlurTest {

    private static Bitmap tap(SizeActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.blur_list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.main_image).performClick();
        run(1000);
        return output(a);
    }

    @Test
    public void blurBarBlursTheBackgroundShrinksThePictureAndMasksIt() throws Exception {
        SizeActivity a = start(intent(writePicture(200, 100), -1));
        click(a, R.id.ly_bottom_blur);
        run(500);
        Bitmap out = tap(a, 0); // Blur: the picture, blurred, fills the canvas behind it
        int seam = at(out, 0.5f, 0.18f);
        assertTrue("red and blue blurred together: #" + Integer.toHexString(seam), Color.red(seam) > 60 && Color.blue(seam) > 60);
        // Column 0.02 (x 3) falls in the picture's 10 px yellow frame, so with plain Blur the
        // picture still spans the full width.
        assertColor(Color.YELLOW, at(out, 0.02f, 0.5f));

        tap(a, 0); // again: another picture from the gallery is blurred behind
        // A second tap on Blur asks for another picture through ACTION_PICK; the all-blue PNG
        // delivered then shows as the background above the picture.
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(writeColour(Color.BLUE)));
        idle();
        assertColor(Color.BLUE, at(output(a), 0.5f, 0.1f));

        out = tap(a, 1); // D-Blur: the picture at 0.9 over a bordered blur
        // At 0.9 the picture is 180 px wide from x 10, and its scaled frame covers x 10 to 19.
        // Column 0.07 (x 13) is therefore yellow, while column 0.02 (x 3) shows the blue
        // background.
        assertColor(Color.YELLOW, at(out, 0.07f, 0.5f));
        assertColor(Color.BLUE, at(out, 0.02f, 0.5f));

        out = tap(a, 2); // Circular: the picture shows through a circle
        assertColor(Color.RED, at(out, 0.4f, 0.4f));
        assertColor(Color.BLUE, at(out, 0.02f, 0.5f));
    }

    @Test
    public void mosaicBlocksCutAtTheRightEdgeStayInTheirRow() {
        Bitmap src = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        for (int y = 0; y < 10; y++) {
            src.setPixel(8, y, Color.BLUE);
            src.setPixel(9, y, Color.BLUE);
        }
        // With block size 4 the columns split into 0-3, 4-7 and a 2 px block 8-9. (9,0) must stay
        // blue and (0,1) red, so the cut block neither mixes in other columns nor spills into the
        // next row.
        Bitmap out = new MosaicProcessor().pixelate(src, 4);
        assertEquals(Color.BLUE, out.getPixel(9, 0));
        assertEquals(Color.RED, out.getPixel(0, 1));
    }
}
