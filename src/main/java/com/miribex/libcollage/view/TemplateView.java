/*
 * Paints the whole collage itself instead of using child views: drawCollage draws the background
 * layer, then every template slot with its photo, then the frame, and both onDraw and captureImage
 * call it. A slot shows the photo at slot index modulo the photo count. Each Photo carries a
 * source bitmap, a drawn (possibly filtered) copy and its own pan and zoom. Gesture state is reset
 * in fields on ACTION_DOWN: a tap selects a slot, a drag or pinch edits the selected photo, and a
 * long press starts a swap. isOriginal stops the caller's bitmaps from being recycled.
 */
package com.miribex.libcollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.beltabex.lib.util.ColorFilterUtil;
import com.beltabex.squareart.material.sticker.StickerItem;
import com.miribex.libcollage.frame.resource.FrameResource;

import org.cyvirix.instafilter.FilterUtils;
import org.cyvirix.instafilter.res.FilterResource;
import org.cyvirix.lib.collagelib.template.TemplateRes;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.util.StickerStateCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage canvas. The photos fill the template's slots (centre-cropped), with an outer margin,
 * an inner gap, round corners, a tilt and an optional shadow, over a colour, gradient, image or
 * blurred background; a frame may lie on top. A tap selects a photo for editing (drag to move it,
 * pinch to zoom it), a long press lets it be dragged onto another photo to swap the two. Stickers
 * and text lie on the sticker canvas above. captureImage draws all of it at a given width.
 */
public class TemplateView extends FrameLayout {

    public interface FilterOnClickListener {
        void onRemoveItemLayout(RelativeLayout itemLayout);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String mode);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int imgIndex, String imgPath);
    }

    /** The item layout argument is null: the photos are drawn by this view, not laid out. */
    public interface OnItemEditListener {
        void onEditShow(RelativeLayout itemLayout);

        void onEditHide(RelativeLayout itemLayout);
    }

    public interface OnCaptureListener {
        void onCaptureFinish(Bitmap bitmap);
    }

    /** One photo: the picture as flipped and rotated, its filtered copy, and its pan and zoom. */
    private static class Photo {
        /**
         * The picture after all flips and rotations; every filter starts from it.
         */
        Bitmap source;
        /**
         * What is drawn: either source itself or a filtered copy made from it.
         */
        Bitmap shown;
        /**
         * The last filter type requested; a result for any other type is dropped.
         */
        GPUFilterType filter;
        /**
         * Counts the filter jobs started on this photo that have not returned yet;
         * transformSelected keeps the old source while this is above zero.
         */
        int filtering;
        /**
         * zoom multiplies the centre-crop scale and a pinch keeps it in 1..5; dx and dy are pixel
         * offsets from the centred position.
         */
        float zoom = 1, dx, dy;
    }

    public int imageCount;
    /**
     * The caller's bitmaps; isOriginal checks this list so they are never recycled here.
     */
    public List<Bitmap> imageBitmaps;
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    public OnItemEditListener itemEditListener;

    private FilterOnClickListener filterOnClickListener;
    private final StickerCanvasView stickerView;
    private View showTextView;
    private TemplateRes template;
    /**
     * Photo order, which a swap can change, decides which slot shows which photo.
     */
    private final List<Photo> photos = new ArrayList<Photo>();
    private int canvasWidth, canvasHeight;

    // spacing in dp: the outer margin is outerWidth / 2, the gap between photos innerWidth
    private float outerWidth = 12, innerWidth = 6;
    /**
     * In pixels; used for the clip, the shadow and the selection mark.
     */
    private float radius;
    private int rotationDegree;
    private boolean shadow;
    /**
     * In dp; the shadow blur is half of this plus one.
     */
    private int shadowValue = 10;

    /**
     * drawCollage uses the first of blur, image and gradient that is set, otherwise this colour;
     * each setter clears the others through clearBackground.
     */
    private int bgColor = Color.WHITE;
    private Drawable bgGradient;
    private Bitmap bgImage;
    private boolean bgTiled;
    private Bitmap blurBitmap;
    private float hueValue;
    private Bitmap frameBitmap;

    /**
     * A slot index, not a photo index; -1 when nothing is selected.
     */
    private int selected = -1;
    /**
     * swapFrom is the long-pressed slot; swapTo is the slot under the finger, or -1 when the
     * finger is over its own slot or no slot.
     */
    private int swapFrom = -1, swapTo = -1;
    private int downSlot = -1;
    private float downX, downY, lastX, lastY, lastSpan;
    private boolean moved, longPressed;
    private final float touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Posted on ACTION_DOWN and removed on a second finger, on movement past the touch slop, on up
     * and on cancel; if it still runs, the gesture becomes a swap drag.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (downSlot < 0 || moved) {
                return;
            }
            longPressed = true;
            swapFrom = downSlot;
            invalidate();
            if (itemLongClickListener != null) {
                // The listener receives the photo index (slot modulo photo count), not the slot,
                // and an empty path.
                itemLongClickListener.onItemLongClick(TemplateView.this, photoIndex(downSlot), "");
            }
        }
    };

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; without this line no collage would be drawn.
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(dp(3));
        // The sticker canvas fills the view as a child, and children draw after onDraw, so
        // stickers and text lie above the photos and the frame.
        stickerView = new StickerCanvasView(context, null);
        stickerView.startRender();
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private float dp(float v) {
        // Converts dp to pixels, e.g. 6 dp at density 2 is 12 px.
        return v * getResources().getDisplayMetrics().density;
    }

    public void setFilterOnClickListener(FilterOnClickListener listener) {
        filterOnClickListener = listener;
    }

    // ---- template and photos

    public void setTemplate(TemplateRes res, int height, int width) {
        // Height comes before width here; both are used only while the view has no laid-out size
        // (see viewWidth). A null template is ignored and the old one stays.
        if (res == null) {
            return;
        }
        template = res;
        canvasWidth = width;
        canvasHeight = height;
        // Pan and zoom are reset because the slot shapes change, and the selection is cleared.
        for (Photo p : photos) {
            p.zoom = 1;
            p.dx = p.dy = 0;
        }
        selected = -1;
        requestLayout();
        invalidate();
    }

    public void setBitmapList(List<Bitmap> bitmaps) {
        imageBitmaps = bitmaps;
    }

    /** Gives every photo to its slot in order; with reset, earlier edits of the photos are dropped. */
    public void loadImages(List<Bitmap> bitmaps, boolean reset) {
        // reset recycles this view's copies and empties the list. Without reset the loop only
        // appends bitmaps past the current count: with 3 photos and a list of 5, it adds items 3
        // and 4 and leaves the first three as they are.
        if (reset) {
            recyclePhotos();
        }
        for (int i = photos.size(); i < bitmaps.size(); i++) {
            Photo p = new Photo();
            p.source = bitmaps.get(i);
            p.shown = p.source;
            photos.add(p);
        }
        invalidate();
    }

    private int slotCount() {
        return template == null ? 0 : template.getPhotoCount();
    }

    private int photoIndex(int slot) {
        // Slots wrap over the photos, e.g. with 4 slots and 3 photos, slot 3 shows photo 0; the
        // result is -1 when there are no photos.
        return photos.isEmpty() ? -1 : slot % photos.size();
    }

    private Photo photoAt(int slot) {
        int i = photoIndex(slot);
        return i < 0 ? null : photos.get(i);
    }

    private float viewWidth() {
        // Before layout getWidth() is 0, so the size given to setTemplate is used instead.
        return getWidth() > 0 ? getWidth() : canvasWidth;
    }

    private float viewHeight() {
        return getHeight() > 0 ? getHeight() : canvasHeight;
    }

    /** The slot's rectangle in view pixels, inside the margins. */
    private RectF slotRect(int slot) {
        // Template slots are fractions of the canvas.
        RectF f = template.getSlots().get(slot);
        float w = viewWidth(), h = viewHeight();
        // Edges within 0.001 of the canvas border move in by the outer margin. Other edges move in
        // by half the gap, so two neighbours together leave innerWidth. At width 1000, density 1,
        // outerWidth 12 and innerWidth 6, a slot from 0 to 0.5 spans 6..497.
        float outer = dp(outerWidth / 2), inner = dp(innerWidth) / 2;
        RectF r = new RectF(f.left * w, f.top * h, f.right * w, f.bottom * h);
        r.left += f.left <= 0.001f ? outer : inner;
        r.top += f.top <= 0.001f ? outer : inner;
        r.right -= f.right >= 0.999f ? outer : inner;
        r.bottom -= f.bottom >= 0.999f ? outer : inner;
        return r;
    }

    private int slotAt(float x, float y) {
        // The search runs from the last slot down, so where slots overlap, the one drawn on top is
        // hit.
        for (int i = slotCount() - 1; i >= 0; i--) {
            RectF r = slotRect(i);
            float[] pt = {x, y};
            Matrix m = new Matrix();
            // Undoes the tilt around the slot centre, so the hit test matches the rotated drawing.
            m.setRotate(-rotationDegree, r.centerX(), r.centerY());
            m.mapPoints(pt);
            if (r.contains(pt[0], pt[1])) {
                return i;
            }
        }
        return -1;
    }

    // ---- geometry

    public void setRotationDegree(int degree) {
        rotationDegree = degree;
        invalidate();
    }

    public int getRotaitonDegree() {
        return rotationDegree;
    }

    /** value: the slider value; inner and outer: the new widths, or -1 to keep one. */
    public void setBorderWidth(int value, int inner, int outer) {
        if (inner >= 0) {
            innerWidth = inner;
        }
        if (outer >= 0) {
            outerWidth = outer;
        }
        invalidate();
    }

    /** The outer margin, in the adjust slider's units. */
    public float getOuterWidth() {
        // outerWidth is stored doubled (slotRect draws outerWidth / 2), so a stored 12 returns 6.
        return outerWidth / 2;
    }

    public float getInnerWidth() {
        return innerWidth;
    }

    /** The corner radius in dp. */
    public float getRadius() {
        // radius is kept in pixels; e.g. 20 px at density 2 returns 10.
        return radius / getResources().getDisplayMetrics().density;
    }

    /** The corner radius in pixels. */
    public void setCornerRadius(int px) {
        radius = px;
        invalidate();
    }

    public void setShadow(boolean on) {
        shadow = on;
        invalidate();
    }

    public void setShadowValue(int value) {
        shadowValue = value;
        invalidate();
    }

    // ---- background and frame

    @Override
    public void setBackgroundColor(int color) {
        // The colour is drawn only when no blur, image or gradient is set, so those are cleared
        // first.
        clearBackground();
        bgColor = color;
        invalidate();
    }

    public void setViewGradientBackground(Drawable gradient) {
        clearBackground();
        bgGradient = gradient;
        invalidate();
    }

    /** The image is tiled for FitType.TITLE and fills the canvas otherwise. */
    public void setBackgroundImage(int type, ImageResource res) {
        Bitmap bmp = res.getImageBitmap();
        // A resource without a bitmap leaves the current background as it is.
        if (bmp == null) {
            return;
        }
        clearBackground();
        bgImage = bmp;
        bgTiled = res.getFitType() == ImageResource.FitType.TITLE;
        invalidate();
    }

    public void setBlurBackground(BitmapDrawable drawable, Bitmap bitmap) {
        clearBackground();
        // Of all backgrounds, drawCollage checks the blur bitmap first.
        blurBitmap = bitmap;
        invalidate();
    }

    private void clearBackground() {
        bgGradient = null;
        bgImage = null;
        blurBitmap = null;
    }

    /** Hue turn of the background in degrees, shown from the next applyHue. */
    public void setHueValue(float hue) {
        hueValue = hue;
    }

    public void applyHue() {
        invalidate();
    }

    public void applyFrame(FrameResource res) {
        // A null resource removes the frame; drawCollage stretches the frame over the full canvas.
        frameBitmap = res == null ? null : res.getImageBitmap();
        invalidate();
    }

    // ---- the selected photo

    public void setFilter(FilterResource res) {
        // Only the photo in the selected slot is filtered; with no selection or no resource,
        // nothing happens.
        final Photo p = selected >= 0 ? photoAt(selected) : null;
        if (p == null || res == null) {
            return;
        }
        final GPUFilterType type = res.getFilterType();
        // The type is recorded before the job starts, so choosing another filter in the meantime
        // makes this job's result stale.
        p.filter = type;
        applyFilter(p, type);
    }

    private void applyFilter(final Photo p, final GPUFilterType type) {
        final Bitmap src = p.source;
        // Incremented before the asynchronous call and decremented in its callback, whatever the
        // outcome.
        p.filtering++;
        FilterUtils.applyFilterAsync(getContext(), src, type, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                p.filtering--;
                // The result is dropped if another filter was chosen meanwhile or if the source
                // has been recycled.
                if (p.filter != type || p.source == null || p.source.isRecycled()) {
                    return;
                }
                // If a flip or rotation replaced the source during the job, the filter runs again
                // on the new source, so the shown copy matches the current orientation.
                if (p.source != src) {
                    applyFilter(p, type);
                    return;
                }
                setShown(p, bitmap);
            }
        });
    }

    private void setShown(Photo p, Bitmap bitmap) {
        // The previous copy is recycled only when this view made it: it is not the source, not the
        // new bitmap and not one of the caller's bitmaps.
        if (p.shown != p.source && p.shown != bitmap && p.shown != null && !isOriginal(p.shown)) {
            p.shown.recycle();
        }
        p.shown = bitmap;
        invalidate();
    }

    /** degree 0 turns the photo upside down (mirrors it top to bottom); any other value mirrors it left to right. */
    public void flipImage(float degree) {
        Matrix m = new Matrix();
        // The mirror is taken about the origin; createBitmap with a matrix moves the result back
        // into place, so no translation is needed.
        if (degree == 0) {
            m.setScale(1, -1);
        } else {
            m.setScale(-1, 1);
        }
        transformSelected(m);
    }

    public void rotateImage(float degree) {
        Matrix m = new Matrix();
        // A 90 degree turn swaps the width and height of the new source, which changes the crop.
        m.setRotate(degree);
        transformSelected(m);
    }

    private void transformSelected(Matrix m) {
        Photo p = selected >= 0 ? photoAt(selected) : null;
        if (p == null || p.source == null || p.source.isRecycled()) {
            return;
        }
        Bitmap old = p.source;
        Bitmap oldShown = p.shown;
        p.source = Bitmap.createBitmap(old, 0, 0, old.getWidth(), old.getHeight(), m, true);
        // If the shown bitmap was the source, it shares the new source. A filtered copy is turned
        // on its own, so no new filter run is needed.
        p.shown = oldShown == old ? p.source
                : Bitmap.createBitmap(oldShown, 0, 0, oldShown.getWidth(), oldShown.getHeight(), m, true);
        // The old source stays alive while filter jobs that read it are pending, and the caller's
        // bitmaps are never recycled.
        if (!isOriginal(old) && p.filtering == 0) {
            old.recycle();
        }
        if (oldShown != old && !isOriginal(oldShown)) {
            oldShown.recycle();
        }
        // Pan and zoom are reset because the offsets belonged to the old orientation.
        p.zoom = 1;
        p.dx = p.dy = 0;
        invalidate();
    }

    private boolean isOriginal(Bitmap bmp) {
        return imageBitmaps != null && imageBitmaps.contains(bmp);
    }

    /** Ends the sticker selection; the selected photo stays selected. */
    public void cancelSelection() {
        stickerView.cancelSelected();
    }

    /** Ends the photo selection. */
    public void restore() {
        // Clears the selection and any swap marks without calling a listener.
        selected = -1;
        swapFrom = swapTo = -1;
        invalidate();
    }

    public void refresh() {
        invalidate();
        // The sticker canvas is asked to redraw as well.
        stickerView.onShow();
    }

    // ---- stickers and text

    public void addSticker(Bitmap bitmap) {
        addSticker(bitmap, null);
    }

    /** Adds a sticker a third of the canvas wide; name is what the sticker's analytics count. */
    public void addSticker(Bitmap bitmap, String name) {
        StickerItem sticker = new StickerItem((int) viewWidth());
        sticker.content = name;
        sticker.setBitmap(bitmap);
        // Scales the sticker to a third of the view width: with a view 900 wide and a bitmap 600
        // wide, the scale is 0.5 and the sticker is 300 wide.
        float scale = viewWidth() / 3f / bitmap.getWidth();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scale, scale);
        Matrix trans = new Matrix();
        // Centres the scaled bitmap: (900 - 300) / 2 = 150 from the left.
        trans.setTranslate((viewWidth() - bitmap.getWidth() * scale) / 2,
                (viewHeight() - bitmap.getHeight() * scale) / 2);
        stickerView.addSticker(sticker, new Matrix(), trans, scaleMatrix);
        stickerView.cancelSelected();
        stickerView.onShow();
    }

    public int getStickerCount() {
        return stickerView.getStickersCount();
    }

    public void setStickerStateListener(StickerStateCallback callback) {
        stickerView.setStickerCallBack(callback);
    }

    /** The sticker canvas; the text layer draws its labels on it too. */
    public StickerCanvasView getSfcView_faces() {
        return stickerView;
    }

    /** The text layer's view; its labels are drawn on the sticker canvas, see getSfcView_faces. */
    public void setShowTextView(View view) {
        showTextView = view;
    }

    // ---- output

    /** Draws the collage with its stickers and text at the given width, keeping the aspect ratio. */
    public void captureImage(int width, OnCaptureListener listener) {
        // Runs synchronously: the listener is called on the calling thread before this method
        // returns, and it is not called at all when a size is zero.
        float w = viewWidth(), h = viewHeight();
        if (w <= 0 || h <= 0 || width <= 0) {
            return;
        }
        // Maps view pixels to output pixels: a 1080 by 1350 view at width 2160 gives a scale of 2
        // and a 2160 by 2700 bitmap.
        float scale = width / w;
        Bitmap out = Bitmap.createBitmap(width, Math.round(h * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(scale, scale);
        // marks is false, so selection and swap outlines stay out of the picture.
        drawCollage(canvas, false);
        Bitmap stickers = stickerView.getResultBitmap();
        if (stickers != null) {
            // The sticker layer is stretched over the view-sized rectangle, and the canvas scale
            // then brings it to the output size.
            canvas.drawBitmap(stickers, null, new RectF(0, 0, w, h), paint);
            stickers.recycle();
        }
        if (listener != null) {
            listener.onCaptureFinish(out);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCollage(canvas, true);
    }

    private void drawCollage(Canvas canvas, boolean marks) {
        float w = viewWidth(), h = viewHeight();
        RectF all = new RectF(0, 0, w, h);
        Paint bgPaint = new Paint(paint);
        // The hue filter affects only the background layer, never the photos or the frame.
        if (hueValue != 0) {
            // the hue slider gives 0..360, the same turn as -180..180
            bgPaint.setColorFilter(ColorFilterUtil.adjustHue(hueValue > 180 ? hueValue - 360 : hueValue));
        }
        // Drawing the background into its own layer makes the layer paint's colour filter apply to
        // whichever background is chosen; restore then merges the layer.
        canvas.saveLayer(all, bgPaint);
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            // Image backgrounds are centre-cropped like photos, at zoom 1 and no offset.
            drawCropped(canvas, blurBitmap, all, 1, 0, 0, paint);
        } else if (bgImage != null && !bgImage.isRecycled()) {
            if (bgTiled) {
                Paint tile = new Paint(paint);
                tile.setShader(new BitmapShader(bgImage, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                canvas.drawRect(all, tile);
            } else {
                drawCropped(canvas, bgImage, all, 1, 0, 0, paint);
            }
        } else if (bgGradient != null) {
            // Bounds are set again on every draw because the view size can change.
            bgGradient.setBounds(0, 0, (int) w, (int) h);
            bgGradient.draw(canvas);
        } else {
            canvas.drawColor(bgColor);
        }
        canvas.restore();

        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.WHITE);
        // The shadow blur comes from shadowValue: 10 dp at density 2 gives 20 / 2 + 1 = 11 px,
        // offset 2 dp right and down.
        shadowPaint.setShadowLayer(dp(shadowValue) / 2 + 1, dp(2), dp(2), 0x88000000);
        for (int i = 0; i < slotCount(); i++) {
            RectF r = slotRect(i);
            // Skips slots that the margins have made empty.
            if (r.width() <= 0 || r.height() <= 0) {
                continue;
            }
            canvas.save();
            // Rotates about the slot centre, the same pivot that slotAt undoes.
            canvas.rotate(rotationDegree, r.centerX(), r.centerY());
            if (shadow) {
                // The shadow is drawn before the clip so it can fall outside the slot; the photo
                // covers its white fill.
                canvas.drawRoundRect(r, radius, radius, shadowPaint);
            }
            Path clip = new Path();
            clip.addRoundRect(r, radius, radius, Path.Direction.CW);
            // The rounded clip gives both the photo and the mark their round corners. The mark
            // stroke is centred on the edge, so only its inner half shows.
            canvas.clipPath(clip);
            Photo p = photoAt(i);
            if (p != null && p.shown != null && !p.shown.isRecycled()) {
                drawCropped(canvas, p.shown, r, p.zoom, p.dx, p.dy, paint);
            } else {
                // A slot with no usable photo is filled light grey.
                canvas.drawColor(Color.LTGRAY);
            }
            if (marks && (i == selected || i == swapFrom || i == swapTo)) {
                // The swap target gets yellow; the selected and long-pressed slots get the other
                // colour.
                markPaint.setColor(i == swapTo ? Color.YELLOW : Color.rgb(255, 102, 102));
                canvas.drawRoundRect(r, radius, radius, markPaint);
            }
            canvas.restore();
        }
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            // The frame lies over the photos but under the sticker canvas.
            canvas.drawBitmap(frameBitmap, null, all, paint);
        }
    }

    /** Centre-crops the bitmap into the rectangle, then zooms it and moves it by dx, dy. */
    private static void drawCropped(Canvas canvas, Bitmap bmp, RectF r, float zoom, float dx, float dy, Paint paint) {
        // The larger ratio makes the bitmap cover the rectangle. For a 400 by 300 slot and an 800
        // by 800 bitmap, the scale is max(0.5, 0.375) = 0.5, giving 400 by 400 with 50 px cut off
        // at the top and bottom.
        float s = Math.max(r.width() / bmp.getWidth(), r.height() / bmp.getHeight()) * zoom;
        Matrix m = new Matrix();
        m.setScale(s, s);
        // Centres the scaled bitmap on the rectangle, then adds the pan offsets.
        m.postTranslate(r.centerX() - bmp.getWidth() * s / 2 + dx, r.centerY() - bmp.getHeight() * s / 2 + dy);
        canvas.drawBitmap(bmp, m, paint);
    }

    // ---- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts here: the slot under the finger and the start point are
                // recorded, and the move and long-press flags are cleared.
                downSlot = slotAt(x, y);
                downX = lastX = x;
                downY = lastY = y;
                moved = longPressed = false;
                // The long press is armed only with more than one photo, since a swap needs two.
                if (downSlot >= 0 && photos.size() > 1) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger counts as movement, so the gesture can be neither a tap nor a
                // long press; lastSpan starts the pinch.
                moved = true;
                removeCallbacks(longPress);
                lastSpan = span(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement counts only after the finger travels beyond the system touch slop.
                if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                    removeCallbacks(longPress);
                }
                if (longPressed) {
                    int target = slotAt(x, y);
                    // swapTo stays -1 over the pressed slot itself or outside every slot.
                    swapTo = target == swapFrom ? -1 : target;
                    invalidate();
                } else if (moved && selected >= 0 && downSlot == selected && photoAt(selected) != null) {
                    Photo p = photoAt(selected);
                    if (event.getPointerCount() > 1) {
                        float span = span(event);
                        if (lastSpan > 0) {
                            // Zoom follows the change in span, kept in 1..5: at zoom 2, a span
                            // growing from 200 to 300 gives 3.
                            p.zoom = Math.max(1, Math.min(5, p.zoom * span / lastSpan));
                        }
                        lastSpan = span;
                    } else {
                        // One finger pans by the distance moved since the last event.
                        p.dx += x - lastX;
                        p.dy += y - lastY;
                    }
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (longPressed) {
                    int target = slotAt(x, y);
                    // Dropping outside any slot, or on the pressed slot, swaps nothing.
                    if (target >= 0 && target != swapFrom) {
                        swap(swapFrom, target);
                    }
                    swapFrom = swapTo = -1;
                    invalidate();
                } else if (!moved) {
                    // A tap happens only when nothing moved; a tap outside all slots passes -1,
                    // which deselects.
                    onTap(downSlot);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel clears the swap marks but keeps the selection.
                removeCallbacks(longPress);
                swapFrom = swapTo = -1;
                invalidate();
                return true;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        // With fewer than two pointers the span is 0; the pinch then skips a step while lastSpan
        // is 0.
        if (event.getPointerCount() < 2) {
            return 0;
        }
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void onTap(int slot) {
        // Tapping outside any slot, or on the selected slot, deselects; onEditHide fires only if a
        // slot was selected before.
        if (slot < 0 || slot == selected) {
            boolean had = selected >= 0;
            restore();
            if (had && itemEditListener != null) {
                itemEditListener.onEditHide(null);
            }
            return;
        }
        selected = slot;
        invalidate();
        if (itemClickListener != null) {
            // Listeners receive an empty mode string and a null layout.
            itemClickListener.onItemClick(this, "");
        }
        if (itemEditListener != null) {
            itemEditListener.onEditShow(null);
        }
    }

    private void swap(int a, int b) {
        // Swaps the photos behind the two slots, so every slot that wraps onto those photos
        // changes too; slots showing the same photo do nothing.
        int i = photoIndex(a), j = photoIndex(b);
        if (i < 0 || i == j) {
            return;
        }
        Photo p = photos.get(i);
        photos.set(i, photos.get(j));
        photos.set(j, p);
        // Every photo's pan and zoom is reset and the selection is cleared.
        for (Photo q : photos) {
            q.zoom = 1;
            q.dx = q.dy = 0;
        }
        selected = -1;
        invalidate();
    }

    // ---- end

    private void recyclePhotos() {
        for (Photo p : photos) {
            // Only bitmaps this view made are recycled; the caller's bitmaps are left alone.
            if (p.shown != null && p.shown != p.source && !isOriginal(p.shown)) {
                p.shown.recycle();
            }
            if (p.source != null && !isOriginal(p.source)) {
                p.source.recycle();
            }
        }
        photos.clear();
    }

    /** Recycles the bitmaps this view made (turned and filtered copies). */
    public void destroy() {
        // Removes a pending long press so it cannot run after the photos are gone.
        removeCallbacks(longPress);
        recyclePhotos();
    }

    /** Drops the template, backgrounds and listeners. */
    public void release() {
        // Nothing is recycled here. With no template slotCount is 0, so later draws show only the
        // background colour and the sticker canvas.
        template = null;
        clearBackground();
        frameBitmap = null;
        itemClickListener = null;
        itemLongClickListener = null;
        itemEditListener = null;
        filterOnClickListener = null;
        showTextView = null;
    }
}
