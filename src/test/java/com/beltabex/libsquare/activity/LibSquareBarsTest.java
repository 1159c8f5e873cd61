/*
 * Robolectric tests of the editor's bars. The bottom tabs swap bars in and out of the toolbar, and
 * the size bar rotates, mirrors, restores and zooms the picture. The background bar sets a colour,
 * a hue and a tiled picture, and a chosen sticker and typed text both end up on the canvas and in
 * the shared output. Pixel checks use LibSquareScreen.square, which renders at 100 px wide with
 * the 200 x 100 picture in rows 25 to 75. find and all walk the view tree for the text editor and
 * the sticker grid.
 */
package com.beltabex.libsquare.activity;

import static com.beltabex.libsquare.activity.LibSquareScreen.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltabex.libsquare.R;
import com.beltabex.libsquare.libsticker.sticker2.LibStickerBarView;
import com.beltabex.libsquare.widget.CommonBarView;
import com.beltabex.libsquare.widget.SizeEditBarView;
import com.beltabex.libsquare.widget.SquareBgBarNewView;
import com.beltabex.squareart.material.filters.view.ViewFiltersBarView;
import com.beltabex.squareart.widget.label.ISShowTextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibSquareBarsTest {

    @Test
    public void eachBottomTabOpensItsBarAndBackClosesIt() throws Exception {
        LibSquareActivity a = start();
        click(a, R.id.ly_filter);
        assertNotNull(bar(a, R.id.toolbar, ViewFiltersBarView.class));
        click(a, R.id.ly_edit);
        assertNotNull(bar(a, R.id.toolbar, SizeEditBarView.class));
        click(a, R.id.ly_bg);
        assertNotNull(bar(a, R.id.toolbar, SquareBgBarNewView.class));
        // The toolbar holds one bar at a time: opening the background bar has removed the size
        // bar.
        assertNull(bar(a, R.id.toolbar, SizeEditBarView.class));
        click(a, R.id.ly_sticker);
        // The sticker bar is added to root_layout rather than to the toolbar.
        assertNotNull(bar(a, R.id.root_layout, LibStickerBarView.class));
        click(a, R.id.ly_common);
        assertNotNull(bar(a, R.id.toolbar, CommonBarView.class));
        click(a, R.id.libsquare_bottom_label);
        assertNotNull("text editor", find(a.findViewById(R.id.text_root), EditText.class));

        // The common bar is reopened so that back has a toolbar bar to close; an empty toolbar
        // afterwards shows that back took it away.
        click(a, R.id.ly_common);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.toolbar)).getChildCount());
    }

    @Test
    public void sizeEditRotatesFlipsZoomsAndRestores() throws Exception {
        LibSquareActivity a = start();
        click(a, R.id.ly_edit);
        click(a, R.id.item_right90);
        Bitmap s = square(a);
        // After turning right 90 degrees the picture becomes 100 x 200 and fits the square as 50 x
        // 100 in columns 25 to 75. The red left half moves to the top, so (50, 35) is red and (50,
        // 65) is blue.
        assertColor(Color.RED, s.getPixel(50, 35));
        assertColor(Color.BLUE, s.getPixel(50, 65));
        click(a, R.id.item_orignial);
        click(a, R.id.item_mirrorH);
        s = square(a);
        // A horizontal mirror swaps the halves, so blue is now at x 25 and red at x 75.
        assertColor(Color.BLUE, s.getPixel(25, 50));
        assertColor(Color.RED, s.getPixel(75, 50));
        click(a, R.id.item_orignial);
        // Restoring after the mirror brings red back to the left half.
        assertColor(Color.RED, square(a).getPixel(25, 50));
        // Zoom in comes from the size bar's listener (the tool row itself has no zoom button).
        assertColor(Color.WHITE, square(a).getPixel(50, 23));
        // Before the zoom, row 23 lies above the picture's top at row 25 and is white. After the
        // zoom the picture grows past that row, so (45, 23), in the left half, turns red.
        a.onSizeSelected(1);
        run(500);
        assertColor(Color.RED, square(a).getPixel(45, 23));
    }

    @Test
    public void backgroundBarSetsColourPictureAndHue() throws Exception {
        LibSquareActivity a = start();
        click(a, R.id.ly_bg);
        SquareBgBarNewView bg = bar(a, R.id.toolbar, SquareBgBarNewView.class);
        ViewGroup rows = (ViewGroup) bg.getChildAt(0);
        ViewGroup colours = (ViewGroup) rows.getChildAt(1);
        // In the bar's first child, row 0 is the hue SeekBar, row 1 the colour swatches and row 2
        // the picture tiles.
        colours.getChildAt(0).performClick();
        run(1000);
        int fresh1 = a.getResources().getColor(R.color.libsquare_bg_fresh1);
        // Row 5 is in the background band above the picture, so it shows the background itself.
        assertColor(fresh1, square(a).getPixel(50, 5));

        ((SeekBar) rows.getChildAt(0)).setProgress(360);
        run(500);
        // Moving the hue slider to 360 shifts the band away from the plain fresh1 colour.
        assertNotEquals(fresh1, square(a).getPixel(50, 5));

        ViewGroup pictures = (ViewGroup) rows.getChildAt(2);
        pictures.getChildAt(3).performClick();
        run(1000);
        Bitmap tile = android.graphics.BitmapFactory.decodeStream(a.getAssets().open("common_bg/basic/basic_61.jpg"));
        // The band is compared with the tile's top-left pixel, read from the same asset, within
        // assertColor's 24-per-channel tolerance.
        assertColor(tile.getPixel(0, 0), square(a).getPixel(50, 5));
    }

    @Test
    public void aChosenStickerLandsOnTheCanvasAndTypedTextOnTheRenderedOutput() throws Exception {
        LibSquareActivity a = start();
        click(a, R.id.ly_sticker);
        // The window is laid out first so the sticker grid has child views to click.
        frame(a);
        GridView grid = (GridView) find(a.findViewById(R.id.view_pager), GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        run(500);
        ISShowTextStickerView stickers = a.findViewById(R.id.show_text_view);
        assertEquals(1, stickers.getStickerCount());
        // Choosing a sticker adds exactly one to the canvas and closes the sticker bar.
        assertNull(bar(a, R.id.root_layout, LibStickerBarView.class));

        click(a, R.id.libsquare_bottom_label);
        ViewGroup textRoot = a.findViewById(R.id.text_root);
        ((EditText) find(textRoot, EditText.class)).setText("WWWW");
        // The editor's confirm control is located by its check-mark text rather than by id, and
        // clicking it closes the editor.
        for (View v : all(textRoot)) {
            if (v instanceof TextView && "\u2713".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        run(500);
        assertNull("editor still open", find(textRoot, EditText.class));

        click(a, R.id.ly_share);
        Bitmap out = a.outputBitmap;
        assertNotNull(out);
        // The checks use fractions of the output size, so they hold at any export size. The top
        // tenth is the white band, and the left and right eighths fall in the red and blue halves.
        assertColor(Color.WHITE, out.getPixel(out.getWidth() / 2, out.getHeight() / 10));
        assertColor(Color.RED, out.getPixel(out.getWidth() / 8, out.getHeight() / 2));
        assertColor(Color.BLUE, out.getPixel(out.getWidth() * 7 / 8, out.getHeight() / 2));
    }

    /**
     * Returns the first match in all()'s depth-first, parent-first order, including v itself, or
     * null when nothing matches.
     */
    static View find(View v, Class<?> type) {
        for (View c : all(v)) {
            if (type.isInstance(c)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Lists v and then, recursively, every descendant in child order; a plain View yields a
     * one-element list.
     */
    static java.util.List<View> all(View v) {
        java.util.List<View> out = new java.util.ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
