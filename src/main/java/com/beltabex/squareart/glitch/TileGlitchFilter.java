/*
 * GPU filter that splits the image at the point uTouch and stretches the whole texture into each
 * of the four regions, so the picture repeats as a 2×2 tile whose seams sit at the split. onInit
 * looks up the uniform locations once the program exists. draw uploads resolution, touch and
 * flipValue on every frame, so changes made through setAmount, setFlag or setResolution show on
 * the next draw. copy gives an independent instance with the same split.
 */
package com.beltabex.squareart.glitch;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

public class TileGlitchFilter extends GPUImageFilter implements Adjustable {


    private int resolutionLocation;
    /**
     * Sent to uResolution on each draw. setResolution replaces the array itself, so later changes
     * the caller makes to that array also reach the shader.
     */
    private float resolution[] = {720f, 720f};
    private int touchLocation;
    /**
     * Split point in texture coordinates, x then y; the starting 0.5 gives four equal regions.
     */
    private float touch[] = {0.5f, 0.5f};
    private int flipLocation;
    /**
     * Sent to the flip uniform: 0 selects the plain tiling branch of the shader, any other value
     * the mirrored one.
     */
    private int flipValue;

    public TileGlitchFilter() {
        // Trace with uTouch.x = 0.3: x = 0.15 maps to 0.15 / 0.3 = 0.5, and x = 0.65 maps to (0.65
        // - 0.3) / 0.7 = 0.5, so both columns sample the middle of the texture. In the flip branch
        // the regions before the split are mirrored, so x = 0.06 maps to 1 - 0.2 = 0.8. With flip
        // 0 and a split of 0 or 1, the image is drawn once, untiled. Coordinates below 0 give
        // opaque black.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                "        precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 uTouch;\n" +
                "uniform float uTime;\n" +
                "uniform vec2 uResolution;\n" +
                "uniform int flip;\n" +
                "void main() {\n" +
                "    vec2 distCoord;\n" +
                "    if (flip == 0) {\n" +
                "        if (textureCoordinate.x < uTouch.x) {\n" +
                "            distCoord.x = textureCoordinate.x * 1.0 / uTouch.x;\n" +
                "        } else {\n" +
                "            distCoord.x = (textureCoordinate.x - uTouch.x) * 1.0 / (1.0 - uTouch.x);\n" +
                "        }\n" +
                "        if (textureCoordinate.y < uTouch.y) {\n" +
                "            distCoord.y = textureCoordinate.y * 1.0 / uTouch.y;\n" +
                "        } else {\n" +
                "            distCoord.y = (textureCoordinate.y - uTouch.y) * 1.0 / (1.0 - uTouch.y);\n" +
                "        }\n" +
                "        if (textureCoordinate.x < 0.0) {\n" +
                "            gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                "        } else {\n" +
                "            gl_FragColor = texture2D(inputImageTexture, (distCoord));\n" +
                "        }\n" +
                "    } else {\n" +
                "        if (textureCoordinate.x < uTouch.x) {\n" +
                "            distCoord.x = 1.0 - textureCoordinate.x * 1.0 / uTouch.x;\n" +
                "        } else {\n" +
                "            distCoord.x = (textureCoordinate.x - uTouch.x) * 1.0 / (1.0 - uTouch.x);\n" +
                "        }\n" +
                "        if (textureCoordinate.y < uTouch.y) {\n" +
                "            distCoord.y = 1.0 - textureCoordinate.y * 1.0 / uTouch.y;\n" +
                "        } else {\n" +
                "            distCoord.y = (textureCoordinate.y - uTouch.y) * 1.0 / (1.0 - uTouch.y);\n" +
                "        }\n" +
                "        if (textureCoordinate.x < 0.0) {\n" +
                "            gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                "        } else {\n" +
                "            gl_FragColor = texture2D(inputImageTexture, (distCoord));\n" +
                "        }\n" +
                "    }\n" +
                "}");
    }

    /**
     * Follows the base draw steps and adds three uniform uploads, which come after glUseProgram
     * because uniforms apply to the program in use. Queued GL-thread tasks run first, and nothing
     * is drawn until the filter is initialised.
     */
    @Override
    public void draw(int textureId, final FloatBuffer vertexBuffer, final FloatBuffer textureBuffer) {
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();

        // Reads and discards any pending GL error flag.
        GLES20.glGetError();
        if (!mIsInitialized) {
            return;
        }

        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        onDrawArraysPre();
        GLES20.glGetError();
        vertexBuffer.position(0);
        // Position and texture coordinate each take two floats per vertex; the four vertices are
        // drawn as one triangle strip.
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        // The arrays are wrapped anew on each draw, so their current contents are sent. A location
        // of -1 from onInit makes that upload do nothing.
        GLES20.glUniform2fv(resolutionLocation, 1, FloatBuffer.wrap(resolution));
        GLES20.glUniform2fv(touchLocation, 1, FloatBuffer.wrap(touch));
        GLES20.glUniform1i(flipLocation, flipValue);

        GLES20.glGetError();

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attributes are disabled and the texture unbound, so the next draw starts without them.
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Looks up the locations after super.onInit, once per program; draw uses the cached values.
     */
    @Override
    public void onInit() {
        super.onInit();
        resolutionLocation = GLES20.glGetUniformLocation(getProgram(), "uResolution");
        touchLocation = GLES20.glGetUniformLocation(getProgram(), "uTouch");
        flipLocation = GLES20.glGetUniformLocation(getProgram(), "flip");
    }

    /**
     * The copy gets its own copy of the touch array, so setAmount or setFlag on one does not change
     * the other. resolution is not carried over.
     */
    @Override
    public GPUImageFilter copy() {
        TileGlitchFilter fil = new TileGlitchFilter();
        fil.touch = touch.clone();
        return fil;
    }

    @Override
    public void setTouch(float[] k) {
    }

    @Override
    public void setResolution(float[] k) {
        resolution = k;
    }

    /**
     * Sets the split to (v, v): 0.45 puts both seams at 0.45, so the regions before them are
     * narrower than those after. This overwrites touch[1], so setFlag must be called after
     * setAmount for its effect to stay.
     */
    @Override
    public void setAmount(float v) {
        touch[0] = v;
        touch[1] = v;
    }

    // mirrors the vertical split point
    @Override
    public void setFlag(boolean f) {
        // true mirrors the split set by setAmount (0.3 becomes 0.7); false keeps it.
        touch[1] = f ? 1.0f - touch[0] : touch[0];
    }
}
