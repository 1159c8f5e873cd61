package org.cyvirix.lib.widget.colorstraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.cyvirix.lib.widget.listener.OnViewColorChangedListener;
import org.cyvirix.lib.widget.pointer.TouchPointView;

/**
 * Colour dropper: while strawable, touches on the pointer view pick the colour of the straw
 * bitmap under the finger. Moves report the colour as a preview, the lift reports it as final.
 */
public class ColorStraw implements View.OnTouchListener {

    public interface OnStrawingListener {
        void Stawing(Boolean onTouch);
    }

    private final TouchPointView pointView;
    private OnStrawingListener strawingListener;
    private OnViewColorChangedListener colorListener;
    private Bitmap strawBitmap;
    private int color = Color.WHITE;

    public ColorStraw(Context context, TouchPointView pointView) {
        this.pointView = pointView;
    }

    public void setListener(OnStrawingListener strawingListener, OnViewColorChangedListener colorListener) {
        this.strawingListener = strawingListener;
        this.colorListener = colorListener;
    }

    /**
     * The straw keeps the bitmap and recycles it when it is replaced or the straw is turned off.
     */
    public void setStrawBitmap(Bitmap bitmap) {
        if (strawBitmap != null && strawBitmap != bitmap && !strawBitmap.isRecycled()) {
            strawBitmap.recycle();
        }
        strawBitmap = bitmap;
    }

    public void setStrawable(Boolean strawable) {
        if (pointView == null) {
            return;
        }
        if (strawable) {
            pointView.setOnTouchListener(this);
            pointView.setVisibility(View.VISIBLE);
        } else {
            pointView.setOnTouchListener(null);
            pointView.clearPoint();
            pointView.setVisibility(View.INVISIBLE);
            setStrawBitmap(null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && strawingListener != null) {
            strawingListener.Stawing(true);
        }
        pick(v, event.getX(), event.getY());
        boolean done = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        pointView.setPoint(event.getX(), event.getY(), color);
        if (colorListener != null) {
            colorListener.onColorChanged(color, done);
        }
        if (done && strawingListener != null) {
            strawingListener.Stawing(false);
        }
        return true;
    }

    /**
     * Keeps the last colour where the bitmap is transparent or the touch lies outside it.
     */
    private void pick(View v, float x, float y) {
        if (strawBitmap == null || strawBitmap.isRecycled() || v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        int px = (int) (x * strawBitmap.getWidth() / v.getWidth());
        int py = (int) (y * strawBitmap.getHeight() / v.getHeight());
        if (px < 0 || py < 0 || px >= strawBitmap.getWidth() || py >= strawBitmap.getHeight()) {
            return;
        }
        int pixel = strawBitmap.getPixel(px, py);
        if (Color.alpha(pixel) != 0) {
            color = pixel | 0xFF000000;
        }
    }
}
