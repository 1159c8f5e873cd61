/*
 * Opens collages from helper-made photos and checks the chosen template by name and by pixel
 * colours at fixed fractions of the shown picture, then drives the template, adjust and ratio
 * panels. While a panel is open the top bar container is moved up to a negative translationY;
 * closing it brings the bar back to 0 and the panel host's child count back to its value from
 * before, and the tests check both.
 */
package com.beltabex.stylephotocollage.activity;

import static com.beltabex.stylephotocollage.activity.CollageScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.miribex.libcollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Opening the photos in a template, and the template, adjust and ratio panels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollageLayoutTest {
    /**
     * The top bar's container; a negative translationY means a panel holds the bars up.
     */
    private static final int SQ = com.beltabex.squareart.R.id.templateTopBar_container;

    @Test
    public void opensThePhotosInTheFirstTemplateForTheirCount() throws Exception {
        CollageActivity a = open(rgb());
        // Three photos open in 3_cols: samples at 1/6, 1/2 and 5/6 of the width land in the red,
        // green and blue columns, and 0.002 falls in the white margin.
        assertEquals("3_cols", a.templateRes.getName());
        Bitmap b = shown(a);
        assertEquals(b.getWidth(), b.getHeight());
        assertEquals(Color.RED, at(b, 1 / 6f, 0.5f));
        assertEquals(Color.GREEN, at(b, 0.5f, 0.5f));
        assertEquals(Color.BLUE, at(b, 5 / 6f, 0.5f));
        assertEquals(Color.WHITE, at(b, 0.002f, 0.5f));
    }

    @Test
    public void onePhotoFirstKeepsItsOwnShape() throws Exception {
        CollageActivity a = open(photo("w", 200, 100, Color.RED, Color.RED));
        // A single 200 by 100 photo gets 1_fit; fitted into the square it covers the middle half
        // of the height, 0.25 to 0.75, so y 0.3 reads red and y 0.2 white.
        assertEquals("1_fit", a.templateRes.getName());
        Bitmap b = shown(a);
        assertEquals(Color.RED, at(b, 0.5f, 0.3f));
        assertEquals(Color.WHITE, at(b, 0.5f, 0.2f));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.txtmessage).getVisibility());
    }

    @Test
    public void templateListSwitchesTheLayout() throws Exception {
        CollageActivity a = open(rgb());
        int before = panels(a).getChildCount();
        View bar = openPanel(a, R.id.ly_template);
        ViewGroup list = bar.findViewById(com.beltabex.squareart.R.id.templateList);
        // The list has one row per template; row 1 is 3_rows, so the colours now run down the
        // centre at 1/6, 1/2 and 5/6 of the height.
        assertEquals(a.templateManager.getCount(), list.getChildCount());
        click(a, list.getChildAt(1));
        assertEquals("3_rows", a.templateRes.getName());
        Bitmap b = shown(a);
        assertEquals(Color.RED, at(b, 0.5f, 1 / 6f));
        assertEquals(Color.GREEN, at(b, 0.5f, 0.5f));
        assertEquals(Color.BLUE, at(b, 0.5f, 5 / 6f));
        click(a, bar.findViewById(com.beltabex.squareart.R.id.vBack));
        assertEquals(before, panels(a).getChildCount());
        assertEquals(0f, a.findViewById(SQ).getTranslationY(), 0f);
    }

    @Test
    public void switchingPanelsKeepsTheBarsUpAndASecondTapBringsThemDown() throws Exception {
        CollageActivity a = open(rgb());
        int before = panels(a).getChildCount();
        openPanel(a, R.id.ly_template);
        // Tapping another panel's button while one is open switches panels and keeps the bar up; a
        // second tap on the same button closes it.
        click(a, a.findViewById(R.id.ly_adjust));
        assertTrue(a.findViewById(SQ).getTranslationY() < 0);
        click(a, a.findViewById(R.id.ly_adjust));
        assertEquals(before, panels(a).getChildCount());
        assertEquals(0f, a.findViewById(SQ).getTranslationY(), 0f);
    }

    private static void slideToEnd(SeekBar bar) {
        // Presses and releases at the bar's last pixel, half its height down, with no hold, which
        // takes the bar to its maximum.
        touch(bar, bar.getWidth() - 1, bar.getHeight() / 2f, 0, bar.getWidth() - 1, bar.getHeight() / 2f);
    }

    @Test
    public void adjustPanelSetsMarginCornersAndTiltAndShowsThemAgain() throws Exception {
        CollageActivity a = open(rgb());
        int before = panels(a).getChildCount();
        View panel = openPanel(a, R.id.ly_adjust);
        List<SeekBar> bars = find(panel, SeekBar.class, new ArrayList<>());
        // Four bars, the last starting at 15; before any change, 0.02 of the width still falls
        // inside the first photo.
        assertEquals(4, bars.size());
        assertEquals(15, bars.get(3).getProgress());
        assertEquals(Color.RED, at(shown(a), 0.02f, 0.5f));
        // Sliding bars 0 and 2 to their end opens enough space that 0.02 turns white while the
        // photo's middle stays red.
        slideToEnd(bars.get(0));
        slideToEnd(bars.get(2));
        layout(a);
        Bitmap b = shown(a);
        assertEquals(Color.WHITE, at(b, 0.02f, 0.5f));
        assertEquals(Color.RED, at(b, 1 / 6f, 0.5f));
        // Child 0 of the panel closes it; after reopening, both slid bars show 30, so the panel
        // reads the values back.
        click(a, ((ViewGroup) panel).getChildAt(0));
        assertEquals(before, panels(a).getChildCount());

        bars = find(openPanel(a, R.id.ly_adjust), SeekBar.class, new ArrayList<>());
        assertEquals(30, bars.get(0).getProgress());
        assertEquals(30, bars.get(2).getProgress());
        // Slid from its start of 15 to its end, the last bar rotates the template by 15 degrees.
        slideToEnd(bars.get(3));
        assertEquals(15, a.templateView.getRotaitonDegree());
    }

    @Test
    public void ratioPanelReshapesTheCanvas() throws Exception {
        CollageActivity a = open(rgb());
        int before = panels(a).getChildCount();
        View panel = openPanel(a, R.id.ly_common);
        // 9:16 makes the picture 16/9 as high as it is wide, and 3:2 makes it 2/3; the middle
        // photo stays at the centre.
        click(a, panel.findViewById(com.beltabex.squareart.R.id.img9_16));
        Bitmap b = shown(a);
        assertEquals(16 / 9f, b.getHeight() / (float) b.getWidth(), 0.01f);
        click(a, panel.findViewById(com.beltabex.squareart.R.id.img3_2));
        b = shown(a);
        assertEquals(2 / 3f, b.getHeight() / (float) b.getWidth(), 0.01f);
        assertEquals(Color.GREEN, at(b, 0.5f, 0.5f));
        click(a, panel.findViewById(com.beltabex.squareart.R.id.vBack));
        assertEquals(before, panels(a).getChildCount());
        assertEquals(0f, a.findViewById(SQ).getTranslationY(), 0f);
    }
}
