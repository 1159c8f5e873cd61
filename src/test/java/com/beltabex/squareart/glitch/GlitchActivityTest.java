/*
 * Tests GlitchActivity, which gets its picture from the static GlitchHolder fields that must be
 * set before the activity is built. settle alternates real sleeps with main-looper time so
 * background rendering and posted UI work can finish. pick scrolls the effect list to a row and
 * clicks it. amount reads the private strength of the current filter by reflection, so the tests
 * can compare it with the seek bar.
 */
package com.beltabex.squareart.glitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.beltabex.squareart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** The glitch editor, handed its picture through GlitchHolder as the square editor does. */
@RunWith(RobolectricTestRunner.class)
public class GlitchActivityTest {

    /**
     * The activity under test, set by start and used by every helper.
     */
    private GlitchActivity glitch;

    private void start(Bitmap picture) throws Exception {
        // The holder is filled before the build because the activity reads it during setup. With
        // pendingBitmap null the activity finishes at once (see the last test).
        GlitchHolder.pendingBitmap = picture;
        GlitchHolder.sourceUri = Uri.parse("file:///sdcard/pick.png");
        glitch = Robolectric.buildActivity(GlitchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GlitchActivity.class)).setup().get();
        settle();
    }

    private void settle() throws Exception {
        // Each of five rounds sleeps 20 ms and then advances the looper 100 ms, giving work on
        // other threads real time to post its results.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void pick(int row) throws Exception {
        RecyclerView list = glitch.findViewById(R.id.glitch_list);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is scrolled and settled before the click.
        list.scrollToPosition(row);
        settle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        settle();
    }

    private SeekBar bar() {
        return glitch.findViewById(R.id.glitch_progress);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only at the given class, so type must be the class that declares
        // the field, not a subclass.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The strength the preview's effect was given. */
    private float amount() throws Exception {
        Object filter = field(glitch, GlitchActivity.class, "currentFilter");
        // A tile filter keeps its strength in the first element of touch. Any other filter is read
        // as a ShaderGlitchFilter's amount, and the cast fails for other types.
        if (filter instanceof TileGlitchFilter) {
            return ((float[]) field(filter, TileGlitchFilter.class, "touch"))[0];
        }
        return (Float) field(filter, ShaderGlitchFilter.class, "amount");
    }

    @Test
    public void pickedEffectIsAppliedAndThePictureHandedBack() throws Exception {
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        start(picture);
        assertNull("the hand-over slot is emptied", GlitchHolder.pendingBitmap);
        // The bar starts at 100. Row 3 has preset 0.45, so picking it moves the bar to 45.
        assertEquals(100, bar().getProgress());
        pick(3);
        assertEquals(45, bar().getProgress());
        bar().setProgress(80);
        glitch.findViewById(R.id.glitch_save_btn).performClick();
        // Saving runs in the background, so the test settles up to 100 more times until the
        // activity finishes.
        for (int i = 0; i < 100 && !glitch.isFinishing(); i++) {
            settle();
        }
        assertTrue(glitch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(glitch).getResultCode());
        Bitmap result = GlitchHolder.takeBitmap(false);
        assertNotNull(result);
        assertEquals(60, result.getWidth());
        assertEquals(40, result.getHeight());
        assertEquals(Color.RED, result.getPixel(30, 20));
    }

    @Test
    public void eachEffectStartsAtItsPresetAndTheBarSetsTheAmount() throws Exception {
        start(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
        // The expected progress is the preset for that row times 100, rounded; for example, row 11
        // is 0.47, giving 47. The order starts at row 1.
        float[] presets = {0.2f, 1.0f, 0.45f, 0.45f, 0.2f, 0.2f, 0.5f, 0.4f, 0.2f, 0f, 0f, 0.47f};
        // the last two picks switch between two effects with the same preset
        int[] order = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 3, 2};
        for (int row : order) {
            pick(row);
            assertEquals("row " + row, Math.round(presets[row] * 100), bar().getProgress());
            assertEquals("row " + row, presets[row], amount(), 0.001f);
        }
        bar().setProgress(77);
        // Progress 77 gives an amount of 0.77, so the bar sets the amount to progress divided by
        // 100.
        assertEquals(0.77f, amount(), 0.001f);
    }

    @Test
    public void withNothingHandedOverTheEditorCloses() throws Exception {
        GlitchHolder.pendingBitmap = null;
        // With nothing handed over, the activity finishes during setup with RESULT_CANCELED.
        glitch = Robolectric.buildActivity(GlitchActivity.class).setup().get();
        assertTrue(glitch.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(glitch).getResultCode());
    }
}
