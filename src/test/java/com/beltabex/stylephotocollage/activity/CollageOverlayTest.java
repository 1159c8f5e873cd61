/*
 * Adds stickers from the sticker panel and text from the label editor to an opened three-photo
 * collage, judging each by the canvas no longer matching the plain picture and by the template
 * view's sticker count.
 */
package com.beltabex.stylephotocollage.activity;

import static com.beltabex.stylephotocollage.activity.CollageScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beltabex.squareart.material.sticker.online.LibStickersActivity;
import com.miribex.libcollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Stickers and text laid over the collage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollageOverlayTest {

    @Test
    public void stickersFromTheBarLandOnTheCanvasUpToEight() throws Exception {
        CollageActivity a = open(rgb());
        Bitmap plain = shown(a);
        View panel = openPanel(a, R.id.ly_sticker);
        ViewGroup pager = panel.findViewById(com.beltabex.squareart.R.id.viewpager_1);
        ViewGroup grid = (ViewGroup) pager.getChildAt(0);
        // Tapping the first item of the pager's first page adds one sticker and changes the
        // picture.
        click(a, grid.getChildAt(0));
        assertEquals(1, a.templateView.getStickerCount());
        assertFalse(shown(a).sameAs(plain));
        // Eight more taps cycle through items 0 to 3, nine tries in all, yet the count stops at 8
        // and a toast tells of the limit.
        for (int i = 0; i < 8; i++) click(a, grid.getChildAt(i % 4));
        assertEquals(8, a.templateView.getStickerCount());
        assertEquals(a.getString(com.beltabex.squareart.R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());

        // More stickers opens the online sticker screen in mode 1; a group coming back from it
        // adds nothing while eight are on the canvas.
        click(a, panel.findViewById(com.beltabex.squareart.R.id.more_stickers));
        ShadowActivity.IntentForResult more = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LibStickersActivity.class.getName(), more.intent.getComponent().getClassName());
        assertEquals(1, more.intent.getIntExtra("mode", 0));
        shadowOf(a).receiveResult(more.intent, Activity.RESULT_OK, new Intent().putExtra("group_name", "emoji"));
        assertEquals(8, a.templateView.getStickerCount());
    }

    @Test
    public void textFromTheLabelEditorLandsOnTheCanvas() throws Exception {
        CollageActivity a = open(rgb());
        Bitmap plain = shown(a);
        // The label button opens the text view; its edit field takes the words, and the view whose
        // text is that single character confirms, hiding the field and drawing the text.
        click(a, a.findViewById(R.id.ly_label));
        View text = a.findViewById(R.id.instaTextView);
        EditText edit = find(text, EditText.class, new ArrayList<>()).get(0);
        edit.setText("Hello");
        click(a, withText(text, "\u2713"));
        assertFalse(edit.isShown());
        assertFalse(shown(a).sameAs(plain));
    }
}
