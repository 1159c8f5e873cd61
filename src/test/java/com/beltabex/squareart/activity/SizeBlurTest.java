package com.beltabex.squareart.activity;

import static com.beltabex.squareart.activity.SizeEditor.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.beltabex.squareart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertColor(Color.YELLOW, at(out, 0.02f, 0.5f));

        out = tap(a, 1); // D-Blur: the picture at 0.9 over a bordered blur
        assertColor(Color.YELLOW, at(out, 0.07f, 0.5f));
        assertNotEquals(Color.YELLOW, at(out, 0.02f, 0.5f));

        out = tap(a, 2); // Circular: the picture shows through a circle
        assertColor(Color.RED, at(out, 0.4f, 0.4f));
        int outside = at(out, 0.02f, 0.5f);
        assertTrue("blurred background outside the circle: #" + Integer.toHexString(outside), Color.blue(outside) < 60 && Color.red(outside) < 200);
    }
}
