package com.beltabex.lib.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.ResourceItem;

/**
 * A PIP shape: an outline path in a 306-unit square, the picture area in a 612-unit square, and
 * mask and overlay images read from assets (ASSERT) or from files (any other source type).
 */
public class ShapeResource extends ResourceItem {
    private Path path;
    private String maskPath;
    private String overlayPath;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public void setPath(Path path) {
        this.path = path;
    }

    public Path getShapePath() {
        return path;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public void setOverlayPath(String overlayPath) {
        this.overlayPath = overlayPath;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getShapeLeft() {
        return left;
    }

    public int getShapeTop() {
        return top;
    }

    public int getShapeRight() {
        return right;
    }

    public int getShapeBottom() {
        return bottom;
    }

    /**
     * A new bitmap on each call, owned by the caller; null when there is no mask.
     */
    public Bitmap getMaskBitmap(Context context) {
        return decode(context, maskPath);
    }

    public Bitmap getOverlayBitmap(Context context) {
        return decode(context, overlayPath);
    }

    private Bitmap decode(Context context, String file) {
        if (file == null || file.length() == 0) {
            return null;
        }
        if (getSourceType() != SourceType.ASSERT) {
            return BitmapFactory.decodeFile(file);
        }
        return BitmapLoader.loadFromAssets(context.getResources(), file);
    }
}
