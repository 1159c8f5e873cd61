/*
 * Edits one picture on a square canvas (sizeView). A bottom bar opens one tool panel at a time:
 * size and rotation, frame, filter, background (colour, image, gradient, blur, mosaic, shadow),
 * stickers and text. onCreate builds the views and reads the image Uri from the launching intent.
 * The first onResume loads that Uri asynchronously into originalBitmap, which the blur, mosaic and
 * background tools then reuse as their source. closeAllBars clears the shared panel fields; every
 * panel method except the blur and mosaic seekbars calls it before adding its own view, and the
 * toggle-style ones only close when their panel is already open. The top bar's share action
 * renders the canvas plus the text layer into outputBitmap and hands it to the overridable
 * onBackgroundReady; onDestroy recycles the bitmaps the activity holds.
 */
package com.beltabex.libsquare.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.squareart.activity.KeyEventHandler;
import com.beltabex.libsquare.R;
import com.beltabex.squareart.activity.ImageSizeConfig;
import imagezoom.ImageViewTouchBase;
import com.beltabex.libsquare.background.res.GradientBackgroundItem;
import com.beltabex.libsquare.image.BitmapResource;
import com.beltabex.libsquare.view.SizeViewRename;
import com.beltabex.squareart.widget.MosaicProcessor;
import com.beltabex.libsquare.widget.CommonBarView;
import com.beltabex.squareart.material.filters.view.FilterItem;
import com.beltabex.squareart.material.filters.view.ViewFiltersBarView;
import com.beltabex.libsquare.widget.GradientBarView;
import com.beltabex.libsquare.widget.LibSquareBottomBar;
import com.beltabex.libsquare.widget.SizeEditBarView;
import com.beltabex.libsquare.widget.SquareBgBarNewView;
import com.beltabex.squareart.activity.ActivityFather;
import com.beltabex.squareart.widget.SquareFrameBarView;
import com.beltabex.squareart.widget.TopBar;
import com.beltabex.squareart.widget.label.ISShowTextStickerView;
import com.beltabex.squareart.widget.label.ListLabelViewFactory;
import com.beltabex.libsquare.libsticker.sticker2.LibStickerBarView;
import com.beltabex.squareart.material.sticker.StickerBitmapLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.bitmap.AsyncBitmapLoader;
import org.cyvirix.lib.bitmap.BitmapUtils;
import org.cyvirix.lib.bitmap.OnBitmapLoadedListener;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.uri.UriUtil;
import org.cyvirix.lib.resource.ColorResource;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.text.edit.TextStickerListener;
import org.cyvirix.lib.text.util.StickerUtils;
import org.cyvirix.lib.widget.listener.OnColorChangedListener;

/**
 * The activity is itself the listener for the common, gradient, size, frame, top, filter and
 * colour bars, so each bar reports back through the overriding methods below.
 */
public class LibSquareActivity extends ActivityFather implements CommonBarView.OnCommonClickListener,
        GradientBarView.GradientBgListener, SizeEditBarView.SizeEditListener,
        SquareFrameBarView.SquareFrameListener, TopBar.TopBarListener,
        ViewFiltersBarView.ViewFiltersBarListener, OnColorChangedListener {

    /**
     * Attached to the top back view in initViews, so tapping that view leaves through the same
     * exitEditor path as the back key when no bar is open.
     */
    protected class ExitClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            exitEditor();
        }
    }

   /**
    * Empty here and public, so a subclass decides what leaving the editor does; onKeyDown still
    * returns true after calling it, consuming the back key.
    */
   public void exitEditor(){

   }

    /**
     * Set on sizeView in initViews so the canvas has a click listener that deliberately does
     * nothing.
     */
    protected class NoOpClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Of the three values, only TOP changes anything in this class: onCreate then calls
     * adjustLayout and onBannerLaidOut.
     */
    public enum AdPosition {
        TOP,
        BOTTOM, NOAD
    }

    /**
     * 广告的位置
     */
    protected AdPosition getAdPosition() {
        // With NOAD, onCreate skips the banner layout step; subclasses override this to reserve
        // banner space.
        return AdPosition.NOAD;
    }


    /**
     * 底部控制栏
     */
    private LibSquareBottomBar bottomBar;

    /**
     * 加载图片的loading信息
     */
    private TextView messageText;

    /**
     * Size控件
     */
    private SizeEditBarView sizeEditBar;

    /**
     * 背景调整
     */
    private CommonBarView commonBarView;
    /**
     * 滤镜切换
     */
    private ViewFiltersBarView filterBarView;
    /**
     * 比例的切换
     */
    private SquareFrameBarView frameBarView;

    /**
     * Background chooser panel; non-null only while shown, and it is also installed as keyHandler
     * so the back key reaches it first.
     */
    private com.beltabex.libsquare.widget.SquareBgBarNewView bgBarView;

    /**
     * Gradient panel opened from common item 3; showCommonBar also treats a non-null value here as
     * "a common-area panel is open" and closes instead of opening.
     */
    private GradientBarView gradientBarView;


    /**
     * 文字贴纸控件
     */
    public ISShowTextStickerView stickerView;

    /**
     * 当前正在编辑的图片
     */
    private Bitmap originalBitmap;

    private Bitmap cachedBitmap;

    /**
     * Created in initTextManager; its createResultBitmap output is merged into the saved image by
     * drawTextLayer.
     */
    private ListLabelViewFactory textManager;

    /**
     * 所有控件的根布局
     */
    public RelativeLayout rootLayout;
    /**
     * 画布编辑的主控件
     */
    private SizeViewRename sizeView;

    /**
     * Parent of the bottom panels (size, common, filter, frame, background, gradient); the sticker
     * bar is added to rootLayout instead.
     */
    private FrameLayout toolbarLayout;
    // 顶部栏
    protected TopBar topBar;
    // 贴纸栏
    private LibStickerBarView stickerBarView;
    // 输出的bitmap
    Bitmap outputBitmap = null;
    // 全局背景图片
    private Bitmap bgBitmap;

    /**
     * handlePickResult builds a file Uri from this path when a result carries only a thumbnail; if
     * it is null that result is reported as a failure.
     */
    private String imagePath;

    /**
     * Guards onResume so the image load starts once; handlePickResult sets it back to false so the
     * next onResume reloads from the new imageUri.
     */
    private boolean bitmapLoaded = false;
    /**
     * Decides the back key: when false, back leaves the editor; when true, back closes the panels
     * first.
     */
    protected boolean barShown = false;

    /**
     * Set from the "SelectPicturePath" extra in onCreate or by handlePickResult, and loaded in
     * onResume.
     */
    private Uri imageUri;

    /**
     * These tags are set when the user picks a filter, frame or background option; renderOutput
     * checks that they are non-null and non-empty before sharing.
     */
    private String filterUsage = ""; // 滤镜
    private String shotUsage = ""; // 比例
    private String frameUsage = ""; // 边框
    private String backUsage = ""; // 背景

    /**
     * Running zoom factor kept by onSizeSelected, starting at 1.0; it decides which zoom step
     * applies.
     */
    private float sizeScale = 1.0f;

    /**
     * True only while the blur seekbar was open when a common item was tapped, which makes the
     * next tap on item 2 open the gallery instead of the blur bar.
     */
    private boolean needsPickImage = false;
    private int defaultWidth = 960;
    private int defaultHeight = 960;

    /**
     * In dp; initViews subtracts it from the screen height to size the canvas, and adjustLayout
     * raises it to 230 when a top banner needs room.
     */
    protected int bottomSpace = 150; // 底部的空间占据
    // 顶部的返回键
    private View topBackView;
    /**
     * Flipped by toggleStripes and passed to sizeView.setStrawable; other tools call
     * setStrawable(false) without changing this flag.
     */
    private boolean stripeEnabled = false;
    /**
     * Set when a result returns with code 256; the next onResume reopens the sticker bar and
     * clears it.
     */
    private boolean pendingReload;
    /**
     * Duration in milliseconds for slideIn.
     */
    int animDuration = 300;

    /**
     * The blur and mosaic seekbars are added here; closeAllBars empties it.
     */
    FrameLayout seekBarContainer; // seekbar 容器

    /**
     * Toggled by common item 4 between a shadow of 15 and 0, and cleared by resetEffects and the
     * mosaic item.
     */
    private boolean shadowEnabled = false; // 画布阴影

    /**
     * Read in the mosaic callback, which only pushes the intensity to sizeView while this is true.
     */
    boolean mosaicEnabled = false; // 是否显示马赛克
    /**
     * Set by the mosaic callback to the source's longer side divided by 9, and reused by common
     * item 6.
     */
    private int mosaicIntensity = 0; // 设置马赛克强度

    /**
     * Range 0..100, applied as progress/100 blur strength; blurProgress survives the seekbar being
     * destroyed, so reopening restores the last value.
     */
    private SeekBar blurSeekBar; // 控制模糊背景的sb
    int blurProgress = 20;
    /**
     * Range 0..10, used as the mosaic block size; frostedProgress keeps the last value in the same
     * way.
     */
    private SeekBar frostedSeekBar; // 控制马赛克背景的sb
    int frostedProgress = 2;

    int editMode = 0;// 编辑模式,0:普通模式(默认) 1:模糊背景 2:马赛克模式
    boolean pendingFlag = false;

    /**
     * Gets first refusal on the back key; showBgBar sets it to the background bar and closeAllBars
     * clears it.
     */
    KeyEventHandler keyHandler;
    float hueValue = 0f;

    /**
     * Handles request code 1. It prefers the result's data Uri. Failing that, when extras hold a
     * "data" thumbnail and imagePath is set, it points imageUri at imagePath and discards the
     * thumbnail. A null intent, or a missing thumbnail or path, only shows a toast.
     */
    private void handlePickResult(Intent data) {
        if (data == null) {
            Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
            return;
        }
        imageUri = data.getData();
        if (imageUri == null) {
            if (data.getExtras() != null) {
                Bitmap temp = (Bitmap) data.getExtras().get("data");
                if (temp == null || imagePath == null) {
                    Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
                    return;
                }
                // The thumbnail is not used as the image; the Uri built from imagePath is what
                // onResume will load.
                imageUri = Uri.fromFile(new File(imagePath));

                if (temp != null) {
                    if (!temp.isRecycled()) {
                        temp.recycle();
                    }
                }
            }
        }

        // Clearing this makes the next onResume reload the picture from imageUri.
        bitmapLoaded = false;

    }

    /**
     * Takes a strength of 0..1 (seekbar progress / 100). It works on a copy of bgBitmap, or
     * originalBitmap when bgBitmap is missing or recycled, scaled to 400x400, and tries 200x200 if
     * that copy is null or recycled. The blur radius is value*55; progress 20 gives 0.2 and a
     * radius of 11, and progress 100 gives 55. The result becomes the dithered square background.
     */
    private void applyBlur(float value) {
        // Switches off the mode toggleStripes turns on; stripeEnabled itself is left unchanged.
        sizeView.setStrawable(false);
        // The edited photo is the default blur source until the gallery supplies another bgBitmap.
        if (bgBitmap == null || bgBitmap.isRecycled()) {
            bgBitmap = originalBitmap;
        }
        Bitmap blurBitmap = BitmapUtils.scaleBitmap(bgBitmap, 400, 400);
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                Map<String,String> event_param = new HashMap<String,String>();
                event_param.put("Blur_Crop_bgBlurBitmap_IsNull", String.valueOf(bgBitmap.getWidth()) + "_" + String.valueOf(bgBitmap.getHeight()));

            }

            // Second try at half the size for when the 400x400 copy could not be made.
            try {
                blurBitmap = BitmapUtils.scaleBitmap(bgBitmap, 200, 200);
                if ((blurBitmap == null || blurBitmap.isRecycled())) {
                    if (bgBitmap != null) {
                        Map<String,String> event_param = new HashMap<String,String>();
                        event_param.put("Blur_Crop_bgBlurBitmap_IsNull", String.valueOf(bgBitmap.getWidth()) + "_" + String.valueOf(bgBitmap.getHeight()));

                    }

                }
            } catch (Exception e) {
            }
        }
        Bitmap blurredBitmap = blurBitmap;
        Log.i("blur", "BlurStart");
        // At strength 0 the blur is skipped, and the plain scaled copy becomes the background.
        if (value != 0) {
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                try {
                    blurredBitmap = FastBlurFilter.blur(blurredBitmap, (int) (value * 55), true);

                } catch (Exception e) {
                    Map<String,String> event_param = new HashMap<String,String>();
                    event_param.put("Blur_Crop_blurBitmap_Error", e.toString());

                } catch (Throwable e) {
                    Map<String,String> event_param = new HashMap<String,String>();
                    event_param.put("Blur_Crop_blurBitmap_Error", e.toString());

                }
            } else {
                if (bgBitmap != null) {

                    Map<String,String> event_param = new HashMap<String,String>();
                    event_param.put("Blur_Crop_blurBitmap_IsNull", String.valueOf(bgBitmap.getWidth()) + "_" + String.valueOf(bgBitmap.getHeight()));



                }
            }

        }
        Log.i("blur", "BlurEnd");
        // If every scaling or blur step failed, the current background is left as it is.
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), blurredBitmap);
            bgDrawable.setDither(true);
            sizeView.setSquareBackground(bgDrawable);
        }

    }

    /**
     * Called from the load callback in onResume. It puts the bitmap on the canvas, enables
     * scaling, hides the loading text, and keeps it as originalBitmap for the blur, mosaic and
     * common-bar tools.
     */
    private void setPictureBitmap(Bitmap showBitmap) {
        sizeView.setPictureImageBitmap(showBitmap);
        sizeView.setSizeScaleEnable(true);
        messageText.setVisibility(View.INVISIBLE);
        originalBitmap = showBitmap;
        bitmapLoaded = true;

    }

    /**
     * Must run after initViews because it reaches into sizeView. It creates the text label factory
     * over the text_root layout and initialises StickerUtils. While the text editor is open the ad
     * banner is hidden, and it is shown again when the editor closes.
     */
    private void initTextManager() {
        FrameLayout textRoot = (FrameLayout) findViewById(R.id.text_root);
        stickerView = (ISShowTextStickerView) findViewById(R.id.show_text_view);
        textManager = new ListLabelViewFactory(textRoot, stickerView);
        StickerUtils.init(this);
        textManager.setTextEditListener(new TextStickerListener() {

            @Override
            public void onEditHide() {
                hideAdBanner();
            }

            @Override
            public void onEditShow() {
                showAdBanner();
            }
        });
        // 把textStickerLaber放入画布编辑板中
        textManager.getStickerHandler().setStickerCanvasView(sizeView.getStickerCanvasView());
        // The link is set in both directions: the handler draws onto the canvas's sticker view,
        // and the canvas reports sticker events back to the handler.
        sizeView.getStickerCanvasView().setStickerCallBack(textManager.getStickerHandler());

    }

    /**
     * 描述:渲染画布中所有的内容为最终的bitmap.
     */
    private void renderOutput() {
        try {
            if (frameUsage != null && frameUsage != "") {
                Map<String,String> event_param = new HashMap<String,String>();
                event_param.put("FrameUse", frameUsage);

            }
            if (filterUsage != null && filterUsage != "") {
                Map<String,String> event_param = new HashMap<String,String>();
                event_param.put("FilterUse", filterUsage);

            }
            if (backUsage != null && backUsage != "") {
                Map<String,String> event_param = new HashMap<String,String>();
                event_param.put("BackUse", backUsage);

            }
            if (shotUsage != null && shotUsage != "") {
                Map<String,String> event_param = new HashMap<String,String>();
                event_param.put("ShotUse", shotUsage);

            }
        } catch (Exception e) {

        }

        // The first render uses the full size from ImageSizeConfig; the catch blocks below shrink
        // it on failure.
        int maxSize = ImageSizeConfig.computeMaxImageSize();

        // The previous render is recycled before a new one starts, so a bitmap handed to
        // onBackgroundReady earlier is no longer valid after the next share.
        if (outputBitmap != null) {
            if (outputBitmap.isRecycled() == false) {
                outputBitmap.recycle();
            }
            outputBitmap = null;
        }

        // The first attempt catches any Throwable; the two retries catch only OutOfMemoryError.
        try {
            outputBitmap = sizeView.renderToBitmap(maxSize);
            // 再把字体包含进去
            drawTextLayer(outputBitmap);

        } catch (Throwable e) {

            // Asks for a collection before the smaller retry to free memory from the failed
            // attempt.
            System.gc();
            maxSize = ImageSizeConfig.computeMaxImageSize();
            // Retries at 90% of the save size after the first attempt fails, and at 81% if that
            // retry runs out of memory: 1000 becomes 900, then 810.
            maxSize = maxSize * 9 / 10;
            try {
                outputBitmap = sizeView.renderToBitmap(maxSize);
                drawTextLayer(outputBitmap);
            } catch (OutOfMemoryError e3) {

                System.gc();
                maxSize = ImageSizeConfig.computeMaxImageSize();
                maxSize = maxSize * 9 / 10;
                maxSize = maxSize * 9 / 10;
                try {
                    outputBitmap = sizeView.renderToBitmap(maxSize);
                    drawTextLayer(outputBitmap);
                } catch (OutOfMemoryError e2) {
                    // If all three sizes fail, only the progress dialog is dismissed;
                    // onBackgroundReady still runs with whatever outputBitmap holds, which is null
                    // when every render call threw.
                    dismissProcessDialog();
                }

            }

        }

        // Subclass hook for the finished image; it runs after both success and failure.
        onBackgroundReady(outputBitmap);
    }

    /**
     * Draws the text layer from textManager stretched to cover the whole target, so a 600x600 text
     * bitmap drawn onto a 1000x1000 render is scaled by about 1.67. The temporary text bitmap is
     * recycled afterwards; when the factory returns null, the target is left unchanged.
     */
    private void drawTextLayer(Bitmap target) {
        Canvas canvas = new Canvas(target);
        // Adds anti-aliasing and bitmap filtering to every draw on this canvas, smoothing the
        // upscaled text.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Bitmap textOutputBitmap = textManager.createResultBitmap();
        if (textOutputBitmap != null) {
            canvas.drawBitmap(
                    textOutputBitmap,
                    new Rect(0, 0, textOutputBitmap.getWidth(), textOutputBitmap.getHeight()),
                    new RectF(0, 0, target.getWidth(), target.getHeight()), null);
            if (textOutputBitmap.isRecycled() == false) {
                textOutputBitmap.recycle();
            }
        }
    }

    /**
     * Creates the mosaic seekbar (0..10) on first use. A new value is applied only when the finger
     * lifts. The bar is added to seekBarContainer once, and then the stored frostedProgress is
     * applied straight away; values 0 and 1 act as 2 because applyMosaic clamps them.
     */
    private void showFrostedBar() {
        if (frostedSeekBar == null) {
            frostedSeekBar = new SeekBar(this);
            frostedSeekBar.setMax(10);
            frostedSeekBar.setProgress(frostedProgress);
            frostedSeekBar.setThumb(getResources().getDrawable(R.drawable.effect_frosted_glass_seekthumb));
            frostedSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.effect_frosted_glass_seekbar));
            frostedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    frostedProgress = seekBar.getProgress();
                    applyMosaic(frostedProgress, originalBitmap, true, false);
                    editMode = 2;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
        }
        // A view that was never attached has no layout params, so full width and wrap-content
        // height are supplied.
        ViewGroup.LayoutParams lp = frostedSeekBar.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (seekBarContainer.indexOfChild(frostedSeekBar) < 0) {
            seekBarContainer.addView(frostedSeekBar, lp);
        }
        // Applied whether or not the bar was just created, so reopening redraws the last mosaic.
        applyMosaic(frostedProgress, originalBitmap, true, false);
        editMode = 2;
    }

    /**
     * 描述:显示模糊滑动条,并模糊上次的值.
     */
    private void showBlurBar() {

        // Refreshes the common bar's blur preview with the current source before the seekbar
        // appears.
        if (bgBitmap != null && commonBarView != null) {
            commonBarView.setBlurImage(bgBitmap);
        }

        // The seekbar is built lazily with range 0..100 and starts at the last saved blurProgress.
        if (blurSeekBar == null) {
            blurSeekBar = new SeekBar(this);
            blurSeekBar.setMax(100);
            blurSeekBar.setProgress(blurProgress);
            blurSeekBar.setThumb(getResources().getDrawable(R.drawable.effect_frosted_glass_seekthumb));
            blurSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.effect_frosted_glass_seekbar));
            blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    blurProgress = seekBar.getProgress();
                    float value = seekBar.getProgress() / 100f;

                    applyBlur(value);
                    editMode = 1;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    float value = seekBar.getProgress() / 100f;
                    // While dragging, only a drop to 0 is applied at once; any other value waits
                    // for onStopTrackingTouch.
                    if (value == 0) {
                        applyBlur(value);
                    }
                    editMode = 1;
                }
            });
        }
        ViewGroup.LayoutParams lp = blurSeekBar.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (seekBarContainer.indexOfChild(blurSeekBar) < 0) {
            seekBarContainer.addView(blurSeekBar, lp);
            // Showing the image-add control goes with needsPickImage: the next tap on common item
            // 2 opens the gallery for a new blur source.
            if (commonBarView != null) {
                commonBarView.setImgAddVisible(true);
            }
        }

        // For example, the default blurProgress of 20 reapplies a strength of 0.2 each time the
        // bar is shown.
        float value = blurProgress / 100f;
        applyBlur(value); // refresh blur
        editMode = 1;
    }

    /**
     * Common item 0: removes shadow and mosaic, switches off the setStrawable mode, and paints a
     * white background. sizeView.backgroundColor is updated too, so both the field and the
     * drawable agree.
     */
    private void resetEffects() {
        sizeView.setStrawable(false);
        sizeView.setShadow(0);
        sizeView.setMosaicIntensity(0);
        shadowEnabled = false; // set false
        ColorDrawable fillColor = new ColorDrawable(Color.WHITE);
        sizeView.backgroundColor = Color.WHITE;
        sizeView.setSquareBackground(fillColor);
        if (commonBarView != null)
            commonBarView.setShadowSelected(shadowEnabled);
    }

    // Hue改变事件
    @Override
    public void onAngleChanged(float value) {
        // The hue is stored first and then the background colour filter is rebuilt from it.
        sizeView.setHueValue(value);
        sizeView.updateBackgroundColorFilter();
    }


    /**
     * 底部工具栏效果实现，子类可重写
     *
     * @param position 底部栏按钮的编号
     */
    protected void onBarAction(final int position) {
        // Maps bottom bar indexes to tools: 17 frame, 7 background, 4 filter, 2 size, 20 stickers,
        // 18 text, 21 and 5 close everything, 19 common, 8 toggles the setStrawable mode. Every
        // case except 8 first calls setStrawable(false). Case 5 falls into default, which only
        // breaks.
        switch (position) {
            case 17:
                sizeView.setStrawable(false);
                showFrameBar();
                break;
            case 7:
                sizeView.setStrawable(false);
                showBgBar();
                break;

            case 4:
                sizeView.setStrawable(false);
                showFilterBar();
                break;
            case 2:
                sizeView.setStrawable(false);
                showSizeEditBar();
                break;
            case 20:
                sizeView.setStrawable(false);
                openStickers();
                break;
            case 18:
                sizeView.setStrawable(false);
                showTextBar();
                break;
            case 21:
                sizeView.setStrawable(false);
                hideBars();
                break;
            case 19:
                sizeView.setStrawable(false);
                showCommonBar();
                break;
            case 8:
                toggleStripes();
                break;
            case 5:
                sizeView.setStrawable(false);
                closeBars();
            default:
                break;
        }

        // Set after every case, including 21 and 5 whose closeAllBars just cleared it, so the next
        // back press closes panels instead of leaving the editor.
        barShown = true;
    }

    /**
     * Uses p as the mosaic block size, clamped to at least 2. The source is scaled to a square
     * side w, which is the smallest multiple of p above 400: p=3 gives 400-1+3=402, and p=7 gives
     * 400-1+7=406. If that copy fails, 200x200 is tried, and the method returns if that fails too.
     * The mosaic runs in MosaicProcessor; its callback sets the background and, when isMosaic, the
     * canvas intensity.
     */
    public void applyMosaic(int p, Bitmap bitmap, boolean isMosaic, boolean isBreakUp) {
        this.mosaicEnabled = isMosaic;
        if (p < 2) {
            p = 2;
        }
        //求400的分块的块长度
        int w = 400 - (400 % p);
        w += p;
        // Callers pass originalBitmap as the source, so the mosaic is always built from the edited
        // photo.
        Bitmap blurBitmap = BitmapUtils.scaleBitmap(bitmap, w, w);
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            try {
                int wi = 200 % p;
                blurBitmap = BitmapUtils.scaleBitmap(bitmap, 200, 200);
                if (blurBitmap == null || blurBitmap.isRecycled()) {
                    Log.i("SquareMaker", "blurBitmap is null or isRecycled");
                    return;
                }
            } catch (Exception e) {
            }
        }

        MosaicProcessor.mosaicAsync(blurBitmap, p, new MosaicProcessor.MosaicCallback() {

                    @Override
                    public void onMosaicFailed(String err) {
                    }

                    @Override
                    public void onMosaicReady(Bitmap blurred) {
                        if (blurred != null && !blurred.isRecycled()) {

                            BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), blurred);

                            bgDrawable.setDither(true);

                            //with bitmap Size
                            int bSize = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
                            // The intensity scales with the source: a 1080x720 photo gives 1080/9
                            // = 120.
                            int mInt = bSize / 9;
                            mosaicIntensity = mInt;

                            sizeView.setSquareBackground(bgDrawable);
                            if (mosaicEnabled) {
                                // isBreakUp picks sizeView.applyMosaic(mInt, true) over the plain
                                // intensity setter; callers in this class always pass false.
                                if (!isBreakUp) {
                                    sizeView.setMosaicIntensity(mInt); // rough setting
                                } else {
                                    sizeView.applyMosaic(mInt, true);
                                }

                            }
                        }

                    }

                }, true

        );


    }

    /**
     * Empty hook that receives the rendered image from renderOutput; subclasses override it to
     * save or share.
     */
    public void onBackgroundReady(Bitmap bitmap) {

    }

    /**
     * View渐入效果
     *
     * @param v 要显示的控件
     * @param offset 起始的纵向偏移
     */
    protected void slideIn(View v, int offset) {
        // The view starts offset pixels below its final place and moves up over animDuration;
        // callers pass 70 or 90 dp converted to pixels.
        TranslateAnimation anim = new TranslateAnimation(0, 0, offset, 0);
        anim.setDuration(animDuration);
        v.startAnimation(anim);
    }

    /**
     * Called by onCreate with the ad_banner container only when getAdPosition returns TOP.
     */
    protected void onBannerLaidOut(ViewGroup lay) {

    }

    /**
     * @category 边框选择修改
     */
    @Override
    public void onFrameSelected(ResourceItem item) {
        // The dialog stays up until sizeView reports through postFinished that the frame has been
        // applied; the tag is recorded before applying.
        showProcessDialog();
        frameUsage = "Frame_" + item.getName();
        sizeView.applyEffectFilter(item,new OnFilterFinishedListener() {
            @Override
            public void postFinished() {
                dismissProcessDialog();
            }
        });

    }

    /**
     * @category 滤镜效果选择修改
     */
    @Override
    public void onItemClicked(FilterItem item) {
        // Same pattern as frames: the dialog closes in postFinished after the filter has been
        // applied.
        showProcessDialog();
        filterUsage = "Filter_" + item.getName();
        sizeView.applyFilter(item,new OnFilterFinishedListener() {
            @Override
            public void postFinished() {
                dismissProcessDialog();
            }
        });

    }

    @Override
    public void onMoreClicked() {
    }

    @Override
    public void onBackClicked() {
        // The top bar's back action closes all panels without leaving the editor.
        closeAllBars();
    }

    @Override
    public void onActionSelected(int position) {
        // Any top bar action first switches off the setStrawable mode.
        sizeView.setStrawable(false);
        // The top bar's share action (TopBarListener.SHARE, 3) renders the final image.
        if (position == 3) {
            renderOutput();
        }

    }

    /***
     * 功能: 0:重置 1:条纹 2:模糊背景/导入背景图片 3:渐变背景 4:阴影 5:缩放方式 6:马赛克
     */
    @Override
    public void onCommonItemClicked(int position) {
        // Every common-bar tap first tears down the blur and mosaic seekbars. needsPickImage
        // records whether the blur bar was open. So the first tap on item 2 shows the blur bar,
        // and a second tap, with bgBitmap set, opens the gallery.
        if (blurSeekBar != null) {

            needsPickImage = true;
            blurSeekBar.destroyDrawingCache();
            seekBarContainer.removeView(blurSeekBar);
            if (commonBarView != null) {
                commonBarView.setImgAddVisible(false);
            }
            blurSeekBar = null;
        } else {
            needsPickImage = false;
        }

        if (frostedSeekBar != null) {
            frostedSeekBar.destroyDrawingCache();
            seekBarContainer.removeView(frostedSeekBar);
            if (commonBarView != null) {
                commonBarView.setImgAddVisible(false);
            }
            frostedSeekBar = null;
        }
        // For example, tapping the shadow item records "Common_4".
        backUsage = "Common_" + String.valueOf(position);
        // Reset runs on its own; no branch of the chain below matches 0.
        if (position == 0) {
            resetEffects();
        }
        if (position == 1) {
            toggleStripes();

        } else if (position == 2) {
            sizeView.setStrawable(false);
            if (bgBitmap != null && needsPickImage == true) {

                Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                choosePictureIntent.setType("image/*");
                // Request code 3 comes back to onActivityResult, which loads the picked image at
                // size 400 into bgBitmap and reopens the blur bar.
                startActivityForResult(choosePictureIntent, 3);
            } else {
                showBlurBar();
            }

        } else if (position == 3) {
            sizeView.setStrawable(false);
            // The gradient item acts as a toggle: a second tap closes all panels, including the
            // gradient bar.
            if (gradientBarView != null) {
                closeAllBars();
                gradientBarView = null;
            } else {

                closeAllBars();
                if (gradientBarView == null) {
                    gradientBarView = new GradientBarView(this, null);
                    gradientBarView.setOnGradientBgChangedListener(this);
                }
                barShown = true;
                // The bottom bar keeps the common tab selected even though closeAllBars removed
                // the common bar and the gradient bar replaces it.
                bottomBar.state = LibSquareBottomBar.BottomBarState.COMMON;
                bottomBar.updateSelection(bottomBar.state);
                FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) gradientBarView
                        .getLayoutParams();
                if (lp == null) {
                    lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                // Panels sit at the bottom of toolbarLayout; the same placement is used by every
                // panel method.
                lp.gravity = Gravity.BOTTOM;
                if (toolbarLayout.indexOfChild(gradientBarView) < 0) {
                    toolbarLayout.addView(gradientBarView, lp);

                }
            }

        } else if (position == 4) {
            sizeView.setStrawable(false);
            mosaicEnabled = false;
            // Shadow toggles between 15 and 0; turning it either way also clears mosaicEnabled, so
            // later mosaic callbacks stop changing the canvas intensity.
            if (shadowEnabled == false) {
                sizeView.setShadow(15);
                shadowEnabled = true;
            } else {
                sizeView.setShadow(0);
                shadowEnabled = false;
            }

            if (commonBarView == null) {
                return;
            }
            commonBarView.setShadowSelected(shadowEnabled);
        } else if (position == 5) {
            sizeView.setStrawable(false);
            // The icon shows false for FIT_TO_SCREEN and true for any other display type after the
            // toggle.
            sizeView.toggleDisplayType();
            if (sizeView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) {
                if (commonBarView != null) {
                    commonBarView.updateScaleTypeIcon(false);
                    return;
                }
            }
            if (commonBarView != null) {
                commonBarView.updateScaleTypeIcon(true);
                return;
            }
        } else if (position == 6) {
            // The first call starts an asynchronous mosaic with block size 2, and showFrostedBar
            // then starts another with frostedProgress. mosaicIntensity here still holds the value
            // from the last finished mosaic, or 0 on first use. The shadow is switched off as
            // well.
            applyMosaic(2, originalBitmap, true, false);
            sizeView.setStrawable(false);
            showFrostedBar();
            sizeView.setMosaicIntensity(mosaicIntensity);
            sizeView.setShadow(0);
            shadowEnabled = false;
            if (commonBarView == null) {
                return;
            }
            commonBarView.setShadowSelected(shadowEnabled);
        }


    }

    @Override
    public void onGradientUpdated(ResourceItem item) {
        // The item must be a GradientBackgroundItem or the cast throws. This path keeps the
        // current hue and rebuilds the colour filter over the new gradient.
        GradientDrawable gradient = ((GradientBackgroundItem) item)
                .getGradientDrawable();
        sizeView.setSquareBackground(gradient);
        editMode = 0;
        sizeView.updateBackgroundColorFilter();
    }

    @Override
    public void onGradientSelected(ResourceItem item) {
        // A newly chosen gradient resets the hue to 0 before being shown, unlike
        // onGradientUpdated.
        sizeView.setHueValue(0f);
        GradientDrawable gradient = ((GradientBackgroundItem) item)
                .getGradientDrawable();
        editMode = 0;
        sizeView.setSquareBackground(gradient);
    }

    /*
     * 边框 1为放大 2为缩小 3为+90度旋转 4为-90度旋转 5为翻转180度 6为左右翻转 7为回复原图
     */
    @Override
    public void onSizeSelected(int id) {
        try {
            String sid = "Edit_" + String.valueOf(id);
            Map<String,String> event_param = new HashMap<String,String>();
            event_param.put(sid, sid);

        } catch (Exception e) {

        }

        // Ids: 1 zoom in, 2 zoom out, 3 and 4 rotate by +90 and -90, 5 and 6 pass 180 and 0 to
        // setSizeReversal, 7 calls refreshPicture.
        switch (id) {
            case 1:
                //放大
                if (sizeScale >= 1.0f) {
                    // At or above 1.0, zooming in multiplies by 1.1, e.g. 1.0 to 1.1 to 1.21.
                    // Below 0.95 it divides by 0.9, undoing one zoom-out step. Between 0.95 and
                    // 1.0 the tap is ignored.
                    sizeView.zoomPicture(1.1f);
                    sizeScale *= 1.1f;
                } else if (sizeScale < 0.95f) {
                    sizeView.zoomPicture(1.1111112f);
                    sizeScale = sizeScale * 1.0f / 0.9f;
                }
                break;
            case 2:
                //缩小
                if (sizeScale <= 1.0f) {
                    // At or below 1.0, zooming out multiplies by 0.9. Above 1.05 it divides by
                    // 1.1, undoing one zoom-in step. Between 1.0 and 1.05 the tap is ignored.
                    sizeView.zoomPicture(0.9f);
                    sizeScale *= 0.9f;
                } else if (sizeScale > 1.05f) {
                    sizeView.zoomPicture(0.9090909f);
                    sizeScale = sizeScale * 1.0f / 1.1f;
                }
                break;
            case 3:
                //+90度旋转
                sizeView.setSizeRotation(90);
                break;
            case 4:
                //-90度旋转
                sizeView.setSizeRotation(-90);
                break;
            case 5:
                //翻转180度
                sizeView.setSizeReversal(180);
                break;
            case 6:
                //左右翻转
                sizeView.setSizeReversal(0);
                break;
            case 7:
                //恢复原图
                sizeView.refreshPicture();
                break;
        }
    }

    /**
     * 描述: 关闭所有的bar.
     */
    public void closeAllBars() {
        // Detaches every panel from its parent, releasing adapters where a panel has them, and
        // nulls its field; the show methods test those null fields. It also resets barShown,
        // keyHandler and needsPickImage and shows the ad banner again.
        showAdBanner();
        messageText.setVisibility(View.INVISIBLE);
        if (sizeEditBar != null) {
            toolbarLayout.removeView(sizeEditBar);
            sizeEditBar = null;
        }
        if (commonBarView != null) {
            toolbarLayout.removeView(commonBarView);
            commonBarView = null;
        }
        if (filterBarView != null) {
            filterBarView.clearSelection();
            toolbarLayout.removeView(filterBarView);
            filterBarView = null;
        }
        if (frameBarView != null) {
            frameBarView.release();
            toolbarLayout.removeView(frameBarView);
            frameBarView = null;
        }
        if (bgBarView != null) {
            bgBarView.release();
            toolbarLayout.removeView(bgBarView);
            bgBarView = null;
        }

        // The blur and mosaic seekbars are children of seekBarContainer, so the removeAllViews
        // call below is what detaches them.
        if (blurSeekBar != null) {
            blurSeekBar.destroyDrawingCache();
            toolbarLayout.removeView(blurSeekBar);
            blurSeekBar = null;
        }
        if (frostedSeekBar != null) {
            frostedSeekBar.destroyDrawingCache();
            toolbarLayout.removeView(frostedSeekBar);
            frostedSeekBar = null;
        }
        if (stickerBarView != null) {
            rootLayout.removeView(stickerBarView);
            stickerBarView.releaseAdapters();
            stickerBarView = null;
        }
        if (gradientBarView != null) {
            gradientBarView.releaseAdapter();
            toolbarLayout.removeView(gradientBarView);
            gradientBarView = null;
        }
        seekBarContainer.removeAllViews();
        barShown = false;
        keyHandler = null;
        needsPickImage = false;
    }

    /**
     * 描述:显示背景选择栏.
     */
    protected void showBgBar() {
        // Toggle: if the background bar is open it just closes everything. Otherwise a new bar is
        // created and installed as keyHandler. Image items are loaded and shown, tiled when their
        // fit type is TITLE. Colour items set both sizeView.backgroundColor and the drawable.
        // Either choice resets the tag and editMode to 0.
        if (bgBarView != null) {
            closeAllBars();
            return;
        } else {
            closeAllBars();
            bgBarView = new com.beltabex.libsquare.widget.SquareBgBarNewView(this);
            keyHandler = bgBarView;
            bgBarView.setOnNewBgItemClickListener(new SquareBgBarNewView.OnNewBgItemClickListener() {
                @Override
                public void onHueChanged(float huevalue) {
                    sizeView.setHueValue(huevalue);
                    editMode = 0;
                    sizeView.updateBackgroundColorFilter();
                }

                @Override
                public void onBgItemClick(ResourceItem item, int type) {
                    if (item != null) {
                        if (item instanceof ImageResource) {
                            sizeView.setHueValue(0f);
                            String name = "ImageBg_" + item.getName();
                            backUsage = name;
                            ImageResource imgitem = (ImageResource) item;
                            // A new BitmapResource receives the item's file name, source type and
                            // fit type, and loads the image itself; other source or fit types keep
                            // BitmapResource's defaults.
                            final ImageResource imgRes = new BitmapResource();
                            imgRes.setContext(LibSquareActivity.this);
                            imgRes.setImageFileName(imgitem.getImageFileName());
                            if (imgitem.getImageType() == ResourceItem.SourceType.ASSERT) {
                                imgRes.setImageType(ResourceItem.SourceType.ASSERT);
                            } else if (imgitem.getImageType() == ResourceItem.SourceType.CACHE) {
                                imgRes.setImageType(ResourceItem.SourceType.CACHE);
                            }
                            if (imgitem.getFitType() == ImageResource.FitType.TITLE) {
                                imgRes.setFitType(ImageResource.FitType.TITLE);
                            } else if (imgitem.getFitType() == ImageResource.FitType.SCALE) {
                                imgRes.setFitType(ImageResource.FitType.SCALE);
                            }
                            imgRes.loadImage(LibSquareActivity.this, new ImageResource.OnImageLoadListener() {
                                @Override
                                public void onLoadFailed() {

                                }

                                @Override
                                public void onLoaded(Bitmap bitmap) {
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                                        // TITLE repeats the bitmap in both directions; other fit
                                        // types leave the drawable's default stretching.
                                        if (imgRes.getFitType() == ImageResource.FitType.TITLE) {
                                            bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                        }
                                        bd.setDither(true);
                                        editMode = 0;
                                        sizeView.setSquareBackground(bd);
                                    }
                                }
                            });
                        } else if (item instanceof ColorResource) {
                            int backgroundColor = ((ColorResource) item)
                                    .getColor();
                            // For example, opaque white (0xFFFFFFFF) is recorded as "Color-1".
                            String name = "Color" + String.valueOf(backgroundColor);
                            backUsage = name;
                            ColorDrawable bgDrawable = new ColorDrawable(
                                    backgroundColor);
                            sizeView.backgroundColor = backgroundColor;
                            editMode = 0;
                            sizeView.setSquareBackground(bgDrawable);
                        }
                    }
                }
            });
        }
        FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) bgBarView
                .getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.BOTTOM;
        if (toolbarLayout.indexOfChild(bgBarView) < 0) {
            toolbarLayout.addView(bgBarView, lp);
            // The background bar slides in from 90 dp; the other panels use 70 dp.
            slideIn(bgBarView, ScreenUtil.dip2px(this, 90));
        }
    }

    /**
     * Flips the flag, passes it to setStrawable, and forces a redraw so the change shows at once.
     */
    protected void toggleStripes() {
        stripeEnabled = !stripeEnabled;
        sizeView.setStrawable(stripeEnabled);
        sizeView.invalidate();
    }

    /**
     * Closes the panels and hides the banner before opening the text editor; the editor's hide
     * callback shows the banner again.
     */
    protected void showTextBar() {
        closeAllBars();
        hideAdBanner();
        textManager.showEditor();

        if (bottomBar != null) {
            bottomBar.resetBackgrounds();
        }
    }

    protected void openStickers() {
        showStickerBar();

    }

    /**
     * 描述:关闭有内层的窗口,回到主界面
     */
    protected void closeBars() {

        closeAllBars();

    }

    /**
     * 描述:边框大小切换
     */
    protected void showSizeEditBar() {
        // Toggle: a second call while the size bar is open only closes panels.
        if (sizeEditBar != null) {
            closeAllBars();
            sizeEditBar = null;
            return;
        }
        closeAllBars();
        if (sizeEditBar == null) {
            sizeEditBar = new SizeEditBarView(this);
            sizeEditBar
                    .setOnSizeEditBarViewListener(this);
        }
        FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) sizeEditBar
                .getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.BOTTOM;
        if (toolbarLayout.indexOfChild(sizeEditBar) < 0) {
            toolbarLayout.addView(sizeEditBar, lp);
            slideIn(sizeEditBar, ScreenUtil.dip2px(this, 70));
        }
    }

    /**
     * 描述:背景调整栏显示.
     */
    protected void showCommonBar() {
        // Toggle: if either the common bar or the gradient bar is open, everything closes.
        // Otherwise the common bar is created and slid in.
        if (commonBarView != null || gradientBarView != null) {
            closeAllBars();
            commonBarView = null;
            gradientBarView = null;
        } else {
            closeAllBars();
            if (commonBarView == null) {
                commonBarView = new CommonBarView(this);
                commonBarView.setOnCommonClickedListener(this);
            }
            barShown = true;
            FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) commonBarView
                    .getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            lp.gravity = Gravity.BOTTOM;
            if (toolbarLayout.indexOfChild(commonBarView) < 0) {
                toolbarLayout
                        .addView(commonBarView, lp);
                slideIn(commonBarView, ScreenUtil.dip2px(this, 70));
            }
            // Each opening points bgBitmap back at the edited photo, so the blur source starts
            // from it until a gallery pick replaces it.
            bgBitmap = originalBitmap;
            commonBarView.setBlurImage(bgBitmap);
            commonBarView.setImgAddVisible(false);
        }

    }

    /**
     * 描述:显示比例调整栏.
     */
    protected void showFrameBar() {
        // Toggle like the other panel methods; a second call closes everything.
        if (frameBarView != null) {
            closeAllBars();
            frameBarView = null;
            return;
        }
        closeAllBars();
        if (frameBarView == null) {
            frameBarView = new SquareFrameBarView(this);
            frameBarView.setOnSquareFrameChangedListener(this);
        }
        FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) frameBarView
                .getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.BOTTOM;
        if (toolbarLayout.indexOfChild(frameBarView) < 0) {
            toolbarLayout.addView(frameBarView, lp);
            slideIn(frameBarView, ScreenUtil.dip2px(this, 70));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Code 1 replaces the main image via
        // handlePickResult. Code 3 replaces the blur background: it takes the data Uri, then the
        // one UriUtil extracts, then a thumbnail bitmap under "data" in the extras, and reopens
        // the blur bar.
        if (resultCode == Activity.RESULT_OK) {
            sizeView.setStrawable(false);
            switch (requestCode) {
                case 1: {

                    handlePickResult(data);

                    break;
                }
                case 3: {

                    Uri uri = data.getData();
                    if (uri == null && data.getExtras() != null) {
                        uri = UriUtil.getUriFromIntent(data);
                        if (uri == null) {
                            Bundle bundle = data.getExtras();
                            // The old background is recycled only when it is a separate bitmap,
                            // never when it is the photo on the canvas.
                            if (bgBitmap != originalBitmap && bgBitmap != null
                                    && !bgBitmap.isRecycled()) {
                                bgBitmap.recycle();
                                bgBitmap = null;
                            }
                            bgBitmap = (Bitmap) bundle.get("data");
                            showBlurBar();
                            break;
                        }
                    }
                    if (uri != null) {
                        // An old bgBitmap is recycled if it differs from originalBitmap, or if
                        // there is no originalBitmap. When it is the photo itself it is kept,
                        // because the canvas still shows it.
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            if (originalBitmap != null && bgBitmap != originalBitmap) {
                                bgBitmap.recycle();
                                bgBitmap = null;
                            }
                            if (originalBitmap == null) {
                                bgBitmap.recycle();
                                bgBitmap = null;
                            }
                        }
                        // The new background is loaded at size 400 through BitmapUtils and then
                        // blurred with the saved strength by showBlurBar.
                        bgBitmap = BitmapUtils.loadBitmapFromUri(LibSquareActivity.this, uri, 400);
                        showBlurBar();
                    } else {
                        Toast.makeText(LibSquareActivity.this, "The image does not exist!",
                                Toast.LENGTH_LONG).show();
                    }

                    break;
                }
                default:
                    break;
            }
        }
        // Checked for any request, independent of RESULT_OK; onResume acts on the flag.
        if (resultCode == 256) {
            pendingReload = true;
        }

    }

    @Override
    public void onColorChanged(int color) {
        // Only the drawable changes; sizeView.backgroundColor keeps its previous value.
        ColorDrawable bgDrawable = new ColorDrawable(color);
        sizeView.setSquareBackground(bgDrawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.square_activity_size);

        try {
            Class.forName("android.os.AsyncTask");
            // Any failure in the banner layout step is swallowed by the catch, so the editor still
            // initialises.
            if (getAdPosition() == AdPosition.TOP) {
                adjustLayout();
                LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_banner);
                onBannerLaidOut(adContainer);
            }
        } catch (Throwable e) {
        }
        // initViews must come before initTextManager, which uses sizeView; adjustLayout, when
        // called, comes first so initViews reads the updated bottomSpace.
        initViews();
        initTextManager();
        imageUri = (Uri) this.getIntent().getParcelableExtra("SelectPicturePath");
        if (imageUri == null) {
            Toast.makeText(this, "load image failed", Toast.LENGTH_LONG).show();
            // The image is not loaded here; onResume starts the load once bitmapLoaded is false.
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        if (bottomBar != null)
            bottomBar.onSetupDone();
        // Panels are removed and the canvas reset before the bitmaps they may show are recycled.
        closeAllBars();
        sizeView.reset();
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
        originalBitmap = null;

        if (cachedBitmap != null) {
            if (cachedBitmap.isRecycled() == false) {
                cachedBitmap.recycle();
            }
            cachedBitmap = null;
        }

        if (outputBitmap != null) {
            if (outputBitmap.isRecycled() == false) {
                outputBitmap.recycle();
            }
            outputBitmap = null;
        }

        // bgBitmap can be the same object as originalBitmap; the isRecycled check skips a second
        // recycle.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sizeView.setStrawable(false);
            // The installed handler (the background bar while open) gets the key first; only if it
            // returns false does the activity act.
            KeyEventHandler handler = keyHandler;
            if (handler == null || !handler.onKey(keyCode, event)) {

                // With no panel open, back leaves through exitEditor and the key is consumed.
                if (!barShown) {
                    exitEditor();
                    return true;
                }
                closeAllBars();
                if (bottomBar != null) {
                    bottomBar.state = LibSquareBottomBar.BottomBarState.NONE;
                    bottomBar.resetBackgrounds();
                }

            }
        }
        // Returned without calling super, leaving the event unconsumed for other keys, or for a
        // back press that closed panels or was taken by the handler.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The canvas background is reset to white on every resume.
        sizeView.setWhiteBackground();
        if (!bitmapLoaded) {
            // The flag is set before the asynchronous load begins, so a second onResume before the
            // callback does not start another load.
            bitmapLoaded = true;
            showProcessDialog();
            int size = 0;
            // The load size comes from ImageSizeConfig, the same source renderOutput uses.
            size = ImageSizeConfig.computeMaxImageSize();
            AsyncBitmapLoader.load(this, imageUri, size, new OnBitmapLoadedListener() {

                @Override
                public void onBitmapLoaded(Bitmap originalBitmap) {
                    // The callback's parameter shadows the field of the same name;
                    // setPictureBitmap stores it into the field.
                    setPictureBitmap(originalBitmap);
                    dismissProcessDialog();
                    // After the first load, the common bar opens through the bottom bar.
                    bottomBar.toggleCommon();
                }
            });
        }

        // A result with code 256 reopens a fresh sticker bar here.
        if (pendingReload == true) {
            closeAllBars();
            showStickerBar();
            pendingReload = false;
        }
        if (stickerBarView != null) {
            hideAdBanner();
        }
        textManager.refresh();
    }

    protected void showFilterBar() {
        // Toggle: a second call clears the filter selection and closes everything.
        if (filterBarView != null) {
            filterBarView.clearSelection();
            closeAllBars();
            filterBarView = null;
            return;
        }
        closeAllBars();
        if (filterBarView == null) {
            filterBarView = new ViewFiltersBarView(this);
            filterBarView.setOnFilterBarChangeListener(this);

        }

        FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) filterBarView
                .getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.BOTTOM;
        if (toolbarLayout.indexOfChild(filterBarView) < 0) {
            toolbarLayout.addView(filterBarView, lp);

            slideIn(filterBarView, ScreenUtil.dip2px(this, 70));
        }
    }

    /**
     * Not a toggle: it always closes the panels and creates a new sticker bar. The bar is as tall
     * as the screen and aligned to the bottom of rootLayout.
     */
    public void showStickerBar() {
        closeAllBars();
        hideAdBanner();
        barShown = true;
        stickerBarView = new LibStickerBarView(this, null);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) stickerBarView.getLayoutParams();
        int rate = ScreenUtil.getScreenHeight(this);
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rate);
        }
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stickerBarView.setLayoutParams(lp);
        rootLayout.addView(stickerBarView);
        stickerBarView.setOnStickerChooseListener(new LibStickerBarView.OnStickerChooseListener() {
            @Override
            public void onRootClicked() {
                if (stickerBarView != null)
                    stickerBarView.releaseAdapters();
                rootLayout.removeView(stickerBarView);
                stickerBarView = null;
            }

            @Override
            public void onStickerChosen(StickerBitmapLoader item) {
                // The chosen item is cast to ImageResource, so sticker items must be image
                // resources.
                ImageResource bitmapResource = (ImageResource) item;
                bitmapResource.loadImage(LibSquareActivity.this, new ImageResource.OnImageLoadListener() {
                    @Override
                    public void onLoadFailed() {
                        if (stickerBarView != null)
                            stickerBarView.releaseAdapters();
                        rootLayout.removeView(stickerBarView);
                        stickerBarView = null;
                        Toast.makeText(LibSquareActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        // At most 8 stickers: with 8 already placed, the new one is refused with a
                        // toast.
                        if (stickerView.getStickerCount() >= 8) {
                            String maxStr = getResources().getString(R.string.max_sticker_toast);
                            Toast.makeText(LibSquareActivity.this, maxStr, Toast.LENGTH_LONG).show();
                            return;
                        }
                        stickerView.addBitmapSticker(bitmap, null);
                        if (stickerBarView != null)
                            stickerBarView.releaseAdapters();
                        rootLayout.removeView(stickerBarView);
                        stickerBarView = null;
                    }
                });

                // The bar is removed as soon as loadImage returns, so callbacks that run later
                // find stickerBarView already null.
                if (stickerBarView != null)
                    stickerBarView.releaseAdapters();
                rootLayout.removeView(stickerBarView);
                stickerBarView = null;
            }
        });
    }

    @Override
    public void onCloseClicked() {
        // Closes the panels and reopens the common bar; since closeAllBars has just nulled both
        // fields, showCommonBar always opens here rather than toggling shut.
        closeAllBars();
        sizeView.setStrawable(false);
        showCommonBar();
    }



    /**
     * Finds the views, wires the bottom bar to onBarAction and the top bar to this activity, and
     * sizes the canvas as a centred square whose container height matches it.
     */
    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        toolbarLayout = (FrameLayout) this.findViewById(R.id.toolbar);
        seekBarContainer = (FrameLayout) this.findViewById(R.id.seekbarlayout);
        messageText = (TextView) this.findViewById(R.id.txtmessage);
        bottomBar = (LibSquareBottomBar) findViewById(R.id.libsquare_bottom_bar);
        bottomBar.setOnBottomBarListener(new LibSquareBottomBar.BottomBarListener() {

            @Override
            public void onItemSelected(int index) {
                onBarAction(index);
            }
        });

        topBar = (TopBar) findViewById(R.id.top_Bar);
        topBar.setOnTopBarListener(LibSquareActivity.this);
        topBackView = findViewById(R.id.vTopBack);
        topBackView.setOnClickListener(new ExitClickListener());

        sizeView = (SizeViewRename) findViewById(R.id.size);
        sizeView.setOnClickListener(new NoOpClickListener());

        View imgContainerView = findViewById(R.id.image_container);

        // The side is the smaller of two values: the screen height minus bottomSpace dp, converted
        // to pixels, and the screen width minus 30 px. For example, a 640 dp screen at density 2
        // gives about 980 px, while a 720 px width gives 690, so the square is 690 px.
        int imgLineW = ScreenUtil.dip2px(this,
                ScreenUtil.getScreenHeightDp(this) - bottomSpace);
        int imgLineH = ScreenUtil.getScreenWidth(this) - 30;

        RelativeLayout.LayoutParams contLP = (android.widget.RelativeLayout.LayoutParams) imgContainerView
                .getLayoutParams();
        FrameLayout.LayoutParams squareLP = (android.widget.FrameLayout.LayoutParams) sizeView
                .getLayoutParams();
        if (imgLineW > imgLineH) {
            contLP.height = imgLineH;
            squareLP.width = imgLineH;
            squareLP.height = imgLineH;
        } else {
            contLP.height = imgLineW;
            squareLP.width = imgLineW;
            squareLP.height = imgLineW;
        }
        squareLP.gravity = Gravity.CENTER;
    }

    /**
     * 描述:如果有广告,则调整相应的布局位置.
     */
    protected void adjustLayout() {
        // Makes room for a top banner: 52 dp above the canvas and 50 dp above the banner.
        View imgContainerView = findViewById(R.id.image_container);
        RelativeLayout.LayoutParams contLP = (RelativeLayout.LayoutParams) imgContainerView
                .getLayoutParams();
        if (contLP != null) {
            contLP.topMargin = ScreenUtil.dip2px(this, 52);
            float imgLineW = ScreenUtil.getScreenHeightDp(this) - 50 - 50 - 130;
            int imgLineH = ScreenUtil.getScreenWidthDp(this);

            // If height minus 230 dp still exceeds the width in dp (800 - 230 = 570 > 400), a 130
            // dp bottom margin is added and bottomSpace becomes 230, which initViews then uses.
            if (imgLineW > imgLineH) {
                contLP.bottomMargin = ScreenUtil.dip2px(this, 130);
                bottomSpace = 50 + 50 + 130;
            }
        }
        View adBanner = findViewById(R.id.ad_banner);
        RelativeLayout.LayoutParams adLP = (RelativeLayout.LayoutParams) adBanner.getLayoutParams();
        if (adLP != null) {
            adLP.topMargin = ScreenUtil.dip2px(this, 50);
        }

    }

    /**
     * 描述:关闭，回到初始化状态
     */
    protected void hideBars() {

        // Same effect as closeBars; onBarAction reaches it through index 21.
        closeAllBars();

    }




}
