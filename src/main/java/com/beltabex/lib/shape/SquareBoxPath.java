package com.beltabex.lib.shape;

import android.graphics.Path;

/**
 * The photo-card PIP outline in the 306-unit shape square: the picture area 57,39..555,573 of
 * the 612-unit square.
 */
public class SquareBoxPath {
    public static Path getPath() {
        Path path = new Path();
        path.addRect(28.5f, 19.5f, 277.5f, 286.5f, Path.Direction.CW);
        return path;
    }
}
