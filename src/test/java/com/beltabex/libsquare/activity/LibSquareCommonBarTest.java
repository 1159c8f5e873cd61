/*
 * Robolectric tests of the common bar's tools on the band of background around the picture, which
 * sits in rows 25 to 75 of the 100 px square render. They cover blur, a blur source picked from
 * the gallery, reset and mosaic, then gradients with rotate and slider, the shadow toggle, scale
 * type and the colour straw. The helpers blurredBand and centre read single pixels that the tests
 * compare.
 */
package com.beltabex.libsquare.activity;

import static com.beltabex.libsquare.activity.LibSquareScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltabex.libsquare.R;
import com.beltabex.libsquare.widget.GradientBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LibSquareCommonBarTest {

    /** Red and blue meet in the band above the picture once the picture is blurred behind it. */
    private static boolean blurredBand(Bitmap s) {
        // Row 10 lies in the white band above the picture, which starts at row 25.
        int c = s.getPixel(50, 10);
        // White has green 255, so green below 120 rules out the plain background. Red and blue
        // both above 40 show the two halves smeared together.
        return Color.red(c) > 40 && Color.blue(c) > 40 && Color.green(c) < 120;
    }

    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void blurGalleryBlurSourceMosaicAndReset() throws Exception {
        LibSquareActivity a = start();
        click(a, R.id.item_blur);
        assertTrue(blurredBand(square(a)));

        // A second tap on blur picks a gallery picture as the blur source.
        click(a, R.id.item_blur);
        // The gallery pick is recorded by Robolectric and answered with a 40 x 40 all-green PNG
        // written to the cache directory.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "green.png");
        FileOutputStream os = new FileOutputStream(f);
        green.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        run(500);
        // With the green picture as the blur source, the band turns green.
        assertColor(Color.GREEN, square(a).getPixel(50, 5));

        click(a, R.id.item_reset);
        // Reset returns the band to plain white.
        assertColor(Color.WHITE, square(a).getPixel(50, 5));

        click(a, R.id.item_mosaic);
        run(2000);
        // The mosaic tool adds exactly one control to seekbarlayout.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.seekbarlayout)).getChildCount());
        // This waits at most 200 rounds of a 10 ms sleep and a 10 ms looper run for the band's
        // green to fall to 200 or below, as the mosaic replaces the white.
        for (int i = 0; i < 200 && Color.green(square(a).getPixel(50, 5)) > 200; i++) {
            Thread.sleep(10);
            run(10);
        }
        int mosaic = square(a).getPixel(50, 5);
        // A mosaic of the red and blue picture carries little green, so green below 60 separates
        // it from the white background.
        assertTrue("mosaic of the picture behind it: #" + Integer.toHexString(mosaic), Color.green(mosaic) < 60);
    }

    @Test
    public void gradientShadowScaleTypeAndStraw() throws Exception {
        LibSquareActivity a = start();
        click(a, R.id.item_gradient);
        GradientBarView g = bar(a, R.id.toolbar, GradientBarView.class);
        assertNotNull(g);
        // The gradient list needs a layout pass before its first item exists to click.
        frame(a);
        ((ViewGroup) g.findViewById(R.id.horizontalGradientListView)).getChildAt(0).performClick();
        run(1000);
        // gradient1 runs left to right; the rotate button turns it a step.
        int left = square(a).getPixel(1, 5);
        // Pixel 1 and pixel 98 of row 5 lie at opposite ends of a gradient running left to right,
        // so they differ.
        assertNotEquals(left, square(a).getPixel(98, 5));
        g.findViewById(R.id.rotate_gradient).performClick();
        run(1000);
        assertNotEquals(left, square(a).getPixel(1, 5));
        int before = square(a).getPixel(50, 5);
        // The first drag after a gradient is picked turns it.
        ((SeekBar) g.findViewById(R.id.seekbar_gradient)).setProgress(300);
        run(500);
        // Moving the slider to 300 changes the gradient's angle, which changes the middle of the
        // band.
        assertNotEquals(before, square(a).getPixel(50, 5));
        g.findViewById(R.id.vScrollclose).performClick();
        run(500);

        // The shadow icon shows its pressed state while the shadow is on.
        ImageView shadowIcon = a.findViewById(R.id.img_shadow);
        // The icon states are compared through one centre pixel of each bitmap; before the tap the
        // icon does not show the pressed drawable.
        int pressed = centre(BitmapFactory.decodeResource(a.getResources(), R.drawable.square_img_shadow_pressed));
        assertNotEquals(pressed, centre(((BitmapDrawable) shadowIcon.getDrawable()).getBitmap()));
        click(a, R.id.item_shadow);
        assertEquals(pressed, centre(((BitmapDrawable) shadowIcon.getDrawable()).getBitmap()));
        // Row 23 lies just above the picture's top edge at row 25, where a shadow darkens the
        // white, so red or green falls below 200.
        int edge = square(a).getPixel(50, 23);
        assertTrue("shadow under the picture: #" + Integer.toHexString(edge), Color.red(edge) < 200 || Color.green(edge) < 200);

        TextView scaleType = a.findViewById(R.id.txt_scaletype);
        assertEquals(a.getString(R.string.common_scale_inside), scaleType.getText().toString());
        click(a, R.id.item_scaletype);
        // One tap switches the size view from fitting inside to FILL_TO_SCREEN, and the label
        // follows.
        assertEquals(imagezoom.ImageViewTouchBase.DisplayType.FILL_TO_SCREEN,
                ((com.beltabex.libsquare.view.SizeViewRename) a.findViewById(R.id.size)).getDisplayType());
        assertEquals(a.getString(R.string.common_scale_fill), scaleType.getText().toString());

        click(a, R.id.item_straw);
        // The straw tool shows the pointer view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_pointer).getVisibility());
    }
}
