/*
 * Robolectric tests of the camera flow. A capture or a gallery pick reaches PreviewActivity, which
 * frames the picture, sends it to ShareActivity through BitmapCache and hands its Uri to
 * SizeActivity, while a missing picture closes the preview. captureAsked plays the camera app by
 * writing a 400 x 300 red-and-blue picture to the requested EXTRA_OUTPUT Uri. preview waits for
 * the asynchronous load. HostRules.appTargetingN runs before each test and HostRules.reset after
 * it.
 */
package com.beltabex.squareart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.beltabex.squareart.R;
import com.beltabex.squareart.activity.camera.CameraPhotoSelectorActivity;
import com.beltabex.squareart.activity.camera.PreviewActivity;

import org.cyvirix.lib.cache.BitmapCache;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Before
    public void host() throws Exception {
        HostRules.appTargetingN();
    }

    @After
    public void reset() {
        HostRules.reset();
    }

    /** A 400x300 picture: left half red, right half blue. */
    private static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Paint p = new Paint();
        p.setColor(Color.BLUE);
        new Canvas(b).drawRect(200, 0, 400, 300, p);
        return b;
    }

    /** Answers a capture request as the camera app does: the picture written to EXTRA_OUTPUT. */
    private static ShadowActivity.IntentForResult captureAsked(Activity activity) throws Exception {
        // Any toast at this point means the capture request itself failed.
        assertNull("the capture failed", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no capture asked for", asked);
        // The same capture request is also queued as a started activity. Taking it off here means
        // the next getNextStartedActivity call returns what the result handler starts.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        // The capturing activity reads the picture back from this Uri, so an OK result can carry
        // null data.
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return asked;
    }

    private static Activity preview(Intent intent) throws Exception {
        Activity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ViewGroup frames = preview.findViewById(R.id.preview_frames);
        // the picture is decoded off the main thread, then shown with the frame bar
        for (int i = 0; i < 250 && frames.getChildCount() == 0 && !preview.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return preview;
    }

    @Test
    public void captureThenPreviewSavesTheFramedPictureToShareAndEditsTheUri() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Activity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(home, CameraActivity.class)).setup().get();
        camera.findViewById(R.id.camera_capture).performClick();
        ShadowActivity.IntentForResult asked = captureAsked(camera);
        // A cancelled result must not start a preview.
        shadowOf(camera).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertNull("a cancelled capture previews nothing", shadowOf(camera).getNextStartedActivity());
        // An OK result with null data still previews, because the picture was written to
        // EXTRA_OUTPUT.
        shadowOf(camera).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());

        Activity preview = preview(next);
        ViewGroup frames = preview.findViewById(R.id.preview_frames);
        assertTrue("the frame bar never filled", frames.getChildCount() > 1);
        // the 4:3 picture gets the rectangle frames; the second one shows it twice on an 8:3 canvas
        frames.getChildAt(2).performClick();
        preview.findViewById(R.id.preview_save).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap framed = BitmapCache.getBitmap("square_share_img");
        // Each copy is the 400 x 300 picture halved to 200 x 150, and two copies side by side make
        // 400 x 150, the 8:3 canvas.
        assertEquals(400, framed.getWidth());
        assertEquals(150, framed.getHeight());
        // Red fills 0 to 99 and blue 100 to 199 of the first copy, and the second copy starts red
        // at 200. So x 190 is blue and x 210 is red.
        assertEquals(Color.BLUE, framed.getPixel(190, 75));
        assertEquals(Color.RED, framed.getPixel(210, 75));
        // The corner pixel would be red without a frame, so any other colour there shows the frame
        // drawn over the edge.
        assertTrue("no frame drawn over the edge", framed.getPixel(1, 1) != Color.RED);

        preview.findViewById(R.id.preview_edit).performClick();
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(SizeActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent must carry the picture as a Uri extra under the key "uri".
        Uri uri = edit.getParcelableExtra("uri");
        assertNotNull("SizeActivity reads the picture as a Uri under \"uri\"", uri);
    }

    @Test
    public void galleryPickerHandsPickedAndCapturedPicturesToPreview() throws Exception {
        Activity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.camera_gallery).performClick();
        Intent open = shadowOf(camera).getNextStartedActivity();
        assertEquals(CameraPhotoSelectorActivity.class.getName(), open.getComponent().getClassName());

        Activity picker = Robolectric.buildActivity(CameraPhotoSelectorActivity.class, open).setup().get();
        picker.findViewById(R.id.photoselect_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // No file backs this Uri; the test checks only that it is passed on unchanged.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        // The preview receives the picked Uri under "SelectPicturePath", and the picker closes
        // itself.
        assertEquals(picked, next.getParcelableExtra("SelectPicturePath"));
        assertTrue(picker.isFinishing());

        picker = Robolectric.buildActivity(CameraPhotoSelectorActivity.class, open).setup().get();
        picker.findViewById(R.id.photoselect_camera).performClick();
        ShadowActivity.IntentForResult asked = captureAsked(picker);
        // This second path uses a fresh picker built from the same intent, and its captured
        // picture must reach the frame bar.
        shadowOf(picker).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Activity preview = preview(shadowOf(picker).getNextStartedActivity());
        assertTrue("the captured picture is not shown",
                ((ViewGroup) preview.findViewById(R.id.preview_frames)).getChildCount() > 1);
    }

    @Test
    public void previewOfAMissingPictureCloses() throws Exception {
        // The file is never written, so loading fails. preview() stops waiting as soon as the
        // activity is finishing.
        Intent intent = new Intent().putExtra("SelectPicturePath",
                Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.jpg")));
        assertTrue(preview(intent).isFinishing());
    }
}
