package com.beltabex.stylephotocollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Image view that drags with one finger and scales and rotates with two, through imageMatrix. It
 * is drawn with corners of the shared static cornerRadius.
 */
public class EasyImageView extends AppCompatImageView{
    private Context context;

    public static float cornerRadius;

    public EasyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // MATRIX scale type is required for setImageMatrix to have any effect.
        super.setScaleType(ScaleType.MATRIX);
        this.context = context;

        // This must run before fitImageToView, which reads the size and orientation flags it sets.
        initDrawableSize();
        fitImageToView();
    }

    public Bitmap bitmap = null;
    public Matrix imageMatrix = new Matrix(); //Used to translate the image on the screen
    protected PointF lastTouch = new PointF(); //Used to remember where the last touch event was (so you know how far they've moved since then)
    protected PointF midPoint = new PointF(); //Used to remember the midPoint (used for pinch-to-zoom)
    protected int touchMode = 0; //Used to know whether the user is dragging around or pinching to zoom (or neither)
    protected float lastDistance; //Used to store the previous distance when pinching to zoom
    protected float lastAngle;

    /**
     * Distance between the first two pointers; the event must carry at least two.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * -1 means no drawable has been measured yet.
     */
    float intrinsicWidth = -1;
    float intrinsicHeight = -1;
    boolean isLandscape = false;
    boolean isPortrait = false;
    /**
     * A square drawable sets neither flag. Flags set earlier are cleared here.
     */
    private void initDrawableSize() {
        isLandscape = false;
        isPortrait = false;
        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        intrinsicWidth = drawable.getIntrinsicWidth();
        intrinsicHeight = drawable.getIntrinsicHeight();

        if (intrinsicWidth > intrinsicHeight) {
            isLandscape = true;
        } else if (intrinsicWidth < intrinsicHeight) {
            isPortrait = true;
        }
    }

    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees, -180..180, of the line from pointer 1 to pointer 0. For example, pointer 0
     * directly to the right of pointer 1 gives 0.
     */
    private float computeAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    float fitScale = 1;
    /**
     * View size over image size: a 1600-wide landscape image in an 800-wide view gives 0.5. The
     * scale is post-applied to imageMatrix about midPoint, so repeated calls compound.
     */
    private void fitImageToView() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (isLandscape) {
            fitScale = getWidth() / intrinsicWidth;
        } else if (isPortrait) {
            fitScale = getHeight() / intrinsicHeight;
        }

        scaleImage(fitScale, midPoint.x, midPoint.y);
    }

    public void translateImage(float dx, float dy) {
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    public void scaleImage(float scale, float centerX, float centerY) {
        imageMatrix.postScale(scale, scale, centerX, centerY);
        setImageMatrix(imageMatrix);
    }

    public void rotateImage(float angle, float centerX, float centerY) {
        imageMatrix.postRotate(angle, centerX, centerY);
        setImageMatrix(imageMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing places the bitmap through imageMatrix, and CLAMP fills
        // the leftover area with edge pixels. The drawable must be a BitmapDrawable, as cast here.
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        if (drawable == null) {
            return;
        }
        BitmapShader b = new BitmapShader(drawable.getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        Bitmap image = drawable.getBitmap();
        int width = image.getWidth();
        int height = image.getHeight();

        RectF src = new RectF(0, 0, width, height);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(src, rectF, Matrix.ScaleToFit.CENTER);
        b.setLocalMatrix(imageMatrix);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(b);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = spacing(event);
                lastAngle = computeAngle(event);
                // touchMode 1 is drag and 2 is pinch or rotate.
                touchMode = 2;
                // The pivot is fixed where the second finger went down; all pinch steps scale and
                // rotate about it.
                computeMidPoint(midPoint, event);
                break;
            case MotionEvent.ACTION_MOVE:
                if(touchMode == 1){
                    Log.v("drag", "event now x = " + event.getX() + " now y = " + event.getY() + " last x  = " + lastTouch.x + " last y =" + lastTouch.y);

                    translateImage(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    lastTouch.set(event.getX(), event.getY());
                }
                // pinching needs two pointers; with one left, fall back to dragging below
                if (touchMode == 2 && event.getPointerCount() >= 2) {
                    float current_distance = spacing(event);
                    // Ratio since the last move, not since the start. For example, a distance of
                    // 100 growing to 120 post-scales the matrix by 1.2.
                    float scale = (current_distance / lastDistance);
                    scaleImage(scale, midPoint.x, midPoint.y);
                    lastDistance = current_distance;
                    float current_angle = computeAngle(event);
                    rotateImage(current_angle - lastAngle, midPoint.x, midPoint.y);
                    lastAngle = current_angle;
                    return true;
                }

                // Several pointers while not pinching: the event is consumed without moving the
                // image.
                if (event.getPointerCount() != 1) {
                    return true;
                }
                // With a single pointer left, the drag is re-anchored at its position so the image
                // does not jump.
                touchMode = 1;
                lastTouch.set(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() != 1) {
                    return true;
                }
                touchMode = 1;
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            default:
                break;
        }

        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;

        // Size and fit are recomputed for every new bitmap. The matrix is reset before the fit.
        initDrawableSize();
        imageMatrix.reset();
        fitImageToView();
    }
}
