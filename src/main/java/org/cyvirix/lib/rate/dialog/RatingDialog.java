/*
 * Collects the title, message and button labels through setters and builds an AlertDialog from
 * them in show. The setters therefore take effect only if they are called before show. The
 * positive button closes the dialog and opens this app's store page by package name. It first
 * tries a market: link and, when no activity handles that, the Play web page.
 */
package org.cyvirix.lib.rate.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to rate the app: the positive button opens the app's store page (the store app,
 * else the web page), the negative one closes the dialog.
 */
public class RatingDialog {

    /**
     * Used both to build the dialog and to start the store intents.
     */
    private final Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;

    public RatingDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String text) {
        this.positiveText = text;
    }

    public void setNegativeText(String text) {
        this.negativeText = text;
    }

    /**
     * Each call builds and shows a new dialog from the current field values.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openStorePage();
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void openStorePage() {
        // The package name is the store id, so the page opened is always this app's own.
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
            } catch (ActivityNotFoundException ignored) {
                // no store and no browser
            }
        }
    }
}
