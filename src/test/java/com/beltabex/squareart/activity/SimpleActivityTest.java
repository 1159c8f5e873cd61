/*
 * Builds SimpleActivity, redraws its before/after view into a bitmap until both edges show the
 * expected colours, then checks those colours just either side of the split at nine tenths of the
 * width.
 */
package com.beltabex.squareart.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.beltabex.squareart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The before/after screen: the "before" picture left of the split at 90 %, the "after" picture right of it. */
@RunWith(RobolectricTestRunner.class)
public class SimpleActivityTest {

    @Test
    public void bothPicturesAreShownSplitAtNinetyPercent() throws Exception {
        SimpleActivity simple = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        View view = simple.findViewById(R.id.beforeAfter);
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Both colours are compared with alpha masked off.
        int before = 0x00bdbdbd, after = 0x0066bb6a;
        // Up to 200 rounds of a 20 ms sleep plus 100 ms of looper time, redrawing each round so
        // late-loading pictures can appear; the loop stops once both edge pixels match.
        for (int i = 0; i < 200 && ((shot.getPixel(10, 10) & 0xffffff) != before
                || (shot.getPixel(view.getWidth() - 10, 10) & 0xffffff) != after); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Cleared so a pixel left from an earlier draw cannot satisfy the check.
            shot.eraseColor(0);
            view.draw(new Canvas(shot));
        }
        // For example, a 1000-pixel-wide view splits at 900, so x=890 must show the before colour
        // and x=910 the after colour.
        int split = view.getWidth() * 9 / 10;
        assertEquals(before, shot.getPixel(split - 10, 10) & 0xffffff);
        assertEquals(after, shot.getPixel(split + 10, 10) & 0xffffff);
    }
}
