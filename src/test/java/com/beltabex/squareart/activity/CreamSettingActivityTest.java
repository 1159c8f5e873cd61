/*
 * A Robolectric test that CreamSettingActivity, opened from the camera's settings button, starts
 * from fixed defaults. It stores each switch and the chosen date format under the "setting"
 * preferences ("shutter_sound", "frontmirror", "time_format"), and a freshly opened screen shows
 * the stored state again. open builds the activity from the same intent each time, so the second
 * screen can only learn the earlier choices from preferences.
 */
package com.beltabex.squareart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.activity.camera.CreamSettingActivity;

import org.cyvirix.lib.prefs.PrefsHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CreamSettingActivityTest {

    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(CreamSettingActivity.class, intent).setup().get();
    }

    @Test
    public void switchesAndDateFormatAreStoredAndShownAgain() {
        Activity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.camera_setting).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(CreamSettingActivity.class.getName(), intent.getComponent().getClassName());

        Activity settings = open(intent);
        SwitchCompat sound = settings.findViewById(R.id.mSlideSwitchView_sound);
        SwitchCompat mirror = settings.findViewById(R.id.mSlideSwitchView_frontmirror);
        SwitchCompat stamp = settings.findViewById(R.id.mSlideSwitchView_time);
        // The defaults are sound off, front mirror on and time stamp off. The mirror's "open" is
        // already stored when the screen first appears.
        assertFalse(sound.isChecked());
        assertTrue(mirror.isChecked());
        assertFalse(stamp.isChecked());
        assertEquals("open", PrefsHelper.getString(settings, "setting", "frontmirror"));
        sound.performClick();
        mirror.performClick();
        // Each switch click stores its new state as "open" or "close".
        assertEquals("open", PrefsHelper.getString(settings, "setting", "shutter_sound"));
        assertEquals("close", PrefsHelper.getString(settings, "setting", "frontmirror"));

        TextView format = settings.findViewById(R.id.select_timestamp);
        format.performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog's list gets its children laid out only after the looper runs, so item 3 can
        // be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        choices.performItemClick(choices.getChildAt(3), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen row's index is stored as a string, and the label shows the current time in
        // that format.
        assertEquals("3", PrefsHelper.getString(settings, "setting", "time_format"));
        // the fourth form: MM/dd/yyyy hh:mm AM|PM
        assertTrue(format.getText().toString(),
                format.getText().toString().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M"));

        // The screen is reopened from the same intent to check that the stored switches and format
        // text come back.
        settings = open(intent);
        assertTrue(((SwitchCompat) settings.findViewById(R.id.mSlideSwitchView_sound)).isChecked());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.mSlideSwitchView_frontmirror)).isChecked());
        assertEquals(format.getText().toString(),
                ((TextView) settings.findViewById(R.id.select_timestamp)).getText().toString());
        // The back control finishes the settings screen.
        settings.findViewById(R.id.camera_setting_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
