/*
 * Drives the home screen under Robolectric and checks the what's-new dialog from launch to the
 * photo picker. After a launch no dialog is shown until the main looper has advanced 500 ms, and
 * then exactly one is shown. Its button closes it and asks for photo permissions. Once those are
 * granted, SinglePhotoSelector starts with glitch-editor extras, which a plain photo tap does not
 * add. A second launch must not show the dialog again.
 */
package com.beltabex.squareart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.beltabex.squareart.R;
import com.beltabex.squareart.widget.WhatsNewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WhatsNewDialogTest {

    /**
     * Counts only WhatsNewDialog instances among the dialogs Robolectric recorded as shown during
     * this test, so other dialogs never change the count.
     */
    private static int whatsNewShown() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof WhatsNewDialog) n++;
        return n;
    }

    @Test
    public void homeShowsItOnceAndItsButtonOpensTheGlitchEditorPickerOnceAllowed() throws Exception {
        Activity home = HomeActivityTest.startFromLauncher();
        // Drains the intent started during launch, so later getNextStartedActivity calls return
        // only what the dialog and the taps start.
        shadowOf(home).getNextStartedActivity();
        assertEquals(0, whatsNewShown());
        // The count is zero before this line and one after it, so the dialog is posted with a
        // delay that 500 ms of looper time covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, whatsNewShown());
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.waht_new_r_btn).performClick();
        // Idling runs any work the click posted, such as the dismissal, before the dialog's state
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // the photos are asked for first; the picker opens once they are granted
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        // Grants exactly the permissions that were requested and reports every one as granted,
        // because the activity's callback is invoked here by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(SinglePhotoSelector.class.getName(), picker.getComponent().getClassName());
        // A getIntExtra default of 0 means these checks fail if either extra is missing.
        assertEquals(1, picker.getIntExtra("mode", 0));
        assertEquals(23, picker.getIntExtra("edit_func", 0));

        home.findViewById(R.id.img_photo).performClick();
        assertFalse("only the what's-new tap opens the glitch editor",
                shadowOf(home).getNextStartedActivity().hasExtra("edit_func"));

        // whatsNewShown counts every dialog shown during the test, so still reading 1 after a
        // second launch means the dialog did not appear again.
        HomeActivityTest.startFromLauncher();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("shown again", 1, whatsNewShown());
    }
}
