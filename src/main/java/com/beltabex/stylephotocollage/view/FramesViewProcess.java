/*
 * Draws the held bitmap stretched to fill a frameWidth by frameHeight rectangle anchored at the
 * view's top-left corner. Nothing is drawn while the bitmap is null or recycled. A frameHeight of
 * 0 is treated as a square frame.
 */
package com.beltabex.stylephotocollage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.beltabex.border.resource.BorderItem;

public class FramesViewProcess extends View {

	public int frameWidth;
	public int frameHeight;
	private Context context;
	Paint paint = new Paint();
	Matrix matrix = new Matrix();

	private Bitmap bitmap = null;
	private boolean ready = false;

	public FramesViewProcess(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}


	private BorderItem currentRes;

	public BorderItem getCurrentRes() {
		return currentRes;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (bitmap == null || bitmap.isRecycled())
			return;
		if (frameHeight == 0)
			frameHeight = frameWidth;
		Rect dstRect = new Rect(0, 0, frameWidth, frameHeight);
		// A null source rect draws the whole bitmap, scaled to dstRect regardless of aspect ratio.
		canvas.drawBitmap(bitmap, null, dstRect, paint);
	}
}
