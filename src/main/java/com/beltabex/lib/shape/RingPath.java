package com.beltabex.lib.shape;

import android.graphics.Path;

/**
 * The ring PIP outline in the 306-unit shape square: an outer circle over the picture area
 * 26..586 of the 612-unit square with a hole in the middle. The hole is drawn the other way
 * round, so the ring stays a ring when added into a path of either fill type.
 */
public class RingPath {
    public static Path getPath() {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addCircle(153f, 153f, 140f, Path.Direction.CW);
        path.addCircle(153f, 153f, 98f, Path.Direction.CCW);
        return path;
    }
}
