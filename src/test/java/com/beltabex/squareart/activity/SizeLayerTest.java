/*
 * Adds a sticker and a typed text in SizeActivity and checks each one in the file saved to
 * Pictures/SquareArt. find() walks the view tree depth-first. It returns the first view of the
 * given type that also carries the given text, when text is set, or null if none matches.
 */
package com.beltabex.squareart.activity;

import static com.beltabex.squareart.activity.SizeEditor.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beltabex.squareart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stickers and texts lie on their own layer, drawn over the picture when it is saved. */
@RunWith(RobolectricTestRunner.class)
public class SizeLayerTest {

    private static View find(View v, Class<?> type, String text) {
        // When text is non-null the match is cast to TextView, so type must be TextView or a
        // subclass.
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void stickerTapPutsTheStickerOnTheSavedPicture() throws Exception {
        SizeActivity a = start(intent(writePicture(200, 100), -1));
        click(a, R.id.ly_bottom_sticker);
        run(1000);
        // The first page of the sticker pager is itself a RecyclerView, and its child 0 is the
        // first sticker shown.
        RecyclerView page = (RecyclerView) ((ViewPager) a.findViewById(R.id.viewpager_1)).getChildAt(0);
        page.getChildAt(0).performClick();
        run(500);
        int sticker = at(saved(a), 0.35f, 0.23f); // above the picture, where the canvas was white
        // Red above 200 with green below 120 is far from the white canvas, so it marks the
        // sticker.
        assertTrue("sticker: #" + Integer.toHexString(sticker), Color.red(sticker) > 200 && Color.green(sticker) < 120);
    }

    @Test
    public void textEditorPutsTheTypedTextOnTheSavedPicture() throws Exception {
        SizeActivity a = start(intent(writePicture(200, 100), -1));
        click(a, R.id.ly_bottom_text);
        ViewGroup textRoot = a.findViewById(R.id.text_root);
        ((EditText) find(textRoot, EditText.class, null)).setText("WWWW");
        // The check-mark label is found by its text; tapping it commits the text and closes the
        // editor, as the next assertion checks.
        find(textRoot, TextView.class, "\u2713").performClick();
        idle();
        assertNull("editor still open", find(textRoot, EditText.class, null));
        Bitmap out = saved(a);
        int white = 0;
        // Rows 2/5 to 3/5 and columns 1/5 to 4/5 lie inside the picture. Its red, blue, green and
        // yellow each have a channel far below 230, so every white pixel counted here comes from
        // the text.
        for (int y = out.getHeight() * 2 / 5; y < out.getHeight() * 3 / 5; y++) {
            for (int x = out.getWidth() / 5; x < out.getWidth() * 4 / 5; x++) {
                int c = out.getPixel(x, y);
                if (Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230) {
                    white++;
                }
            }
        }
        assertTrue("white text pixels: " + white, white > 100);
    }
}
