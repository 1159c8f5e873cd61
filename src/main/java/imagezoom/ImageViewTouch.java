/*
 * A touch-driven image view that pans, scales and rotates its image through the inherited panBy,
 * scaleBy and rotateBy, and can clip the image with a mask from a PipResource. setPipRes loads a
 * stroke path, a mask bitmap and an overlay bitmap, and setShapeSrcwh computes fitted image bounds
 * in view pixels. onDraw draws the image into an offscreen layer and trims it with the mask using
 * DST_IN. It then strokes the path and draws the overlay, stretching mask and overlay from a 612
 * by 612 source over the whole view. onTouchEvent switches a mode field among drag, jump and
 * zoom-rotate, and posts a delayed handler message to detect long presses.
 */
package imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.beltabex.squareart.material.pip.PipResource;

public class ImageViewTouch extends ImageViewTouchBase {

    protected boolean doubleTapEnabled = true;
    protected boolean scaleEnabled = true;
    protected boolean scrollEnabled = true;
    protected int touchSlop;
    private boolean rotateEnabled = true;
    /**
     * Set in onImageSet to a third of the maximum scale.
     */
    protected float zoomStep;
    private int radius = 30;
    private float ratio = 1;
    protected int initState;
    /**
     * When true, onTouchEvent returns false at once, so touches are neither handled nor consumed;
     * set through setLockTouch.
     */
    protected boolean touchLocked = false;
    /**
     * Called from gestureHandler with index 0 when a press lasts the long-press timeout; may be
     * null.
     */
    public LongPressListener longPressListener;

    private boolean longPressed = false;
    private int tapCount = 0;

    /**
     * Bound to the looper of the thread that creates the view; message 0 is the delayed long-press
     * signal posted by onTouchEvent.
     */
    private Handler gestureHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                longPressed = true;
                if (longPressListener != null)
                    longPressListener.onLongPress(0);
            }
        }
    };

    public ImageViewTouch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Same as zoomByScale: hands the factor to the inherited scaleBy and requests a redraw.
     */
    public void zoomToScale(float scale) {
        scaleBy(scale);
        invalidate();
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        final ViewConfiguration configuration = ViewConfiguration
                .get((getContext()));
        touchSlop = configuration.getScaledTouchSlop();
        initState = 1;
    }

    @Override
    protected void onImageSet(Drawable drawable, Matrix matrix, float min,
                              float max) {
        super.onImageSet(drawable, matrix, min, max);
        // Example: a maximum scale of 3 gives a step of 1.
        zoomStep = getMaxScale() / 3.0f;
    }

    boolean pressed = false;

    /**
     * Gets the spacing in between the two points of MotionEvent.
     *
     * @param event
     * @return returns the spacing
     */
    private float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1; points (0,0) and (30,40) give 50. The event
        // must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Sets the midpoint of a MotionEvent with two points.
     *
     * @param point PointF that needs to take the value of midpoint
     * @param event the MotionEvent with two points
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Writes the average of the two pointer positions into the caller's PointF, so no object
        // is allocated per event.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * returns the angle between the two points
     *
     * @return the angle between the two points
     */
    private float angleBetween(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // After conversion the result lies in -180..180 degrees; dx 10 and dy 10 give 45.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Computes the bounds, in view coordinates, that the image takes to fit the
     * shape area of the resource (given in a 612 x 612 space).
     */
    private void setShapeSrcwh(PipResource circleRes) {
        // The resource's shape edges are in a 612 unit square and are scaled to the view size
        // separately on each axis.
        float touchbdWidth = this.getWidth();
        float touchbdHeight = this.getHeight();

        Bitmap srcbitmap = this.getImageBitmap();
        // Without a live bitmap, the shape bounds keep their previous values.
        if (srcbitmap == null || srcbitmap.isRecycled()) {
            return;
        }

        float srcWidth = this.getImageBitmap().getWidth();
        float srcHeight = this.getImageBitmap().getHeight();

        float scale;
        float leftPadding = circleRes.getShapeLeft() / 612.0f * touchbdWidth;
        float topPadding = circleRes.getShapeTop() / 612.0f * touchbdHeight;
        float rightPadding = circleRes.getShapeRight() / 612.0f * touchbdWidth;
        float bottomPadding = circleRes.getShapeBottom() / 612.0f * touchbdHeight;
        float shapeWidth = rightPadding - leftPadding;
        float shapeHeight = bottomPadding - topPadding;

        // Ratios that would make the bitmap's height or width exactly match the shape's.
        float heightSrcShape = shapeHeight * 1.0f / srcHeight;
        float widthSrcShape = shapeWidth * 1.0f / srcWidth;

        RectF shapeRect = new RectF(leftPadding, topPadding, rightPadding,
                bottomPadding);
        // Example: a 612 by 612 view, a shape 612 wide and 306 tall, and a 1000 by 1000 bitmap
        // give ratios 0.306 and 0.612. The else branch keeps 0.612, so the box is 612 by 612
        // around center (306,153), with top -153 and bottom 459.
        if (heightSrcShape > widthSrcShape) {
            scale = heightSrcShape;
            if (shapeWidth > (scale * srcWidth)) {
                scale = widthSrcShape;
            }
            float width = scale * srcWidth;
            float height = scale * srcHeight;
            // The box is centered on the shape center and may overhang it on one axis;
            // getInitedScale later reads these four bounds.
            shapeLeft = shapeRect.centerX() - width / 2;
            shapeTop = shapeRect.centerY() - height / 2;
            shapeRight = shapeRect.centerX() + width / 2;
            shapeBottom = shapeRect.centerY() + height / 2;

        } else {
            scale = widthSrcShape;
            if (shapeHeight > (scale * srcHeight)) {
                scale = heightSrcShape;
            }
            float width = scale * srcWidth;
            float height = scale * srcHeight;

            shapeLeft = shapeRect.centerX() - width / 2;
            shapeTop = shapeRect.centerY() - height / 2;
            shapeRight = shapeRect.centerX() + width / 2;
            shapeBottom = shapeRect.centerY() + height / 2;
        }

    }

    public Bitmap captureBitmap(int width, int height) {

        // sourceBitmap is refreshed by onDraw and getInitedScale, so null here means no image has
        // been drawn yet.
        Bitmap bitmap = sourceBitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap tempBitmap = null;
        tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(tempBitmap);
        // draw renders at view pixel coordinates without scaling, so a size other than the view's
        // crops the result or leaves transparent area.
        draw(canvas);

        return tempBitmap;
    }

    /**
     * Null means the initial fit for the current mask has not yet been applied; setPipRes clears
     * it and getInitedScale sets it.
     */
    RectF shapeRect = null;

    /**
     * Last bitmap read from getImageBitmap, reused by captureBitmap.
     */
    Bitmap sourceBitmap;

    @Override
    public void onDraw(Canvas canvas) {

        canvas.setDrawFilter(drawFilter);
        sourceBitmap = this.getImageBitmap();

        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        // Drawing works on a copy, so the branches below never modify the matrix object returned
        // by getImageViewMatrix.
        Matrix touchMatrix = new Matrix();
        touchMatrix.set(this.getImageViewMatrix());

        Log.d("ttt", "touchMatrix=" + touchMatrix);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        int layer;

        // Offscreen layer, so the DST_IN mask below trims only the image and not what is already
        // on the canvas; restoreToCount composites it back.
        layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint,
                Canvas.ALL_SAVE_FLAG);

        Bitmap temp = shapeBitmap;

        // Without a mask, or once the initial fit has been applied, the current touch matrix is
        // used unchanged.
        if (shapeBitmap == null || shapeRect != null) {
            shapeInitMatrix.set(touchMatrix);
        } else {
            // This branch runs on the first frame after a mask is set. Here getInitedScale fills
            // shapeRect from the fitted bounds, so the block below centers the image on the shape
            // and scales it to cover it.
            Matrix intouchMatrix = new Matrix();
            touchMatrix.invert(intouchMatrix);
            Log.d("ttt", "intouchMatrix=" + intouchMatrix);
            Matrix point = new Matrix();

            float sscale = getInitedScale();
            if (shapeRect != null) {
                // Example: a 600 by 600 bitmap and a shape centered at (306,306) translate by
                // (6,6), then scale about that center.
                shapeInitMatrix
                        .setTranslate(
                                shapeRect.centerX()
                                        - sourceBitmap.getWidth() / 2f,
                                shapeRect.centerY()
                                        - sourceBitmap.getHeight() / 2f);
                shapeInitMatrix.postScale(sscale, sscale, shapeRect.centerX(),
                        shapeRect.centerY());
            }

            Log.d("ttt", "initMatrix=" + shapeInitMatrix);
        }

        canvas.drawBitmap(sourceBitmap, shapeInitMatrix, paint);

        // DST_IN keeps the image only where the mask is opaque; the mask is read as 612 by 612 and
        // stretched over the view.
        if (temp != null) {
            Rect rts = new Rect(0, 0, getWidth(), getHeight());
            paint.setXfermode(maskXfermode);

            Rect rt = new Rect(0, 0, 612, 612);
            canvas.drawBitmap(temp, rt, rts, paint);
            paint.setXfermode(null);
        }

        canvas.restoreToCount(layer);

        // The outline for shape resources is drawn after the layer is restored, so the mask does
        // not clip it.
        if (shapePath != null) {
            paint.setColor(Color.argb(255, 255, 255, 255));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3.0f);

            canvas.drawPath(shapePath, paint);
        }

        // The overlay is drawn last and unmasked, on top of image and outline.
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            Rect rts = new Rect(0, 0, getWidth(), getHeight());
            Rect rt = new Rect(0, 0, 612, 612);
            canvas.drawBitmap(overlayBitmap, rt, rts, paint);
        }

        // Hands this frame's matrix to setImageViewMatrix, then clears the field; each frame
        // rebuilds it in one of the branches above before drawing.
        this.setImageViewMatrix(shapeInitMatrix);
        shapeInitMatrix.reset();
    }

    /**
     * Fitted image bounds in view pixels, written by setShapeSrcwh.
     */
    float shapeLeft = 0;
    float shapeTop = 0;
    float shapeRight = 0;
    float shapeBottom;

    /**
     * Side effect: replaces shapeRect with the current bounds, even when it returns 1 for a
     * missing bitmap. It returns the larger axis ratio so the image covers the box; a 300 by 200
     * box over a 600 by 600 bitmap gives max(0.5, 0.333) = 0.5.
     */
    public float getInitedScale() {
        shapeRect = new RectF(shapeLeft, shapeTop, shapeRight, shapeBottom);
        sourceBitmap = this.getImageBitmap();
        if (sourceBitmap == null)
            return 1.0f;

        float scaleX = (shapeRight - shapeLeft) * 1.0f
                / sourceBitmap.getWidth();
        float scaleY = (shapeBottom - shapeTop) * 1.0f
                / sourceBitmap.getHeight();

        return scaleX >= scaleY ? scaleX : scaleY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchLocked) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // Queued with the long-press timeout, so the handler flags longPressed and calls the
            // listener only if the finger stays down that long.
            gestureHandler.sendEmptyMessageDelayed(0, ViewConfiguration.getLongPressTimeout());

        } else {
            // Only UP cancels the pending long-press; a cancel or a pointer event leaves it
            // queued.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                gestureHandler.removeMessages(0);
            }
        }

        // mode: 1 = drag, 2 = jump after a pointer went up, 3 = zoom and rotate
        try {
            // ACTION_MASK strips the pointer index bits, so secondary pointer down and up events
            // reach their cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_UP:
                    // After a finger lifts, the next move only resets startPoint, so the remaining
                    // finger's distance from the old start causes no sudden pan.
                    mode = 2;
                    Log.v("ImageViewTouchBase", "ACTION_POINTER_UP mode == JUMP");
                    break;
                case MotionEvent.ACTION_DOWN:
                    mode = 1;
                    startPoint.set(event.getX(), event.getY());
                    Log.v("ImageViewTouchBase", "ACTION_DOWN mode == DRAG");
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Pans by the movement since the previous event, then moves startPoint, so
                    // each move applies only its own delta.
                    if (mode == 1) {
                        panBy(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        startPoint.set(event.getX(), event.getY());

                        Log.v("ImageViewTouchBase",
                                "drag + event x = "
                                        + String.valueOf(event.getX())
                                        + " event y = "
                                        + String.valueOf(event.getY()));

                    }
                    if (mode == 2) {
                        mode = 1;
                        startPoint.set(event.getX(), event.getY());
                        Log.v("ImageViewTouchBase",
                                "jump + event x = " + String.valueOf(event.getX())
                                        + " event y = "
                                        + String.valueOf(event.getY()));
                    }
                    if (mode == 3) {
                        if (scaleEnabled) {
                            float newDist = spacing(event);
                            // A zero baseline is skipped to avoid dividing by zero. Fingers moving
                            // from 100 to 120 pixels apart give a factor of 1.2; factors below 0.2
                            // are ignored.
                            if (oldDistance != 0f) {

                                float scale = newDist / oldDistance;
                                if (scale >= 0.2f) {
                                    scaleBy(scale);
                                }
                            }
                            oldDistance = newDist;
                        }
                        if (rotateEnabled) {
                            float newAng = angleBetween(event);
                            // Rotates by the change in angle since the previous event; going from
                            // 10 to 15 degrees gives 5.
                            rotateBy(newAng - oldAngle);
                            oldAngle = newAng;
                        }
                        break;
                    }

                // A move outside zoom mode has no break and falls into this case; a move's action
                // index is 0, so only the log below runs.
                case MotionEvent.ACTION_POINTER_DOWN:
                    int index = event.getActionIndex();
                    // An index of 1 or more means an extra finger went down. The distance and
                    // angle between pointers 0 and 1 become the baseline for the next zoom-rotate
                    // moves.
                    if (index >= 1) {
                        oldDistance = spacing(event);
                        oldAngle = angleBetween(event);
                        mode = 3;
                        midPoint(zoomCenter, event);
                    }

                    Log.v("ImageViewTouchBase", "ACTION_POINTER_DOWN mode == ZOOM idx = "
                            + String.valueOf(index));

                    break;

            }
        } catch (Exception e) {
            // Any exception in the gesture math is printed, and the event is still consumed.
            System.out.println("error:" + e.getMessage());
        }
        // Every unlocked event is consumed and triggers a redraw, so the view keeps receiving the
        // rest of the gesture.
        invalidate();
        return true;
    }

    /**
     * The only call in this class passes index 0.
     */
    public static interface LongPressListener {
        public void onLongPress(int index);
    }

    public void setLockTouch(boolean locked) {
        touchLocked = locked;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void zoomByScale(float scale) {
        scaleBy(scale);
        invalidate();
    }

    public void zoomByScaleQuiet(float scale) {
        // Calls no invalidate, so the change appears only at the next redraw the caller triggers.
        scaleBy(scale);
    }

    PorterDuffXfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    Path shapePath = null;

    private PipResource curPipRes = null;
    private Bitmap shapeBitmap = null;
    private Bitmap overlayBitmap = null;

    Paint paint = new Paint();
    private Matrix shapeInitMatrix = new Matrix();

    BlurMaskFilter blurFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.OUTER);

    /**
     * Replaces the path, mask and overlay with the resource's, recycling old bitmaps, and clears
     * shapeRect so the next onDraw applies a fresh initial fit.
     */
    public void setPipRes(PipResource pipRes, Context context) {

        Path path = new Path();
        // Reference comparison: passing the same resource object again changes nothing.
        if (getCurPipRes() != null && getCurPipRes() == pipRes) {
            return;
        }
        // The old path is emptied in place before it is dropped or replaced.
        if (null != shapePath) {
            shapePath.reset();
        }
        curPipRes = pipRes;
        if (pipRes != null) {
            curPipRes = pipRes;
        } else {
            // A null resource removes outline, mask and overlay, so onDraw falls back to the plain
            // touch matrix.
            if (shapePath != null)
                shapePath = null;
            if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
                shapeBitmap.recycle();
                shapeBitmap = null;
            }

            if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                overlayBitmap.recycle();
                overlayBitmap = null;
            }
            shapeRect = null;
            invalidate();
            return;
        }

        if (pipRes.getType() == PipResource.PipResourceType.SHAPE_RES_TYPE) {
            // A shape resource without a path drops the mask, overlay and outline.
            if (pipRes.getShapePath() == null) {
                if (shapeBitmap != null) {
                    shapeBitmap.recycle();
                    shapeBitmap = null;
                }
                if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                    overlayBitmap.recycle();
                    overlayBitmap = null;
                }
                shapePath = null;
                shapeRect = null;
            } else {
                if (pipRes.getShapePath() != null) {
                    path.addPath(pipRes.getShapePath());
                    Matrix mMatrix = new Matrix();
                    // The path is defined in a 306 unit square, so a 612 pixel wide view scales it
                    // by 2. The width is read at call time; a width of 0 before layout collapses
                    // the path.
                    float aimScale = this.getWidth() / 306.0f;

                    mMatrix.setScale(aimScale, aimScale);
                    path.transform(mMatrix);
                    shapePath = path;
                    if (shapeBitmap != null) {
                        shapeBitmap.recycle();
                        shapeBitmap = null;
                    }
                    if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                        overlayBitmap.recycle();
                        overlayBitmap = null;
                    }
                    // The new mask comes from the resource once the old one is recycled;
                    // setShapeSrcwh then fits the image box to the resource's shape edges.
                    shapeBitmap = pipRes.getMaskBitmap(context);
                    setShapeSrcwh(pipRes);

                }

            }
        } else if (pipRes.getType() == PipResource.PipResourceType.PIP_RES_TYPE) {

            // Picture-in-picture resources draw no outline but may supply both a mask and an
            // overlay; each getter is called once to test and again to keep.
            shapePath = null;
            if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
                shapeBitmap.recycle();
                shapeBitmap = null;
            }
            if (pipRes.getMaskBitmap(context) != null) {
                shapeBitmap = pipRes.getMaskBitmap(context);
            }
            if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                overlayBitmap.recycle();
                overlayBitmap = null;
            }
            if (pipRes.getOverlayBitmap(context) != null) {
                overlayBitmap = pipRes.getOverlayBitmap(context);
            }
            setShapeSrcwh(pipRes);

        }

        // Cleared for both resource types, so onDraw recomputes the initial placement against the
        // new bounds.
        shapeRect = null;
        invalidate();
    }

    public PipResource getCurPipRes() {
        return curPipRes;
    }

    public boolean getDoubleTapEnabled() {
        return doubleTapEnabled;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Returns the live field, not a copy; onDraw rewrites and resets it every frame.
     */
    public Matrix getShapeInitMatrix() {
        return shapeInitMatrix;
    }
}
