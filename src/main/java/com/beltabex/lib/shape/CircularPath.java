package com.beltabex.lib.shape;

import android.graphics.Path;

/**
 * The circle PIP outline in the 306-unit shape square: it covers the picture area 76..536 of
 * the 612-unit square.
 */
public class CircularPath {
    public static Path getPath() {
        Path path = new Path();
        path.addCircle(153f, 153f, 115f, Path.Direction.CW);
        return path;
    }
}
