/*
 * Draws an image and then covers its four corners, the parts outside a rounded rectangle of the
 * configured radius, with the configured border colour. The two attributes are read once in the
 * constructor into a shared Paint. Each onDraw builds a fresh off-screen bitmap of that corner
 * shape and lays it over the image drawn by the base class.
 */
package com.beltabex.squareart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.beltabex.squareart.R;

public class CornerImageView extends AppCompatImageView {

    private int cornerRadius;

    private int borderColor;

    /**
     * Shared by every draw; onDraw changes its colour and transfer mode for one step and must
     * restore both.
     */
    private Paint paint = new Paint();

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // Both default to 0, which leaves the corners transparent and the radius square.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CornerImageView);
        borderColor = typedArray.getColor(R.styleable.CornerImageView_corner_border_color,0);
        cornerRadius = (int)typedArray.getDimension(R.styleable.CornerImageView_corner_radius,0);
        typedArray.recycle();
        paint.setColor(borderColor);
        paint.setDither(true);
        paint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // createBitmap throws for a zero width or height, which the catch absorbs, so no
            // corners are drawn until the view has a size.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            bitmapCanvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
            paint.setColor(0);
            // DST_IN keeps what is already in the bitmap only as far as the source alpha allows.
            // With colour 0 the round rect has alpha 0, so the fill is erased inside it and only
            // the corners keep the border colour.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            bitmapCanvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius,paint);
            bitmapCanvas.setBitmap(null);
            // Restores the paint; otherwise the next onDraw would fill with colour 0 through
            // DST_IN and leave nothing.
            paint.setColor(borderColor);
            paint.setXfermode(null);
            if(bitmap != null && !bitmap.isRecycled()){
                canvas.drawBitmap(bitmap, 0, 0, null);
                bitmap.recycle();
            }
        } catch (Exception e) {
        }
    }
}
