package imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows one bitmap through its own image-to-view matrix. The matrix starts as the
 * fit of the display type (whole picture inside, or the view covered) and is then panned, scaled,
 * rotated and mirrored by the subclass and its callers. The subclass draws the bitmap itself.
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** the whole picture inside the view */
        FIT_TO_SCREEN,
        /** the picture covers the view */
        FILL_TO_SCREEN
    }

    /** Largest scale, as a multiple of the fit scale. */
    private static final float MAX_ZOOM = 4.0f;

    protected DrawFilter drawFilter;
    /** touch mode of the subclass: 1 drag, 2 jump, 3 zoom and rotate */
    protected int mode;
    protected PointF startPoint = new PointF();
    protected float oldDistance;
    protected float oldAngle;
    protected PointF zoomCenter = new PointF();

    private final Matrix displayMatrix = new Matrix();
    private Bitmap bitmap;
    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    private float maxScale = MAX_ZOOM;
    /** true while the picture still has to be fitted once the view has a size */
    private boolean fitPending = true;

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Called after a picture has been fitted, with the fitted matrix and the scale limits.
     */
    protected void onImageSet(Drawable drawable, Matrix matrix, float min, float max) {
    }

    /** Shows the bitmap fitted afresh to the display type. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        fitPending = true;
        refreshDisplay();
    }

    /**
     * Shows the bitmap and keeps the current pan, zoom and rotation: for a changed version of the
     * same picture (a filter result, a shadow). The first picture is fitted.
     */
    public void setImageBitmapWithStatKeep(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        if (fitPending) {
            refreshDisplay();
        } else {
            invalidate();
        }
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setDisplayType(DisplayType type) {
        if (type != null) {
            displayType = type;
        }
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    /**
     * Fits the picture to the view by the display type, centred, and drops every pan, zoom,
     * rotation and mirror. Waits for the layout when the view has no size yet.
     */
    public void refreshDisplay() {
        int vw = getWidth();
        int vh = getHeight();
        if (bitmap == null || bitmap.isRecycled() || vw <= 0 || vh <= 0) {
            invalidate();
            return;
        }
        float sx = vw / (float) bitmap.getWidth();
        float sy = vh / (float) bitmap.getHeight();
        float scale = displayType == DisplayType.FILL_TO_SCREEN ? Math.max(sx, sy) : Math.min(sx, sy);
        displayMatrix.setScale(scale, scale);
        displayMatrix.postTranslate((vw - bitmap.getWidth() * scale) / 2f,
                (vh - bitmap.getHeight() * scale) / 2f);
        maxScale = scale * MAX_ZOOM;
        fitPending = false;
        onImageSet(getDrawable(), getImageViewMatrix(), Math.min(sx, sy), maxScale);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            refreshDisplay();
        }
    }

    /** A copy of the matrix that maps the bitmap into the view. */
    public Matrix getImageViewMatrix() {
        return new Matrix(displayMatrix);
    }

    public void setImageViewMatrix(Matrix matrix) {
        if (matrix != null) {
            displayMatrix.set(matrix);
        }
    }

    /** The current zoom: bitmap pixels to view pixels, whatever the rotation. */
    public float getScale() {
        float[] v = new float[9];
        displayMatrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void panBy(float dx, float dy) {
        displayMatrix.postTranslate(dx, dy);
    }

    /** Scales by a factor: around the fingers' midpoint during a two-finger gesture, else the centre. */
    public void scaleBy(float scale) {
        PointF p = pivot();
        displayMatrix.postScale(scale, scale, p.x, p.y);
    }

    /** Rotates by degrees, around the same pivot as scaleBy. */
    public void rotateBy(float degrees) {
        PointF p = pivot();
        displayMatrix.postRotate(degrees, p.x, p.y);
    }

    /** Shrinks or enlarges the picture by a factor around the view centre: 1.1 enlarges by a tenth. */
    public void setScaleValue(float scale) {
        displayMatrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    /** Rotates by degrees around the view centre: 90 turns a quarter clockwise. */
    public void rotateTo(float degrees) {
        displayMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    /** Turns the picture around the view centre until it stands at the given angle. */
    public void setRotateDegree(float degrees) {
        float[] v = new float[9];
        displayMatrix.getValues(v);
        float current = (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
        rotateTo(degrees - current);
    }

    /** Mirrors around the view centre: 180 left to right, any other value top to bottom. */
    public void setReversal(float degrees) {
        if (degrees == 180f) {
            displayMatrix.postScale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        } else {
            displayMatrix.postScale(1f, -1f, getWidth() / 2f, getHeight() / 2f);
        }
        invalidate();
    }

    private PointF pivot() {
        if (mode == 3) {
            return zoomCenter;
        }
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }
}
