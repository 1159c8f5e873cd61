/*
 * Drives SizeActivity under Robolectric with the 200x100 test picture from SizeEditor and checks
 * the rendered or saved result at fractional pixel positions. Each test starts the editor and taps
 * a tool by its view id. It then runs the main looper so animations and posted work finish, and
 * reads output(a), which redraws the window and renders the canvas 200 px wide. The last two tests
 * go through SinglePhotoSelector first and start the editor from the Intent that picker fires, so
 * they also cover the hand-off from picker to editor.
 */
package com.beltabex.squareart.activity;

import static com.beltabex.squareart.activity.SizeEditor.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.beltabex.squareart.R;

import org.cyvirix.lib.cache.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class SizeActivityTest {

    @Test
    public void saveWritesTheSquareToSquareArtAndOpensShare() throws Exception {
        SizeActivity a = start(intent(writePicture(200, 100), -1));
        Bitmap out = saved(a);
        assertEquals(out.getWidth(), out.getHeight());
        // With the default square canvas, the 200x100 picture fills the width and is centred,
        // covering rows 50 to 149 of a 200 px output, so row 0.1 (y 19) lies in the white band
        // above it.
        assertColor(Color.WHITE, at(out, 0.5f, 0.1f));
        // Row 0.4 of the square is picture row about 29. That row is in the top half, which is red
        // left of x 100 and blue right of it, inside the 10 px yellow frame; columns 0.3 (x 59)
        // and 0.7 (x 139) fall on either side of the split.
        assertColor(Color.RED, at(out, 0.3f, 0.4f));
        assertColor(Color.BLUE, at(out, 0.7f, 0.4f));
        // Row 0.65 (y 129) is picture row about 79, inside the green half that spans picture rows
        // 50 to 89.
        assertColor(Color.GREEN, at(out, 0.5f, 0.65f));
        // Saving also starts ShareActivity; Robolectric records that Intent without running the
        // Activity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(out.getWidth(), BitmapCache.getBitmap("square_share_img").getWidth()); // what share shows
    }

    @Test
    public void bottomBarShowsEveryToolWithPictureAndWordOnFirstShow() throws Exception {
        SizeActivity a = start(intent(writePicture(200, 100), -1));
        // Each of the ten tool slots is read by position: child 0 is cast to the icon ImageView
        // and child 1 to the label TextView, so reordering a slot's children makes the casts fail.
        android.view.ViewGroup tools = a.findViewById(R.id.bottom_bar).findViewById(R.id.bottom_button_fl);
        assertEquals(10, tools.getChildCount());
        for (int i = 0; i < tools.getChildCount(); i++) {
            android.view.ViewGroup tool = (android.view.ViewGroup) tools.getChildAt(i);
            android.graphics.drawable.Drawable icon = ((android.widget.ImageView) tool.getChildAt(0)).getDrawable();
            assertNotNull("no picture on tool " + i, icon);
            // A drawable of width 0 would pass the null check yet show nothing, hence the
            // intrinsic width check.
            assertTrue(icon.getIntrinsicWidth() > 0);
            assertTrue(((android.widget.TextView) tool.getChildAt(1)).getText().length() > 0);
        }
    }

    @Test
    public void editBarMirrorsRotatesAndZooms() throws Exception {
        SizeActivity a = start(intent(writePicture(200, 100), -1));
        // The mirror, rotate and zoom items are looked up after the edit bar is opened.
        click(a, R.id.ly_bottom_edit);
        // A horizontal mirror swaps the top quarters, so the point at 0.3 that showed red now
        // shows blue.
        click(a, R.id.item_mirrorH);
        Bitmap out = output(a);
        assertColor(Color.BLUE, at(out, 0.3f, 0.4f));
        assertColor(Color.RED, at(out, 0.7f, 0.4f));
        // A vertical mirror then moves the green half up: row 0.35 (y 69, picture row 19) turns
        // green, and red drops to row 0.6 while staying on the right.
        click(a, R.id.item_mirrorV);
        out = output(a);
        assertColor(Color.GREEN, at(out, 0.5f, 0.35f));
        assertColor(Color.RED, at(out, 0.7f, 0.6f));
        // Turned right, the picture is a 100 by 200 strip centred in the square, covering x 50 to
        // 149, so column 0.1 (x 19) is white margin.
        click(a, R.id.item_right90);
        out = output(a);
        assertColor(Color.WHITE, at(out, 0.1f, 0.5f));
        assertColor(Color.GREEN, at(out, 0.6f, 0.5f));
        ((SeekBar) a.findViewById(R.id.seekscale)).setProgress(100);
        out = output(a);
        assertColor(Color.GREEN, at(out, 0.8f, 0.5f));
        click(a, R.id.item_orignial); // fill: the picture covers the canvas, upright again
        assertColor(Color.RED, at(output(a), 0.4f, 0.3f));
    }

    @Test
    public void squareButtonFitsTheCanvasToThePictureAndBack() throws Exception {
        SizeActivity a = start(intent(writePicture(200, 100), -1));
        // The square button animates the canvas towards the picture's 2:1 shape, hence the 1000 ms
        // looper run before the output is read.
        click(a, R.id.ly_bottom_square);
        run(1000);
        Bitmap out = output(a);
        assertEquals(200, out.getWidth());
        // At 200 px wide the fitted canvas is 100 tall; the delta of 2 allows a pixel or two
        // either way.
        assertEquals(100, out.getHeight(), 2);
        // With no margins left, fractions map straight onto the picture: (0.2, 0.2) is (39, 19) in
        // the red quarter, and row 0.9 (y 89) is the last green row above the frame.
        assertColor(Color.RED, at(out, 0.2f, 0.2f));
        assertColor(Color.GREEN, at(out, 0.5f, 0.9f));
        assertTrue(a.findViewById(R.id.bottom_square).isSelected());
        // A second tap restores the square canvas and clears the button's selected state.
        click(a, R.id.ly_bottom_square);
        run(1000);
        out = output(a);
        assertEquals(out.getWidth(), out.getHeight());
        assertFalse(a.findViewById(R.id.bottom_square).isSelected());
    }

    @Test
    public void canvasBarSetsTheOutputRatio() throws Exception {
        SizeActivity a = start(intent(writePicture(200, 100), -1));
        // The 500 ms run lets the ratio list lay out; findViewHolderForAdapterPosition returns
        // null for rows that have not been laid out.
        click(a, R.id.ly_bottom_canvas);
        run(500);
        RecyclerView list = a.findViewById(R.id.scale_list);
        list.findViewHolderForAdapterPosition(3).itemView.performClick(); // 16:9
        run(1000);
        Bitmap out = output(a);
        // For 16:9 at 200 px wide, 200 * 9 / 16 is 112 in integer maths, checked within 2.
        assertEquals(200 * 9 / 16, out.getHeight(), 2);
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // 4:5
        run(1000);
        // For 4:5 the output is taller than wide: 200 * 5 / 4 = 250.
        assertEquals(250, output(a).getHeight(), 2);
    }

    @Test
    public void pickerHandsThePickedPictureToTheEditorWithTheCallersTool() throws Exception {
        Uri picture = writePicture(200, 100);
        // The picker is started in mode 1 with edit_func 18, and the editor it opens is expected
        // to show R.id.blur_list, so the value has to survive the hand-off.
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), SinglePhotoSelector.class);
        fromHome.putExtra("mode", 1);
        fromHome.putExtra("edit_func", 18);
        SinglePhotoSelector picker = Robolectric.buildActivity(SinglePhotoSelector.class, fromHome).setup().get();
        picker.findViewById(R.id.photoselect_album).performClick();
        // The album button starts the system picker for a result. Robolectric records that Intent
        // instead of running it, and receiveResult then delivers the test picture's Uri as if one
        // had been chosen.
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(picture));
        // Lets the picker handle the result and fire its Intent at SizeActivity.
        idle();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(SizeActivity.class.getName(), next.getComponent().getClassName());

        SizeActivity a = start(next); // loads the picked picture, then opens the blur tool asked for
        assertColor(Color.RED, at(output(a), 0.3f, 0.4f));
        assertNotNull(a.findViewById(R.id.blur_list));
    }

    @Test
    public void pickerCameraHandsTheCapturedPictureToTheEditor() throws Exception {
        // HostRules state is set for this test only and cleared in the finally block, so later
        // tests run under the default setup.
        HostRules.appTargetingN();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a device, the public Pictures folder lies inside external storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        try {
            Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), SinglePhotoSelector.class).putExtra("mode", 1);
            SinglePhotoSelector picker = Robolectric.buildActivity(SinglePhotoSelector.class, fromHome).setup().get();
            picker.findViewById(R.id.photoselect_camera).performClick();
            // The camera button starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT Uri. No camera
            // runs, so the test writes the PNG bytes to that Uri itself, as a camera app would.
            Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (InputStream in = new FileInputStream(writePicture(200, 100).getPath());
                 OutputStream out = picker.getContentResolver().openOutputStream(output)) {
                byte[] buf = new byte[8192];
                // Copies 8 KiB at a time until read returns -1 at the end of the file.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            // The result Intent carries no data, so the picker has to find the photo at the output
            // Uri it chose.
            shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, new Intent());
            idle();
            Intent next = shadowOf(picker).getNextStartedActivity();
            assertEquals(SizeActivity.class.getName(), next.getComponent().getClassName());
            // Red at (0.3, 0.4) shows that the bytes written to the capture Uri reached the
            // editor.
            assertColor(Color.RED, at(output(start(next)), 0.3f, 0.4f));
        } finally {
            HostRules.reset();
        }
    }
}
