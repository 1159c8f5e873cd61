/*
 * Drives SnapActivity from start to save under Robolectric, feeding it a 300x200 picture with one
 * colour per half, and judges results by colours at chosen points of the file saved to
 * Pictures/SquareArt. start() builds the editor and settles until the canvas has a bitmap, and
 * click() taps and then settles. save() taps share, checks that ShareActivity was started and
 * keeps its Intent in shared. Settling sleeps so worker threads can run, advances the main looper
 * so posted work and animations complete, then draws the window once.
 */
package com.beltabex.squareart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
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
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The snap editor, started as SinglePhotoSelector (mode 3) starts it; most jobs end in a save. */
@RunWith(RobolectricTestRunner.class)
public class SnapActivityTest {

    /**
     * The editor under test, set by start(Intent) and used by every instance helper, so each test
     * calls start first.
     */
    private SnapActivity snap;
    /**
     * Set by save() to the Intent that started ShareActivity.
     */
    private Intent shared;

    /** A 300x200 picture, one colour on the left half and another on the right, as a file Uri. */
    static Uri picture(String name, int left, int right) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // The right colour fills the whole bitmap; the left half, x 0 to 149, is then painted
        // over.
        bmp.eraseColor(right);
        Paint paint = new Paint();
        paint.setColor(left);
        new Canvas(bmp).drawRect(0, 0, 150, 200, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** Lets loader threads, posted work and animations run, then draws the screen once. */
    static void settle(Activity screen) throws Exception {
        // Eight rounds of a 20 ms sleep and 100 ms of looper time, then one full draw of the
        // window, as the screen would draw it before the next tap.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = screen.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Settles until a worker thread's result has arrived, for at most a few seconds. */
    static void settleUntil(Activity screen, BooleanSupplier done) throws Exception {
        // Stops as soon as done holds, or after 100 rounds (2 s of sleep and 10 s of looper time),
        // then settles once more; callers that need done recheck it themselves.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        settle(screen);
    }

    /** Taps save; checks that the share screen opened and returns the Intent that opened it. */
    static Intent saveAndShare(Activity screen) throws Exception {
        screen.findViewById(R.id.ly_share).performClick();
        settle(screen);
        // The extra 2 s of looper time lets the save's posted steps run before the started
        // Activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent shared = shadowOf(screen).getNextStartedActivity();
        assertNotNull("share screen not started", shared);
        assertEquals(ShareActivity.class.getName(), shared.getComponent().getClassName());
        return shared;
    }

    /** The one picture saved in Pictures/SquareArt. */
    static Bitmap savedPicture() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SquareArt");
        String[] files = dir.list();
        assertNotNull("no SquareArt folder", files);
        // Exactly one file must exist, so a save that writes two pictures fails here.
        assertEquals(1, files.length);
        return BitmapFactory.decodeFile(new File(dir, files[0]).getPath());
    }

    /** A row of the list in the open tool bar. */
    static View toolRow(Activity screen, int position) {
        // Returns a laid-out child of the first RecyclerView under the toolbar; its index matches
        // the adapter position only while the list is unscrolled.
        return ((ViewGroup) find(screen.findViewById(R.id.toolbar), RecyclerView.class, null)).getChildAt(position);
    }

    private void settle() throws Exception {
        settle(snap);
    }

    /** Starts the editor with the Intent the picker (mode 3) builds for a picked picture. */
    private void start() throws Exception {
        Uri uri = picture("pick.png", Color.YELLOW, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapActivity.class);
        intent.putExtra("SelectPicturePath", uri);
        intent.putExtra("SelectPicturePath2", uri);
        start(intent);
    }

    private void start(Intent intent) throws Exception {
        snap = Robolectric.buildActivity(SnapActivity.class, intent).setup().get();
        // The picture loads off the main thread, so settling until getCurBitmap is set keeps tests
        // from tapping an empty editor.
        settleUntil(() -> size().getCurBitmap() != null);
    }

    private void settleUntil(BooleanSupplier done) throws Exception {
        settleUntil(snap, done);
    }

    private SizeViewRename size() {
        return snap.findViewById(R.id.size);
    }

    private void click(View view) throws Exception {
        view.performClick();
        settle();
    }

    private void click(int id) throws Exception {
        click(snap.findViewById(id));
    }

    /** Taps save and returns the picture saved in Pictures/SquareArt; shared is the share screen's Intent. */
    private Bitmap save() throws Exception {
        shared = saveAndShare(snap);
        return savedPicture();
    }

    private View toolRow(int position) {
        return toolRow(snap, position);
    }

    static View find(View v, Class<?> type, String text) {
        // When text is given, the match is cast to TextView, so type must be TextView or a
        // subclass.
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), type, text);
            if (r != null) return r;
        }
        return null;
    }

    static boolean near(int expected, int actual) {
        // Sums the red, green and blue differences and ignores alpha. Yellow (255,255,0) is 272
        // away from 0x777700 (119,119,0), while a darkened yellow of (127,127,0) is only 16 away.
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 60;
    }

    static void assertColor(int expected, int actual) {
        // Masks off alpha so the message shows six hex digits.
        assertTrue(String.format("expected #%06x, was #%06x", expected & 0xffffff, actual & 0xffffff), near(expected, actual));
    }

    static boolean has(Bitmap out, int color) {
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                // Returns at the first close pixel; a miss scans all width x height pixels.
                if (near(color, out.getPixel(x, y))) return true;
            }
        }
        return false;
    }

    @Test
    public void pickedPictureIsSavedToSquareArtAndShared() throws Exception {
        Intent gallery = new Intent(RuntimeEnvironment.getApplication(), SinglePhotoSelector.class).putExtra("mode", 3);
        SinglePhotoSelector picker = Robolectric.buildActivity(SinglePhotoSelector.class, gallery).setup().get();
        picker.findViewById(R.id.photoselect_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(picker).getNextStartedActivityForResult();
        // -1 is Activity.RESULT_OK; the picker answers by starting SnapActivity, and start() runs
        // the Intent it fired.
        shadowOf(picker).receiveResult(album.intent, -1, new Intent().setData(picture("pick.png", Color.YELLOW, Color.BLUE)));
        start(shadowOf(picker).getNextStartedActivity());
        Bitmap out = save();
        // The saved picture keeps the 3:2 shape: 3 * 200 = 2 * 300 = 600, with 6 of slack.
        assertEquals(3 * out.getHeight(), 2 * out.getWidth(), 6);
        assertColor(Color.YELLOW, out.getPixel(out.getWidth() / 4, out.getHeight() / 2));
        assertColor(Color.BLUE, out.getPixel(out.getWidth() * 3 / 4, out.getHeight() / 2));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shared).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_preview)).getDrawable()).getBitmap();
        assertEquals(out.getWidth(), shown.getWidth());
        // The preview is expected at the saved width, so pixel (10, h/2) lies in the yellow half
        // of the same picture.
        assertColor(Color.YELLOW, shown.getPixel(10, out.getHeight() / 2));
    }

    @Test
    public void blurStripFillsTheSquareWithTheBlurredPicture() throws Exception {
        start();
        click(R.id.fy_bottom_blur);
        click(toolRow(0).findViewById(R.id.main_image));
        Bitmap out = save();
        // With blur the output is square, and the 3:2 picture leaves a band above it that the
        // blurred picture fills edge to edge.
        assertEquals(out.getWidth(), out.getHeight());
        // above the picture, the square shows the picture blurred, edge to edge
        assertColor(Color.YELLOW, out.getPixel(5, 5));
        assertColor(Color.BLUE, out.getPixel(out.getWidth() - 5, 5));
        // Six pixels left of the middle the two halves blur into each other, so the seam is near
        // neither pure colour.
        int seam = out.getPixel(out.getWidth() / 2 - 6, 5);
        assertFalse(near(Color.YELLOW, seam) || near(Color.BLUE, seam));
    }

    @Test
    public void blurBarSetsTheStrength() throws Exception {
        start();
        click(R.id.fy_bottom_blur);
        click(toolRow(0).findViewById(R.id.main_image));
        ((SeekBar) snap.findViewById(R.id.seekblur)).setProgress(100);
        settle();
        Bitmap out = save();
        // At full strength the mix reaches 60 px left of the middle, far wider than the 6 px
        // checked at the default strength.
        int wide = out.getPixel(out.getWidth() / 2 - 60, 5);
        assertFalse(near(Color.YELLOW, wide) || near(Color.BLUE, wide));
    }

    @Test
    public void doubleBlurFramesTheBlurAndShrinksThePicture() throws Exception {
        start();
        click(R.id.fy_bottom_blur);
        click(toolRow(1).findViewById(R.id.main_image));
        Bitmap out = save();
        // the picture is drawn at 90 %, so the blurred background shows just above its edge
        int edge = out.getPixel(out.getWidth() / 2 - 6, out.getHeight() * 3 / 16);
        assertFalse(near(Color.YELLOW, edge) || near(Color.BLUE, edge));
        // Row S/4 is inside the shrunk picture, in its yellow half.
        assertColor(Color.YELLOW, out.getPixel(out.getWidth() / 2 - 6, out.getHeight() / 4));
    }

    @Test
    public void secondBlurTapTakesTheBlurFromAnotherPhoto() throws Exception {
        start();
        click(R.id.fy_bottom_blur);
        click(toolRow(0).findViewById(R.id.main_image));
        click(toolRow(0).findViewById(R.id.main_image));
        // A second tap on Blur asks for another photo with ACTION_PICK, and the all-red picture
        // delivered becomes the blurred background.
        ShadowActivity.IntentForResult pick = shadowOf(snap).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(snap).receiveResult(pick.intent, -1, new Intent().setData(picture("other.png", Color.RED, Color.RED)));
        settle();
        Bitmap out = save();
        assertColor(Color.RED, out.getPixel(5, 5));
    }

    @Test
    public void pipShapeClipsThePictureWithAnOutline() throws Exception {
        start();
        click(R.id.fy_bottom_blur);
        click(toolRow(2).findViewById(R.id.main_image));
        assertShapeOverBlur(save());
    }

    /** The blurred background fills the square, and a shape's white outline crosses it. */
    private static void assertShapeOverBlur(Bitmap out) {
        assertColor(Color.YELLOW, out.getPixel(5, 5));
        // Neither half nor their blur is near white, so a white pixel can only be the outline.
        assertTrue(has(out, Color.WHITE));
    }

    @Test
    public void shapeChosenInThePipLibraryIsApplied() throws Exception {
        start();
        click(R.id.fy_bottom_blur);
        click(R.id.blurMore);
        ShadowActivity.IntentForResult more = shadowOf(snap).getNextStartedActivityForResult();
        // The shape library is opened in mode 1 and answers with a shape id in the uniqid extra.
        assertEquals(1, more.intent.getIntExtra("mode", 0));
        shadowOf(snap).receiveResult(more.intent, -1, new Intent().putExtra("uniqid", "Ring"));
        settle();
        assertShapeOverBlur(save());
    }

    @Test
    public void tagIsWrittenAcrossThePicture() throws Exception {
        start();
        click(R.id.fy_bottom_square);
        EditText field = snap.findViewById(R.id.edit_tag_text);
        // The square button shows the tag field, and IME_ACTION_DONE is sent straight to it, as
        // the keyboard would send it.
        assertEquals(View.VISIBLE, field.getVisibility());
        field.setText("TAG");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        Bitmap out = save();
        // a half-black bar over the middle of the yellow half, white text in it
        assertColor(0x777700, out.getPixel(10, out.getHeight() / 2));
        assertColor(Color.YELLOW, out.getPixel(10, 10));
        assertTrue(has(out, Color.WHITE));
    }

    @Test
    public void backInTheTagFieldAfterAnotherPanelClearedTheTagClosesThePanels() throws Exception {
        start();
        click(R.id.fy_bottom_square);
        click(R.id.fy_bottom_edit);
        // Only a down event is sent, and to the field itself, so the panels have to close from
        // that event alone.
        snap.findViewById(R.id.edit_tag_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        // An empty toolbar means every panel was removed.
        assertEquals(0, ((ViewGroup) snap.findViewById(R.id.toolbar)).getChildCount());
    }

    @Test
    public void textIsDrawnOnThePicture() throws Exception {
        start();
        click(R.id.fy_bottom_text);
        ViewGroup editor = snap.findViewById(R.id.text_root);
        ((EditText) find(editor, EditText.class, null)).setText("Hi");
        click(find(editor, TextView.class, "\u2713"));
        Bitmap out = save();
        assertTrue(has(out, Color.WHITE));
    }

    @Test
    public void stickersAreAddedUpToEight() throws Exception {
        start();
        click(R.id.fy_bottom_sticker);
        // The first RecyclerView in the sticker pager holds the stickers, and its child 0 is
        // tapped nine times.
        View sticker = ((ViewGroup) find(snap.findViewById(R.id.viewpager_1), RecyclerView.class, null)).getChildAt(0);
        for (int i = 0; i < 9; i++) {
            click(sticker);
        }
        // The ninth tap adds nothing and shows the max_sticker_toast text instead.
        assertEquals(8, ((ISShowTextStickerView) snap.findViewById(R.id.show_text_view)).getStickerCount());
        assertEquals(snap.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
        Bitmap out = save();
        // The saved file is expected to contain the sticker's red, 0xf03434; near() ignores its
        // missing alpha byte.
        assertTrue(has(out, 0xf03434));
    }

    @Test
    public void filterStripFiltersThePicture() throws Exception {
        start();
        click(R.id.fy_bottom_effect);
        // Tapping row 0's root opens a filter group, and the head of row 1 then starts a filter
        // whose result arrives in processedBitmap from a worker.
        click(toolRow(0).findViewById(R.id.root));
        toolRow(1).findViewById(R.id.filter_head).performClick();
        settleUntil(() -> size().processedBitmap != null);
        assertNotNull(size().processedBitmap);
        assertNotNull(save());
    }

    @Test
    public void editBarMirrorsThePicture() throws Exception {
        start();
        click(R.id.fy_bottom_edit);
        click(R.id.item_mirrorH);
        Bitmap out = save();
        // A horizontal mirror swaps the halves: blue in the left quarter, yellow in the right.
        assertColor(Color.BLUE, out.getPixel(out.getWidth() / 4, out.getHeight() / 2));
        assertColor(Color.YELLOW, out.getPixel(out.getWidth() * 3 / 4, out.getHeight() / 2));
    }

    @Test
    public void cropScreenReplacesThePicture() throws Exception {
        start();
        click(R.id.fy_bottom_edit);
        click(R.id.item_crop);
        ShadowActivity.IntentForResult crop = shadowOf(snap).getNextStartedActivityForResult();
        assertEquals(CutEditActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertNotNull(crop.intent.getParcelableExtra("SelectPicturePath"));
        Uri cropped = picture("crop.png", Color.GREEN, Color.GREEN);
        // The crop screen is not run; its result is faked with a result_path Uri to an all-green
        // picture, which replaces the picked one.
        shadowOf(snap).receiveResult(crop.intent, -1, new Intent().putExtra("result_path", cropped));
        settle();
        assertColor(Color.GREEN, save().getPixel(150, 150));
    }

    @Test
    public void backClosesAnOpenPanelThenAsksBeforeLeaving() throws Exception {
        start();
        click(R.id.fy_bottom_edit);
        // Back with a panel open only closes it: the toolbar empties and the editor stays.
        snap.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        snap.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals(0, ((ViewGroup) snap.findViewById(R.id.toolbar)).getChildCount());
        assertFalse(snap.isFinishing());
        // The top back button asks first, and the editor finishes only after confirm.
        click(R.id.vTopBack);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertTrue(snap.isFinishing());
    }
}
