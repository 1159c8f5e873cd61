/*
 * Checks the background bar of SizeActivity. A colour swatch, an image from the first page of the
 * image grid, and the grid's first entry each change what shows in the band above the fitted
 * picture in the 200 px output.
 */
package com.beltabex.squareart.activity;

import static com.beltabex.squareart.activity.SizeEditor.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.beltabex.squareart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizeBackgroundTest {

    @Test
    public void backgroundBarSetsColourImageAndBlurBehindThePicture() throws Exception {
        SizeActivity a = start(intent(writePicture(200, 100), -1));
        click(a, R.id.ly_bottom_picker);
        run(500);
        ViewGroup colours = a.findViewById(R.id.list_bg_color);
        colours.getChildAt(0).performClick();
        run(1000);
        // Row 0.05 (y 9) lies above the picture, so it shows the background, here the first
        // swatch's colour.
        assertColor(0xFFE66245, at(output(a), 0.5f, 0.05f));

        GridView grid = (GridView) ((ViewPager) a.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        run(1000);
        // Grid position 3 is expected to show asset bg/01/b1.jpg. Pixel (32, 1) of that image is
        // compared with row 0.01 of the output, both near the top edge.
        Bitmap image = BitmapFactory.decodeStream(a.getAssets().open("bg/01/b1.jpg"));
        assertColor(image.getPixel(32, 1), at(output(a), 0.5f, 0.01f));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        run(1000);
        // Grid position 0 puts the blurred picture behind it. Row 0.18 (y 35) at mid-width lies
        // above the picture, where its red and blue quarters meet, so both channels show.
        int seam = at(output(a), 0.5f, 0.18f);
        assertTrue("red and blue blurred together: #" + Integer.toHexString(seam), Color.red(seam) > 60 && Color.blue(seam) > 60);
    }
}
