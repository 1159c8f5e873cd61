package meltavik.best.libcamera.Border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import meltavik.best.libcamera.Border.frame.BorderFrame;

/**
 * Shows a picture laid out in a frame: the frame's arrangement splits a canvas of the frame's
 * aspect ratio (width / height) into cells, each cell shows the picture centre-cropped, and the
 * frame image is drawn over the whole. Without a frame the picture is shown alone.
 */
public class BorderLayout extends View {

    /**
     * How the cells split the canvas. The _SQUARE and _RECTANGLE forms split it the same way; the
     * frame's aspect ratio makes their cells square or 4:3.
     */
    public enum Arrangement {
        ONE_SINGLE, TWO_HORIZONTAL, TWO_VERTICAL, THREE_HORIZONTAL, THREE_VERTICAL, FOUR_SQUARE,
        NINE_SQUARE, FOUR_HORIZONTAL, FOUR_VERTICAL,
        TWO_HORIZONTAL_SQUARE, TWO_VERTICAL_SQUARE, THREE_HORIZONTAL_SQUARE, THREE_VERTICAL_SQUARE,
        THREE_LEFT_SQUARE, THREE_TOP_SQUARE, SIX_VERTICAL_SQUARE, FOUR_RIGHTTOP_SMALL_SQUARE,
        THREE_LEFTTBOTTOM_SMALL_SQUARE, TWO_BOTTOM_SMALL_SQUARE,
        TWO_HORIZONTAL_RECTANGLE, TWO_VERTICAL_RECTANGLE, THREE_HORIZONTAL_RECTANGLE,
        THREE_VERTICAL_RECTANGLE, THREE_LEFT_RECTANGLE, THREE_TOP_RECTANGLE, SIX_VERTICAL_RECTANGLE,
        FOUR_RIGHTTOP_SMALL_RECTANGLE, THREE_LEFTTBOTTOM_SMALL_RECTANGLE, TWO_BOTTOM_SMALL_RECTANGLE;

        /** The cells as {left, top, right, bottom} fractions of the canvas. */
        float[][] cells() {
            switch (name().replace("_SQUARE", "").replace("_RECTANGLE", "")) {
                case "TWO_HORIZONTAL": return grid(2, 1);
                case "TWO_VERTICAL": return grid(1, 2);
                case "THREE_HORIZONTAL": return grid(3, 1);
                case "THREE_VERTICAL": return grid(1, 3);
                case "FOUR": return grid(2, 2);
                case "NINE": return grid(3, 3);
                case "FOUR_HORIZONTAL": return grid(4, 1);
                case "FOUR_VERTICAL": return grid(1, 4);
                case "SIX_VERTICAL": return grid(2, 3);
                case "THREE_LEFT": return new float[][]{{0, 0, .5f, 1}, {.5f, 0, 1, .5f}, {.5f, .5f, 1, 1}};
                case "THREE_TOP": return new float[][]{{0, 0, 1, .5f}, {0, .5f, .5f, 1}, {.5f, .5f, 1, 1}};
                case "FOUR_RIGHTTOP_SMALL": return new float[][]{{0, .25f, 1, 1},
                        {0, 0, 1 / 3f, .25f}, {1 / 3f, 0, 2 / 3f, .25f}, {2 / 3f, 0, 1, .25f}};
                case "THREE_LEFTTBOTTOM_SMALL": return new float[][]{{.25f, 0, 1, 1}, {0, 0, .25f, .5f}, {0, .5f, .25f, 1}};
                case "TWO_BOTTOM_SMALL": return new float[][]{{0, 0, 1, 2 / 3f}, {0, 2 / 3f, .5f, 1}, {.5f, 2 / 3f, 1, 1}};
                default: return grid(1, 1);
            }
        }

        private static float[][] grid(int columns, int rows) {
            float[][] cells = new float[columns * rows][];
            for (int i = 0; i < cells.length; i++) {
                int c = i % columns, r = i / columns;
                cells[i] = new float[]{(float) c / columns, (float) r / rows, (float) (c + 1) / columns, (float) (r + 1) / rows};
            }
            return cells;
        }
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Bitmap picture;
    private BorderFrame frame;
    private Bitmap frameBitmap;

    public BorderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
        invalidate();
    }

    /** Puts frame (drawn from frameBitmap) on the picture; null takes the frame off. */
    public void setFrame(BorderFrame frame, Bitmap frameBitmap) {
        this.frame = frame;
        this.frameBitmap = frameBitmap;
        invalidate();
    }

    private float aspectRatio() {
        return frame != null ? frame.getAspectRatio() : (float) picture.getWidth() / picture.getHeight();
    }

    /** The framed picture as a new bitmap whose longer side is the picture's longer side. */
    public Bitmap render() {
        if (picture == null) return null;
        float ratio = aspectRatio();
        int side = Math.max(picture.getWidth(), picture.getHeight());
        int w = ratio >= 1 ? side : Math.round(side * ratio);
        int h = ratio >= 1 ? Math.round(side / ratio) : side;
        Bitmap out = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(out), new RectF(0, 0, out.getWidth(), out.getHeight()));
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (picture == null || getWidth() == 0 || getHeight() == 0) return;
        float ratio = aspectRatio();
        float w = getWidth(), h = getHeight();
        if (w / h > ratio) w = h * ratio; else h = w / ratio;
        float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        draw(canvas, new RectF(left, top, left + w, top + h));
    }

    private void draw(Canvas canvas, RectF dst) {
        Arrangement arrangement = frame != null ? frame.getLayoutType() : Arrangement.ONE_SINGLE;
        for (float[] c : arrangement.cells()) {
            RectF cell = new RectF(dst.left + c[0] * dst.width(), dst.top + c[1] * dst.height(),
                    dst.left + c[2] * dst.width(), dst.top + c[3] * dst.height());
            canvas.drawBitmap(picture, centreCrop(cell.width() / cell.height()), cell, paint);
        }
        if (frameBitmap != null) canvas.drawBitmap(frameBitmap, null, dst, paint);
    }

    /** The largest part of the picture, around its centre, with the given aspect ratio. */
    private Rect centreCrop(float ratio) {
        int pw = picture.getWidth(), ph = picture.getHeight();
        int w = pw, h = ph;
        if ((float) pw / ph > ratio) w = Math.round(ph * ratio); else h = Math.round(pw / ratio);
        return new Rect((pw - w) / 2, (ph - h) / 2, (pw + w) / 2, (ph + h) / 2);
    }
}
