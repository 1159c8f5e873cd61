/*
 * An editing surface that stacks a background image, a zoomable picture, a touch pointer, a
 * watermark and a sticker canvas, all inflated from one layout in initViews. The picture starts as
 * originalBitmap. applyFilter passes it with three filter items to FilterApplier, and the callback
 * stores the result in processedBitmap and may show a shadowed or edge-faded copy instead,
 * depending on shadowRadius, shadowApplied, mosaicApplied and mosaicIntensity. renderBitmap reads
 * the same state to compose an export: a hue-adjusted, centre-cropped background, then the
 * picture, then the watermark near the bottom-right corner. Colour picking runs a ColorStraw over
 * a snapshot from captureView, and its callbacks come back to this view.
 */
package com.beltabex.squareart.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltabex.lib.util.ColorFilterUtil;
import org.cyvirix.lib.screen.ScreenUtil;
import com.beltabex.squareart.R;
import com.beltabex.squareart.material.pip.PipResource;
import com.beltabex.squareart.widget.watermark.WaterMarkView;
import com.beltabex.squareart.widget.watermark.WatermarkItem;

import imagezoom.ImageViewTouch;
import imagezoom.ImageViewTouchBase.DisplayType;

import org.cyvirix.lib.SysSnap.DragSnapView;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.widget.colorstraw.ColorStraw;
import org.cyvirix.lib.widget.listener.OnViewColorChangedListener;
import org.cyvirix.lib.widget.pointer.TouchPointView;

/**
 * setStrawable registers this view as both ColorStraw listeners. Straw touches therefore lock the
 * picture through Stawing, and picked colours arrive at onColorChanged as the new square
 * background.
 */
public class SizeViewRename extends RelativeLayout implements ColorStraw.OnStrawingListener, OnViewColorChangedListener {

    // Callback for size changes.
    public interface SizeChangedListener {
        /**
         * Receives the arguments of onSizeChanged unchanged, except that oldh is replaced by the
         * new top margin when onSizeChanged has moved the view up.
         */
        public void onSizeChanged2(int w, int h, int oldw, int oldh);
    }

    // Content views: drag canvas, background, picture, pointer, watermark, sticker.
    DragSnapView dragSnapView;
    /**
     * Shows squareBackground, as a background drawable below Jelly Bean and as an image drawable
     * from Jelly Bean on. Its backgroundColor property is what animateBackgroundColor animates.
     */
    private ImageView backgroundView;
    /**
     * Holds the picture. Its image matrix defines where the picture sits on screen, and both
     * captureView and the non-square export read that matrix.
     */
    private ImageViewTouch pictureView;
    private TouchPointView pointerView;
    WaterMarkView waterMarkView;
    StickerCanvasView stickerCanvasView;

    /**
     * Last filter result. The bitmap actually on screen can be a shadowed or edge-faded copy of it
     * that is not stored here.
     */
    public Bitmap processedBitmap;
    public Drawable squareBackground;
    /**
     * Colour the background animation starts from. It is also used to fill the background when a
     * new picture is set.
     */
    public int squareColor = 0xFFFFFFFF;

    /**
     * The unfiltered source picture. This view owns it, and releaseBitmaps and
     * setPictureImageBitmapWithEffect recycle it.
     */
    private Bitmap originalBitmap;
    private ResourceItem primaryFilter;
    private ResourceItem secondaryFilter;
    private ResourceItem effectFilter;
    /**
     * Shadow blur radius in pixels. A value of 0 or less means no shadow.
     */
    private int shadowRadius = 0;
    /**
     * True while the displayed picture carries a shadow. applyFilter's callback only adds a shadow
     * when this is false.
     */
    private boolean shadowApplied = false;
    /**
     * True while the displayed picture has faded edges. After each filter run the fade is redone
     * from the new result.
     */
    private boolean mosaicApplied = false;
    /**
     * Becomes true when the first filter result arrives, and nothing in this class resets it.
     * Until then setMosaicIntensity fades the original.
     */
    private boolean processed = false;
    private SizeChangedListener sizeChangedListener;
    /**
     * Hue adjustment that renderBitmap applies to the background layer only, not to the picture.
     */
    private float hueValue = 0.0f;
    /**
     * Fades the background view in from fully transparent. Fill-after keeps it at full opacity
     * once the animation ends.
     */
    AlphaAnimation fadeAnimation = new AlphaAnimation(0.0F, 1.0F);
    private boolean pending = false;
    /**
     * Width in pixels of each faded edge band made by fadeEdges.
     */
    private int mosaicIntensity = 0;
    private Boolean strawable = false;
    /**
     * Created on the first setStrawable call that changes the flag, and then reused.
     */
    private ColorStraw colorStraw = null;
    private Context context;

    /**
     * Both constructors take attributes, so the view is built from XML or with explicit
     * attributes. Each inflates its children before returning.
     */
    public SizeViewRename(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SizeViewRename(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    // Fade bitmap edges horizontally and vertically.
    private Bitmap fadeEdges(Bitmap bitmap) {
        // A null or recycled input is returned as it is, so callers can pass either bitmap without
        // checking it first.
        if (bitmap == null) return bitmap;
        if (bitmap.isRecycled()) return bitmap;

        Bitmap result;
        try {
            // On OutOfMemoryError the allocation is retried at half size and then at quarter size.
            // An error on the third try propagates to the caller.
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                result = Bitmap.createBitmap(bitmap.getWidth() / 2, bitmap.getHeight() / 2, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                result = Bitmap.createBitmap(bitmap.getWidth() / 4, bitmap.getHeight() / 4, Bitmap.Config.ARGB_8888);
            }
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The white fill under the picture makes transparent parts of the source come out white in
        // the middle, before the edges are faded.
        paint.setColor(0xFFFFFFFF);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRect(src, paint);
        canvas.drawBitmap(bitmap, null, src, paint);

        paint = new Paint();
        // Each edge band is mosaicIntensity pixels deep. For example, with 40 on a 400×300
        // picture, alpha ramps from 0 to full over x 0–40, and back down over x 360–400, y 0–40
        // and y 260–300.
        int fadeWidth = mosaicIntensity;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Left fade.
        paint.setShader(new LinearGradient(0, 0, fadeWidth, 0, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP));
        // DST_IN keeps the pixels already drawn and multiplies their alpha by the gradient's
        // alpha. The gradient colour itself is not drawn, only its transparency ramp.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, fadeWidth, height, paint);

        // Right fade.
        paint.setShader(new LinearGradient(width - fadeWidth, 0, width, 0, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        // The same paint and xfermode are reused for every band. Corners lie in two bands, so
        // their alpha is multiplied twice and fades faster.
        canvas.drawRect(width - fadeWidth, 0, width, height, paint);

        // Top fade.
        paint.setShader(new LinearGradient(0, 0, 0, fadeWidth, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, fadeWidth, paint);

        // Bottom fade.
        paint.setShader(new LinearGradient(0, height - fadeWidth, 0, height, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, height - fadeWidth, width, height, paint);
        return result;
    }

    /**
     * Returns a new bitmap with a blurred solid rectangle in color behind the picture, inset by
     * radius. The side that is longer stays the same size and the shorter side is resized.
     */
    public static Bitmap addShadow(Bitmap bitmap, int color, int radius) {
        if (bitmap == null) return bitmap;
        if (bitmap.isRecycled()) return bitmap;
        // With no radius the same object comes back, not a copy. A caller that recycles the result
        // then also recycles its input.
        if (radius <= 0) return bitmap;

        Canvas canvas;
        Paint paint;
        Rect src;
        Rect dst;
        Bitmap shadowBitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (height > width) {
            // Taller case: the width is chosen so that the output keeps the aspect of the picture
            // padded by radius. For 100×200 with radius 10, ratio = 220/120 ≈ 1.833 and
            // shadowWidth = (int)(109.09 + 0.5) = 109, so the picture is drawn into
            // (10,10)–(99,190).
            float ratio = (height + 2 * radius) / (width + 2.0F * radius);
            int shadowWidth = (int) (height / ratio + 0.5F);
            shadowBitmap = Bitmap.createBitmap(shadowWidth, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(shadowBitmap);
            paint = new Paint();
            paint.setColor(color);
            paint.setShadowLayer(radius, 0.0F, 0.0F, color);
            src = new Rect(radius, radius, shadowWidth - radius, height - radius);
            dst = new Rect(src);
        } else {
            // Wider or square case, the mirror image: 200×100 with radius 10 gives ratio = 120/220
            // ≈ 0.545 and shadowHeight = 109, with the picture drawn into (10,10)–(190,99).
            float ratio = (height + 2.0F * radius) / (2.0F * radius + width);
            int shadowHeight = (int) (width * ratio + 0.5F);
            shadowBitmap = Bitmap.createBitmap(width, shadowHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(shadowBitmap);
            paint = new Paint();
            paint.setColor(color);
            paint.setShadowLayer(radius, 0.0F, 0.0F, color);
            src = new Rect(radius, radius, width - radius, shadowHeight - radius);
            dst = new Rect(src);
        }

        // The shadow layer blurs around the filled rectangle. That rectangle is then fully covered
        // by the picture, so only the blur outside it stays visible.
        canvas.drawRect(dst, paint);
        // The shadow layer is cleared before drawing the picture, so the bitmap is not given a
        // second shadow of its own outline.
        paint.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
        canvas.drawBitmap(bitmap, null, src, paint);
        return shadowBitmap;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setViewDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    /**
     * Re-runs the whole filter chain from originalBitmap, never from an earlier result. The
     * callback therefore always rebuilds from the unfiltered picture.
     */
    private void applyFilter(final OnFilterFinishedListener listener) {
        // With nothing to filter, the listener is still told the run has finished, so callers
        // waiting on it are released.
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            if (listener != null) listener.postFinished();
            return;
        }

        FilterApplier.apply(context, originalBitmap, primaryFilter, secondaryFilter, effectFilter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap afterBitmap) {
                processed = true;
                pictureView.setImageBitmapWithStatKeep(null);
                // The old result is recycled only when it is a separate bitmap. When it is the
                // same object as originalBitmap it is kept, since the original is the source of
                // later runs.
                if (processedBitmap != null && !processedBitmap.isRecycled() && processedBitmap != originalBitmap) {
                    processedBitmap.recycle();
                }

                processedBitmap = afterBitmap;
                pictureView.setImageBitmapWithStatKeep(processedBitmap);
                Bitmap bitmap;

                // The shadowed copy is only shown. processedBitmap stays unshadowed, so later
                // shadow or fade steps start from the plain filter result.
                if (shadowRadius > 0 && !shadowApplied) {
                    if (processedBitmap != null && !processedBitmap.isRecycled()) {
                        bitmap = SizeViewRename.addShadow(processedBitmap, 0xFF000000, shadowRadius);
                        pictureView.setImageBitmapWithStatKeep(bitmap);
                    } else if (originalBitmap != null && !originalBitmap.isRecycled()) {
                        pictureView.setImageBitmapWithStatKeep(processedBitmap);
                    }
                    shadowApplied = true;
                } else if (shadowRadius < 1) {
                    shadowApplied = false;
                }

                // Redoing the fade after the shadow step means a fade wins over a shadow, because
                // setMosaicIntensity also clears shadowApplied.
                if (mosaicApplied) {
                    setMosaicIntensity(mosaicIntensity);
                }

                if (listener != null) listener.postFinished();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateBackgroundColor(int color) {
        // ArgbEvaluator interpolates each colour channel separately. Without it the packed int
        // would be tweened numerically and pass through unrelated colours.
        ValueAnimator animator = ObjectAnimator.ofInt(backgroundView, "backgroundColor", squareColor, color);
        animator.setDuration(800L);
        animator.setEvaluator(new ArgbEvaluator());
        // squareColor is updated before the animation starts, so a later call animates from this
        // target rather than from a colour in between.
        squareColor = color;
        animator.start();
    }

    /**
     * The inflated layout must provide every id looked up here with the matching view type, or the
     * casts and later calls fail.
     */
    private void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_collage, this, true);
        dragSnapView = (DragSnapView) findViewById(R.id.drag_snap_view);
        backgroundView = (ImageView) findViewById(R.id.img_bg);
        pictureView = (ImageViewTouch) findViewById(R.id.img_pic);
        pictureView.setDisplayType(DisplayType.FIT_TO_SCREEN);
        pointerView = (TouchPointView) findViewById(R.id.img_pointer);
        waterMarkView = (WaterMarkView) findViewById(R.id.watermark);

        squareBackground = new ColorDrawable(0xFFFFFFFF);
        fadeAnimation.setDuration(800L);
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        stickerCanvasView = (StickerCanvasView) findViewById(R.id.img_facial);
        // The sticker canvas starts rendering as soon as the view is built, without waiting for a
        // sticker to be added.
        stickerCanvasView.startRender();
        stickerCanvasView.onShow();
    }

    /**
     * The drawable lands in a different slot depending on the API level: the view background
     * before Jelly Bean, the image drawable after. Clearing it must therefore go through this
     * method too.
     */
    private void setBackgroudTop(Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            backgroundView.setBackgroundDrawable(drawable);
        } else {
            setViewDrawable(backgroundView, drawable);
        }
    }

    @Override
    public void Stawing(Boolean onTouch) {
        // Picture panning and zooming stay locked while the straw is being dragged, so sampling a
        // colour does not move the picture.
        pictureView.setLockTouch(onTouch.booleanValue());
    }

    // Render final bitmap: background, shadow/mosaic, picture, and watermark.
    public Bitmap renderBitmap(int squareSize) {
        Bitmap bitmap;
        Rect saveBgBounds;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Matrix matrix;
        float scaleW;
        float scaleH;
        Canvas canvas;
        // Aspect of the view, width over height. The export keeps this aspect with squareSize as
        // its width.
        float ratio = (float) getWidth() / getHeight();
        // A square view takes the capture path. Any other aspect maps the stored bitmap through
        // the picture view's matrix instead.
        if (getWidth() == getHeight()) {
            bitmap = Bitmap.createBitmap(squareSize, squareSize, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(squareSize, squareSize, Bitmap.Config.ARGB_4444);
            }

            if (bitmap == null) return null;

            canvas = new Canvas(bitmap);
            canvas.drawColor(0xFFFFFFFF);
            paint.setColorFilter(ColorFilterUtil.adjustHue(hueValue));
            // Everything drawn until restoreToCount(hueLayer) goes into an offscreen layer. That
            // layer is composited with the hue colour filter, so only the background is
            // hue-shifted.
            int hueLayer = canvas.saveLayer(null, paint);
            if (squareBackground != null) {
                float translateX = 0.0f;
                float translateY = 0.0f;
                scaleW = (float) squareSize;
                scaleH = (float) squareSize;
                int bgBitmapWidth = squareBackground.getIntrinsicWidth();
                int bgBitmapHeight = squareBackground.getIntrinsicHeight();
                // Drawables with no intrinsic size, such as a ColorDrawable, are stretched over
                // the whole output. Their bounds are then restored so the on-screen drawing is
                // unchanged.
                if (bgBitmapWidth <= 0 || bgBitmapHeight <= 0) {
                    saveBgBounds = squareBackground.copyBounds();
                    squareBackground.setBounds(0, 0, squareSize, squareSize);
                    squareBackground.draw(canvas);
                    if (squareBackground != null) {
                        squareBackground.setBounds(saveBgBounds);
                    }
                } else {
                    // This compares bgW > bgH, so a wider image is scaled to the output height and
                    // centred horizontally. For example, 300×200 at squareSize 600 gives scale 3,
                    // width 900 and translateX −150. A taller one at 200×400 gives scale 3 and
                    // translateY −300.
                    if (bgBitmapWidth * squareSize > squareSize * bgBitmapHeight) {
                        scaleW = scaleW / bgBitmapHeight;
                        translateX -= ((bgBitmapWidth * scaleW) - scaleH) * 0.5f;
                    } else {
                        scaleH = scaleW / bgBitmapWidth;
                        translateY -= ((bgBitmapHeight * scaleH) - scaleW) * 0.5f;
                        scaleW = scaleH;
                    }

                    matrix = new Matrix();
                    matrix.setScale(scaleW, scaleW);
                    // Offsets are rounded to whole pixels so that the crop edges fall on pixel
                    // boundaries.
                    matrix.postTranslate((float) Math.round(translateX), (float) Math.round(translateY));
                    int saveCount = canvas.getSaveCount();
                    canvas.save();
                    canvas.concat(matrix);
                    // The crop above is worked out for the drawable at its own size, not at the
                    // bounds the on-screen view gave it.
                    saveBgBounds = squareBackground.copyBounds();
                    squareBackground.setBounds(0, 0, bgBitmapWidth, bgBitmapHeight);
                    squareBackground.draw(canvas);
                    squareBackground.setBounds(saveBgBounds);
                    canvas.restoreToCount(saveCount);
                }
            }

            // Ends the hue layer. The paint is then reset so the hue filter does not apply to the
            // picture or the watermark.
            canvas.restoreToCount(hueLayer);
            paint.reset();
            paint.setAntiAlias(true);
            Bitmap shadowBitmap = null;
            if (shadowApplied) {
                Bitmap sourceBitmap = originalBitmap;
                if (processedBitmap == null || processedBitmap.isRecycled()) {
                    sourceBitmap = originalBitmap;
                } else {
                    sourceBitmap = processedBitmap;
                }

                shadowBitmap = addShadow(sourceBitmap, Color.BLACK, shadowRadius);
            }

            try {
                if (mosaicApplied) {
                    Bitmap sourceBitmap = originalBitmap;
                    if (processedBitmap == null || processedBitmap.isRecycled()) {
                        sourceBitmap = originalBitmap;
                    } else {
                        sourceBitmap = processedBitmap;
                    }

                    shadowBitmap = fadeEdges(sourceBitmap);
                }
            } catch (Exception e) {
            }

            if (shadowBitmap == null || shadowBitmap.isRecycled()) {
                if (processedBitmap != null && !processedBitmap.isRecycled()) {
                    shadowBitmap = processedBitmap;
                }
            }

            // The picture view renders itself at its own size, so the capture matches what is on
            // screen, including zoom, rotation and any shadow or fade currently shown.
            Bitmap editedBitmap = pictureView.captureBitmap(pictureView.getWidth(), pictureView.getHeight());
            if (editedBitmap != null && !editedBitmap.isRecycled()) {
                // The scale goes from view pixels to output pixels. For example, a 1080 px wide
                // view exported at squareSize 2048 scales by about 1.896. A square view needs no
                // separate height factor.
                scaleW = (float) squareSize / pictureView.getWidth();
                matrix = new Matrix();
                matrix.postScale(scaleW, scaleW);
                canvas.drawBitmap(editedBitmap, matrix, paint);
                editedBitmap.recycle();
            }

            if (waterMarkView.getVisibility() == VISIBLE) {
                Bitmap watermarkBitmap = getWaterMarkBitmap();
                if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
                    // The watermark is placed 20 output pixels from the right and bottom edges and
                    // is not scaled. It is recycled because getWaterMarkBitmap makes a new bitmap
                    // on every call.
                    canvas.drawBitmap(watermarkBitmap, (float) (squareSize - watermarkBitmap.getWidth() - 20), (float) (squareSize - watermarkBitmap.getHeight() - 20), null);
                    watermarkBitmap.recycle();
                }
            }

            return bitmap;
        } else {
            // For example, a 1080×1350 view has ratio 0.8, so squareSize 2048 gives height
            // (int)(2560 + 0.5) = 2560.
            int height = (int) ((((float) squareSize) / ratio) + 0.5f);
            bitmap = Bitmap.createBitmap(squareSize, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(0xFFFFFFFF);
            paint.setColorFilter(ColorFilterUtil.adjustHue(hueValue));
            int hueLayer = canvas.saveLayer(null, paint);
            if (squareBackground != null) {
                float translateX = 0.0f;
                float translateY = 0.0f;
                scaleW = (float) squareSize;
                scaleH = (float) squareSize;
                int bgBitmapWidth = squareBackground.getIntrinsicWidth();
                int bgBitmapHeight = squareBackground.getIntrinsicHeight();
                if (bgBitmapWidth <= 0 || bgBitmapHeight <= 0) {
                    saveBgBounds = squareBackground.copyBounds();
                    squareBackground.setBounds(0, 0, squareSize, height);
                    squareBackground.draw(canvas);
                    if (squareBackground != null) {
                        squareBackground.setBounds(saveBgBounds);
                    }
                } else {
                    // This compares the background aspect with the output aspect. A 1000×1000
                    // drawable at 2048×2560 is relatively wider, so it is scaled to 2.56, reaching
                    // 2560 wide, and shifted left by 256. scaleH still holds squareSize here.
                    if (bgBitmapWidth * height > squareSize * bgBitmapHeight) {
                        scaleW = ((float) height) / ((float) bgBitmapHeight);
                        translateX -= ((bgBitmapWidth * scaleW) - scaleH) * 0.5f;
                    } else {
                        scaleH = scaleW / ((float) bgBitmapWidth);
                        translateY -= ((bgBitmapHeight * scaleH) - ((float) height)) * 0.5f;
                        scaleW = scaleH;
                    }

                    matrix = new Matrix();
                    matrix.setScale(scaleW, scaleW);
                    matrix.postTranslate(Math.round(translateX), Math.round(translateY));
                    int saveCount = canvas.getSaveCount();
                    canvas.save();
                    canvas.concat(matrix);
                    // The crop above is worked out for the drawable at its own size, not at the
                    // bounds the on-screen view gave it.
                    saveBgBounds = squareBackground.copyBounds();
                    squareBackground.setBounds(0, 0, bgBitmapWidth, bgBitmapHeight);
                    squareBackground.draw(canvas);
                    squareBackground.setBounds(saveBgBounds);
                    canvas.restoreToCount(saveCount);
                }
            }

            canvas.restoreToCount(hueLayer);
            paint.reset();
            paint.setAntiAlias(true);
            Bitmap shadowBitmap = null;
            if (shadowApplied) {
                Bitmap sourceBitmap = originalBitmap;
                if (processedBitmap == null || processedBitmap.isRecycled()) {
                    sourceBitmap = originalBitmap;
                } else {
                    sourceBitmap = processedBitmap;
                }

                shadowBitmap = addShadow(sourceBitmap, Color.BLACK, shadowRadius);
            }

            // Only fadeEdges runs inside the try. If it throws an Exception, shadowBitmap keeps
            // the shadow result. An OutOfMemoryError is not an Exception and is not caught here.
            try {
                if (mosaicApplied) {
                    Bitmap sourceBitmap = originalBitmap;
                    if (processedBitmap == null || processedBitmap.isRecycled()) {
                        sourceBitmap = originalBitmap;
                    } else {
                        sourceBitmap = processedBitmap;
                    }

                    shadowBitmap = fadeEdges(sourceBitmap);
                }
            } catch (Exception e3) {
            }

            // Fallback order for the picture drawn: faded copy, then shadowed copy, then filter
            // result, then original. If none is usable, nothing is drawn over the background.
            if (shadowBitmap == null || shadowBitmap.isRecycled()) {
                if (processedBitmap != null && !processedBitmap.isRecycled()) {
                    shadowBitmap = processedBitmap;
                }
            }

            if (shadowBitmap == null || shadowBitmap.isRecycled()) {
                if (originalBitmap != null && !originalBitmap.isRecycled()) {
                    shadowBitmap = originalBitmap;
                }
            }

            if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
                Matrix captureMatrix = new Matrix();
                // The picture view's image matrix places the bitmap in view coordinates. Scaling
                // that matrix by squareSize over view width carries the same placement into the
                // larger export.
                captureMatrix.set(pictureView.getImageViewMatrix());
                scaleW = ((float) squareSize) / ((float) pictureView.getWidth());
                captureMatrix.postScale(scaleW, scaleW);
                canvas.drawBitmap(shadowBitmap, captureMatrix, paint);
                float invScale = 1.0f / scaleW;
                captureMatrix.postScale(invScale, invScale);
            }

            if (waterMarkView.getVisibility() == VISIBLE) {
                Bitmap watermarkBitmap = getWaterMarkBitmap();
                if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
                    canvas.drawBitmap(watermarkBitmap, (float) (squareSize - watermarkBitmap.getWidth() - 20), (float) ((int) (((float) height) - watermarkBitmap.getHeight() - 20)), null);
                    watermarkBitmap.recycle();
                }
            }

            return bitmap;
        }
    }

    /**
     * Prefers the filter result. Returns null only when neither bitmap exists or both have been
     * recycled.
     */
    public Bitmap getCurBitmap() {
        if (processedBitmap != null && !processedBitmap.isRecycled()) {
            return processedBitmap;
        }
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            return originalBitmap;
        }
        return null;
    }

    public void setZoom(float scale) {
        pictureView.setScaleValue(scale);
    }

    // Apply mosaic effect from edges.
    public void applyMosaic(int intensity, boolean save) {
        // Starts from the filter result when there is one, else from the original.
        mosaicIntensity = intensity;
        Bitmap edgesBitmap = fadeEdges(processedBitmap != null && !processedBitmap.isRecycled() ? processedBitmap : originalBitmap);
        // Unlike setMosaicIntensity, this uses setImageBitmap and ignores the processed flag. The
        // faded copy is not stored, and renderBitmap rebuilds it from mosaicIntensity.
        pictureView.setImageBitmap(null);
        pictureView.setImageBitmap(edgesBitmap);
        // A fade and a shadow are not kept together. Setting the fade drops the shadow flag.
        mosaicApplied = true;
        shadowApplied = false;
    }

    public void clear() {
        // Drops all filters and recycles both bitmaps. The view cannot show a picture again until
        // a new one is set.
        releaseBitmaps();
    }

    public void recycleDrawable(Drawable drawable) {
        // Only a bitmap-backed drawable has anything to recycle. The caller must detach the
        // drawable from any view first.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public void setPipResource(PipResource pipResource, Context context) {
        pictureView.setPipRes(pipResource, context);
    }

    public PipResource getCurPipRes() {
        return pictureView.getCurPipRes();
    }

    public void setDisplayType(DisplayType displayType) {
        if (this.pictureView != null) {
            this.pictureView.setDisplayType(displayType);
            this.pictureView.refreshDisplay();
        }
    }

    public void releaseBitmaps() {
        primaryFilter = null;
        effectFilter = null;
        secondaryFilter = null;

        // The picture view is emptied before recycling, so it never keeps a recycled bitmap to
        // draw.
        pictureView.setImageBitmap(null);

        // The isRecycled checks mean that when both fields point at one bitmap, it is recycled
        // only once.
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (processedBitmap != null && !processedBitmap.isRecycled()) {
            processedBitmap.recycle();
            processedBitmap = null;
        }
    }

    public void setPrimaryFilter(ResourceItem filter, OnFilterFinishedListener listener) {
        // A null filter is ignored and no filter run starts. Clearing shadowApplied lets the
        // callback add the shadow again when shadowRadius is positive, while a fade stays on.
        if (filter != null) {
            primaryFilter = filter;
            shadowApplied = false;
            applyFilter(listener);
        }
    }

    public void setEffectFilter(ResourceItem filter, OnFilterFinishedListener listener) {
        // Both flags are cleared, so after an effect change the filter callback re-adds the shadow
        // if shadowRadius > 0 and does not redo any edge fade.
        if (filter != null) {
            effectFilter = filter;
            shadowApplied = false;
            mosaicApplied = false;
            applyFilter(listener);
        }
    }

    /**
     * Reapplying the background also replays the fade-in animation.
     */
    public void setDefaultBackground() {
        if (squareBackground == null) {
            squareBackground = new ColorDrawable(0xFFFFFFFF);
        }
        setSquareBackground(squareBackground);
    }

    public Bitmap captureView() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Only the picture layer is drawn, and everything else stays transparent.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Matrix matrix = new Matrix();
        // The picture is drawn with its on-screen matrix into a view-sized bitmap, so straw
        // samples match the displayed pixels. The draw filter adds anti-aliasing and bitmap
        // filtering to every draw.
        matrix.set(pictureView.getImageViewMatrix());
        if (processedBitmap != null && !processedBitmap.isRecycled()) {
            canvas.drawBitmap(processedBitmap, matrix, null);
        } else {
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                canvas.drawBitmap(originalBitmap, matrix, null);
            } else {
                // With no usable picture, the result is a fully transparent bitmap, not null.
                return bitmap;
            }
        }

        return bitmap;
    }

    public void toggleDisplayType() {
        if (this.pictureView != null) {
            // Any type other than FILL_TO_SCREEN switches to FILL_TO_SCREEN. Only FILL switches
            // back to FIT.
            if (this.pictureView.getDisplayType() == DisplayType.FILL_TO_SCREEN) {
                this.pictureView.setDisplayType(DisplayType.FIT_TO_SCREEN);
            } else {
                this.pictureView.setDisplayType(DisplayType.FILL_TO_SCREEN);
            }

            this.pictureView.refreshDisplay();
        }
    }

    public void updateBackgroundBounds() {
        // squareBackground must not be null here. setDefaultBackground recreates it if needed.
        squareBackground.setBounds(0, 0, getWidth(), getHeight());
        invalidate();
    }

    public DisplayType getDisplayType() {
        if (this.pictureView != null) {
            return this.pictureView.getDisplayType();
        }
        // With no picture view, callers get the default fit mode.
        return DisplayType.FIT_TO_SCREEN;
    }

    public DragSnapView getDragSnapView() {
        return this.dragSnapView;
    }

    public SizeChangedListener getSizeChanged() {
        return this.sizeChangedListener;
    }

    public float getSizeScale() {
        return this.pictureView.getScale();
    }

    public StickerCanvasView getStickerCanvasView() {
        return this.stickerCanvasView;
    }

    public Bitmap getWaterMarkBitmap() {
        if (this.waterMarkView == null) {
            return null;
        }

        int width = this.waterMarkView.getWidth();
        // The bitmap is width × width, so a watermark taller than its width is clipped. The view
        // must have been laid out, since Bitmap.createBitmap rejects a zero size. The caller owns
        // the result.
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        this.waterMarkView.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void onColorChanged(int color, boolean oneColor) {
        this.squareColor = color;
        // A single colour goes through setSquareBackground and so fades in. Otherwise the colour
        // is set without animation.
        if (oneColor) {
            setSquareBackground(new ColorDrawable(color));
        } else {
            // The old bitmap background is detached before its bitmap is recycled, so the view
            // never draws a recycled bitmap.
            if ((this.squareBackground instanceof BitmapDrawable)) {
                setBackgroudTop(null);
                recycleDrawable(this.squareBackground);
            }

            this.squareBackground = new ColorDrawable(color);
            setBackgroudTop(this.squareBackground);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The view is moved up only when the free height lies between 90 dp and 180 dp. At density
        // 3 on a 2400 px screen, h = 1600 leaves 350 px free and gives an offset of 270 − 175 =
        // 95. h = 1000 gives a negative offset and no move.
        int freeHeight = ScreenUtil.getScreenHeight(getContext()) - ScreenUtil.dip2px(getContext(), 150.0F) - h;
        if (freeHeight > ScreenUtil.dip2px(getContext(), 90.0F)) {
            int offset = (ScreenUtil.dip2px(getContext(), 90.0F) - freeHeight / 2);
            if (offset > 0) {
                // This cast requires the view's parent to be a FrameLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                layoutParams.topMargin -= offset;
                // After a move, the listener's oldh argument carries the new top margin instead of
                // the old height.
                oldh = layoutParams.topMargin;
            }
        }

        if (this.sizeChangedListener != null) {
            this.sizeChangedListener.onSizeChanged2(w, h, oldw, oldh);
        }
    }

    public void setBackgroundTopColor(int color) {
        // Below Honeycomb the colour is set at once, since the property animator needs that API
        // level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            backgroundView.setBackgroundColor(color);
        } else {
            animateBackgroundColor(color);
        }
    }

    public void setGlitchBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is ignored. Otherwise the new original is shown and the
        // current filters are applied to it, with no completion listener.
        if (bitmap != null && !bitmap.isRecycled()) {
            originalBitmap = bitmap;
            pictureView.setImageBitmapWithStatKeep(originalBitmap);
            applyFilter(null);
        }
    }

    /**
     * Shows a larger version of the picture (an enhanced one) in its place, at the same size on
     * screen: ratio is the old height over the new one, 0.25 for a picture four times as tall.
     */
    public void setEnhancedBitmap(Bitmap bitmap, float ratio) {
        // The matrix is read before the bitmap is replaced and written back afterwards, so the new
        // bitmap is shown with the old transform scaled by ratio.
        Matrix matrix = pictureView.getImageViewMatrix();
        matrix.preScale(ratio, ratio);
        setGlitchBitmap(bitmap);
        pictureView.setImageViewMatrix(matrix);
        pictureView.invalidate();
    }

    public void setHueValue(float hue) {
        // This only stores the value. It takes effect on the next renderBitmap call.
        this.hueValue = hue;
    }

    public void setMosaicIntensity(int intensity) {
        this.mosaicIntensity = intensity;
        Bitmap sourceBitmap = originalBitmap;
        // Until a filter result has arrived, the fade starts from the original even when
        // processedBitmap is set.
        if (processed && processedBitmap != null && !processedBitmap.isRecycled()) {
            sourceBitmap = processedBitmap;
        }
        Bitmap edgesBitmap = fadeEdges(sourceBitmap);
        // Called from the filter callback as well, so the fade is redone after each filter run.
        this.pictureView.setImageBitmapWithStatKeep(null);
        this.pictureView.setImageBitmapWithStatKeep(edgesBitmap);
        this.mosaicApplied = true;
        this.shadowApplied = false;
    }

    public void setPictureImageBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // clear recycles the previous bitmaps and drops all filters. The given bitmap then
            // belongs to this view and is recycled by a later clear.
            clear();
            originalBitmap = bitmap;
            pictureView.setImageBitmap(originalBitmap);
            // The background image is reset to the current square colour for each new picture.
            backgroundView.setImageDrawable(new ColorDrawable(squareColor));
        }
    }

    public void setPictureImageBitmapWithEffect(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Unlike clear, this keeps effectFilter. The new picture gets the same effect again,
            // but without a shadow or fade.
            primaryFilter = null;
            secondaryFilter = null;
            pictureView.setImageBitmap(null);
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
            if (processedBitmap != null && !processedBitmap.isRecycled()) {
                processedBitmap.recycle();
                processedBitmap = null;
            }

            originalBitmap = bitmap;
            pictureView.setImageBitmap(originalBitmap);
            if (effectFilter != null) {
                shadowApplied = false;
                mosaicApplied = false;
                applyFilter(null);
            }
        }
    }

    public void setRotateDegree(float rotation) {
        if (this.pictureView != null) {
            this.pictureView.setRotateDegree(rotation);
        }
    }

    public void setScale(float scale) {
        if (this.pictureView != null) {
            this.pictureView.setScaleValue(scale);
        }
    }

    // Toggle shadow effect.
    public void setShadow(int radius) {
        Bitmap shadowBitmap;
        shadowRadius = radius;
        // A second call while shadowed re-runs the filter, and its callback adds the shadow again
        // at the new radius. A radius of 0 or less rebuilds from the filter result.
        if (radius <= 0 || shadowApplied) {
            shadowApplied = false;
            applyFilter(null);
        } else {
            // With a filter result present, the shadowed copy is only shown and processedBitmap
            // stays plain.
            if (processedBitmap != null && !processedBitmap.isRecycled()) {
                shadowBitmap = addShadow(processedBitmap, Color.BLACK, radius);
                pictureView.setImageBitmapWithStatKeep(null);
                pictureView.setImageBitmapWithStatKeep(shadowBitmap);
            } else if (originalBitmap != null && !originalBitmap.isRecycled()) {
                // Without a filter result, the shadowed copy becomes processedBitmap. The next
                // filter callback recycles it, since it is not the original.
                processedBitmap = addShadow(originalBitmap, Color.BLACK, radius);
                pictureView.setImageBitmapWithStatKeep(processedBitmap);
            }
            mosaicApplied = false;
            shadowApplied = true;
        }
    }

    public void setShadowed(boolean shadowed) {
        // This sets the flag only, with no redraw. It changes what the next setShadow, applyFilter
        // or renderBitmap call does.
        this.shadowApplied = shadowed;
    }

    public void setSizeChanged(SizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public void setSizeReversal(float rotation) {
        this.pictureView.setReversal(rotation);
    }

    public void setSizeRotation(float rotation) {
        this.pictureView.rotateTo(rotation);
    }

    public void setSizeRotationEnable(boolean enable) {
        this.pictureView.setRotateEnabled(enable);
    }

    public void setSizeScaleEnable(boolean enable) {
        this.pictureView.setScaleEnabled(enable);
    }

    public void setSquareBackground(Drawable background) {
        this.squareBackground = background;
        setBackgroudTop(this.squareBackground);
        // Every background change replays the fade-in, so the new background appears from
        // transparent over 800 ms.
        this.backgroundView.startAnimation(this.fadeAnimation);
    }

    public void setStrawable(Boolean strawable) {
        // A repeated value returns early, so the straw is not set up again and no new snapshot is
        // taken.
        if (this.strawable == strawable) {
            return;
        }
        this.strawable = strawable;
        Bitmap curBitmap = null;
        // The straw draws its marker on pointerView and reports back to this view for both touch
        // locking and colour changes.
        if (this.colorStraw == null) {
            this.colorStraw = new ColorStraw(this.context, this.pointerView);
            this.colorStraw.setListener(this, this);
        }
        if (strawable) {
            // The straw samples a fresh snapshot of the picture as it is currently placed, so any
            // pan, zoom or filter before this call is reflected in the colours.
            curBitmap = captureView();
            if (curBitmap != null) {
                this.colorStraw.setStrawBitmap(curBitmap);
            } else {
                strawable = false;
            }
        }

        this.colorStraw.setStrawable(strawable);
    }

    public void setWaterMarkColor(String color) {
        if (this.waterMarkView == null) {
            return;
        }
        this.waterMarkView.setWaterMarkColor(color);
    }

    public void setWaterMarkRes(WatermarkItem watermark) {
        if (this.waterMarkView == null) {
            return;
        }
        if (watermark == null) {
            // INVISIBLE keeps the watermark's layout space. renderBitmap draws the watermark only
            // when the view is VISIBLE.
            this.waterMarkView.setVisibility(INVISIBLE);
        } else {
            this.waterMarkView.setVisibility(VISIBLE);
            this.waterMarkView.setWatermark(watermark);
        }
    }
}
