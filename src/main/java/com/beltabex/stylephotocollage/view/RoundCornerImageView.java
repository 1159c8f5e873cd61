/*
 * ImageView that cuts its content to a rectangle with 10-pixel rounded corners covering the full
 * view size.
 */
package com.beltabex.stylephotocollage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        path.addRoundRect(new RectF(0, 0, w, h), 10, 10, Path.Direction.CW);
        // The clip has to be set before super.onDraw so that the image the parent draws is cut to
        // the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

}
