/*
 * Drives ShareActivity as the editors reach it: the picture goes into BitmapCache under
 * square_share_img and the screen opens with no extras. The tests check that the preview shows
 * that bitmap, that an installed target gets a direct ACTION_SEND with a content Uri, that a
 * missing one falls back to a chooser, and that destroying the screen clears and recycles the
 * cached picture. The home, continue and back paths are checked too. share and green are public
 * and static so other tests can use them.
 */
package com.beltabex.squareart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.beltabex.squareart.R;

import org.cyvirix.lib.cache.BitmapCache;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Before
    public void host() throws Exception {
        HostRules.appTargetingN();
    }

    @After
    public void reset() {
        HostRules.reset();
    }

    /** Hands a picture over as the editors do and opens the share screen. */
    public static ActivityController<ShareActivity> share(Bitmap picture) {
        // A plain activity supplies the Intent's context, as an editor would.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // The picture travels through the static cache, not the Intent; the share screen reads
        // this key.
        BitmapCache.put("square_share_img", picture);
        ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class,
                new Intent(editor, ShareActivity.class)).setup();
        // Drains the main looper so the preview is set before callers check it.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    public static Bitmap green() {
        // 60 by 40 and all green, so a width of 60 identifies it after the round trip through the
        // content Uri.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        return b;
    }

    private static Intent tap(Activity share, int id) {
        share.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(share).getNextStartedActivity();
    }

    @Test
    public void showsThePictureAndSharesItToTheChosenApp() throws Exception {
        Bitmap picture = green();
        ActivityController<ShareActivity> c = share(picture);
        ShareActivity share = c.get();
        // assertSame: the preview shows the cached bitmap itself.
        assertSame(picture, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_preview)).getDrawable()).getBitmap());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // With the package installed, the share goes straight to it instead of a chooser.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
        Intent send = tap(share, R.id.ly_instagram);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Reading the stream back through the resolver shows the provider serves the saved
        // picture; width 60 matches green().
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            assertEquals(60, BitmapFactory.decodeStream(in).getWidth());
        }

        // WhatsApp is not installed: the chooser offers the picture with the text
        Intent chooser = tap(share, R.id.ly_whatsapp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        assertNull(inner.getPackage());
        assertTrue(inner.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.beltabex.squareart"));
        // The more row opens a chooser as well.
        assertEquals(Intent.ACTION_CHOOSER, tap(share, R.id.ly_more).getAction());

        // Tearing the screen down must clear the cache key and recycle the handed picture.
        c.pause().stop().destroy();
        assertNull("the handed-over picture is kept", BitmapCache.getBitmap("square_share_img"));
        assertTrue(picture.isRecycled());
    }

    @Test
    public void homeAndContinueLeadBackHomeAndBackClosesPreviewFirst() {
        ShareActivity share = share(green()).get();
        share.findViewById(R.id.ly_home).performClick();
        // The home row asks first; its positive button starts HomeActivity.
        AlertDialog ask = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("backhome", false));
        // CLEAR_TOP brings back an existing home instance instead of stacking a new one, and
        // backhome marks the return.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // home, with the photo picker for the blur editor on top of it (the last started comes first)
        share.findViewById(R.id.view_blur_continue).performClick();
        Intent selector = shadowOf(share).getNextStartedActivity();
        assertEquals(SinglePhotoSelector.class.getName(), selector.getComponent().getClassName());
        // The picker is started with edit_func 18, ahead of HomeActivity in the started queue.
        assertEquals(18, selector.getIntExtra("edit_func", 0));
        assertEquals(HomeActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        View full = share.findViewById(R.id.fl_picshow);
        // Tapping the preview opens the full-size view; the top back closes it without finishing
        // the screen.
        share.findViewById(R.id.iv_preview).performClick();
        assertEquals(View.VISIBLE, full.getVisibility());
        share.findViewById(R.id.vTopBack_share).performClick();
        assertEquals(View.GONE, full.getVisibility());
        assertFalse(share.isFinishing());
        // With the full view closed, back finishes the screen.
        share.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(share.isFinishing());
    }
}
