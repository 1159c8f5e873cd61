/*
 * Robolectric tests of how LibSquareActivity opens. A normal start shows the red-and-blue picture
 * fitted on a white square with the common bar. An intent with no picture toasts and finishes, and
 * a capture result holding only a thumbnail toasts. Tests that need a loaded picture start through
 * LibSquareScreen.start.
 */
package com.beltabex.libsquare.activity;

import static com.beltabex.libsquare.activity.LibSquareScreen.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.beltabex.libsquare.R;
import com.beltabex.libsquare.widget.CommonBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

@RunWith(RobolectricTestRunner.class)
public class LibSquareActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void pictureShowsOnAWhiteSquareWithTheCommonBarOpen() throws Exception {
        LibSquareActivity a = start();
        // The square, pulled up on a tall screen, still lies whole inside its container.
        View size = a.findViewById(R.id.size);
        // Both edges must lie between 0 and the parent's height, so the square is not clipped on
        // the tall 360 x 640 dp screen.
        assertTrue(size.getTop() >= 0 && size.getBottom() <= ((View) size.getParent()).getHeight());
        Bitmap s = square(a);
        // 200 x 100 fitted into the square: red left, blue right, white bands above and below.
        assertColor(Color.RED, s.getPixel(25, 50));
        // square() renders 100 px wide, so the 200 x 100 picture shrinks to 100 x 50 and fills
        // rows 25 to 75. That puts x 75 in the blue half and row 5 in the white band above.
        assertColor(Color.BLUE, s.getPixel(75, 50));
        assertColor(Color.WHITE, s.getPixel(50, 5));
        assertNotNull(bar(a, R.id.toolbar, CommonBarView.class));
    }

    @Test
    public void anIntentWithoutAPictureToastsAndCloses() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LibSquareActivity.class);
        // The intent carries no "SelectPicturePath" extra, so the activity has no Uri to load.
        LibSquareActivity a = Robolectric.buildActivity(LibSquareActivity.class, i).setup().get();
        assertEquals("load image failed", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCaptureResultWithOnlyAThumbnailToasts() throws Exception {
        LibSquareActivity a = start();
        Bitmap thumbnail = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The result carries only a bitmap under "data" and no Uri.
        a.onActivityResult(1, android.app.Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertEquals("Fail to get Data,Very Sorry", ShadowToast.getTextOfLatestToast());
    }
}
