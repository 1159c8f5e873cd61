// Stand-in for the GPU renderer's tone-curve filter: reads and keeps the curves of an .acv file; renders nothing.
package org.cyvirix.lib.filter.gpu.normal;

import android.graphics.PointF;
import android.util.Log;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    /** The composite curve first, then red, green and blue, as the file orders them. */
    private final List<PointF[]> curves = new ArrayList<PointF[]>();

    /**
     * An .acv file is big-endian shorts: version, curve count, then per curve a point count and
     * (output, input) pairs in 0..255. A broken file leaves the curves read so far.
     */
    public void setFromAcvCurveFileInputStream(InputStream input) {
        curves.clear();
        DataInputStream in = new DataInputStream(input);
        try {
            in.readShort();
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                PointF[] points = new PointF[in.readShort()];
                for (int j = 0; j < points.length; j++) {
                    float y = in.readShort() / 255f;
                    float x = in.readShort() / 255f;
                    points[j] = new PointF(x, y);
                }
                curves.add(points);
            }
        } catch (IOException e) {
            Log.w("GPUImageToneCurveFilter", "curve file not read", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
