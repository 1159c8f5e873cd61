// Stand-in for the AI image service (super-resolution and the AI box effects), which cannot be had here: it hands back an unchanged copy of the picture through the caller's listener.
package org.cyvirix.aiimage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class AIImageProcess {

    public enum ProcessType {
        SR,
        EFFECT
    }

    public interface OnProcessListener {
        void onProcessed(Bitmap result);

        void onError(AIImageError error);
    }

    /** Answers on the main thread, as the service's reply would arrive; a missing picture is an invalid image. */
    public static void process(final Bitmap src, ProcessType type, String effect, final OnProcessListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (src == null || src.isRecycled()) {
                    listener.onError(new AIImageError(AIImageError.AIImageErrorCode.AIIMAGE_IMAGE_INVALID));
                } else {
                    // A new bitmap, as a picture decoded from the service's reply would be.
                    listener.onProcessed(src.copy(Bitmap.Config.ARGB_8888, true));
                }
            }
        });
    }
}
