// Stand-in for the GPU renderer's off-screen pixel buffer: with no OpenGL it drives the renderer's callbacks and reads back the picture the renderer holds, unchanged.
package org.cyvirix.lib.filter.gpu.util;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

public class PixelBuffer {
    /**
     * With no OpenGL there are no pixels to read: a renderer hands over the picture it would draw
     * through this, and getBitmap reads that back.
     */
    public interface FrameSource {
        Bitmap getFrame();
    }

    private final int width;
    private final int height;
    private GLSurfaceView.Renderer renderer;

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The renderer's callbacks get no GL10 or EGLConfig (null): there is no GL context here. */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    /**
     * Draws one frame and returns a new width x height bitmap of it: the renderer's picture
     * (stretched to the buffer if its size differs), or a blank one if it hands over none.
     */
    public Bitmap getBitmap() {
        if (renderer == null) {
            return null;
        }
        renderer.onDrawFrame(null);
        Bitmap frame = renderer instanceof FrameSource ? ((FrameSource) renderer).getFrame() : null;
        if (frame == null || frame.isRecycled()) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (frame.getWidth() != width || frame.getHeight() != height) {
            return Bitmap.createScaledBitmap(frame, width, height, true);
        }
        return frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void destroy() {
        renderer = null;
    }
}
