// Stand-in for the GPU renderer's two-input (blend) filter: keeps the second picture, its rotation and the mix.
package org.cyvirix.lib.filter.gpu.father;

import android.graphics.Bitmap;

import org.cyvirix.lib.filter.gpu.util.Rotation;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap bitmap;
    private Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private float mix = 1.0f;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    @Override
    public void setMix(float mix) {
        this.mix = mix;
    }
}
