package com.beltabex.stylephotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.libcollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollageActivityTest {

    /** A picture file of the given size, top half one colour, bottom half another. */
    static Uri photo(String name, int w, int h, int top, int bottom) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(bottom);
        new Canvas(b).clipRect(0, 0, w, h / 2);
        Canvas c = new Canvas(b);
        c.clipRect(0, 0, w, h / 2);
        c.drawColor(top);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        FileOutputStream os = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        return Uri.fromFile(f);
    }

    static Uri[] rgb() throws Exception {
        return new Uri[]{photo("r", 200, 100, Color.RED, Color.RED), photo("g", 100, 200, Color.GREEN, Color.GREEN),
                photo("b", 150, 150, Color.BLUE, Color.BLUE)};
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the editor with the Intent CollagePhotoSelector builds, and waits for the photos. */
    static CollageActivity open(Uri... uris) throws Exception {
        ArrayList<String> list = new ArrayList<>();
        for (Uri u : uris) list.add(u.toString());
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class);
        it.putStringArrayListExtra("uris", list);
        CollageActivity a = Robolectric.buildActivity(CollageActivity.class, it).setup().get();
        for (int i = 0; i < 500 && a.bitmaps == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("photos not loaded", a.bitmaps);
        layout(a);
        return a;
    }

    static void layout(CollageActivity a) {
        idle(1000);
        View root = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }

    static void click(CollageActivity a, View v) {
        assertNotNull(v);
        assertTrue(v.performClick());
        layout(a);
    }

    /** What the collage canvas shows. */
    static Bitmap shown(CollageActivity a) {
        View v = a.templateView;
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static int at(Bitmap b, float fx, float fy) {
        return b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
    }

    static View newChild(ViewGroup parent, int before) {
        assertEquals(before + 1, parent.getChildCount());
        return parent.getChildAt(before);
    }

    @Test
    public void opensThePhotosInTheFirstTemplateForTheirCount() throws Exception {
        CollageActivity a = open(rgb());
        assertEquals("3_cols", a.templateRes.getName());
        Bitmap b = shown(a);
        assertEquals(b.getWidth(), b.getHeight());
        assertEquals(Color.RED, at(b, 1 / 6f, 0.5f));
        assertEquals(Color.GREEN, at(b, 0.5f, 0.5f));
        assertEquals(Color.BLUE, at(b, 5 / 6f, 0.5f));
        assertEquals(Color.WHITE, at(b, 0.002f, 0.5f));
    }

    @Test
    public void onePhotoFirstKeepsItsOwnShape() throws Exception {
        CollageActivity a = open(photo("w", 200, 100, Color.RED, Color.RED));
        assertEquals("1_fit", a.templateRes.getName());
        Bitmap b = shown(a);
        assertEquals(Color.RED, at(b, 0.5f, 0.3f));
        assertEquals(Color.WHITE, at(b, 0.5f, 0.2f));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.txtmessage).getVisibility());
    }

    @Test
    public void templateListSwitchesTheLayout() throws Exception {
        CollageActivity a = open(rgb());
        ViewGroup root = a.findViewById(org.cyvirix.lib.R.id.FrameLayout1);
        int before = root.getChildCount();
        click(a, a.findViewById(R.id.ly_template));
        ViewGroup bar = (ViewGroup) newChild(root, before);
        ViewGroup list = bar.findViewById(com.beltabex.squareart.R.id.templateList);
        assertEquals(a.templateManager.getCount(), list.getChildCount());
        click(a, list.getChildAt(1));
        assertEquals("3_rows", a.templateRes.getName());
        Bitmap b = shown(a);
        assertEquals(Color.RED, at(b, 0.5f, 1 / 6f));
        assertEquals(Color.GREEN, at(b, 0.5f, 0.5f));
        assertEquals(Color.BLUE, at(b, 0.5f, 5 / 6f));
        click(a, bar.findViewById(com.beltabex.squareart.R.id.vBack));
        assertEquals(before, root.getChildCount());
        assertEquals(0f, a.findViewById(com.beltabex.squareart.R.id.templateTopBar_container).getTranslationY(), 0f);
    }

    static java.util.List<android.widget.SeekBar> seekBars(View v, java.util.List<android.widget.SeekBar> out) {
        if (v instanceof android.widget.SeekBar) out.add((android.widget.SeekBar) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) seekBars(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** A finger put down and lifted at a point of the view (local coordinates). */
    static void touch(View v, float x, float y, long holdMs, float upX, float upY) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMs > 0) idle(holdMs);
        if (upX != x || upY != y) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + holdMs, android.view.MotionEvent.ACTION_MOVE, upX, upY, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + holdMs + 10, android.view.MotionEvent.ACTION_UP, upX, upY, 0));
    }

    static void slideToEnd(android.widget.SeekBar bar) {
        touch(bar, bar.getWidth() - 1, bar.getHeight() / 2f, 0, bar.getWidth() - 1, bar.getHeight() / 2f);
    }

    @Test
    public void adjustPanelSetsMarginCornersAndTiltAndShowsThemAgain() throws Exception {
        CollageActivity a = open(rgb());
        ViewGroup root = a.findViewById(org.cyvirix.lib.R.id.FrameLayout1);
        int before = root.getChildCount();
        click(a, a.findViewById(R.id.ly_adjust));
        View panel = newChild(root, before);
        java.util.List<android.widget.SeekBar> bars = seekBars(panel, new java.util.ArrayList<>());
        assertEquals(4, bars.size());
        assertEquals(15, bars.get(3).getProgress());
        float marginBefore = 0.02f;
        assertEquals(Color.RED, at(shown(a), marginBefore, 0.5f));
        slideToEnd(bars.get(0));
        slideToEnd(bars.get(2));
        layout(a);
        Bitmap b = shown(a);
        assertEquals(Color.WHITE, at(b, marginBefore, 0.5f));
        assertEquals(Color.RED, at(b, 1 / 6f, 0.5f));
        click(a, ((ViewGroup) panel).getChildAt(0));
        assertEquals(before, root.getChildCount());
        slideToEnd(bars.get(3));

        click(a, a.findViewById(R.id.ly_adjust));
        bars = seekBars(newChild(root, before), new java.util.ArrayList<>());
        assertEquals(30, bars.get(0).getProgress());
        assertEquals(30, bars.get(2).getProgress());
        slideToEnd(bars.get(3));
        assertEquals(15, a.templateView.getRotaitonDegree());
    }

    @Test
    public void ratioPanelReshapesTheCanvas() throws Exception {
        CollageActivity a = open(rgb());
        ViewGroup root = a.findViewById(org.cyvirix.lib.R.id.FrameLayout1);
        int before = root.getChildCount();
        click(a, a.findViewById(R.id.ly_common));
        View panel = newChild(root, before);
        click(a, panel.findViewById(com.beltabex.squareart.R.id.img9_16));
        Bitmap b = shown(a);
        assertEquals(16 / 9f, b.getHeight() / (float) b.getWidth(), 0.01f);
        click(a, panel.findViewById(com.beltabex.squareart.R.id.img3_2));
        b = shown(a);
        assertEquals(2 / 3f, b.getHeight() / (float) b.getWidth(), 0.01f);
        assertEquals(Color.GREEN, at(b, 0.5f, 0.5f));
        click(a, panel.findViewById(com.beltabex.squareart.R.id.vBack));
        assertEquals(before, root.getChildCount());
    }

    @Test
    public void backgroundBarPaintsColourAndImageBehindThePhotos() throws Exception {
        CollageActivity a = open(rgb());
        ViewGroup root = a.findViewById(org.cyvirix.lib.R.id.FrameLayout1);
        int before = root.getChildCount();
        click(a, a.findViewById(R.id.ly_bg));
        View panel = newChild(root, before);
        ViewGroup colours = panel.findViewById(com.beltabex.squareart.R.id.list_bg_color);
        View swatch = colours.getChildAt(2);
        Bitmap sw = Bitmap.createBitmap(swatch.getWidth(), swatch.getHeight(), Bitmap.Config.ARGB_8888);
        swatch.draw(new Canvas(sw));
        click(a, swatch);
        int colour = at(sw, 0.5f, 0.5f);
        assertTrue(colour != Color.WHITE);
        assertEquals(colour, at(shown(a), 0.002f, 0.5f));

        android.widget.GridView grid = panel.findViewById(com.beltabex.squareart.R.id.gridView);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        layout(a);
        assertEquals(Color.BLACK, at(shown(a), 0.002f, 0.5f));
        assertEquals(Color.RED, at(shown(a), 1 / 6f, 0.5f));
    }

    @Test
    public void blurPanelPutsTheBlurredFirstPhotoOrAPickedOneBehind() throws Exception {
        CollageActivity a = open(rgb());
        ViewGroup root = a.findViewById(org.cyvirix.lib.R.id.FrameLayout1);
        int before = root.getChildCount();
        click(a, a.findViewById(R.id.ly_frame));
        View panel = newChild(root, before);
        assertEquals(Color.RED, at(shown(a), 0.002f, 0.5f));
        click(a, panel.findViewById(com.beltabex.squareart.R.id.item_blur));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri yellow = photo("y", 80, 80, Color.YELLOW, Color.YELLOW);
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(yellow));
        layout(a);
        assertEquals(Color.YELLOW, at(shown(a), 0.002f, 0.5f));
        assertEquals(Color.RED, at(shown(a), 1 / 6f, 0.5f));
    }

    @Test
    public void tappedPhotoIsFlippedInItsEditBar() throws Exception {
        Uri[] p = rgb();
        p[0] = photo("ry", 200, 100, Color.RED, Color.YELLOW);
        CollageActivity a = open(p);
        assertEquals(Color.RED, at(shown(a), 1 / 6f, 0.3f));
        touch(a.templateView, a.templateView.getWidth() / 6f, a.templateView.getHeight() / 2f, 0,
                a.templateView.getWidth() / 6f, a.templateView.getHeight() / 2f);
        layout(a);
        ViewGroup editor = a.findViewById(R.id.ly_photoeditor);
        assertEquals(1, editor.getChildCount());
        click(a, editor.findViewById(com.beltabex.squareart.R.id.item_updown));
        Bitmap b = shown(a);
        assertEquals(Color.YELLOW, at(b, 1 / 6f, 0.3f));
        assertEquals(Color.RED, at(b, 1 / 6f, 0.7f));
        assertEquals(Color.GREEN, at(b, 0.5f, 0.3f));
        click(a, editor.findViewById(com.beltabex.squareart.R.id.item_filter));
        ViewGroup strip = editor.findViewById(com.beltabex.squareart.R.id.recyclerview);
        click(a, strip.getChildAt(1).findViewById(com.beltabex.squareart.R.id.root));
        View filter = null;
        for (int i = 0; filter == null && i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i).findViewById(com.beltabex.squareart.R.id.tv_mid) != null) filter = strip.getChildAt(i);
        }
        click(a, filter.findViewById(com.beltabex.squareart.R.id.filter_head));
        Thread.sleep(300);
        layout(a);
        assertEquals(Color.YELLOW, at(shown(a), 1 / 6f, 0.3f));
        click(a, editor.findViewById(com.beltabex.squareart.R.id.hide_filter));
        assertEquals(0, editor.getChildCount());
    }

    @Test
    public void longPressDragSwapsTwoPhotos() throws Exception {
        CollageActivity a = open(rgb());
        View tv = a.templateView;
        touch(tv, tv.getWidth() / 6f, tv.getHeight() / 2f, android.view.ViewConfiguration.getLongPressTimeout() + 100,
                tv.getWidth() * 5 / 6f, tv.getHeight() / 2f);
        android.widget.TextView msg = a.findViewById(R.id.txtmessage);
        assertEquals(View.VISIBLE, msg.getVisibility());
        assertEquals(a.getString(R.string.exchangeimage), msg.getText().toString());
        Bitmap b = shown(a);
        assertEquals(Color.BLUE, at(b, 1 / 6f, 0.5f));
        assertEquals(Color.RED, at(b, 5 / 6f, 0.5f));
    }

    @Test
    public void stickerFromTheBarLandsOnTheCanvas() throws Exception {
        CollageActivity a = open(rgb());
        ViewGroup root = a.findViewById(org.cyvirix.lib.R.id.FrameLayout1);
        int before = root.getChildCount();
        Bitmap plain = shown(a);
        click(a, a.findViewById(R.id.ly_sticker));
        View panel = newChild(root, before);
        ViewGroup pager = panel.findViewById(com.beltabex.squareart.R.id.viewpager_1);
        ViewGroup grid = (ViewGroup) pager.getChildAt(0);
        click(a, grid.getChildAt(0));
        assertEquals(1, a.templateView.getStickerCount());
        Bitmap b = shown(a);
        assertTrue(!b.sameAs(plain));
        for (int i = 0; i < 8; i++) click(a, grid.getChildAt(i % 4));
        assertEquals(8, a.templateView.getStickerCount());
        assertEquals(a.getString(com.beltabex.squareart.R.string.max_sticker_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textFromTheLabelEditorLandsOnTheCanvas() throws Exception {
        CollageActivity a = open(rgb());
        Bitmap plain = shown(a);
        click(a, a.findViewById(R.id.ly_label));
        View text = a.findViewById(R.id.instaTextView);
        android.widget.EditText edit = findView(text, android.widget.EditText.class);
        assertNotNull(edit);
        edit.setText("Hello");
        click(a, findText(text, "\u2713"));
        assertTrue(!edit.isShown());
        Bitmap b = shown(a);
        assertTrue(!b.sameAs(plain));
    }

    static <T extends View> T findView(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = findView(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }

    static View findText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View t = findText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void saveWritesTheCollageToTheGalleryAndHandsItToTheShareScreen() throws Exception {
        CollageActivity a = open(rgb());
        File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "SquareArt");
        click(a, ((ViewGroup) a.findViewById(R.id.templateTopBar)).getChildAt(0));
        idle(3000);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(com.beltabex.squareart.activity.ShareActivity.class.getName(), next.getComponent().getClassName());
        Bitmap out = org.cyvirix.lib.cache.BitmapCache.getBitmap("square_share_img");
        assertNotNull(out);
        assertEquals(out.getWidth(), out.getHeight());
        assertTrue(out.getWidth() >= a.templateView.getWidth());
        assertEquals(Color.RED, at(out, 1 / 6f, 0.5f));
        assertEquals(Color.BLUE, at(out, 5 / 6f, 0.5f));
        File[] files = dir.listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(out.getWidth(), saved.getWidth());

        android.app.Activity share = Robolectric.buildActivity(com.beltabex.squareart.activity.ShareActivity.class, next).setup().get();
        android.widget.ImageView preview = share.findViewById(com.beltabex.squareart.R.id.iv_preview);
        assertTrue(((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap() == out);
    }

    static void backKey(CollageActivity a) {
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        layout(a);
    }

    @Test
    public void backKeyFirstClosesTheOpenPanelThenAsksBeforeLeaving() throws Exception {
        CollageActivity a = open(rgb());
        ViewGroup root = a.findViewById(org.cyvirix.lib.R.id.FrameLayout1);
        int before = root.getChildCount();
        click(a, a.findViewById(R.id.ly_template));
        backKey(a);
        assertEquals(before, root.getChildCount());
        assertEquals(0f, a.findViewById(com.beltabex.squareart.R.id.templateTopBar_container).getTranslationY(), 0f);
        assertTrue(!a.isFinishing());
        backKey(a);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(d.findViewById(com.beltabex.squareart.R.id.confirm).performClick());
        idle(100);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backButtonAsksAndThenCloses() throws Exception {
        CollageActivity a = open(rgb());
        click(a, a.findViewById(R.id.ly_back_container));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(d.findViewById(com.beltabex.squareart.R.id.confirm).performClick());
        idle(100);
        assertTrue(a.isFinishing());
    }
}
