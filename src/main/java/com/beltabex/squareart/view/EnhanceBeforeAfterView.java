package com.beltabex.squareart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws two pictures over the whole view: drawableLeft left of a vertical delimiter and drawableRight
 * right of it. The delimiter stands at delimiterPosition percent of the width, drawn as a white line.
 */
public class EnhanceBeforeAfterView extends View {

    private Drawable drawableLeft;

    private Drawable drawableRight;

    private int delimiterPosition = 50;

    private Paint paint = new Paint();

    public EnhanceBeforeAfterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setDelimiterPosition(int percent) {
        delimiterPosition = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setDrawableLeft(Drawable drawable) {
        drawableLeft = drawable;
        invalidate();
    }

    public void setDrawableRight(Drawable drawable) {
        drawableRight = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int split = width * delimiterPosition / 100;
        // Each side is clipped to its own part, so an empty side leaves its part blank.
        drawSide(canvas, drawableLeft, 0, split, width, height);
        drawSide(canvas, drawableRight, split, width, width, height);
        canvas.drawLine(split, 0, split, height, paint);
    }

    private void drawSide(Canvas canvas, Drawable drawable, int from, int to, int width, int height) {
        if (drawable == null || to <= from) {
            return;
        }
        canvas.save();
        canvas.clipRect(from, 0, to, height);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.restore();
    }
}
