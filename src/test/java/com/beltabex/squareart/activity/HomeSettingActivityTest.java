/*
 * Drives HomeSettingActivity with file Uri exposure made fatal by HostRules, checking which Intent
 * each row starts, that a missing mail app does not crash it, and the hidden debug switch.
 * settings() mounts fake external storage and opens the screen from a plain host activity; tap
 * clicks a row, drains the main looper and pops the next started Intent. The debug test relies on
 * SquareArtApplication.onCreate reading the stored flag back into the static debugMode.
 */
package com.beltabex.squareart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;

import org.cyvirix.lib.prefs.PrefsHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingActivityTest {

    @Before
    public void host() throws Exception {
        HostRules.appTargetingN();
    }

    @After
    public void reset() {
        HostRules.reset();
        // debugMode is static and outlives each test in the same JVM, so it is cleared here.
        SquareArtApplication.debugMode = false;
    }

    private static Activity settings() {
        // a device's storage: mounted, the public folders inside it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The SquareArt folder is expected under this path, as the endsWith check below requires.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // A plain host activity supplies the context for the Intent, as a calling screen would.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        return Robolectric.buildActivity(HomeSettingActivity.class,
                new Intent(home, HomeSettingActivity.class)).setup().get();
    }

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenWhatTheySay() {
        Activity settings = settings();
        String folder = ((TextView) settings.findViewById(R.id.tv_image_loc)).getText().toString();
        // The shown path must end in /SquareArt and that folder must exist on disk after the
        // screen opens.
        assertTrue(folder, folder.endsWith("/SquareArt") && new File(folder).isDirectory());
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tv_app_version)).getText().toString());

        Intent picker = tap(settings, R.id.rl_image_loc);
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // One tap must start exactly one Intent; a second queued one fails here.
        assertNull("a second picker opened", shadowOf(settings).getNextStartedActivity());

        Intent text = ((Intent) tap(settings, R.id.rl_share).getParcelableExtra(Intent.EXTRA_INTENT));
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.beltabex.squareart"));

        Intent mail = tap(settings, R.id.rl_feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version:1.0"));

        assertEquals(Intent.ACTION_VIEW, tap(settings, R.id.rl_provacy).getAction());

        // The rate row asks first; its positive button starts the store Intent.
        settings.findViewById(R.id.rl_rate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.beltabex.squareart",
                String.valueOf(shadowOf(settings).getNextStartedActivity().getData()));

        Intent about = tap(settings, R.id.rl_about);
        assertEquals(LegalActivity.class.getName(), about.getComponent().getClassName());
        Activity legal = Robolectric.buildActivity(LegalActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) legal.findViewById(R.id.legal_version)).getText().toString());
        legal.findViewById(R.id.legal_back).performClick();
        assertTrue(legal.isFinishing());
    }

    @Test
    public void feedbackWithoutAMailAppDoesNotCrash() {
        Activity settings = settings();
        // With checkActivities(true) Robolectric throws when no activity resolves a started
        // Intent, so these taps show that the screen handles that case.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(settings, R.id.rl_feedback);
        tap(settings, R.id.rl_email);
        assertFalse(settings.isFinishing());
    }

    @Test
    public void tenQuickTitleTapsTurnDebugOnTheApplicationRestoresItAndThePanelTurnsItOff() throws Exception {
        Activity settings = settings();
        View panel = settings.findViewById(R.id.rl_debug);
        // Nine quick taps; the 400 ms sleep makes the next tap too late to count.
        for (int i = 0; i < 9; i++) settings.findViewById(R.id.settingtitle).performClick();
        Thread.sleep(400);
        settings.findViewById(R.id.settingtitle).performClick(); // too slow: not counted
        assertEquals(View.GONE, panel.getVisibility());
        // With nine counted and the slow tap ignored, this quick tap is the tenth counted one,
        // which shows the panel and sets debugMode.
        settings.findViewById(R.id.settingtitle).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(SquareArtApplication.debugMode);

        // the next start of the app keeps it
        SquareArtApplication.debugMode = false;
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(SquareArtApplication.debugMode);

        settings = settings();
        panel = settings.findViewById(R.id.rl_debug);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Tapping the visible panel hides it and stores "0" under debug_mode / is_debug, so the
        // next onCreate leaves debugMode false.
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(SquareArtApplication.debugMode);
        assertEquals("0", PrefsHelper.getString(settings, "debug_mode", "is_debug"));
    }
}
