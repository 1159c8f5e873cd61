package com.beltabex.squareart.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.Toast;

import org.cyvirix.aiimage.AIImageError;
import org.cyvirix.aiimage.AIImageProcess;

/**
 * The enhance task: runs the AI super-resolution on one picture behind a progress dialog and hands
 * the result to its listener. Back while it runs cancels it, and a late result is then dropped.
 */
public class EnhanceEditor {

    private Activity activity;

    private Bitmap bitmap;

    private OnEnhanceListener listener;

    private ProgressDialog dialog;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnEnhanceListener(OnEnhanceListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void show() {
        // Back on the dialog cancels the task, as back on the screen does through onBackPressed.
        dialog = ProgressDialog.show(activity, null, "Enhancing...", true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                onBackPressed();
            }
        });
        AIImageProcess.process(bitmap, AIImageProcess.ProcessType.SR, null, new AIImageProcess.OnProcessListener() {
            @Override
            public void onProcessed(Bitmap result) {
                if (dialog == null) {
                    return;
                }
                if (listener != null) {
                    listener.onEnhanced(result);
                }
                dismiss();
            }

            @Override
            public void onError(AIImageError error) {
                if (dialog == null) {
                    return;
                }
                Toast.makeText(activity, "Enhance failed", Toast.LENGTH_LONG).show();
                dismiss();
            }
        });
    }

    /** True when the press was taken: a running task is cancelled. */
    public boolean onBackPressed() {
        if (dialog == null) {
            return false;
        }
        dismiss();
        return true;
    }

    private void dismiss() {
        ProgressDialog shown = dialog;
        dialog = null;
        shown.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public interface OnEnhanceListener {
        void onEnhanced(Bitmap bitmap);

        void onDismiss();
    }
}
