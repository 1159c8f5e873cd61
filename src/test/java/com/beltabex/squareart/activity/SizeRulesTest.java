/*
 * Checks rules SizeActivity keeps around its tools. It covers which tool edit_func opens at start,
 * closing the editor with a message when the picture cannot be read, and how back first closes an
 * open tool and then asks before leaving.
 */
package com.beltabex.squareart.activity;

import static com.beltabex.squareart.activity.SizeEditor.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.KeyEvent;

import com.beltabex.squareart.R;
import com.beltabex.squareart.glitch.GlitchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SizeRulesTest {

    @Test
    public void theToolTheCallerAsksForOpensOnceThePictureIsIn() throws Exception {
        Uri picture = writePicture(200, 100);
        // edit_func 4 opens the filter list and 20 the sticker pager; each is looked up after
        // start has waited for the picture.
        assertNotNull(start(intent(picture, 4)).findViewById(R.id.recyclerview)); // filters
        assertNotNull(start(intent(picture, 20)).findViewById(R.id.viewpager_1)); // stickers
        // edit_func 23 opens no bar; it starts GlitchActivity for a result instead.
        SizeActivity glitch = start(intent(picture, 23));
        assertEquals(GlitchActivity.class.getName(),
                shadowOf(glitch).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // With -1 no tool opens, so the blur list, for example, is absent.
        assertNull(start(intent(picture, -1)).findViewById(R.id.blur_list));
    }

    @Test
    public void aPictureThatCannotBeReadClosesTheEditorWithAMessage() throws Exception {
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
        // start() is not used here because it asserts that a picture loaded; this loop only waits
        // for the editor to finish.
        SizeActivity a = Robolectric.buildActivity(SizeActivity.class, intent(Uri.fromFile(missing), -1)).setup().get();
        for (int i = 0; i < 200 && !a.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(a.isFinishing());
        assertEquals("Sorry,Cannot find your image", ShadowToast.getTextOfLatestToast());
    }

    private static void back(SizeActivity a) {
        // Both halves of the key press are sent, since Activity treats back as pressed when the up
        // event follows a tracked down event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void backClosesAnOpenToolFirstThenAsksBeforeLeaving() throws Exception {
        SizeActivity a = start(intent(writePicture(200, 100), -1));
        click(a, R.id.ly_bottom_edit);
        assertNotNull(a.findViewById(R.id.seekscale));
        back(a);
        assertNull(a.findViewById(R.id.seekscale));
        assertFalse(a.isFinishing());

        // With no tool open, back shows a confirm dialog, and the Activity finishes only after
        // confirm is tapped.
        back(a);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(a.isFinishing());
        ask.findViewById(R.id.confirm).performClick();
        idle();
        assertTrue(a.isFinishing());
    }
}
