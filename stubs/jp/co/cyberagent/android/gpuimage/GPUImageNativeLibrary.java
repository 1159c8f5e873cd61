// Stand-in for the GPU renderer's native helper library: there is no native code to load here.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageNativeLibrary {
    public static void initGpuNativeLibrary(Context context) {
    }
}
