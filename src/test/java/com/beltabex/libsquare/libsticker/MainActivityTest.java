/*
 * A Robolectric test that MainActivity's container holds exactly two children, the second a
 * Sticker2IconItemView, laid out at equal widths.
 */
package com.beltabex.libsquare.libsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.beltabex.libsquare.R;
import com.beltabex.libsquare.libsticker.sticker2.Sticker2IconItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheStickerChooserWithItsTwoItems() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup container = a.findViewById(R.id.ly_container);
        assertEquals(2, container.getChildCount());
        assertEquals(Sticker2IconItemView.class, container.getChildAt(1).getClass());
        // The two items share the row.
        int width = container.getChildAt(0).getWidth();
        assertTrue(width > 0);
        assertEquals(width, container.getChildAt(1).getWidth());
    }
}
