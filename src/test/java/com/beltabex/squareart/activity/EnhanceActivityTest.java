/*
 * Drives EnhanceActivity under Robolectric through its bottom bars (edit, effect, blur,
 * background, sticker, tag, text) and its enhance item, then checks pixels of the picture it
 * saves. Settling, picture creation, saving and pixel checks are shared helpers in
 * SnapActivityTest. Each test calls start first, which builds the activity with a yellow-left,
 * blue-right picture and waits until the panner view holds a bitmap, so every later step works on
 * a loaded picture. save stores the share screen's Intent in shared, and the first test opens
 * ShareActivity with it.
 */
package com.beltabex.squareart.activity;

import static com.beltabex.squareart.activity.SnapActivityTest.assertColor;
import static com.beltabex.squareart.activity.SnapActivityTest.find;
import static com.beltabex.squareart.activity.SnapActivityTest.has;
import static com.beltabex.squareart.activity.SnapActivityTest.near;
import static com.beltabex.squareart.activity.SnapActivityTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.view.SizeViewRename;
import com.beltabex.squareart.widget.label.ISShowTextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The other version's snap editor, handed a picture as the picker hands it to SnapActivity. */
@RunWith(RobolectricTestRunner.class)
public class EnhanceActivityTest {

    /**
     * Set by start; every helper reads the activity through this field, so start must run before
     * any of them.
     */
    private EnhanceActivity enhance;
    /**
     * Filled by save; only the first test reads it back.
     */
    private Intent shared;

    private void settle() throws Exception {
        // Lets the editor's pending work finish before the next step reads its state; every click
        // ends with it.
        SnapActivityTest.settle(enhance);
    }

    private void settleUntil(BooleanSupplier done) throws Exception {
        // Keeps settling until done returns true, for results that a single settle does not bring,
        // such as the loaded picture or the filtered bitmap.
        SnapActivityTest.settleUntil(enhance, done);
    }

    /** Starts the editor with a yellow-left, blue-right picture under the given extra. */
    private void start(String extra) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnhanceActivity.class)
                .putExtra(extra, picture("pick.png", Color.YELLOW, Color.BLUE));
        enhance = Robolectric.buildActivity(EnhanceActivity.class, intent).setup().get();
        // The loop ends only once the panner view's current bitmap is non-null, so no test starts
        // before the handed picture is in the view.
        settleUntil(() -> size().getCurBitmap() != null);
    }

    private SizeViewRename size() {
        // The panner view holds the current and processed bitmaps and the square colour that the
        // tests assert on.
        return enhance.findViewById(R.id.sticker_panner_view);
    }

    private void click(View view) throws Exception {
        view.performClick();
        settle();
    }

    private void click(int id) throws Exception {
        click(enhance.findViewById(id));
    }

    /** Taps save and returns the picture saved in Pictures/SquareArt; shared is the share screen's Intent. */
    private Bitmap save() throws Exception {
        shared = SnapActivityTest.saveAndShare(enhance);
        return SnapActivityTest.savedPicture();
    }

    private View toolRow(int position) {
        // Returns the child at position in the open bar's tool list, found by
        // SnapActivityTest.toolRow.
        return SnapActivityTest.toolRow(enhance, position);
    }

    @Test
    public void handedPictureIsSavedToSquareArtAndShared() throws Exception {
        // The picture is handed under "uri" here and under "SelectPicturePath2" in the other
        // tests, so both keys are exercised.
        start("uri");
        Bitmap out = save();
        // Checks a 3:2 width-to-height ratio within 6: for example width 300 and height 200 give
        // 600 on both sides, and the delta absorbs rounding in the saved size.
        assertEquals(3 * out.getHeight(), 2 * out.getWidth(), 6);
        // The quarter and three-quarter widths at mid-height lie well inside the yellow and blue
        // halves, away from their border.
        assertColor(Color.YELLOW, out.getPixel(out.getWidth() / 4, out.getHeight() / 2));
        assertColor(Color.BLUE, out.getPixel(out.getWidth() * 3 / 4, out.getHeight() / 2));
        // Opening the share screen with the very Intent that save captured checks the hand-over
        // from end to end.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shared).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_preview)).getDrawable()).getBitmap();
        assertEquals(out.getWidth(), shown.getWidth());
        // x=10 lies in the left, yellow half of the shown bitmap.
        assertColor(Color.YELLOW, shown.getPixel(10, out.getHeight() / 2));
    }

    @Test
    public void editBarMirrorsThePicture() throws Exception {
        start("SelectPicturePath2");
        click(R.id.fy_bottom_edit);
        click(R.id.item_mirrorH);
        Bitmap out = save();
        // After the horizontal mirror the left quarter must be blue, the colour that started on
        // the right.
        assertColor(Color.BLUE, out.getPixel(out.getWidth() / 4, out.getHeight() / 2));
    }

    @Test
    public void cropResultReplacesThePictureAndAnUnreadableOneIsRefused() throws Exception {
        start("SelectPicturePath2");
        click(R.id.fy_bottom_edit);
        click(R.id.item_crop);
        // The crop item starts CutEditActivity for a result; its Intent is reused below as the
        // request that both results answer.
        ShadowActivity.IntentForResult crop = shadowOf(enhance).getNextStartedActivityForResult();
        assertEquals(CutEditActivity.class.getName(), crop.intent.getComponent().getClassName());
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        // Three bytes that are no image, so decoding the returned file fails.
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});
        // -1 is Activity.RESULT_OK; result_path carries a file Uri.
        shadowOf(enhance).receiveResult(crop.intent, -1, new Intent().putExtra("result_path", Uri.fromFile(broken)));
        assertEquals("The image does not exist!", ShadowToast.getTextOfLatestToast());
        // The second, readable result is all green, so any pixel sampled after saving must be
        // green.
        shadowOf(enhance).receiveResult(crop.intent, -1, new Intent().putExtra("result_path", picture("crop.png", Color.GREEN, Color.GREEN)));
        settle();
        assertColor(Color.GREEN, save().getPixel(150, 100));
    }

    @Test
    public void filterStripFiltersThePicture() throws Exception {
        start("SelectPicturePath2");
        click(R.id.fy_bottom_effect);
        // The first row is clicked on its root, then the second row's filter head; the filtered
        // bitmap shows up only later in processedBitmap, hence settleUntil instead of click.
        click(toolRow(0).findViewById(R.id.root));
        toolRow(1).findViewById(R.id.filter_head).performClick();
        settleUntil(() -> size().processedBitmap != null);
        assertNotNull(size().processedBitmap);
        assertNotNull(save());
    }

    @Test
    public void blurStripFillsTheSquareAndAShapeClipsThePicture() throws Exception {
        start("SelectPicturePath2");
        click(R.id.fy_bottom_blur);
        // Rows 0 and 2 of the blur strip are tapped on their images.
        click(toolRow(0).findViewById(R.id.main_image));
        click(toolRow(2).findViewById(R.id.main_image));
        Bitmap out = save();
        // The saved picture must be square, with a yellow corner at (5, 5) and some white pixel
        // somewhere in it.
        assertEquals(out.getWidth(), out.getHeight());
        assertColor(Color.YELLOW, out.getPixel(5, 5));
        assertTrue(has(out, Color.WHITE));
    }

    @Test
    public void backgroundBarColoursTheSquare() throws Exception {
        start("SelectPicturePath2");
        // no bottom bar sends 7: the bar is opened as the listener is called
        enhance.onItemSelected(7);
        settle();
        AdapterView<?> colours = enhance.findViewById(R.id.list_bg_color);
        // Clicks the second colour of the list; both position and id are 1.
        colours.performItemClick(colours.getChildAt(1), 1, 1);
        settle();
        click(R.id.fy_bottom_edit);
        click(R.id.item_right90);
        Bitmap out = save();
        // the turned picture leaves the square's sides uncovered
        assertColor(size().squareColor, out.getPixel(3, out.getHeight() / 2));
        // Rules out a square colour close to white, so the side pixel shows that a chosen colour
        // was applied.
        assertFalse(near(Color.WHITE, size().squareColor));
    }

    @Test
    public void stickersAreAddedUpToEight() throws Exception {
        start("SelectPicturePath2");
        click(R.id.fy_bottom_sticker);
        // The first child of the first RecyclerView inside the sticker pager is the sticker that
        // is tapped.
        View sticker = ((ViewGroup) find(enhance.findViewById(R.id.viewpager_1), RecyclerView.class, null)).getChildAt(0);
        // Nine taps against a limit of eight: the ninth must be refused with the tip_maxpip toast.
        for (int i = 0; i < 9; i++) {
            click(sticker);
        }
        assertEquals(8, ((ISShowTextStickerView) enhance.findViewById(R.id.sticker_text_view)).getStickerCount());
        assertEquals(enhance.getString(R.string.tip_maxpip), ShadowToast.getTextOfLatestToast());
        // The output must contain 0xf03434 somewhere, so the stickers are drawn into the saved
        // picture.
        assertTrue(has(save(), 0xf03434));
    }

    @Test
    public void tagIsWrittenAcrossThePicture() throws Exception {
        start("SelectPicturePath2");
        click(R.id.fy_bottom_square);
        EditText field = enhance.findViewById(R.id.tag_input);
        assertEquals(View.VISIBLE, field.getVisibility());
        field.setText("TAG");
        // Submitted with the done action, as a keyboard would, then settled before saving.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        Bitmap out = save();
        // The left edge at mid-height is expected at 0x777700, not at the plain yellow of the
        // picture.
        assertColor(0x777700, out.getPixel(10, out.getHeight() / 2));
        assertTrue(has(out, Color.WHITE));
    }

    @Test
    public void textIsDrawnOnThePicture() throws Exception {
        start("SelectPicturePath2");
        click(R.id.fy_bottom_text);
        ViewGroup editor = enhance.findViewById(R.id.custom_text_container);
        ((EditText) find(editor, EditText.class, null)).setText("Hi");
        click(find(editor, TextView.class, "\u2713"));
        assertTrue(has(save(), Color.WHITE));
    }

    @Test
    public void enhanceReplacesThePictureWithTheServiceResult() throws Exception {
        start("SelectPicturePath2");
        Bitmap before = size().getCurBitmap();
        // 22 goes straight to the listener; after settling, the view must hold a different bitmap
        // 300 pixels wide, the old one recycled, and the left quarter still yellow.
        enhance.onItemSelected(22);
        settle();
        Bitmap after = size().getCurBitmap();
        assertNotSame(before, after);
        assertTrue(before.isRecycled());
        assertEquals(300, after.getWidth());
        Bitmap out = save();
        assertColor(Color.YELLOW, out.getPixel(out.getWidth() / 4, out.getHeight() / 2));
    }

    @Test
    public void backWhileEnhancingCancelsItAndKeepsThePicture() throws Exception {
        start("SelectPicturePath2");
        Bitmap before = size().getCurBitmap();
        enhance.onItemSelected(22);
        // Back is sent before any settle lets the enhancement run; the original bitmap must then
        // be kept unrecycled and the latest dialog closed.
        enhance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertSame(before, size().getCurBitmap());
        assertFalse(before.isRecycled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backClosesAnOpenPanelThenAsksBeforeLeaving() throws Exception {
        start("SelectPicturePath2");
        click(R.id.fy_bottom_edit);
        // With the edit bar open, the first back empties the toolbar container and the activity
        // stays.
        enhance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals(0, ((ViewGroup) enhance.findViewById(R.id.toolbar)).getChildCount());
        assertFalse(enhance.isFinishing());
        click(R.id.back_button);
        // Leaving takes the dialog's confirm button; only after it is the activity finishing.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertTrue(enhance.isFinishing());
    }
}
