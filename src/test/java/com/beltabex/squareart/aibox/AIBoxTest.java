/*
 * Exercises the AI effect screens under Robolectric. Effect grids open AIPhotoSelector with the
 * chosen AIEffectBeanMaterial, and tips appear only on the first open of a face effect. A picked
 * picture goes through AIBoxProcessAdActivity, is saved under Pictures/SquareArt and is shown by
 * ShareActivity. An unreadable pick shows a message and offers list and reselect buttons. The
 * helpers click grid items, poll for background work, and build a two-colour picture whose halves
 * can be checked after processing.
 */
package com.beltabex.squareart.aibox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.activity.ShareActivity;
import com.beltabex.squareart.activity.aibox.ArtCartoonBoxHomeActivity;
import com.effect.ai.beans.AIEffectBeanMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AIBoxTest {

    /**
     * Clicks the grid item and returns the intent that click started. getChildAt counts visible
     * children, so it matches the adapter position only while the grid shows its first item at the
     * top.
     */
    private static Intent tap(Activity list, int position) {
        GridView grid = list.findViewById(R.id.ai_effect_grid);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return shadowOf(list).getNextStartedActivity();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep between tries, about 5 s in all. It idles the
        // main looper on each try so results that background threads post are delivered, then
        // asserts the condition.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Left half red, right half blue. */
    private static Uri drawnPicture() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        // The clip limits drawColor to x 100 to 200, which turns only the right half blue.
        c.clipRect(100, 0, 200, 100);
        c.drawColor(Color.BLUE);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drawn.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    private static void assertRedThenBlue(Bitmap b) {
        // Samples the middle row at a quarter and three quarters of the width. The loose limits
        // (above 200, below 60) allow small colour shifts from processing but fail if the halves
        // are lost or swapped.
        int left = b.getPixel(b.getWidth() / 4, b.getHeight() / 2);
        int right = b.getPixel(b.getWidth() * 3 / 4, b.getHeight() / 2);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);
    }

    @Test
    public void effectListsOpenTheSelectorWithTipsOnlyOnTheFirstOpenOfAFaceEffect() {
        Activity home = Robolectric.buildActivity(ArtCartoonBoxHomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.ai_effect_grid);
        // The home grid lists five effects, and position 2 is "sketch".
        assertEquals(5, grid.getAdapter().getCount());
        Intent bare = tap(home, 2);
        assertEquals(AIPhotoSelector.class.getName(),
                home.getPackageManager().resolveActivity(bare, 0).activityInfo.name);
        assertEquals("sketch", ((AIEffectBeanMaterial) bare.getSerializableExtra("ai_material")).getName());

        Activity list = Robolectric.buildActivity(AIBoxEffectListActivity.class).setup().get();
        Intent first = tap(list, 0); // "cartoon" needs a face
        assertEquals(AIPhotoSelector.class.getName(), first.getComponent().getClassName());
        // The first open of the face effect sets this extra, and the selector then shows the tips
        // with a visible btn_got that a tap hides.
        assertTrue(first.getBooleanExtra("AIBoxFirstOpenGallery", false));
        AIPhotoSelector selector = Robolectric.buildActivity(AIPhotoSelector.class, first).setup().get();
        View got = selector.findViewById(R.id.btn_got);
        assertEquals(View.VISIBLE, got.getVisibility());
        got.performClick();
        assertFalse(selector.findViewById(R.id.btn_got).isShown());
        selector.findViewById(R.id.btBack).performClick();
        assertTrue(selector.isFinishing());

        Intent second = tap(list, 0);
        // A default of true means this passes only if the extra is present and set to false.
        assertFalse(second.getBooleanExtra("AIBoxFirstOpenGallery", true));
        selector = Robolectric.buildActivity(AIPhotoSelector.class, second).setup().get();
        // Without the first-open flag, the tips button is not in the selector's layout at all.
        assertNull(selector.findViewById(R.id.btn_got));
    }

    @Test
    public void aPickedPictureIsProcessedSavedToSquareArtAndShown() throws Exception {
        Activity list = Robolectric.buildActivity(AIBoxEffectListActivity.class).setup().get();
        AIPhotoSelector selector = Robolectric.buildActivity(AIPhotoSelector.class, tap(list, 3)).setup().get();
        selector.findViewById(R.id.photoselect_album).performClick();
        // Answers the picker that the album button started, handing back the drawn PNG as the
        // chosen picture.
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(drawnPicture()));
        Intent toProcess = shadowOf(selector).getNextStartedActivity();
        AIBoxProcessAdActivity process = Robolectric.buildActivity(AIBoxProcessAdActivity.class, toProcess).setup().get();
        View save = process.findViewById(R.id.ai_process_save);
        // Processing finishes in the background, and the save button becomes enabled only when it
        // is done.
        await(save::isEnabled);
        save.performClick();

        Intent toShare = shadowOf(process).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        Uri saved = Uri.parse(toShare.getStringExtra("uri"));
        // The uri passed to ShareActivity must equal its static savedImageUri.
        assertEquals(saved, ShareActivity.savedImageUri);
        File file = new File(saved.getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "SquareArt"), file.getParentFile());
        assertRedThenBlue(BitmapFactory.decodeFile(file.getPath()));
        assertTrue(process.isFinishing());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
        assertRedThenBlue(((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_preview)).getDrawable()).getBitmap());
    }

    @Test
    public void anUnreadablePickShowsTheMessageAndReselectReturnsToTheSelector() throws Exception {
        // A .jpg file that holds only text, so it cannot be decoded as an image.
        File notAPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.jpg");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        Activity list = Robolectric.buildActivity(AIBoxEffectListActivity.class).setup().get();
        AIPhotoSelector selector = Robolectric.buildActivity(AIPhotoSelector.class, tap(list, 2)).setup().get();
        // Calls onPhotoSelected directly, which skips the album picker.
        selector.onPhotoSelected(Uri.fromFile(notAPicture));
        AIBoxProcessAdActivity process = Robolectric.buildActivity(AIBoxProcessAdActivity.class,
                shadowOf(selector).getNextStartedActivity()).setup().get();
        TextView message = process.findViewById(R.id.ai_process_message);
        String expected = process.getString(R.string.ai_process_image_invalid);
        await(() -> expected.equals(message.getText().toString()));
        // After a failed decode the save button stays disabled.
        assertFalse(process.findViewById(R.id.ai_process_save).isEnabled());

        process.findViewById(R.id.ai_process_list).performClick();
        assertEquals(AIBoxEffectListActivity.class.getName(),
                shadowOf(process).getNextStartedActivity().getComponent().getClassName());
        process.findViewById(R.id.ai_process_reselect).performClick();
        Intent back = shadowOf(process).getNextStartedActivity();
        assertEquals(AIPhotoSelector.class.getName(), back.getComponent().getClassName());
        // Reselect reopens the selector with reselect set and the same material, here "sketch"
        // from position 2, and closes the process screen.
        assertTrue(back.getBooleanExtra("reselect", false));
        assertEquals("sketch", ((AIEffectBeanMaterial) back.getSerializableExtra("ai_material")).getName());
        assertTrue(process.isFinishing());
    }

    @Test
    public void enhanceHostListsItsEffectsAndATapOpensTheSelector() {
        ActivityController<EnhanceActivity> c = Robolectric.buildActivity(EnhanceActivity.class).setup();
        c.recreate(); // as on a rotation: the list comes back once, not twice
        EnhanceActivity host = c.get();
        // After the recreate, exactly one fragment is attached.
        assertEquals(1, host.getSupportFragmentManager().getFragments().size());
        GridView grid = host.findViewById(R.id.ai_effect_grid);
        assertEquals(1, grid.getAdapter().getCount());
        Intent open = tap(host, 0);
        assertEquals(AIPhotoSelector.class.getName(), open.getComponent().getClassName());
        // The enhance host offers one effect, whose ai type is "sr".
        assertEquals("sr", ((AIEffectBeanMaterial) open.getSerializableExtra("ai_material")).getAi_type());
    }
}
