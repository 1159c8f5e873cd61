/*
 * Draws the chosen watermark in the chosen colour over a faint shadow of its shape, stretched to
 * fill the view. setWatermark and setWaterMarkColor both load the asset again and pass it through
 * tint. tint paints the colour wherever the asset has alpha and recycles the loaded copy, so the
 * view keeps only the tinted bitmap. Setting a colour before any watermark only stores it for the
 * next setWatermark.
 */
package com.beltabex.squareart.widget.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.ResourceItem;

public class WaterMarkView extends View{

    private Context context = null;
    private Bitmap bitmap = null;
    Paint paint;
    private WatermarkItem watermark = null;
    private int color = Color.WHITE;
    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    // Returns a copy filled with the current colour where the source is opaque; the source is recycled.
    public Bitmap tint(Bitmap bitmap) {
        // Null or recycled input gives null, which onDraw treats as nothing to draw.
        if (bitmap == null || bitmap.isRecycled() || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tinted);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // SRC_IN keeps each pixel's alpha and replaces its colour, so the watermark keeps its
        // edges in the new colour and transparent pixels stay transparent.
        canvas.drawColor(color, PorterDuff.Mode.SRC_IN);
        // The source is recycled here, so callers must not use it after tint returns.
        bitmap.recycle();
        return tinted;
    }

    void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Draws the watermark's shape in black on a new bitmap of the same size. It requires a bitmap
     * to be loaded.
     */
    public Bitmap getAlphaBitmap() {
        Bitmap alphaBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alphaBitmap);
        Paint p = new Paint();
        p.setColor(Color.BLACK);


        // extractAlpha gives an alpha-only bitmap, so the black paint colour fills the shape.
        canvas.drawBitmap(bitmap.extractAlpha(), 0, 0, p);
        return alphaBitmap;
    }

    public ResourceItem getWaterMark() {
        return watermark;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The shadow fills the whole view. The watermark goes into a rectangle one pixel smaller
        // on the right and bottom, leaving a one-pixel strip of shadow visible there.
        Rect rect = new Rect(0, 0, this.getWidth(), this.getHeight());


        Paint p = new Paint();
        // Black with an alpha of 0x22 out of 0xff, so the shadow is faint.
        p.setColor(Color.parseColor("#22000000"));
        canvas.drawBitmap(bitmap.extractAlpha(), null, rect, p);
        Rect bitmapRect = new Rect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
        canvas.drawBitmap(bitmap, null, bitmapRect, paint);
        super.onDraw(canvas);
    }

    /**
     * The finally block re-tints even when parsing fell back to white.
     */
    public void setWaterMarkColor(String color) {
        try {
            try {
                this.color = Color.parseColor(color);
            } catch (Exception e) {
                this.color = Color.WHITE;
            }
        } finally {
            if (watermark != null) {

                String assetPath = watermark.getAssetPath();
                // The asset is loaded again because tint recycled the earlier source.
                bitmap = tint(BitmapLoader.loadFromAssets(context.getResources(), assetPath));
                invalidate();
            }
        }
    }

    public void setWatermark(WatermarkItem watermark) {
        // The same item reference returns early, so selecting it again keeps the current bitmap.
        if (watermark == this.watermark) {
            return;
        }

        this.watermark = watermark;
        String assetPath = this.watermark.getAssetPath();
        // The old tinted bitmap is freed before the new one is made.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmap = tint(BitmapLoader.loadFromAssets(context.getResources(), assetPath));
        invalidate();
    }
}
