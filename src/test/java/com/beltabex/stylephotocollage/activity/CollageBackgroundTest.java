/*
 * Opens the collage with three photos and checks what is painted behind them: a colour swatch, a
 * picture from the grid, and the blur panel, which uses the first photo or one picked from the
 * gallery. Pixels are read at 0.002 of the width for the margin left of the photos and at 1/6 for
 * the first photo, which must stay red whatever the background.
 */
package com.beltabex.stylephotocollage.activity;

import static com.beltabex.stylephotocollage.activity.CollageScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.miribex.libcollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What lies behind the photos: a colour, an image, or a blurred photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollageBackgroundTest {

    @Test
    public void backgroundBarPaintsColourAndImageBehindThePhotos() throws Exception {
        CollageActivity a = open(rgb());
        View panel = openPanel(a, R.id.ly_bg);
        ViewGroup colours = panel.findViewById(com.beltabex.squareart.R.id.list_bg_color);
        View swatch = colours.getChildAt(2);
        // The swatch's own colour is learned by drawing it into a bitmap and reading its centre;
        // it must differ from white, the default margin, for the click to show a change.
        Bitmap sw = Bitmap.createBitmap(swatch.getWidth(), swatch.getHeight(), Bitmap.Config.ARGB_8888);
        swatch.draw(new Canvas(sw));
        int colour = at(sw, 0.5f, 0.5f);
        assertNotEquals(Color.WHITE, colour);
        click(a, swatch);
        assertEquals(colour, at(shown(a), 0.002f, 0.5f));

        GridView grid = panel.findViewById(com.beltabex.squareart.R.id.gridView);
        // After the click and a relayout the margin must read black while the first photo stays
        // red.
        grid.performItemClick(grid.getChildAt(2), 2, 2); // the black picture
        layout(a);
        assertEquals(Color.BLACK, at(shown(a), 0.002f, 0.5f));
        assertEquals(Color.RED, at(shown(a), 1 / 6f, 0.5f));
    }

    @Test
    public void blurPanelPutsTheFirstPhotoOrAPickedOneBehind() throws Exception {
        CollageActivity a = open(rgb());
        View panel = openPanel(a, R.id.ly_frame);
        // The blurred background starts from the first, red photo, so a blurred flat red still
        // reads red in the margin even with the strength slid to 100.
        assertEquals(Color.RED, at(shown(a), 0.002f, 0.5f));
        SeekBar strength = panel.findViewById(com.beltabex.squareart.R.id.seekblur);
        touch(strength, strength.getWidth() - 1, 1, 0, strength.getWidth() - 1, 1);
        assertEquals(100, strength.getProgress());
        layout(a);
        assertEquals(Color.RED, at(shown(a), 0.002f, 0.5f));
        // The blur item asks the gallery for a photo; the yellow result replaces the background
        // but leaves the first photo red.
        click(a, panel.findViewById(com.beltabex.squareart.R.id.item_blur));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Intent picked = new Intent().setData(photo("y", 80, 80, Color.YELLOW, Color.YELLOW));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
        layout(a);
        assertEquals(Color.YELLOW, at(shown(a), 0.002f, 0.5f));
        assertEquals(Color.RED, at(shown(a), 1 / 6f, 0.5f));
    }
}
