/*
 * Checks that the package's launcher Intent resolves to HomeActivity under SquareArtApplication,
 * and that each home button starts the expected screen with its mode extra. startFromLauncher
 * builds whatever activity the launcher entry names and drains the main looper; RecActivityTest
 * reuses it. click taps a view, drains the looper and pops the next started Intent, failing if
 * nothing was started.
 */
package com.beltabex.squareart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;
import com.beltabex.squareart.material.sticker.online.LibStickersActivity;
import com.beltabex.stylephotocollage.activity.CollagePhotoSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Starts the activity the launcher intent of the package resolves to, as the launcher does. */
    public static Activity startFromLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher entry", launch);
        // The class comes from the launch Intent's component rather than a fixed name, so the test
        // follows the manifest's launcher entry.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Drains the main looper so work posted during start has run before callers inspect the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent click(Activity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the Intent it returns, so each click sees only what it
        // started.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    @Test
    public void launcherStartsHomeAndItsButtonsOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SquareArtApplication);
        // Granted before start, so permission checks during start and the clicks below find them
        // held.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Activity home = startFromLauncher();
        assertTrue(home instanceof HomeActivity);
        shadowOf(home).getNextStartedActivity(); // anything started during the start itself

        Intent gallery = click(home, R.id.img_photo);
        assertEquals(SinglePhotoSelector.class.getName(), gallery.getComponent().getClassName());
        // Both photo buttons open SinglePhotoSelector and differ only in mode: 1 here, 3 for snap.
        assertEquals(1, gallery.getIntExtra("mode", 0));

        Intent snap = click(home, R.id.img_snap);
        assertEquals(SinglePhotoSelector.class.getName(), snap.getComponent().getClassName());
        assertEquals(3, snap.getIntExtra("mode", 0));

        assertEquals(CollagePhotoSelector.class.getName(), click(home, R.id.img_collage).getComponent().getClassName());
        assertEquals(CameraActivity.class.getName(), click(home, R.id.img_camera).getComponent().getClassName());

        Intent store = click(home, R.id.stickerstore);
        assertEquals(LibStickersActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(2, store.getIntExtra("mode", 0));

        assertEquals(HomeSettingActivity.class.getName(), click(home, R.id.iv_setting).getComponent().getClassName());
    }
}
