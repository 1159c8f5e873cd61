/*
 * Round colour swatch. It draws a light grey disc, then a disc in the chosen colour one pixel
 * smaller on top, and when selected a ring in selectedColor near the edge. setColor and
 * setSelected store their value and invalidate, so the next onDraw shows it. WaterMarkColorAdapter
 * sets both for each cell.
 */
package com.beltabex.squareart.widget.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ItemWaterMarkColor extends View{

    Context context = null;
    Paint paint;
    int color = Color.WHITE;
    boolean selected = false;

    int selectedColor = Color.parseColor("#da4153");
    public ItemWaterMarkColor(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ItemWaterMarkColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    void init(Context context) {
        this.context = context;
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width is used for both axes, so the circles assume a square view. A 40px view gives
        // radius 15 for the grey disc, 14 for the colour and 18 for the ring.
        int width = this.getWidth();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#e4e4e4"));
        canvas.drawCircle(width/2, width /2, width /2-5, paint);
        paint.setColor(color);
        canvas.drawCircle(width/2, width /2, width /2-6, paint);
        if(selected)
        {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(selectedColor);

            paint.setStrokeWidth(2);
            canvas.drawCircle(width/2, width /2, width /2-2, paint);
        }
    }

    /**
     * Any parse failure falls back to white instead of keeping the previous colour.
     */
    public void setColor(String color) {
        try {
            this.color = Color.parseColor(color);
        } catch (Exception e) {
            this.color = Color.WHITE;
        }
        invalidate();
    }

    /**
     * Does not call super, so only this flag controls the ring.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }
}
