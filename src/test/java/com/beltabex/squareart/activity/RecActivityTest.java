/*
 * Follows the home screen's promotion entries into RecActivity and checks what its button opens
 * with and without the promoted package installed, and that closing it or an unknown rec_mode
 * finishes it. tap pops the next started Intent without draining the looper.
 */
package com.beltabex.squareart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.beltabex.squareart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecActivityTest {

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homePromotionOpensTheAppWhenInstalledElseItsStorePage() throws Exception {
        Activity home = HomeActivityTest.startFromLauncher();
        // Discards whatever the launch itself started, so the taps below see only their own
        // Intents.
        shadowOf(home).getNextStartedActivity();
        assertEquals(17, tap(home, R.id.ly_rec_match).getIntExtra("rec_mode", 0));
        Intent open = tap(home, R.id.home_rate);
        assertEquals(RecActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(18, open.getIntExtra("rec_mode", 0));

        Activity rec = Robolectric.buildActivity(RecActivity.class, open).setup().get();
        // Without the package installed, the button opens its store page.
        assertEquals("market://details?id=com.magicvideo.beauty.videoeditor",
                String.valueOf(tap(rec, R.id.rec_img_crop).getData()));

        PackageInfo app = new PackageInfo();
        app.packageName = "com.magicvideo.beauty.videoeditor";
        // Installing the package through the shadow package manager turns the same button into a
        // start of the app's launcher activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        assertEquals("com.magicvideo.beauty.videoeditor.activity.LauncherActivity",
                tap(rec, R.id.rec_img_crop).getComponent().getClassName());

        rec.findViewById(R.id.rec_close).performClick();
        assertTrue(rec.isFinishing());
        // An unknown rec_mode such as 5 makes the screen finish right after setup.
        assertTrue("an unknown promotion is not shown", Robolectric.buildActivity(RecActivity.class,
                new Intent().putExtra("rec_mode", 5)).setup().get().isFinishing());
    }
}
