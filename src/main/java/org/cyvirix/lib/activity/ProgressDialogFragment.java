package org.cyvirix.lib.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import org.cyvirix.lib.R;

/**
 * A spinner with one line of text that the user cannot cancel. The text comes from the "text"
 * argument, else a "processing" message.
 */
public class ProgressDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        ProgressDialog dialog = new ProgressDialog(getActivity());
        String text = getArguments() != null ? getArguments().getString("text") : null;
        dialog.setMessage(text != null ? text : getString(R.string.progress_processing));
        dialog.setIndeterminate(true);
        return dialog;
    }
}
