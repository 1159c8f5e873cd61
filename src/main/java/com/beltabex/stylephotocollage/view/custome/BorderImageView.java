/*
 * Shows an image and, when enabled, draws a grey rectangular outline over it after the normal
 * image drawing.
 */
package com.beltabex.stylephotocollage.view.custome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView extends ImageView {

	int borderColor = 0xFF888888;
	float borderWidth = 2f;
	Paint borderPaint = new Paint();
	RectF borderRect = new RectF();
	boolean showBorder = false;

	public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBorder) {
			borderRect.left = 0;
			borderRect.top = 0;
			// Right and bottom are pulled in by the stroke width so the stroke, which is centred
			// on the edges, stays inside the view. For a 100 by 50 view with a width of 2, the
			// rectangle runs from 0,0 to 98,48.
			borderRect.right = this.getWidth() - borderWidth;
			borderRect.bottom = this.getHeight() - borderWidth;
			borderPaint.setColor(borderColor);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			canvas.drawRect(borderRect, borderPaint);
		}
	}

	/**
	 * This takes effect on the next onDraw, because the setter does not request a redraw itself.
	 */
	public void setShowBorder(boolean bl) {
		this.showBorder = bl;
	}
}
