package com.beltabex.squareart.glitch;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.util.PixelBuffer;

/**
 * Draws one picture through one filter on a full-view quad: on screen for the preview, or
 * off-screen into a PixelBuffer. Texture and filter changes are queued and run on the GL thread at
 * the next frame, so they may be made before a GL context exists.
 */
public class GlRenderer implements GLSurfaceView.Renderer, PixelBuffer.FrameSource {

    public interface BitmapCallback {
        /** Called on the GL thread. */
        void onBitmap(Bitmap bitmap);
    }

    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /** The picture's first row at the top of the view. */
    private static final float[] TEXTURE = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    /** Upside down: the off-screen buffer is read bottom row first. */
    private static final float[] TEXTURE_FLIPPED = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final LinkedList<Runnable> pending = new LinkedList<Runnable>();
    private final FloatBuffer cubeBuffer;
    private final FloatBuffer textureBuffer;
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap picture;
    private int textureId = -1;
    private int imageWidth;
    private int imageHeight;
    private int textureWidth;
    private int textureHeight;
    private int outputWidth;
    private int outputHeight;
    private boolean captureRequested;
    private BitmapCallback captureListener;

    public GlRenderer(boolean offscreen) {
        cubeBuffer = toBuffer(CUBE);
        textureBuffer = toBuffer(offscreen ? TEXTURE_FLIPPED : TEXTURE);
    }

    /** The picture's size in pixels. */
    public void setSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        feedResolution(filter);
    }

    /** Uploads the picture as the texture, scaled down when it exceeds the GPU's texture limit. */
    public void loadTexture(final Bitmap bitmap) {
        picture = bitmap;
        textureWidth = bitmap.getWidth();
        textureHeight = bitmap.getHeight();
        queue(new Runnable() {
            @Override
            public void run() {
                Bitmap upload = bitmap;
                int[] max = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
                if (max[0] > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > max[0]) {
                    float s = max[0] / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
                    upload = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * s),
                            (int) (bitmap.getHeight() * s), true);
                }
                textureWidth = upload.getWidth();
                textureHeight = upload.getHeight();
                releaseTexture();
                int[] tex = new int[1];
                GLES20.glGenTextures(1, tex, 0);
                textureId = tex[0];
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, upload, 0);
                if (upload != bitmap) {
                    upload.recycle();
                }
            }
        });
    }

    /** Replaces the filter; the previous one is destroyed on the GL thread. */
    public void setFilter(final GPUImageFilter newFilter) {
        feedResolution(newFilter);
        queue(new Runnable() {
            @Override
            public void run() {
                GPUImageFilter old = filter;
                filter = newFilter;
                if (old != null && old != newFilter) {
                    old.destroy();
                }
                filter.init();
            }
        });
    }

    /** Frees the texture at once: call it on the thread that holds the GL context. */
    public void deleteTexture() {
        releaseTexture();
        picture = null;
    }

    /** true when the texture had to be smaller than the picture, so only the preview frame holds the effect at hand. */
    public boolean isSizeMismatch() {
        return picture != null && (textureWidth != imageWidth || textureHeight != imageHeight);
    }

    /** With true, the next frame is read back and handed to the capture listener. */
    public void requestCapture(boolean capture) {
        captureRequested = capture;
    }

    public void setCaptureListener(BitmapCallback listener) {
        captureListener = listener;
    }

    /** The picture this renderer draws on. */
    @Override
    public Bitmap getFrame() {
        return picture;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        filter.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        outputWidth = width;
        outputHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        runPending();
        filter.draw(textureId, cubeBuffer, textureBuffer);
        if (captureRequested && captureListener != null && outputWidth > 0 && outputHeight > 0) {
            captureRequested = false;
            captureListener.onBitmap(readFrame());
        }
    }

    /** The drawn frame, turned from GL's bottom-up RGBA rows into an upright bitmap. */
    private Bitmap readFrame() {
        int w = outputWidth, h = outputHeight;
        IntBuffer buffer = IntBuffer.allocate(w * h);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        int[] rgba = buffer.array();
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = rgba[y * w + x];
                argb[(h - 1 - y) * w + x] = (p & 0xff00ff00) | ((p << 16) & 0x00ff0000) | ((p >> 16) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    private void feedResolution(GPUImageFilter target) {
        if (target instanceof Adjustable && imageWidth > 0 && imageHeight > 0) {
            ((Adjustable) target).setResolution(new float[]{imageWidth, imageHeight});
        }
    }

    private void releaseTexture() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }

    private void queue(Runnable runnable) {
        synchronized (pending) {
            pending.addLast(runnable);
        }
    }

    private void runPending() {
        synchronized (pending) {
            while (!pending.isEmpty()) {
                pending.removeFirst().run();
            }
        }
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
