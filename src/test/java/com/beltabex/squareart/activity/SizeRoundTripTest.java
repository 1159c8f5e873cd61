/*
 * Follows SizeActivity out to another screen and back: the crop tool goes to CutEditActivity and
 * the glitch tool to GlitchActivity. Each test drives the second Activity under Robolectric and
 * waits for it to finish. It then hands that Activity's result Intent to the editor through
 * receiveResult and checks the redrawn output. The glitch round trip passes pictures through the
 * static fields of GlitchHolder.
 */
package com.beltabex.squareart.activity;

import static com.beltabex.squareart.activity.SizeEditor.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import com.beltabex.squareart.R;
import com.beltabex.squareart.glitch.GlitchActivity;
import com.beltabex.squareart.glitch.GlitchHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SizeRoundTripTest {

    /** Runs the main looper until the activity finishes (work on other threads posts back). */
    private static void awaitFinish(Activity a) throws InterruptedException {
        // Up to 300 rounds of a 10 ms sleep and 20 ms of looper time. The sleep gives worker
        // threads time, and the looper run delivers what they post back.
        for (int i = 0; i < 300 && !a.isFinishing(); i++) {
            Thread.sleep(10);
            run(20);
        }
        assertTrue(a.getClass().getSimpleName() + " did not finish", a.isFinishing());
    }

    @Test
    public void cropToolCutsThePictureInCutEditAndTheEditorShowsTheCut() throws Exception {
        Uri picture = writePicture(200, 100);
        SizeActivity a = start(intent(picture, -1));
        // Before the crop the canvas is square, with white above the picture at row 0.1.
        assertColor(Color.WHITE, at(output(a), 0.25f, 0.1f));
        click(a, R.id.ly_bottom_edit);
        click(a, R.id.item_crop);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CutEditActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen receives the same Uri the editor was started with.
        assertEquals(picture, crop.intent.getParcelableExtra("SelectPicturePath"));

        CutEditActivity cut = Robolectric.buildActivity(CutEditActivity.class, crop.intent).setup().get();
        // Polls until iv_ok has a click listener, since tapping it earlier would do nothing.
        for (int i = 0; i < 300 && !cut.findViewById(R.id.iv_ok).hasOnClickListeners(); i++) {
            Thread.sleep(10);
            run(20);
        }
        cut.findViewById(R.id.rb_cut_oneone).performClick();
        run(1000);
        cut.findViewById(R.id.iv_ok).performClick();
        awaitFinish(cut);
        ShadowActivity shadowCut = shadowOf(cut);
        assertEquals(Activity.RESULT_OK, shadowCut.getResultCode());

        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, shadowCut.getResultIntent());
        idle();
        Bitmap out = output(a);
        // The 1:1 cut of the 200x100 picture is its middle square, x 50 to 149, drawn at 2x.
        // Output (49, 49) is picture (74, 24) in red, (149, 49) is (124, 24) in blue, and (99,
        // 149) is (99, 74) in green.
        assertColor(Color.RED, at(out, 0.25f, 0.25f)); // the middle square fills the canvas
        assertColor(Color.BLUE, at(out, 0.75f, 0.25f));
        assertColor(Color.GREEN, at(out, 0.5f, 0.75f));
    }

    @Test
    public void glitchButtonHandsThePictureToGlitchAndShowsWhatComesBack() throws Exception {
        SizeActivity a = start(intent(writePicture(200, 100), -1));
        click(a, R.id.ly_bottom_glitch);
        ShadowActivity.IntentForResult glitch = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(GlitchActivity.class.getName(), glitch.intent.getComponent().getClassName());
        // Row 0.3 of pendingBitmap is blue, which fits the bare 200x100 picture (row 29). It does
        // not fit the square canvas, whose row 0.3 lands in the yellow frame.
        assertColor(Color.BLUE, at(GlitchHolder.pendingBitmap, 0.7f, 0.3f));

        GlitchActivity g = Robolectric.buildActivity(GlitchActivity.class, glitch.intent).setup().get();
        g.findViewById(R.id.glitch_save_btn).performClick();
        awaitFinish(g);
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
        // The GPU renderer here hands the picture back unchanged: mark it as an effect would.
        Bitmap result = GlitchHolder.resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(Color.BLACK);
        // The marked copy replaces resultBitmap before the result is delivered, so the editor
        // picks up the black picture.
        GlitchHolder.resultBitmap = result;

        shadowOf(a).receiveResult(glitch.intent, Activity.RESULT_OK, shadowOf(g).getResultIntent());
        idle();
        assertColor(Color.BLACK, at(output(a), 0.5f, 0.5f));
        // The editor clears resultBitmap once it has taken the picture.
        assertNull(GlitchHolder.resultBitmap);
    }
}
