// Stand-in for Google Mobile Ads' VideoController: no ad, so no video content.
package com.google.android.gms.ads;

public final class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
