/*
 * Tests the collage editor's exit from both ends: saving, and leaving by the back key or the back
 * button. Each test opens the editor on the three one-colour pictures from CollageScreen.rgb and
 * drives it through that class's click, layout and idle helpers. The save test expects three
 * things from one saved picture: a square bitmap cached under "square_share_img", one file in
 * Pictures/SquareArt, and a share screen showing that very bitmap object. Both leaving tests pass
 * only when a confirm dialog comes first and the activity finishes after it.
 */
package com.beltabex.stylephotocollage.activity;

import static com.beltabex.stylephotocollage.activity.CollageScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltabex.squareart.activity.ShareActivity;
import com.miribex.libcollage.R;

import org.cyvirix.lib.cache.BitmapCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Saving the collage and handing it to the share screen; leaving the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollageSaveExitTest {

    @Test
    public void saveWritesTheCollageToTheGalleryAndHandsItToTheShareScreen() throws Exception {
        CollageActivity a = open(rgb());
        // The first child of the template top bar is tapped as the save control; the 3 s of looper
        // clock after it let the save and the start of the next screen run.
        click(a, ((ViewGroup) a.findViewById(R.id.templateTopBar)).getChildAt(0));
        idle(3000);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        Bitmap out = BitmapCache.getBitmap("square_share_img");
        assertEquals(out.getWidth(), out.getHeight());
        assertTrue(out.getWidth() >= a.templateView.getWidth());
        // Exact colours with no tolerance, so the red picture must fill the left sixth and the
        // blue one the right sixth; on a 1080 px output that is x = 180 and x = 900 at mid-height.
        assertEquals(Color.RED, at(out, 1 / 6f, 0.5f));
        assertEquals(Color.BLUE, at(out, 5 / 6f, 0.5f));
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SquareArt").listFiles();
        assertEquals(1, files.length);
        // Ties the file on disk to the cached bitmap by width.
        assertEquals(out.getWidth(), BitmapFactory.decodeFile(files[0].getPath()).getWidth());

        Activity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        ImageView preview = share.findViewById(com.beltabex.squareart.R.id.iv_preview);
        // assertSame requires the preview to hold the cached object itself; a decoded or copied
        // bitmap would fail here.
        assertSame(out, ((BitmapDrawable) preview.getDrawable()).getBitmap());
    }

    /**
     * Sends both halves of a key press, then lays out again so panel animations have ended before
     * the caller checks anything.
     */
    private static void backKey(CollageActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        layout(a);
    }

    /**
     * performClick returns true only when a click listener ran, so an unwired confirm button fails
     * here rather than at isFinishing.
     */
    private static void confirmExit(CollageActivity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(d.findViewById(com.beltabex.squareart.R.id.confirm).performClick());
        idle(100);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backKeyFirstClosesTheOpenPanelThenAsksBeforeLeaving() throws Exception {
        CollageActivity a = open(rgb());
        // The child count of the panel container before the template panel opens; the first back
        // key must bring it back to this count.
        int before = panels(a).getChildCount();
        openPanel(a, R.id.ly_template);
        backKey(a);
        assertEquals(before, panels(a).getChildCount());
        assertEquals(0f, a.findViewById(com.beltabex.squareart.R.id.templateTopBar_container).getTranslationY(), 0f);
        assertFalse(a.isFinishing());
        // With no panel open, the second back key must raise the exit dialog instead of finishing
        // at once.
        backKey(a);
        confirmExit(a);
    }

    @Test
    public void backButtonAsksAndThenCloses() throws Exception {
        CollageActivity a = open(rgb());
        click(a, a.findViewById(R.id.ly_back_container));
        confirmExit(a);
    }
}
