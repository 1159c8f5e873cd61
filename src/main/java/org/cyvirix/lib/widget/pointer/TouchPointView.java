/*
 * Draws a marker for one point: a disc in the given colour with a white ring, held two radii above
 * the point, plus a small white circle on the point itself. setPoint shows the marker and
 * clearPoint hides it.
 */
package org.cyvirix.lib.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An overlay that marks one touch point with a ring filled in the colour found there.
 */
public class TouchPointView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float pointX;
    private float pointY;
    private int pointColor;
    private boolean hasPoint;

    public TouchPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 24dp converted to pixels, for example 72 px at density 3.
        radius = 24 * context.getResources().getDisplayMetrics().density;
    }

    public void setPoint(float x, float y, int color) {
        pointX = x;
        pointY = y;
        pointColor = color;
        // Nothing is drawn until a point is set, nor after clearPoint.
        hasPoint = true;
        invalidate();
    }

    public void clearPoint() {
        hasPoint = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasPoint) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pointColor);
        // The disc's centre lies two radii above the touch, for example 96 px above at density 2.
        canvas.drawCircle(pointX, pointY - radius * 2, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        // Ring and dot use a stroke of radius/6, so both scale with the radius.
        paint.setStrokeWidth(radius / 6);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(pointX, pointY - radius * 2, radius, paint);
        canvas.drawCircle(pointX, pointY, radius / 5, paint);
    }
}
