/*
 * Keeps an ordered list of stickers, each with a matrix from its bitmap to view coordinates, and
 * draws them last-on-top once startRender() has been called. A touch picks the topmost sticker
 * under the finger, brings it to the front and selects it. The selected sticker gets a frame, a
 * delete handle at its mapped top-left corner and a scale-and-rotate handle at its mapped
 * bottom-right. The mode set on ACTION_DOWN, or when a second finger lands, decides what later
 * moves do. ACTION_UP resolves taps, double taps and deletes and reports any change to the
 * callback.
 */
package org.cyvirix.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.util.StickerStateCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws stickers over the picture and lets the user move them with one finger, scale and rotate
 * them with two fingers or with the round handle at the selected sticker's bottom-right corner,
 * and delete them with the red handle at its top-left corner. Touches that hit no sticker are
 * left to the views below. Every change is reported to the StickerStateCallback.
 */
public class StickerCanvasView extends View {

    /**
     * Gesture modes are chosen on a down or a second-finger down, and cleared on up, on cancel or
     * when a pinch ends. DRAG moves the selected sticker, TURN follows the corner handle, PINCH
     * follows two fingers, and DELETE waits for the up on the delete handle.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int TURN = 2;
    private static final int PINCH = 3;
    private static final int DELETE = 4;
    /**
     * Two taps on the same sticker count as a double tap when their ACTION_UP times are less than
     * 300 ms apart.
     */
    private static final long DOUBLE_TAP_MS = 300;

    /**
     * The matrix maps the sticker's bitmap coordinates to this view's coordinates. Hit tests
     * invert it, and the frame and handles are drawn from points mapped through it.
     */
    private static class Item {
        final Sticker sticker;
        final Matrix matrix = new Matrix();

        Item(Sticker sticker) {
            this.sticker = sticker;
        }
    }

    /**
     * Drawing order runs from index 0 at the bottom to the last item on top; hit tests walk the
     * list from the end.
     */
    private final List<Item> items = new ArrayList<Item>();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp, e.g. 31.5 px at density 2.625. A touch within 1.5 times this of a handle's centre
     * hits the handle.
     */
    private final float handleRadius;
    /**
     * The distance a finger must travel from its down point before a drag starts; until then the
     * touch still counts as a tap.
     */
    private final float touchSlop;

    private StickerStateCallback callback;
    /**
     * Either null or an element of items: every removal path clears it when it removes that item.
     */
    private Item selected;
    /**
     * False until startRender(). Before that, onDraw draws nothing, although stickers can already
     * be added.
     */
    private boolean rendering;
    private int mode = NONE;
    private boolean moved;
    /**
     * Reset on each down; changed makes onUp send a single onStickerChanged for the whole gesture.
     */
    private boolean changed;
    /**
     * lastX/lastY hold the previous event's point for DRAG deltas, and lastDist/lastAngle hold the
     * previous distance and angle for TURN and PINCH. Each move therefore applies only the change
     * since the last one.
     */
    private float downX, downY, lastX, lastY, lastDist, lastAngle;
    private Item lastTapItem;
    private long lastTapTime;

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(Color.WHITE);
    }

    public void setStickerCallBack(StickerStateCallback callback) {
        this.callback = callback;
    }

    /** Stickers are drawn from this call on. */
    public void startRender() {
        rendering = true;
        invalidate();
    }

    /** Asks for a redraw; may be called from any thread. */
    public void onShow() {
        postInvalidate();
    }

    /**
     * Adds a sticker on top of the others. Its place is matrix, then scale, then trans, each
     * applied after the one before.
     */
    public void addSticker(Sticker sticker, Matrix matrix, Matrix trans, Matrix scale) {
        Item item = new Item(sticker);
        if (matrix != null) {
            item.matrix.set(matrix);
        }
        // postConcat applies after what is already there, so a point goes through matrix, then
        // scale, then trans. With only a 2x scale and a translation of (100, 50), bitmap point
        // (10, 10) lands at (120, 70).
        if (scale != null) {
            item.matrix.postConcat(scale);
        }
        if (trans != null) {
            item.matrix.postConcat(trans);
        }
        // New stickers go on top but are not selected.
        items.add(item);
        invalidate();
    }

    public void removeSticker(Sticker sticker) {
        Item item = find(sticker);
        if (item != null) {
            items.remove(item);
            if (selected == item) {
                selected = null;
            }
            invalidate();
        }
    }

    /** Gives a sticker a new bitmap; its centre stays where it was. */
    public void setStickerBitmap(Sticker sticker, Bitmap bitmap) {
        Item item = find(sticker);
        if (item == null) {
            sticker.setBitmap(bitmap);
            return;
        }
        // The centre is measured through the same matrix with the old and then the new bitmap
        // size, and the difference is translated back. At scale 1, a 100x100 bitmap replaced by a
        // 200x200 one moves the centre by (50, 50), so the matrix shifts by (-50, -50).
        float[] before = center(item);
        sticker.setBitmap(bitmap);
        float[] after = center(item);
        item.matrix.postTranslate(before[0] - after[0], before[1] - after[1]);
        invalidate();
    }

    public int getStickersCount() {
        return items.size();
    }

    public void cancelSelected() {
        selected = null;
        invalidate();
    }

    /** The stickers alone, at this view's size, without the selection frame; null when empty. */
    public Bitmap getResultBitmap() {
        // Returns no bitmap when nothing is placed or the view has not been laid out yet, since
        // createBitmap needs a positive size.
        if (items.isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        // A new ARGB_8888 bitmap starts fully transparent, so only the stickers' pixels show.
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(result));
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!rendering) {
            return;
        }
        drawStickers(canvas);
        if (selected != null) {
            // Mapped corners in the order top-left, top-right, bottom-right, bottom-left of the
            // bitmap, so the frame and handles turn with the sticker.
            float[] p = corners(selected);
            Path path = new Path();
            path.moveTo(p[0], p[1]);
            path.lineTo(p[2], p[3]);
            path.lineTo(p[4], p[5]);
            path.lineTo(p[6], p[7]);
            path.close();
            canvas.drawPath(path, framePaint);
            drawHandle(canvas, p[0], p[1], true);
            drawHandle(canvas, p[4], p[5], false);
        }
    }

    private void drawStickers(Canvas canvas) {
        for (Item item : items) {
            Bitmap bitmap = item.sticker.getBitmap();
            // Stickers with no bitmap, or with a recycled one, are skipped.
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, item.matrix, bitmapPaint);
            }
        }
    }

    private void drawHandle(Canvas canvas, float x, float y, boolean delete) {
        handlePaint.setStyle(Paint.Style.FILL);
        // Red fill marks the delete handle and blue the turn handle. Each gets a white mark at
        // half the radius: a cross for delete, a ring for turn.
        handlePaint.setColor(delete ? 0xFFE53935 : 0xFF1E88E5);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(handleRadius / 5);
        handlePaint.setColor(Color.WHITE);
        float r = handleRadius / 2;
        if (delete) {
            canvas.drawLine(x - r, y - r, x + r, y + r, handlePaint);
            canvas.drawLine(x - r, y + r, x + r, y - r, handlePaint);
        } else {
            canvas.drawCircle(x, y, r, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false when no sticker is hit declines the gesture, so this view gets
                // none of its later events and the touch reaches the views below.
                return onDown(x, y);
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger on a selected sticker starts a pinch, replacing any mode
                // set on the down. The baseline distance and angle are taken now, so the first
                // move applies no jump.
                if (selected != null && event.getPointerCount() == 2) {
                    mode = PINCH;
                    lastDist = spacing(event);
                    lastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                onMove(event, x, y);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger lifts, pinching stops and the mode becomes NONE, so the finger
                // still down does not drag.
                if (mode == PINCH) {
                    mode = NONE;
                }
                return true;
            case MotionEvent.ACTION_UP:
                onUp(event, x, y);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends with no tap, delete or change report, since onUp is not
                // reached.
                mode = NONE;
                return true;
            default:
                return true;
        }
    }

    private boolean onDown(float x, float y) {
        mode = NONE;
        moved = false;
        changed = false;
        downX = lastX = x;
        downY = lastY = y;
        // The selected sticker's handles are tested before any sticker body, and delete before
        // turn. The handles therefore win even where another sticker lies on top, or where both
        // handles overlap on a tiny sticker.
        if (selected != null) {
            float[] p = corners(selected);
            if (near(x, y, p[0], p[1])) {
                mode = DELETE;
                return true;
            }
            if (near(x, y, p[4], p[5])) {
                float[] c = center(selected);
                mode = TURN;
                // TURN keeps the finger's distance and angle from the sticker's centre; later
                // moves scale and rotate by how much these change.
                lastDist = (float) Math.hypot(x - c[0], y - c[1]);
                lastAngle = angle(c[0], c[1], x, y);
                return true;
            }
        }
        Item hit = null;
        // Searches from the topmost sticker down and stops at the first one whose bitmap contains
        // the point.
        for (int i = items.size() - 1; i >= 0 && hit == null; i--) {
            if (contains(items.get(i), x, y)) {
                hit = items.get(i);
            }
        }
        if (hit == null) {
            // A touch on empty space clears the selection and reports it, but only when something
            // was selected.
            if (selected != null) {
                selected = null;
                invalidate();
                if (callback != null) {
                    callback.noStickerSelected();
                }
            }
            return false;
        }
        // Moving the hit sticker to the end of the list draws it above all others from now on.
        items.remove(hit);
        items.add(hit);
        selected = hit;
        mode = DRAG;
        if (callback != null) {
            // Both callbacks fire on every down on a sticker, onImageDown first, even when that
            // sticker was already selected.
            callback.onImageDown(hit.sticker);
            callback.stickerSelected(hit.sticker);
        }
        invalidate();
        return true;
    }

    private void onMove(MotionEvent event, float x, float y) {
        // moved latches true once the finger leaves the slop circle around the down point, and
        // stays true until the next down.
        if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
            moved = true;
        }
        if (selected == null) {
            return;
        }
        // Because lastX/lastY advance on every move, travel inside the slop is not applied; the
        // drag follows the finger from where it crossed the slop.
        if (mode == DRAG && moved) {
            selected.matrix.postTranslate(x - lastX, y - lastY);
            changed = true;
        } else if (mode == TURN) {
            float[] c = center(selected);
            float dist = (float) Math.hypot(x - c[0], y - c[1]);
            float angle = angle(c[0], c[1], x, y);
            // Scale is the ratio of the new distance from the centre to the old one, e.g. 150 /
            // 100 = 1.5, and rotation is the change in angle. An old distance of zero gives factor
            // 1.
            turn(selected, lastDist > 0 ? dist / lastDist : 1, angle - lastAngle, c[0], c[1]);
            lastDist = dist;
            lastAngle = angle;
        } else if (mode == PINCH && event.getPointerCount() >= 2) {
            float dist = spacing(event);
            float angle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            // Pinches pivot around the midpoint of the first two pointers.
            float px = (event.getX(0) + event.getX(1)) / 2;
            float py = (event.getY(0) + event.getY(1)) / 2;
            turn(selected, lastDist > 0 ? dist / lastDist : 1, angle - lastAngle, px, py);
            lastDist = dist;
            lastAngle = angle;
        }
        lastX = x;
        lastY = y;
        invalidate();
    }

    private void onUp(MotionEvent event, float x, float y) {
        // The sticker is deleted only when the finger lifts still near the delete handle, so
        // sliding away cancels the delete.
        if (mode == DELETE && selected != null) {
            float[] p = corners(selected);
            if (near(x, y, p[0], p[1])) {
                items.remove(selected);
                selected = null;
                invalidate();
                if (callback != null) {
                    callback.editButtonClicked();
                }
            }
        } else if (mode == DRAG && !moved) {
            // A tap is a DRAG down with no move past the slop. A second tap on the same sticker
            // within DOUBLE_TAP_MS fires onDoubleClicked and clears lastTapItem, so a third tap
            // starts a new pair.
            if (selected == lastTapItem && event.getEventTime() - lastTapTime < DOUBLE_TAP_MS) {
                lastTapItem = null;
                if (callback != null) {
                    callback.onDoubleClicked();
                }
            } else {
                lastTapItem = selected;
                lastTapTime = event.getEventTime();
            }
        }
        // Sent once per gesture, after any delete or tap handling, and only if a drag, turn or
        // pinch changed a matrix.
        if (changed && callback != null) {
            callback.onStickerChanged();
        }
        mode = NONE;
    }

    /** Scales by factor and rotates by degrees around (px, py); never below a tenth of the view. */
    private void turn(Item item, float factor, float degrees, float px, float py) {
        int bitmapWidth = item.sticker.getWidth();
        if (bitmapWidth > 0) {
            float[] v = new float[9];
            item.matrix.getValues(v);
            // The shown width is the length of the matrix's mapped x axis times the bitmap width,
            // which stays correct under rotation.
            float shown = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]) * bitmapWidth;
            // A sticker made with a view width of zero or less falls back to this view's current
            // width.
            int viewWidth = item.sticker.getViewWidth() > 0 ? item.sticker.getViewWidth() : getWidth();
            // Shrinking stops at a tenth of the view width. With a 1080 px view, min is 108; with
            // shown 120 and factor 0.8, the result 96 is too small, so factor becomes 108 / 120 =
            // 0.9. If shown is already at or below min, factor becomes 1. Growing is never
            // limited, and the rotation is applied either way.
            float min = viewWidth / 10f;
            if (shown * factor < min && factor < 1) {
                factor = shown > min ? min / shown : 1;
            }
        }
        item.matrix.postScale(factor, factor, px, py);
        item.matrix.postRotate(degrees, px, py);
        changed = true;
    }

    private Item find(Sticker sticker) {
        for (Item item : items) {
            if (item.sticker == sticker) {
                return item;
            }
        }
        return null;
    }

    private boolean contains(Item item, float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, e.g. one scaled to zero, never registers a hit.
        if (!item.matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The touch is mapped back into bitmap coordinates, so the test follows rotation and
        // scale; points on the bitmap's edges count as inside.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= item.sticker.getWidth() && p[1] <= item.sticker.getHeight();
    }

    private float[] corners(Item item) {
        float w = item.sticker.getWidth();
        float h = item.sticker.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        item.matrix.mapPoints(p);
        return p;
    }

    private float[] center(Item item) {
        float[] p = {item.sticker.getWidth() / 2f, item.sticker.getHeight() / 2f};
        item.matrix.mapPoints(p);
        return p;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        // atan2 gives degrees in -180..180, so a difference that crosses that boundary comes out
        // near ±360, which rotates to the same place.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}
