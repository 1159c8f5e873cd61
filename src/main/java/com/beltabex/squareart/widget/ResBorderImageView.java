/*
 * ImageView that, while showBorder is set, strokes a rectangle over the drawn image on every
 * onDraw.
 */
package com.beltabex.squareart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResBorderImageView extends ImageView {

    public ResBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResBorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    int borderColor = 0xFF888888;

    float borderWidth = 2;

    Paint borderPaint = new Paint();
    Rect borderRect = new Rect();
    RectF borderRectF = new RectF();
    boolean showBorder = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            borderRectF.left = 0;
            borderRectF.top = 0;
            // The stroke is centred on the rectangle's edges. With width 2 on a 100 × 100 view,
            // the rect runs from 0 to 98: the left and top lines show 1 px, because half falls
            // outside at -1, and the right and bottom lines cover 97 to 99.
            borderRectF.right = getWidth() - borderWidth;
            borderRectF.bottom = getHeight() - borderWidth;
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawRect(borderRectF, borderPaint);
        }
    }

    /**
     * Only stores the flag, so the border changes at the view's next draw.
     */
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }
}
