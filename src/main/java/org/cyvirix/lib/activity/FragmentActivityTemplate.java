package org.cyvirix.lib.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the editor and home screens: a support FragmentActivity that shows and hides one
 * "process" dialog while long work runs.
 */
public class FragmentActivityTemplate extends FragmentActivity {
    /** The dialog on screen, or null. Subclasses may replace it with one that shows other text. */
    protected ProgressDialogFragment dlg;

    public void showProcessDialog() {
        // Showing after the state is saved throws; the dialog is then left out.
        try {
            dismissProcessDialog();
            dlg = new ProgressDialogFragment();
            dlg.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }

    public void dismissProcessDialog() {
        try {
            if (dlg != null) {
                dlg.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
        }
        dlg = null;
    }
}
