/*
 * Runs the square-canvas photo editor screen. It loads the chosen picture into a SizeViewRename
 * canvas, lets the user switch between tool bars that each change that canvas, and then renders,
 * saves and hands off the result. onCreate reads the image URI and any requested tool from the
 * intent and builds the views and ad helpers; onResume starts the asynchronous load, and its
 * callback installs the bitmap and may open the requested tool. Bottom-bar taps arrive in
 * onItemSelected, which calls show or toggle methods; tool bars are added to toolbarLayout and
 * removed again by clearBottomBarViews, and opening one usually lifts the top bar, banner and
 * canvas by topBarOffset and centerOffset. Results from child screens come back through
 * onActivityResult by request code, and fields such as originalBitmap, blurValue, editState and
 * fitToScreen hold the background and canvas-shape state that later results reuse.
 */
package com.beltabex.squareart.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.beltabex.lib.NetworkUtils;
import com.beltabex.squareart.Application.HomeAnalytics;
import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;
import com.beltabex.squareart.StickerAnalytics;
import com.beltabex.squareart.ad.AdConfigStore;
import com.beltabex.squareart.ad.BackAdDialog;
import com.beltabex.squareart.ad.InterstitialAdChain;
import com.beltabex.squareart.ad.SaveProgressDialog;
import com.beltabex.squareart.ad.BannerControl;
import com.beltabex.squareart.glitch.GlitchActivity;
import com.beltabex.squareart.glitch.GlitchHolder;
import com.beltabex.squareart.material.filters.online.LibFiltersctivity;
import com.beltabex.squareart.material.filters.view.FilterItem;
import com.beltabex.squareart.material.filters.view.ViewFiltersBarView;
import com.beltabex.squareart.material.pip.PipRepository;
import com.beltabex.squareart.material.pip.PipResource;
import com.beltabex.squareart.material.pip.online.LibPIPActivity;
import com.beltabex.squareart.material.pip.online.PIPDownloadActivity;
import com.beltabex.squareart.material.pip.view.BlurBarView;
import com.beltabex.squareart.material.pip.view.ViewBlurVipTip;
import com.beltabex.squareart.material.sticker.StickerBarView;
import com.beltabex.squareart.material.sticker.StickerBitmapLoader;
import com.beltabex.squareart.material.sticker.StickerManager;
import com.beltabex.squareart.material.sticker.online.LibStickersActivity;
import com.beltabex.squareart.material.sticker.online.OnlineDownloadView;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup;
import com.beltabex.squareart.view.SizeViewRename;
import com.beltabex.squareart.view.scale.ScaleView;
import com.beltabex.squareart.widget.BottomBar;
import com.beltabex.squareart.widget.MosaicProcessor;
import com.beltabex.squareart.widget.SizeEditBarView;
import com.beltabex.squareart.widget.SquareFrameBarView;
import com.beltabex.squareart.widget.TopBar;
import com.beltabex.squareart.widget.background.BackgroundBitmapResource;
import com.beltabex.squareart.widget.background.BgPatternResource;
import com.beltabex.squareart.widget.background.ViewbgBar;
import com.beltabex.squareart.widget.label.ISShowTextStickerView;
import com.beltabex.squareart.widget.label.ListLabelViewFactory;
import com.beltabex.squareart.widget.watermark.WaterMarkBarView;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.activity.ProgressDialogFragment;
import org.cyvirix.lib.bitmap.AsyncBitmapLoader;
import org.cyvirix.lib.bitmap.BitmapUtils;
import org.cyvirix.lib.bitmap.OnBitmapLoadedListener;
import org.cyvirix.lib.cache.BitmapCache;
import org.cyvirix.lib.uri.UriUtil;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.prefs.PrefsHelper;
import org.cyvirix.lib.resource.ColorResource;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveCallback;
import org.cyvirix.lib.bitmap.output.save.SaveDir;
import org.cyvirix.lib.text.edit.TextStickerListener;
import org.cyvirix.lib.text.util.StickerUtils;
import org.cyvirix.lib.util.LogUtil;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.widget.listener.OnColorChangedListener;

/**
 * Acts as the listener for the bottom bar (onItemSelected), top bar (onActionSelected), frame bar
 * (onFrameSelected) and colour picker (onColorChanged), so those widgets call straight back into
 * the editing methods below.
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class SizeActivity extends FragmentActivityTemplate
                implements BottomBar.OnBottomBarListener, SquareFrameBarView.SquareFrameListener
                , TopBar.TopBarListener, OnColorChangedListener
{

    FrameLayout seekBarLayout;
    // When set, onKeyDown hands the back key to it first and only goes on if it returns false;
    // clearBottomBarViews resets it to null.
    KeyEventHandler keyInterceptor;


    // Container of the locked-blur tip. It stays GONE until a locked PIP resource is chosen or a
    // save is tried with one, and it is hidden again by the tip's close button or when the PIP bar
    // is left.
    private FrameLayout blurTipLayout;

    // Frame around the canvas; animateBarsTranslation moves it together with the top bar and
    // banner.
    private FrameLayout imageLayout;


    // The editing canvas. Every tool writes into it, and saveSquareBitmap renders the final image
    // from it.
    private SizeViewRename sizeView;

    private RelativeLayout rootLayout;


    private TopBar topBar;
    private TextView messageText;
    private BottomBar bottomBar;

    private FrameLayout toolParent;
    // Parent of the currently open tool bar. clearBottomBarViews replaces it with a new
    // RelativeLayout each time, so a reference to an older instance points at a detached view.
    private ViewGroup toolbarLayout;

    // Set to the activity itself in onCreate, and used where bars and intents need a Context from
    // inside listeners.
    private Context appContext = null;
    // Save-flow dialog. Its onAdReady renders and writes the image, and its onDismissed moves on
    // to the share screen.
    private SaveProgressDialog saveHelper;
    // Back confirmation dialog shown by onBackPressedWithAd and released in onDestroy.
    private BackAdDialog adHelper;

    private View topBackView;
    // False while an image load is still pending. onResume starts a load only in that state and
    // sets the flag true before it starts, so another onResume during the asynchronous load does
    // not start a second one.
    private boolean imageLoaded = false;
    // Last output of saveSquareBitmap. The previous render is recycled before each new one, and
    // the result is also stored in BitmapCache under square_share_img.
    Bitmap squareBitmap = null;
    // The picture shown on the canvas. Crop and processing results replace it, onImageLoaded first
    // sets it, and onDestroy recycles it.
    private Bitmap sourceBitmap;
    // Source for blurred backgrounds. When it is null or recycled, the blur methods point it at
    // sourceBitmap, and a second image picked for blur replaces it; code that recycles it
    // therefore checks whether it is the same object as sourceBitmap.
    private Bitmap originalBitmap;
    // Recycled in onDestroy.
    private Bitmap cachedBitmap;
    // True while a tool bar or strawable mode is active, so onKeyDown closes the bar instead of
    // going to the back dialog. clearBottomBarViews clears it and onItemSelected sets it again.
    private boolean bottomOpened = false;

    // URI of the image being edited, taken from the intent in onCreate or from a gallery result.
    // It is also passed to the crop and glitch screens.
    private Uri imageUri;

    // File path handleGalleryResult turns into a URI when a result carries only a thumbnail bitmap
    // in its extras.
    private String picturePath;

    private SeekBar seekBar;

    private ScaleView scaleView;
    // Background bar. It is non-null only while open, which showBgBar uses to decide whether a tap
    // closes or opens it.
    ViewbgBar bgBar;

    private BlurBarView pipBarView;

    private StickerBarView stickerBar;
    private WaterMarkBarView waterMarkBar = null;
    private ViewFiltersBarView filtersBar;

    private SizeEditBarView sizeEditBar;
    private SquareFrameBarView frameBarView;

    private SeekBar secondSeekBar;

    // Request code for picking the main image; the result goes to handleGalleryResult.
    private static final int PICK_IMAGE = 1;
    // Request code for picking a second image that becomes originalBitmap, the blur background
    // source.
    private static final int PICK_CAMERA_MATERIAL = 3;
    // Request codes for the online material libraries. showStickerBar and showPipBar start their
    // screens with the literal values 257 and 258, which land in these cases of onActivityResult.
    private static final int ONLINE_STICKERS = 257;
    private static final int ONLINE_PIPS = 258;
    private static final int ONLINE_FILTERS = 259;
    // Default mosaic cell size, used as the starting value of squareMode.
    private static final int MOSAIC_LEVEL = 2;


    // Shows text and bitmap stickers above the canvas; showStickerBar counts its stickers to
    // enforce the limit of eight.
    private ISShowTextStickerView textStickerView;
    // Drives the text editor and produces the overlay bitmap that saveSquareBitmap draws over the
    // render.
    private ListLabelViewFactory textStickerController;
    // Set true by every onItemSelected call except the glitch editor. onKeyDown slides the top bar
    // and canvas back only when it is true.
    private boolean bottomOpen = false;
    // Active background effect: onActivityResult reapplies blur to a new processed picture when
    // this is 1 and mosaic when it is 2. Every blur change sets it to 1, and 0 means no effect has
    // been applied.
    int editState = 0;
    // Blur strength on a 0 to 100 scale. It is divided by 100 before use and the blur methods
    // multiply by 55, so the default 20 gives a radius of (int)(55 * 0.2) = 11.
    int blurValue = 20;
    // Mosaic cell size passed to applyMosaicOrBlur when a processing result comes back.
    int squareMode = MOSAIC_LEVEL;
    // Whether the canvas mosaic intensity is applied after the mosaic background is built. It is
    // read inside the asynchronous callback, so the value at completion time counts.
    boolean mosaicEnabled = false;
    // Accumulated zoom from the edit bar's plus and minus buttons, where 1 means unzoomed.
    private float squareScale = 1.0f;
    // Usage labels read by saveSquareBitmap. onFrameSelected sets frameUse.
    private String filterUse = "";
    private String shotUse = "";
    private String frameUse = "";
    private String backUse = "";

    // Tracks strawable mode for toggleStrawable, the only place it changes. Other code switches
    // the view's mode off directly without touching it.
    private boolean strawableOn = false;
    // When true, a processing result resets the canvas shadow to 15.
    private boolean shadowEnabled = false;
    // Set by the first "none" tap in the PIP bar, so a later tap opens the gallery for a second
    // blur image. clearBottomBarViews and the other PIP choices clear it.
    private boolean blurImagePicked = false;

    float pendingAngle = 0f;
    boolean pendingFlag = false;

    // True after the bordered blur is chosen. onBlurChangeFinished then redraws with
    // applyBlurWithBorder instead of applyBlurBackground.
    private boolean doubleBlur = false;

    // Last value from the edit bar's scale slider. onScaleChanged zooms by the ratio to this
    // value, so the total zoom follows the slider.
    float currentSquareRatio = 1.0f;

    // True while the canvas has the square default shape. fitSquareCanvas flips it,
    // resetCanvasSize and ratio 1 in the canvas bar set it, and squareLiveData passes each change
    // on to the bottom bar's square button.
    boolean fitToScreen = true;

    // Id of the scene button shown as selected. It starts at 0, which matches no scene button.
    int currentSceneId = 0;

    // Height in dp of most tool bars, converted to pixels for their layout and for the slide-in
    // distance.
    private int barHeightDp = 194;

    // Scene bar and its eleven buttons, inflated again each time showSceneBar runs.
    private View sceneBarView;
    private RadioButton oriButton;
    private RadioButton indoorButton;
    private RadioButton cloudyButton;
    private RadioButton backlightButton;
    private RadioButton flashButton;
    private RadioButton sundownButton;
    private RadioButton sceneryButton;
    private RadioButton nightButton;
    private RadioButton foodButton;
    private RadioButton benchButton;
    private RadioButton lightingButton;

    /*位置偏移量*/
    private int topBarOffset;
    // How far the canvas moves up while a bar is open: half the spare height above a square
    // canvas, minus topBarOffset. initViews computes it, and it stays 0 when the available area is
    // not taller than wide.
    private int centerOffset = 0;
    // Banner created by loadRemoteBanner, paused, resumed and destroyed with the activity.
    AdView adBannerView = null;
    private LinearLayout adBannerContainer;

    // Tool requested by the caller through the edit_func extra, opened by onImageLoaded once the
    // picture is in place; -1 means none.
    private int pendingEditFunc = -1;
    // Sticker group and resource id from the intent, used to preselect items in the requested
    // tool.
    private String pendingGroupName = "";
    private String pendingUniqId = "";

    // Set for the square (19) and text (21) tools; back then finishes the activity at once.
    private boolean finishOnBack = false;

    // Tip view inside blurTipLayout; its close button hides the layout.
    ViewBlurVipTip blurVipTip = null;
    // Name of the chosen background, logged when the save dialog is dismissed.
    private String currentBgName;


    // Carries fitToScreen to the observer in onCreate, which marks the bottom bar's square button
    // selected while the canvas is not square.
    private MutableLiveData<Boolean> squareLiveData = new MutableLiveData<Boolean>();

    // Banner created by loadAdmobBanner when its random draw passes.
    AdView admobBannerView = null;

    // Posts the delayed PIP and blur steps and the delayed back interstitial on the main thread.
    Handler mainHandler = new Handler();

    // Width-to-height ratio of the canvas shape, given to ScaleView as its starting value; it is 1
    // for the square.
    private float viewScale = 1.0f;

    // Request code whose result is read from SquareArtApplication.getCachedBitmap rather than from
    // the intent.
    private static final int PROCESS_REQUEST_CODE = 569;

    private static final int GLITCH_REQUEST_CODE = 0x1234;


    // Last filter chosen in the filter bar, logged when the bar is closed.
    private FilterItem currentFilter = null;


    //根据传入的图片设置SizeView的背景
    private void applyBlurBackground(float blurRatio) {
        // Builds the blurred background. originalBitmap, or the picture when none is set, is
        // scaled to a 400 by 400 target, with a 200 by 200 retry when that gives no usable bitmap.
        // It is then blurred with radius (int)(55 * blurRatio), so 0.6 gives 33. A ratio of 0 or a
        // failed blur leaves the scaled copy unblurred.
        sizeView.setStrawable(false);
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            originalBitmap = sourceBitmap;
        }

        Bitmap bitmap = BitmapUtils.scaleBitmap(originalBitmap, 400, 400);
        if (bitmap == null || bitmap.isRecycled()) {
            try {
                bitmap = BitmapUtils.scaleBitmap(originalBitmap, 200, 200);
            } catch (Exception e) {
            }
        }
        Bitmap blurBitmap = bitmap;
        Log.i("blur", "BlurStart");
        if (blurRatio != 0.0F && blurBitmap != null && !blurBitmap.isRecycled()) {
            //gpu blur library init
            GPUImageNativeLibrary.initGpuNativeLibrary(this);
            int blurRatioInt = (int) (55 * blurRatio);
            // Blur errors are swallowed, so the unblurred thumbnail is used instead.
            try {
                blurBitmap = FastBlurFilter.blur(blurBitmap, blurRatioInt, true);
            } catch (Throwable ex) {
            }
        }
        Log.i("blur", "BlurEnd");
        // If every step failed, nothing is set and the previous background stays.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            BitmapDrawable drawable = new BitmapDrawable(this.getResources(), blurBitmap);
            drawable.setDither(true);
            sizeView.setSquareBackground(drawable);
        }
    }


    // Reads the main-image pick result. A result with a data URI uses it directly. One with only a
    // thumbnail bitmap in its extras falls back to picturePath as a file URI and recycles the
    // thumbnail. Without either it shows a toast and returns.
    private void handleGalleryResult(Intent data) {
        if (data == null) {
            Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
            return;
        }
        imageUri = data.getData();
        if (imageUri == null && data.getExtras() != null) {
            Bitmap photoBp = (Bitmap) data.getExtras().get("data");
            if (photoBp != null && picturePath != null) {
                imageUri = Uri.fromFile(new File(picturePath));
                if (photoBp != null && !photoBp.isRecycled()) {
                    photoBp.recycle();
                    photoBp = null;
                }
            } else {
                Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Clearing imageLoaded makes the next onResume reload from imageUri. onActivityResult runs
        // before onResume, so the reload follows this result directly.
        imageLoaded = false;
    }

    // Called from the load callback in onResume. It installs the bitmap, enables rotation and
    // scaling whatever the saved settings say, and records it as sourceBitmap. It then opens the
    // tool in pendingEditFunc: 18 opens the PIP bar and selects pendingUniqId, 20 the sticker bar
    // on pendingGroupName, 4 the filter bar and clicks pendingUniqId, and 23 the glitch editor.
    // Any other value returns and leaves pendingEditFunc unchanged.
    private void onImageLoaded(Bitmap bitmap) {

        if (bitmap != null && !bitmap.isRecycled()) {

            sizeView.setPictureImageBitmap(bitmap);
            sizeView.setSizeRotationEnable(true);
            sizeView.setSizeScaleEnable(true);
            sourceBitmap = bitmap;
            imageLoaded = true;

            // open the tool requested by the caller
            if(pendingEditFunc == 18){
                onItemSelected(pendingEditFunc);
                if(pipBarView != null){
                    pipBarView.selectById(pendingUniqId);
                }
            }else if(pendingEditFunc == 20){
                onItemSelected(pendingEditFunc);
                if(stickerBar != null){
                    if(pendingGroupName!= null && !pendingGroupName.isEmpty()){
                        stickerBar.onTitleChanged(pendingGroupName);
                    }
                }
            }else if(pendingEditFunc == 4){
                onItemSelected(pendingEditFunc);
                // The filter item is clicked 400 ms after the bar opens. If the bar has been
                // closed by then, filtersBar is null and nothing happens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(filtersBar != null){
                            filtersBar.setItemClick(pendingUniqId);
                        }
                    }
                },400);
            }else if(pendingEditFunc == 23) {
                // Reset before opening, because the return below skips the shared reset at the
                // end.
                pendingEditFunc = -1;
                openGlitchEditor();
                return;
            }else {
                return;
            }
            pendingEditFunc = -1;
        }
    }

    //Blur application with border effect
    private void applyBlurWithBorder(float blurRatio) {
        // Makes the same blur as applyBlurBackground, then draws a copy of it back onto itself at
        // 90% size, offset by 5% of each side. The result is a smaller centred copy inside a
        // blurred border. For a 400 by 400 blur the copy covers 360 by 360 from (20, 20), leaving
        // a 20-pixel margin; onImgAddClick pairs it with a 0.9 canvas scale.
        sizeView.setStrawable(false);
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            originalBitmap = sourceBitmap;
        }
        Bitmap bitmap = BitmapUtils.scaleBitmap(originalBitmap, 400, 400);
        if (bitmap == null || bitmap.isRecycled()) {
            try {
                bitmap = BitmapUtils.scaleBitmap(originalBitmap, 200, 200);
            } catch (Exception e) {
            }
        }
        Bitmap blurBitmap = bitmap;
        Log.i("blur", "BlurStart");
        if (blurRatio != 0.0F && blurBitmap != null && !blurBitmap.isRecycled()) {
            GPUImageNativeLibrary.initGpuNativeLibrary(this);
            int blurRatioInt = (int) (55 * blurRatio);
            try {
                 blurBitmap = FastBlurFilter.blur(blurBitmap, blurRatioInt, true);
            } catch (Throwable ex) {
            }
        }
        // The size check keeps the Canvas and the copy away from an empty bitmap.
        if (blurBitmap != null && !blurBitmap.isRecycled() && blurBitmap.getWidth() > 0 && blurBitmap.getHeight() > 0) {
            int w = blurBitmap.getWidth();
            int h = blurBitmap.getHeight();

            Canvas canvas = new Canvas(blurBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint mpaint = new Paint();
            mpaint.setAntiAlias(true);
            // A separate copy is the drawing source, because the canvas writes into blurBitmap
            // itself.
            Bitmap tmpBitmap = blurBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix = new Matrix();

            float scale1 = 0.9f;
            float dx = w * 0.05f;
            float dy = h * 0.05f;
            // Scaling comes before the translation, so the offset is in output pixels: the copy
            // starts at 0.05 * w and ends at 0.95 * w.
            matrix.postScale(scale1, scale1);
            matrix.postTranslate(dx, dy);

            canvas.drawBitmap(tmpBitmap, matrix, mpaint);
            // The copy is only needed as a drawing source and is recycled once drawn.
            if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
                if (tmpBitmap != blurBitmap) {
                    tmpBitmap.recycle();
                    tmpBitmap = null;
                }
            }
        }
        Log.i("blur", "BlurEnd");
        if (blurBitmap != null && !blurBitmap.isRecycled()) {

            BitmapDrawable drawable = new BitmapDrawable(this.getResources(), blurBitmap);
            drawable.setDither(true);

            sizeView.setSquareBackground(drawable);
        }
    }

    // Moves the top bar, banner and canvas frame along Y over animDuration ms. On API 17 and later
    // they move the full distance; on API 12 to 16 they move half of startY to endY; below that
    // nothing moves. Callers pass (0, -topBarOffset) to lift them when a bar opens and
    // (-topBarOffset, 0) to bring them back.
    @SuppressLint("ObjectAnimatorBinding")
    private void animateBarsTranslation(float startY,
                                        float endY) {
        Log.e("SizeActivity",Build.VERSION.SDK_INT+"");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            View [] views = new View[]{topBar,adBannerContainer,imageLayout};
            for (View v:views
                 ) {
                ObjectAnimator ani = ObjectAnimator.ofFloat(v,
                        "translationY", new float[]{startY , endY});
                ani.setDuration(animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
                ani.start();
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            View[] bottoms = new View[]{topBar,adBannerContainer};
            View[] contents = new View[]{imageLayout};
            for (View v:bottoms
                 ) {
                ObjectAnimator ani = ObjectAnimator.ofFloat(v,
                        "translationY", new float[]{startY * 0.5f, endY * 0.5f});
                ani.setDuration(animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
                ani.start();
            }
            for (View v:contents
                    ) {
                ObjectAnimator ani = ObjectAnimator.ofFloat(v,
                        "translationY", new float[]{startY * 0.5f, endY * 0.5f});
                ani.setDuration(animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
                ani.start();
            }

        }
    }


    // restore the unselected text color and icon of a scene button
    private void resetSceneButtonIcon(int id) {
        // Restores a scene button's unselected look: normal text colour and the untinted icon,
        // decoded again from resources and sized to 1/1.2 of its intrinsic size, so a 72-pixel
        // icon becomes 60. Ids other than the eleven scene buttons, such as the initial 0, change
        // nothing, and -1 returns early.
        if (id == -1) {
            return;
        }
        Drawable db;
        switch (id) {
            case R.id.rb_ori:
                oriButton.setTextColor(getResources().getColor(R.color.new_text_color));
                db = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.img_scene_ori));
                // For a BitmapDrawable, getMinimumWidth is its intrinsic size; dividing by 1.2
                // matches the size showSceneBar uses for the selected state.
                db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                oriButton.setCompoundDrawables(null, db, null, null);
                break;
            case R.id.rb_indoor:
                indoorButton.setTextColor(getResources().getColor(R.color.new_text_color));
                db = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.inhome));
                db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                indoorButton.setCompoundDrawables(null, db, null, null);
                break;
            case R.id.rb_cloudy:
                db = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.cloud));
                db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                cloudyButton.setTextColor(getResources().getColor(R.color.new_text_color));
                cloudyButton.setCompoundDrawables(null, db, null, null);
                break;
            case R.id.rb_backlight:
                db = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.backlight));
                db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                backlightButton.setTextColor(getResources().getColor(R.color.new_text_color));
                backlightButton.setCompoundDrawables(null, db, null, null);
                break;
            case R.id.rb_flash:
                db = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.flashlight));
                db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                flashButton.setTextColor(getResources().getColor(R.color.new_text_color));
                flashButton.setCompoundDrawables(null, db, null, null);
                break;
            case R.id.rb_scenery:
                db = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.sights));
                db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                sceneryButton.setTextColor(getResources().getColor(R.color.new_text_color));
                sceneryButton.setCompoundDrawables(null, db, null, null);
                break;
            case R.id.rb_night:
                db = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.night));
                db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                nightButton.setTextColor(getResources().getColor(R.color.new_text_color));
                nightButton.setCompoundDrawables(null, db, null, null);
                break;
            case R.id.rb_sundown:
                db = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.sundown));
                db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                sundownButton.setTextColor(getResources().getColor(R.color.new_text_color));
                sundownButton.setCompoundDrawables(null, db, null, null);
                break;
            case R.id.rb_food:
                db = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.food));
                db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                foodButton.setTextColor(getResources().getColor(R.color.new_text_color));
                foodButton.setCompoundDrawables(null, db, null, null);
                break;
            case R.id.rb_bench:
                db = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.sand));
                db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                benchButton.setTextColor(getResources().getColor(R.color.new_text_color));
                benchButton.setCompoundDrawables(null, db, null, null);
                break;
            case R.id.rb_lighting:
                db = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.lighting));
                db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                lightingButton.setTextColor(getResources().getColor(R.color.new_text_color));
                lightingButton.setCompoundDrawables(null, db, null, null);

                break;
        }
    }




    // Finds the layout's views, wires the bar and tip listeners, sizes the canvas as a square and
    // applies the saved rotation and scale switches. It reads topBarOffset, which is why onCreate
    // sets that field first.
    private void initViews() {
        blurTipLayout = (FrameLayout) this.findViewById(R.id.fl_blur_tip);
        blurVipTip = new ViewBlurVipTip(SizeActivity.this);
        // The tip is added once and kept hidden until a locked PIP resource needs it.
        blurTipLayout.addView(blurVipTip);
        blurTipLayout.setVisibility(View.GONE);
        blurVipTip.setOnViewBlurVipTipKeyListener(new ViewBlurVipTip.VipTipListener() {
            @Override
            public void onRootClick() {

            }

            @Override
            public void onCloseClick() {
                blurTipLayout.setVisibility(View.GONE);
            }
        });

        adBannerContainer = (LinearLayout) this.findViewById(R.id.ad_banner);

        imageLayout = (FrameLayout) this.findViewById(R.id.image);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        toolbarLayout = (ViewGroup) this.findViewById(R.id.toolbar);
        toolParent = (FrameLayout) this.findViewById(R.id.tool_parent);
        seekBarLayout = (FrameLayout) this.findViewById(R.id.seekbarlayout);
        messageText = (TextView) findViewById(R.id.txtmessage);
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setOnBottomBarListener(this);

        topBar = (TopBar) findViewById(R.id.top_Bar);
        topBar.setOnTopBarListener(this);
        topBackView = this.findViewById(R.id.vTopBack);
        topBackView.setOnClickListener(new BackClickListener());

        sizeView = (SizeViewRename) this.findViewById(R.id.size);

        // The canvas starts square, with the smaller of the two as its side.
        int availHeight = ScreenUtil.dip2px(this,ScreenUtil.getScreenHeightDp(this)-180);
        // The available area is the screen height minus 180 dp, converted to pixels, by the screen
        // width minus 30 pixels. On a 1080 by 1920 pixel screen at density 3 (640 dp tall) that is
        // 1050 by 1380.
        int availWidth = ScreenUtil.getScreenWidth(this)-30;

        Log.e("SizeActivity", availWidth + " " + availHeight);

        // In that example 1380 > 1050, so the side is 1050 and centerOffset is (1380 - 1050) / 2 -
        // 150 = 15, with topBarOffset being 150 (50 dp at density 3).
        if (availHeight > availWidth) {
            centerOffset = (availHeight - availWidth) / 2-topBarOffset;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
            lp.width = availWidth;
            lp.height = availWidth;
            lp.gravity = Gravity.CENTER;
            sizeView.setLayoutParams(lp);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
            lp.width = availHeight;
            lp.height = availHeight;
            lp.gravity = Gravity.CENTER;
            sizeView.setLayoutParams(lp);
        }


        // Rotation is off unless the setting exists and is not OFF. Scale, below, is on unless the
        // setting is exactly OFF. onImageLoaded later enables both.
        String rotation = PrefsHelper.getString(SquareArtApplication.getAppContext(), "Setting", "SizeRotation");

        sizeView.setSizeRotationEnable(false);
        if (rotation != null) {
            if (!rotation.equals("OFF")) {
                sizeView.setSizeRotationEnable(true);
            }

        }

        String scale = PrefsHelper.getString(SquareArtApplication.getAppContext(), "Setting", "SizeScale");

        sizeView.setSizeScaleEnable(true);
        if (scale != null) {
            if (scale.equals("OFF")) {
                sizeView.setSizeScaleEnable(false);
            }

        }
    }

    // Duration in ms shared by the slide and shift animations.
    int animDuration = 300;

    // Switches the canvas between the square and the picture's own aspect. When fitToScreen is
    // true (square now), it fits the picture's ratio into the available area; otherwise it returns
    // to a square with the smaller side. It then flips fitToScreen and publishes it. Any failure,
    // including a missing sourceBitmap, is caught and printed.
    private void fitSquareCanvas() {
        try {
            // Any PIP resource is removed from the canvas before its shape changes.
            sizeView.setPipResource(null, getApplicationContext());
            float ratio = sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();
            int availHeight = ScreenUtil.dip2px(this,ScreenUtil.getScreenHeightDp(this)-180);
            int availWidth = ScreenUtil.getScreenWidth(this)-30;
            float childRatio = availWidth / (float) availHeight;

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
            final int sw = lp.width;
            final int sh = lp.height;
            final int h;
            final int w;
            boolean isWidthMode = false;

            // Landscape pictures drive the resize animation by width and others by height; see
            // animateSquareSize.
            if (ratio > 1) {
                isWidthMode = true;
            } else {
                isWidthMode = false;
            }

            // Example: a 4000 by 3000 picture (ratio 1.333) in a 1050 by 1380 area (ratio 0.761)
            // is wider than the area, so w = 1050 and h = (int)(1050 / 1.333) = 787.
            if (fitToScreen) {
                if (ratio > childRatio) {
                    w = availWidth;
                    h = (int) (availWidth / ratio);
                } else {
                    w = (int) (availHeight * ratio);
                    h = availHeight;
                }
            } else {
                // Square branch. When the area is wider than tall the side is availHeight, otherwise
                // availWidth; either way it is the smaller dimension.
                if (childRatio > 1) {
                    w = availHeight;
                    h = availHeight;
                } else {
                    w = availWidth;
                    h = availWidth;
                }
            }

            // Stored for ScaleView's starting value; about 1.334 in the example.
            viewScale = (float) w / h;
            animateSquareSize(sw, sh, w, h, isWidthMode);
            // Only the change to the picture's aspect sets the display type; the return to square
            // keeps the current one.
            if (fitToScreen) {
                sizeView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            }
            // The flip comes after the sizes are computed, because the branches above read the old
            // value.
            fitToScreen = !fitToScreen;
            squareLiveData.setValue(fitToScreen);

            sizeView.updateBackgroundBounds();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    // Snaps the canvas back to the square with the smaller available side, without animation. It
    // also resets the shape state: fitToScreen true (published to the bottom bar), FIT_TO_SCREEN
    // display and viewScale 1. The PIP choices call it before drawing a background.
    private void resetCanvasSize() {
        int availHeight = ScreenUtil.dip2px(this,ScreenUtil.getScreenHeightDp(this)-180);
        int availWidth = ScreenUtil.getScreenWidth(this)-30;
        Log.i("SizeActivity", availWidth + " " + availHeight);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
        if (availHeight > availWidth) {
            lp.width = availWidth;
            lp.height = availWidth;

            Log.e("SizeActivity","第三条："+lp.topMargin+" "+lp.bottomMargin);
        } else {
            lp.width = availHeight;
            lp.height = availHeight;
            Log.e("SizeActivity","第四条："+lp.topMargin+" "+lp.bottomMargin);

        }
        // Clears any top margin left by earlier layouts, as each frame of animateSquareSize also
        // does.
        lp.topMargin = 0;
        sizeView.setLayoutParams(lp);
        fitToScreen = true;
        squareLiveData.setValue(fitToScreen);
        sizeView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        sizeView.updateBackgroundBounds();
        viewScale = 1.0f;
    }

    // Creates the text sticker controller over text_root and links its sticker handler with the
    // canvas's sticker layer in both directions: the handler draws into that layer and the layer
    // calls back into the handler. It needs sizeView, so onCreate calls it after initViews.
    private void initStickerView() {
        FrameLayout text_root = (FrameLayout) this.findViewById(R.id.text_root);
        textStickerView = (ISShowTextStickerView) this.findViewById(R.id.show_text_view);
        textStickerController = new ListLabelViewFactory(text_root, textStickerView);
        textStickerController.setTextEditListener(new TextStickerListener() {
            @Override
            public void onEditShow() {
            }

            @Override
            public void onEditHide() {
            }
        });
        StickerUtils.init(this);

        textStickerController.getStickerHandler().setStickerCanvasView(sizeView.getStickerCanvasView());
        sizeView.getStickerCanvasView().setStickerCallBack(textStickerController.getStickerHandler());
    }

    // Closes whichever tool bar is open. Each bar is removed from toolbarLayout, released in its
    // own way and its field set to null. The bottom bar icons are reset and bottomOpened,
    // keyInterceptor and blurImagePicked are cleared. The top bar and canvas are not moved back;
    // callers that lifted them run the reverse animations. The show and toggle methods rely on the
    // null fields to tell an open bar from a closed one.
    private void clearBottomBarViews() {

        this.messageText.setVisibility(View.INVISIBLE);
        if (sizeEditBar != null) {
            this.toolbarLayout.removeView(sizeEditBar);
            sizeEditBar = null;
        }
        if (filtersBar != null) {
            toolbarLayout.removeView(filtersBar);
            filtersBar.clearSelection();
            filtersBar = null;
        }
        if (frameBarView != null) {
            toolbarLayout.removeView(frameBarView);
            frameBarView.release();
            frameBarView = null;
        }

        if (seekBar != null) {
            seekBar.destroyDrawingCache();
            toolbarLayout.removeView(seekBar);
            seekBar = null;
        }
        if (secondSeekBar != null) {
            secondSeekBar.destroyDrawingCache();
            secondSeekBar = null;
        }

        if (bgBar != null) {
            toolbarLayout.removeView(bgBar);
            bgBar.release();
            bgBar = null;
        }
        if (pipBarView != null) {
            toolbarLayout.removeView(pipBarView);
            pipBarView.refresh();
            pipBarView = null;
        }
        if (sceneBarView != null) {
            toolbarLayout.removeView(sceneBarView);
            sceneBarView = null;
        }
        if (scaleView != null) {
            toolbarLayout.removeView(scaleView);
            scaleView = null;
        }

        if (bottomBar != null) {
            bottomBar.resetBitmaps();
        }

        if (stickerBar != null) {
            toolbarLayout.removeView(stickerBar);
            stickerBar.release();
            stickerBar = null;
        }


        if (waterMarkBar != null) {
            toolbarLayout.removeView(waterMarkBar);
            waterMarkBar.recycle();
            waterMarkBar = null;
        }

        bottomOpened = false;

        keyInterceptor = null;
        blurImagePicked = false;

        // The toolbar container is replaced by a new RelativeLayout at index 0 of toolParent,
        // pinned to the bottom, so the next bar starts from an empty container.
        if (this.toolParent != null) {
            this.toolParent.removeAllViews();
            // rebuild the toolbar container inside toolParent
            toolbarLayout = new RelativeLayout(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            toolParent.addView(toolbarLayout, 0, params);
            if (rootLayout instanceof ConstRelativeLayout) {
                ((ConstRelativeLayout) rootLayout).cleanupViewTree(toolParent);
            }
        }
    }

    // Inflates the scene bar and wires its radio group to apply scene filters through
    // setPrimaryFilter. It shrinks each button icon to 1/1.2 of its size and slides the bar in at
    // barHeightDp. The ok button closes it and lowers the other views.
    private void showSceneBar() {
        LayoutInflater inflater = LayoutInflater.from(this);
        sceneBarView = inflater.inflate(R.layout.scene_btngroup, null, false);
        oriButton = (RadioButton) sceneBarView.findViewById(R.id.rb_ori);
        indoorButton = (RadioButton) sceneBarView.findViewById(R.id.rb_indoor);
        cloudyButton = (RadioButton) sceneBarView.findViewById(R.id.rb_cloudy);
        backlightButton = (RadioButton) sceneBarView.findViewById(R.id.rb_backlight);
        flashButton = (RadioButton) sceneBarView.findViewById(R.id.rb_flash);
        sceneryButton = (RadioButton) sceneBarView.findViewById(R.id.rb_scenery);
        nightButton = (RadioButton) sceneBarView.findViewById(R.id.rb_night);
        sundownButton = (RadioButton) sceneBarView.findViewById(R.id.rb_sundown);
        foodButton = (RadioButton) sceneBarView.findViewById(R.id.rb_food);
        benchButton = (RadioButton) sceneBarView.findViewById(R.id.rb_bench);
        lightingButton = (RadioButton) sceneBarView.findViewById(R.id.rb_lighting);

        // Lifts the top bar, banner and canvas to make room; the ok button reverses both moves.
        animateBarsTranslation(0, -topBarOffset);
        animateTranslationY(0, -centerOffset);
        RadioGroup radioGroup = (RadioGroup) sceneBarView.findViewById(R.id.rg_scene);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Drawable db;
                // Each case applies its filter before comparing ids, so tapping the selected scene
                // again reapplies the filter but leaves the icons alone. Otherwise the previous
                // button is reset, currentSceneId moves, and the new button gets the main colour
                // and a tinted icon at the same 1/1.2 size.
                switch (checkedId) {
                    case R.id.rb_ori:
                        sizeView.setPrimaryFilter(createSceneFilter(GPUFilterType.NOFILTER), null);

                        if (currentSceneId == R.id.rb_ori) {
                            return;
                        }
                        resetSceneButtonIcon(currentSceneId);
                        currentSceneId = R.id.rb_ori;
                        oriButton.setTextColor(getResources().getColor(R.color.app_color_main));
                        db = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_scene_ori)));
                        db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                        oriButton.setCompoundDrawables(null, db, null, null);


                        break;
                    case R.id.rb_indoor:

                        sizeView.setPrimaryFilter(createSceneFilter(GPUFilterType.SCENE_F_DARKEN),null);

                        if (currentSceneId == R.id.rb_indoor) {
                            return;
                        }
                        resetSceneButtonIcon(currentSceneId);
                        currentSceneId = R.id.rb_indoor;
                        db = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.inhome)));
                        db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                        indoorButton.setCompoundDrawables(null, db, null, null);
                        indoorButton.setTextColor(getResources().getColor(R.color.app_color_main));

                        break;
                    case R.id.rb_cloudy:
                        sizeView.setPrimaryFilter(createSceneFilter(GPUFilterType.SCENE_F_CLOUDY), null);

                        if (currentSceneId == R.id.rb_cloudy) {
                            return;
                        }
                        resetSceneButtonIcon(currentSceneId);
                        currentSceneId = R.id.rb_cloudy;
                        cloudyButton.setTextColor(getResources().getColor(R.color.app_color_main));
                        db = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cloud)));
                        db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                        cloudyButton.setCompoundDrawables(null, db, null, null);
                        break;
                    case R.id.rb_backlight:
                        sizeView.setPrimaryFilter(createSceneFilter(GPUFilterType.SCENE_F_BACKLIT), null);

                        if (currentSceneId == R.id.rb_backlight) {
                            return;
                        }
                        resetSceneButtonIcon(currentSceneId);
                        currentSceneId = R.id.rb_backlight;
                        backlightButton.setTextColor(getResources().getColor(R.color.app_color_main));
                        db = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.backlight)));
                        db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                        backlightButton.setCompoundDrawables(null, db, null, null);
                        break;
                    case R.id.rb_flash:
                        sizeView.setPrimaryFilter(createSceneFilter(GPUFilterType.SCENE_F_FLASH), null);

                        if (currentSceneId == R.id.rb_flash) {
                            return;
                        }
                        resetSceneButtonIcon(currentSceneId);
                        currentSceneId = R.id.rb_flash;
                        flashButton.setTextColor(getResources().getColor(R.color.app_color_main));
                        db = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flashlight)));
                        db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                        flashButton.setCompoundDrawables(null, db, null, null);
                        break;
                    case R.id.rb_scenery:
                        sizeView.setPrimaryFilter(createSceneFilter(GPUFilterType.SCENE_F_LANDSCAPE), null);
                        if (currentSceneId == R.id.rb_scenery) {
                            return;
                        }
                        resetSceneButtonIcon(currentSceneId);
                        currentSceneId = R.id.rb_scenery;
                        sceneryButton.setTextColor(getResources().getColor(R.color.app_color_main));
                        db = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sights)));
                        db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                        sceneryButton.setCompoundDrawables(null, db, null, null);
                        break;
                    case R.id.rb_night:

                        sizeView.setPrimaryFilter(createSceneFilter(GPUFilterType.SCENE_F_NIGHT), null);
                        if (currentSceneId == R.id.rb_night) {
                            return;
                        }
                        resetSceneButtonIcon(currentSceneId);
                        currentSceneId = R.id.rb_night;
                        nightButton.setTextColor(getResources().getColor(R.color.app_color_main));
                        db = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.night)));
                        db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                        nightButton.setCompoundDrawables(null, db, null, null);
                        break;
                    case R.id.rb_sundown:
                        sizeView.setPrimaryFilter(createSceneFilter(GPUFilterType.SCENE_F_SUNSET), null);
                        if (currentSceneId == R.id.rb_sundown) {
                            return;
                        }
                        resetSceneButtonIcon(currentSceneId);
                        currentSceneId = R.id.rb_sundown;
                        sundownButton.setTextColor(getResources().getColor(R.color.app_color_main));
                        db = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sundown)));
                        db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                        sundownButton.setCompoundDrawables(null, db, null, null);
                        break;
                    case R.id.rb_food:
                        sizeView.setPrimaryFilter(createSceneFilter(GPUFilterType.SCENE_F_FOOD), null);
                        if (currentSceneId == R.id.rb_food) {
                            return;
                        }
                        resetSceneButtonIcon(currentSceneId);
                        currentSceneId = R.id.rb_food;
                        foodButton.setTextColor(getResources().getColor(R.color.app_color_main));
                        db = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.food)));
                        db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                        foodButton.setCompoundDrawables(null, db, null, null);
                        break;
                    case R.id.rb_bench:

                        sizeView.setPrimaryFilter(createSceneFilter(GPUFilterType.SCENE_F_SANDSNOW), null);

                        if (currentSceneId == R.id.rb_bench) {
                            return;
                        }
                        resetSceneButtonIcon(currentSceneId);
                        currentSceneId = R.id.rb_bench;
                        benchButton.setTextColor(getResources().getColor(R.color.app_color_main));
                        db = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sand)));
                        db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                        benchButton.setCompoundDrawables(null, db, null, null);
                        break;

                    case R.id.rb_lighting:
                        sizeView.setPrimaryFilter(createSceneFilter(GPUFilterType.SCENE_F_FLUORESCENT), null);
                        if (currentSceneId == R.id.rb_lighting) {
                            return;
                        }
                        resetSceneButtonIcon(currentSceneId);
                        currentSceneId = R.id.rb_lighting;
                        lightingButton.setTextColor(getResources().getColor(R.color.app_color_main));
                        db = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lighting)));
                        db.setBounds(new Rect(0, 0, (int) (db.getMinimumWidth() / 1.2f), (int) (db.getMinimumHeight() / 1.2f)));
                        lightingButton.setCompoundDrawables(null, db, null, null);
                        break;
                    default:
                        break;
                }
            }
        });
        List<RadioButton> bts = new ArrayList<RadioButton>();
        bts.add(oriButton);
        bts.add(indoorButton);
        bts.add(cloudyButton);
        bts.add(backlightButton);
        bts.add(flashButton);
        bts.add(sceneryButton);
        bts.add(nightButton);
        bts.add(sundownButton);
        bts.add(foodButton);
        bts.add(benchButton);
        bts.add(lightingButton);

        // drawables[1] is the top compound drawable, the icon from the layout. Its bounds must be
        // set explicitly, because setCompoundDrawables uses the bounds as given, unlike the
        // WithIntrinsicBounds variant.
        for (RadioButton bt : bts) {
            Drawable[] drawables = bt.getCompoundDrawables();
            Rect rect = new Rect(0, 0, (int) (drawables[1].getMinimumWidth() / 1.2f), (int) (drawables[1].getMinimumHeight() / 1.2f));
            drawables[1].setBounds(rect);
            bt.setCompoundDrawables(null, drawables[1], null, null);
        }
        bts.clear();

        View ok = sceneBarView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearBottomBarViews();
                animateBarsTranslation(-topBarOffset, 0);
                animateTranslationY(-centerOffset, 0);
            }
        });
        this.toolbarLayout.addView(sceneBarView);
        ViewGroup.LayoutParams vis = sceneBarView.getLayoutParams();
        // The bar starts barHeightDp below its place and slides up into it.
        int h = ScreenUtil.dip2px(this, barHeightDp);
        if (vis == null) {
            vis = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        }
        vis.height = h;
        vis.width = ScreenUtil.getScreenWidth(this);
        sceneBarView.setLayoutParams(vis);
        animateSlideIn(sceneBarView, h);
    }

    // Toggles the background bar. If it is open, it closes it and lowers the other views;
    // otherwise it lifts them, clears other bars and adds a 206 dp bar. Each choice is applied to
    // the canvas background straight away.
    private void showBgBar() {

        if (bgBar != null) {
            clearBottomBarViews();
            animateBarsTranslation(-topBarOffset, 0);
            animateTranslationY(-centerOffset, 0);
        } else {
            animateBarsTranslation(0, -topBarOffset);
            animateTranslationY(0, -centerOffset);
            clearBottomBarViews();
            bgBar = new ViewbgBar(this, null);
            bgBar = new ViewbgBar(this, null);
            this.toolbarLayout.addView(bgBar);

            ViewGroup.LayoutParams vis = this.bgBar.getLayoutParams();
            int h = ScreenUtil.dip2px(this, 206.0f);
            if (vis == null) {
                vis = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            }
            vis.width = ScreenUtil.getScreenWidth(this);
            vis.height = h;
            bgBar.setLayoutParams(vis);

            bgBar.setBgOnClickListener(new ViewbgBar.BgActionListener() {
                @Override
                public void onMoreClick() {
                }

                @Override
                public void onItemSelect(ResourceItem item, String name) {
                    // The blur entry fixes blurValue at 60, so the radius is (int)(55 * 0.6) = 33.
                    if ("blur".equals(name)) {
                        currentBgName = "bg_blur";
                        HomeAnalytics.logEvent("Blur", "Click", "bg_blur");

                        blurValue = 60;
                        applyBlurBackground(0.6f);

                    } else {
                        currentBgName = "";
                        Drawable drawable = null;
                        // Hue is reset for every non-blur entry, including those that return early
                        // below.
                        sizeView.setHueValue(0.0F);
                        if (item  instanceof ColorResource) {
                            ColorResource res = (ColorResource) item;
                            ColorDrawable draw = new ColorDrawable(res.getColor());
                            drawable = draw;
                            // squareColor is set only for solid colours; other backgrounds leave
                            // its last value.
                            sizeView.squareColor = res.getColor();
                        } else if (item instanceof BgPatternResource) {
                            BgPatternResource res = (BgPatternResource) item;
                            drawable = res.getGradientDrawable();
                            sizeView.setSquareBackground(drawable);
                            return;
                        } else if (item instanceof BackgroundBitmapResource) {

                            ImageResource res = (ImageResource) item;
                            BackgroundBitmapResource bgres = new BackgroundBitmapResource();
                            bgres.setContext(SizeActivity.this);
                            bgres.setImageFileName(res.getImageFileName());
                            if (res.getSourceType() == ResourceItem.SourceType.ASSERT) {
                                bgres.setImageType(ResourceItem.SourceType.ASSERT);
                            } else if (res.getSourceType() == ResourceItem.SourceType.CACHE) {
                                bgres.setImageType(ResourceItem.SourceType.CACHE);
                            }

                            // TITLE resources are tiled in both directions, and SCALE resources
                            // get bounds equal to the canvas's current size. Other fit types and
                            // unknown item types return and leave the background unchanged.
                            if (res.getFitType() == ImageResource.FitType.TITLE) {
                                bgres.setFitType(ImageResource.FitType.TITLE);
                                Bitmap bmp = bgres.getImageBitmap();
                                BitmapDrawable bd = new BitmapDrawable(getResources(), bmp);
                                bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                bd.setDither(true);
                                drawable = bd;
                            } else if (res.getFitType() == ImageResource.FitType.SCALE) {
                                bgres.setFitType(ImageResource.FitType.SCALE);
                                Bitmap bmp = bgres.getImageBitmap();
                                BitmapDrawable bd = new BitmapDrawable(getResources(), bmp);
                                bd.setBounds(0, 0, sizeView.getWidth(), sizeView.getHeight());
                                drawable = bd;
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                        sizeView.setSquareBackground(drawable);
                    }


                }

                @Override
                public void onBackClick() {
                    clearBottomBarViews();
                    animateBarsTranslation(-topBarOffset, 0);
                    animateTranslationY(-centerOffset, 0);
                    if(bottomBar!=null){
                        bottomBar.resetBitmaps();
                    }
                }
            });
            animateSlideIn(bgBar, h);
        }
    }

    // Flips strawableOn, pushes it to the canvas and redraws. onItemSelected case 8 calls it and
    // returns before logging.
    private void toggleStrawable() {
        strawableOn = strawableOn ^ true;
        sizeView.setStrawable(strawableOn);
        sizeView.invalidate();
    }

    // Reloads the PIP resources, closes any open bar, and opens the PIP bar when pipBarView is
    // null after the clear. The reload comes first so the new bar lists the current resources.
    private void togglePipBar() {
        PipRepository.getInstance(this).reloadAll(this);
        clearBottomBarViews();
        if (pipBarView == null) {
            showPipBar();
        }else {
            if(bottomBar!=null){
                bottomBar.resetBitmaps();
            }
        }
    }

    // Closes any open bar and opens the sticker bar when stickerBar is null after the clear.
    private void toggleStickerBar() {
        clearBottomBarViews();
        if (stickerBar == null) {
            showStickerBar();
        }else {
            if(bottomBar!=null){
                bottomBar.resetBitmaps();
            }
        }

    }

    // Opens or closes the edit bar. Opening lifts the other views, clears other tools, builds a
    // new SizeEditBarView, seeds its slider from currentSquareRatio and slides it in; closing
    // reverses the lift.
    private void toggleEditBar() {
        if (sizeEditBar != null) {
            clearBottomBarViews();
            sizeEditBar = null;
            animateBarsTranslation(-topBarOffset, 0);
            animateTranslationY(-centerOffset, 0);
            return;
        }
        animateBarsTranslation(0, -topBarOffset);
        animateTranslationY(0, -centerOffset);
        clearBottomBarViews();
        if (sizeEditBar == null) {
            sizeEditBar = new SizeEditBarView(this);
            sizeEditBar.setOnSizeEditBarViewListener(new SizeEditBarView.SizeEditListener() {
                @Override
                public void onScaleStopped(int number) {

                }


                @Override
                public void onScaleChanged(float scaleFactor) {
                    // Zoom is applied relative to the previous slider value, so the canvas follows
                    // the slider: going from 1.0 to 1.5 zooms by 1.5, and then back to 1.2 zooms
                    // by 0.8.
                    float ratio = scaleFactor / currentSquareRatio;
                    sizeView.setZoom(ratio);
                    currentSquareRatio = scaleFactor;
                }

                //点击了 + / - 和旋转、拉伸和镜像按钮
                @Override
                public void onToolSelected(int index) {
                    try {
                        String func = "Edit_" + String.valueOf(index);
                        Map<String, String> event = new HashMap<String, String>();
                        event.put(func, func);
                    } catch (Exception ex) {

                    }


                    switch (index) {
                        case 1:

                            // Plus: at 1 or more each tap multiplies by 1.1 (1.0, 1.1, 1.21).
                            // Below 0.95 a tap undoes one minus step by dividing by 0.9 (0.81 to
                            // 0.9 to about 1.0). From 0.95 to just under 1 a tap does nothing.
                            if (squareScale >= 1) {
                                sizeView.setZoom(1.1F);

                                squareScale *= 1.1F;

                            } else if (squareScale < 0.95F) {
                                sizeView.setZoom(1.1111112F);
                                squareScale = squareScale * 1.0F / 0.9F;
                            }
                            break;
                        case 2:

                            // Minus mirrors plus: at 1 or less it multiplies by 0.9, and above
                            // 1.05 it undoes a plus step by dividing by 1.1 (1.21 to 1.1 to 1.0).
                            // From just over 1 up to 1.05 nothing changes.
                            if (squareScale <= 1) {
                                sizeView.setZoom(0.9F);

                                squareScale *= 0.9F;

                            } else if (squareScale > 1.05F) {
                                sizeView.setZoom(0.9090909F);
                                squareScale = squareScale * 1.0F / 1.1F;
                            }
                            break;
                        case 3:
                            // 3 and 4 rotate by 90 degrees in opposite directions; 5 and 6 pass
                            // 180 and 0 to setSizeReversal.
                            sizeView.setSizeRotation(90);
                            break;
                        case 4:
                            sizeView.setSizeRotation(-90);
                            break;
                        case 5:
                            sizeView.setSizeReversal(180);
                            break;
                        case 6:
                            sizeView.setSizeReversal(0);
                            break;


                        //自由和1/1的切换
                        case 7:
                            // Switches between free and square display, then tells the bar whether
                            // the result is not fit-to-screen so its toggle shows the matching
                            // state.
                            sizeView.toggleDisplayType();
                            sizeEditBar.setScaleType(sizeView.getDisplayType() != ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                            break;

                        case 8:
                            // Opens the crop screen on imageUri with read and write grants. Its
                            // result, code 16, replaces sourceBitmap in onActivityResult.
                            Intent intent = new Intent(SizeActivity.this, CutEditActivity.class);
                            intent.putExtra("SelectPicturePath", imageUri);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivityForResult(intent, 16);
                            overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                            break;

                        default:
                            break;
                    }
                }

                @Override
                public void onBack() {
                    clearBottomBarViews();
                    animateBarsTranslation(-topBarOffset, 0);
                    animateTranslationY(-centerOffset, 0);
                }
            });
        }
        sizeEditBar.setScaleSeekBar(currentSquareRatio);
        toolbarLayout.addView(sizeEditBar);

        ViewGroup.LayoutParams vis = sizeEditBar.getLayoutParams();
        int h = ScreenUtil.dip2px(this, barHeightDp);
        if (vis == null) {
            vis = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        }
        vis.width = ScreenUtil.getScreenWidth(this);
        vis.height = h;
        sizeEditBar.setLayoutParams(vis);
        animateSlideIn(sizeEditBar, ScreenUtil.dip2px(this, barHeightDp));
    }

    // Closes other bars and opens the text editor. Unlike most tools, it does not lift the top bar
    // or canvas.
    private void showTextBar() {
        clearBottomBarViews();

        if (textStickerController != null) {
            textStickerController.showEditor();
        }
    }


    // Opens the frame bar, or closes it when it is already open. Choices go to onFrameSelected.
    // The bar slides in from 70 dp below and, unlike most bars, does not lift the top bar or
    // canvas.
    private void toggleFrameBar() {
        if (frameBarView != null) {
            clearBottomBarViews();
            frameBarView = null;
        } else {
            clearBottomBarViews();
            if (frameBarView == null) {
                frameBarView = new SquareFrameBarView(this);
                frameBarView.setOnSquareFrameChangedListener(this);
            }
            ViewGroup.LayoutParams vis = frameBarView.getLayoutParams();
            if (vis == null) {
                vis = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The index check keeps the bar from being added twice.
            int index = toolbarLayout.indexOfChild(frameBarView);
            if (index < 0) {
                toolbarLayout.addView(frameBarView, vis);
                animateSlideIn(frameBarView, ScreenUtil.dip2px(this, 70.0f));
            }
        }
    }

    // Runs only when sizeView exists. The glitch result arrives in onActivityResult under
    // GLITCH_REQUEST_CODE and is put on the canvas with setGlitchBitmap.
    private void openGlitchEditor() {
        if (this.sizeView != null) {
            // The image is handed over through GlitchHolder's static fields. The result comes back
            // through GlitchHolder.takeBitmap.
            GlitchHolder.pendingBitmap = sourceBitmap;
            GlitchHolder.sourceUri = imageUri;
            Intent intent = new Intent(SizeActivity.this, GlitchActivity.class);
            startActivityForResult(intent, GLITCH_REQUEST_CODE);
        }
    }


    // Opens the canvas ratio bar, seeded with viewScale. Each ratio removes any PIP resource,
    // animates the canvas to the largest rectangle of that ratio in the available area, and
    // publishes whether the result counts as the square.
    private void showCanvasBar() {
        clearBottomBarViews();
        animateBarsTranslation(0, -topBarOffset);
        animateTranslationY(0, -centerOffset);
        scaleView = new ScaleView(appContext, viewScale);
        scaleView.setListener(new ScaleView.ScaleViewListener() {
            @Override
            public void onDismissed() {
                clearBottomBarViews();
                animateBarsTranslation(-topBarOffset, 0);
                animateTranslationY(-centerOffset, 0);
            }

            @Override
            public void onRatioChanged(float ratio) {
                HomeAnalytics.logEvent("Canvas", "Canvas", "" + ratio);

                if (sizeView == null) {
                    return;
                }
                sizeView.setPipResource(null, getApplicationContext());
                int availHeight = ScreenUtil.dip2px(SizeActivity.this,ScreenUtil.getScreenHeightDp(SizeActivity.this)-180);
                int availWidth = ScreenUtil.getScreenWidth(SizeActivity.this)-30;
                float childRatio = availWidth / (float) availHeight;

                // -1 means "fill the area", so the area's own ratio is used.
                if(ratio ==-1.0f){
                    ratio = childRatio;
                }
                // Only ratio 1 counts as square for fitToScreen. The shape is still computed
                // below, and for 1 both sides equal the smaller available side.
                if(ratio ==1.0f){
                    fitToScreen = true;
                }else{
                    fitToScreen = false;
                }
                squareLiveData.setValue(fitToScreen);
                    viewScale = ratio;
                    final int h, w;
                    // Example: 3:4 (0.75) in the 1050 by 1380 area is narrower than the area's
                    // 0.761, so h = 1380 and w = (int)(1380 * 0.75) = 1035.
                    if (ratio > childRatio) {
                        w = availWidth;
                        h = (int) (availWidth / ratio);
                    } else {
                        w = (int) (availHeight * ratio);
                        h = availHeight;
                    }
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
                    final int sw = lp.width;
                    final int sh = lp.height;
                    // The animation's driving dimension follows the picture's aspect, not the
                    // target's. A missing picture counts as square, which selects height mode.
                    float imageRatio = (sourceBitmap == null||sourceBitmap.isRecycled()) ? 1.0f : sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();
                    boolean isWidthMode = (imageRatio>1.0f) ? true:false;

                    animateSquareSize(sw, sh, w, h, isWidthMode);
                    sizeView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            }
        });
        // An empty click listener makes the bar clickable, so it consumes taps instead of passing
        // them to the views beneath.
        scaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        toolbarLayout.addView(scaleView);
        ViewGroup.LayoutParams vis = scaleView.getLayoutParams();
        int h = ScreenUtil.dip2px(this, barHeightDp);
        if (vis == null) {
            vis = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        }
        vis.width = ScreenUtil.getScreenWidth(this);
        vis.height = h;
        scaleView.setLayoutParams(vis);
        animateSlideIn(scaleView, h);
    }

    // Animates the canvas layout size from (sw, sh) toward (w, h). Only one dimension is
    // interpolated, width in width mode and height otherwise. The other is computed each frame
    // from the target ratio w / h, so every frame has the target aspect. No duration is set, so
    // the ValueAnimator default of 300 ms applies, and errors in a frame are printed and that
    // frame skipped.
    private void animateSquareSize(final int sw, final int sh, final int w, final int h, boolean isWidthMode) {
        final float ratio = (float)w / h;
        try {
            ValueAnimator animator = null;
            if (isWidthMode) {
                animator = ValueAnimator.ofInt(sw, w);
            } else {
                animator = ValueAnimator.ofInt(sh, h);
            }
            final boolean widthMode = isWidthMode;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    try {
                        Integer val = (Integer) valueAnimator.getAnimatedValue();
                        FrameLayout.LayoutParams lp12 = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
                        if (!widthMode) {
                            // Height mode example: the target 1035 by 1380 has ratio 0.75, so a
                            // frame at height 1200 gets width 900.
                            lp12.width = (int) (val * ratio);
                            lp12.height = val;
                        } else {
                            lp12.width = val;
                            lp12.height = (int) (val / ratio);
                        }
                        lp12.topMargin = 0;
                        sizeView.setLayoutParams(lp12);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }

                }
            });
            animator.start();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    // Renders the canvas into squareBitmap at the size from ImageSizeConfig, draws the text and
    // sticker overlay over the whole render, and stores the result in BitmapCache under
    // square_share_img. If rendering fails it retries at 90% and then 81% of that size; with
    // integer division, 2048 becomes 1843 and then 1658. The save dialog's onAdReady calls it
    // before BitmapSaver writes the file.
    private void saveSquareBitmap() {

        sizeView.setStrawable(false);

        try {
            Map<String, String> event = new HashMap<String, String>();
            if (frameUse != null && frameUse != "") {
                event.put("FrameUse", frameUse);
            }
            if (filterUse != null && filterUse != "") {
                event.put("FilterUse", filterUse);
            }
            if (backUse != null && backUse != "") {
                event.put("BackUse", backUse);
            }
            if (shotUse != null && shotUse != "") {
                event.put("ShotUse", shotUse);
            }
        } catch (Exception ex) {

        }
        int maxSize = ImageSizeConfig.computeMaxImageSize();
        // The previous render is recycled before a new one is made, so older references to it
        // become unusable.
        if (squareBitmap != null) {
            if (!squareBitmap.isRecycled()) {
                squareBitmap.recycle();
            }
            squareBitmap = null;
        }
        // retry with smaller sizes when rendering runs out of memory
        try {
            // The first attempt catches any Throwable, but the two retries catch only
            // OutOfMemoryError, so other errors there reach the caller.
            squareBitmap = sizeView.renderBitmap(maxSize);
            Canvas nowCan = new Canvas(squareBitmap);
            nowCan.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Bitmap textBitmap = textStickerController.createResultBitmap();
            if (textBitmap != null) {
                // The overlay is stretched from its own size onto the whole render, so it lines up
                // when both cover the same canvas area.
                nowCan.drawBitmap(textBitmap,
                        new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()),
                        new RectF(0, 0, squareBitmap.getWidth(), squareBitmap.getHeight()),
                        null);

                // The overlay bitmap is only needed for this draw and is recycled straight away.
                if (textBitmap != null && !textBitmap.isRecycled()) {
                    textBitmap.recycle();
                    textBitmap = null;
                }
            }
        } catch (Throwable ex) {
            System.gc();
            maxSize = ImageSizeConfig.computeMaxImageSize() * 9 / 10;
            try {
                squareBitmap = sizeView.renderBitmap(maxSize);
                Canvas nowCan = new Canvas(squareBitmap);
                nowCan.setDrawFilter(new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Bitmap textBitmap = textStickerController.createResultBitmap();
                if (textBitmap != null) {
                    nowCan.drawBitmap(textBitmap,
                            new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()),
                            new RectF(0, 0, squareBitmap.getWidth(), squareBitmap.getHeight()),
                            null);

                    if (textBitmap != null && !textBitmap.isRecycled()) {
                        textBitmap.recycle();
                        textBitmap = null;
                    }
                }
            } catch (OutOfMemoryError error) {
                System.gc();
                maxSize = ImageSizeConfig.computeMaxImageSize() * 9 / 10 * 9 / 10;
                try {
                    squareBitmap = sizeView.renderBitmap(maxSize);
                    Canvas nowCan = new Canvas(squareBitmap);
                    nowCan.setDrawFilter(new PaintFlagsDrawFilter(0,
                            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    Bitmap textBitmap = textStickerController.createResultBitmap();
                    if (textBitmap != null) {
                        nowCan.drawBitmap(textBitmap,
                                new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()),
                                new RectF(0, 0, squareBitmap.getWidth(), squareBitmap.getHeight()),
                                null);

                        if (textBitmap != null && !textBitmap.isRecycled()) {
                            textBitmap.recycle();
                            textBitmap = null;
                        }
                    }
                } catch (OutOfMemoryError er) {
                    // When all three sizes fail, the dialog is dismissed and squareBitmap can stay
                    // null, which is what then goes into the cache.
                    dismissProcessDialog();
                }
            }
        }
        BitmapCache.put("square_share_img", squareBitmap);

    }

    // Sends the top-left back view through the same dialog path that the back key uses when no bar
    // is open.
    protected class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressedWithAd();
        }
    }

    // Applies the current blurValue (default 20, radius 11) and marks blur as the active effect.
    // onActivityResult calls it after a second blur image arrives.
    private void applyDefaultBlur() {

        applyBlurBackground(blurValue / 100.0f);
        editState = 1;

    }

    // Logs the back page view and shows the back dialog; the activity closes only when the user
    // confirms.
    private void onBackPressedWithAd() {

        reportPageView("back");
        adHelper.show(this, new BackAdDialog.BackAdListener() {
            @Override
            public void onConfirm() {

                // With limitedAds no interstitial is shown. Otherwise a loaded interstitial may
                // show, behind a progress dialog for ImageSizeConfig.backLoadingDelayMs ms when that check
                // passes. Every path ends in finish unless the activity is already finishing.
                if(SquareArtApplication.limitedAds){
                    if(SizeActivity.this.isFinishing()){
                        return;
                    }
                    SizeActivity.this.finish();
                }
                else if(showInterstitial && InterstitialAdChain.getInstance().hasLoadedAd()){
                    if(NetworkUtils.isAvailable(ImageSizeConfig.backLoadingRate) && ImageSizeConfig.backLoadingDelayMs>0){
                        showProgressDialogForAds();
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SizeActivity.this.dismissProcessDialog();
                                InterstitialAdChain.getInstance().showLoadedAd();
                                if(SizeActivity.this.isFinishing()){
                                    return;
                                }
                                SizeActivity.this.finish();
                            }
                        },ImageSizeConfig.backLoadingDelayMs);
                    }
                    else{
                        InterstitialAdChain.getInstance().showLoadedAd();
                        if(SizeActivity.this.isFinishing()){
                            return;
                        }
                        SizeActivity.this.finish();
                    }
                }
                else{
                    if(SizeActivity.this.isFinishing()){
                        return;
                    }
                    SizeActivity.this.finish();
                }
            }
        });
    }

    // Result of the random draw in loadInterstitialAd; back tries an interstitial only when it is
    // true.
    boolean showInterstitial = false;

    // Draws whether this session may show the back interstitial and, if so, starts loading ads
    // early so one can be ready when the user leaves.
    private void loadInterstitialAd(){
        showInterstitial = AdConfigStore.getInstance().isRandomEnabled(this,"back_inter");
        if(!showInterstitial){
            return;
        }
        InterstitialAdChain.getInstance().loadAds();
    }

    // Sets up the screen in a fixed order: layout, topBarOffset (needed by initViews), image URI
    // and requested tool from the intent, views, stickers, ad dialogs and banner, then the
    // square-state observer. The picture itself is loaded later in onResume.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size);
        appContext = this;
        try {
            // Loads and initialises the AsyncTask class here, on the UI thread.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
        topBarOffset = ScreenUtil.dip2px(this, 50f);

        Intent sIntent = getIntent();

        // The URI comes from SelectPicturePath2, then uri, then the intent data; the first
        // non-null one wins.
        this.imageUri = sIntent.getParcelableExtra("SelectPicturePath2");
        if (this.imageUri == null) {
            this.imageUri = sIntent.getParcelableExtra("uri");
        }
        if (this.imageUri == null) {
            this.imageUri = sIntent.getData();
        }
        // imageLoaded false means an image load is still pending, and onResume starts it. If none of
        // the three sources gives a URI, the flag starts true, so no load is ever attempted.
        this.imageLoaded = this.imageUri == null;

        // edit_func, group_name and uniqid let the caller open a tool with an item preselected.
        // Missing strings stay null.
        pendingEditFunc = sIntent.getIntExtra("edit_func",-1);
        pendingGroupName = sIntent.getStringExtra("group_name");
        pendingUniqId = sIntent.getStringExtra("uniqid");

        initViews();
        initStickerView();
        adHelper = new BackAdDialog();
        adHelper.createView(this);

        if(!SquareArtApplication.limitedAds){
            loadInterstitialAd();
        }

        saveHelper = new SaveProgressDialog();
        saveHelper.createView(this);

        // The save dialog drives saving: onAdReady renders and writes a JPEG to the pictures
        // directory, and onDismissed logs usage and opens the share screen.
        saveHelper.setAdListener(new SaveProgressDialog.SaveAdListener() {
            @Override
            public void onDismissed() {
                if (!TextUtils.isEmpty(currentBgName)) {
                    HomeAnalytics.logEvent("Blur", "Use", currentBgName);
                }

                reportPageView("save");

                StickerAnalytics.reportSaves(SizeActivity.this);

                Intent intent = new Intent(SizeActivity.this, ShareActivity.class);
                startActivity(intent);

            }

            @Override
            public void onAdReady() {
                saveSquareBitmap();
                // A successful write needs no action; a failure shows a toast.
                BitmapSaver.save(SizeActivity.this, squareBitmap, SaveDir.PICTURES, "SquareArt", Bitmap.CompressFormat.JPEG, new SaveCallback() {
                    @Override
                    public void onSaveSucceeded(String path, Uri uri) {
                    }

                    @Override
                    public void onSaveFailed(Exception e) {
                        Toast.makeText(SizeActivity.this,"Save fail",Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // Only one banner source is used: the percentage-based one normally, and the remotely
        // controlled one when limitedAds is set.
        if(!SquareArtApplication.limitedAds){
            loadAdmobBanner();
        }
        else{
            loadRemoteBanner();
        }

        // Keeps the bottom bar's square button in step with the canvas, selected while the canvas
        // is not the square. Null values are ignored.
        squareLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                try{
                    if(bottomBar!=null&&bottomBar.getSquareView()!=null && aBoolean!=null){
                        bottomBar.getSquareView().setSelected(!aBoolean);
                    }
                }catch (Throwable ex){
                    ex.printStackTrace();
                }
            }
        });

        reportPageView("show");
    }

    // Shows a banner with the percentage chance given by the function banner config. nextInt(100)
    // returns 0 to 99, so a config of 30 shows it 30% of the time, 100 or more always, and an
    // unparsable or non-positive value never; an empty config returns at once. The banner goes
    // into adBannerContainer only after it has loaded, and load failures are only logged.
    void loadAdmobBanner(){
        String config = AdConfigStore.getInstance().getFunctionBannerConfig(this);
        if(config == null || config.isEmpty()){
            return;
        }
        Random random = new Random();
        int num = 0;
        try {
            num = Integer.parseInt(config);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        int rand = random.nextInt(100);
        if(rand<num){
            admobBannerView = new AdView(this);
            admobBannerView.setAdSize(AdSize.BANNER);
            admobBannerView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            admobBannerView.loadAd(adRequest);
            admobBannerView.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    LogUtil.log("admob","onAdFailedToLoad"+i);
                }

                @Override
                public void onAdLoaded() {
                    LogUtil.log("admob","onAdLoaded");
                    super.onAdLoaded();
                    adBannerContainer.removeAllViews();
                    adBannerContainer.addView(admobBannerView);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    LogUtil.log("admob","onAdOpened");
                }
            });
        }
    }



    // Resets the sticker counters, releases the ad helpers and banners, and recycles the bitmaps
    // this screen holds. The canvas is cleared before its picture is recycled.
    @Override
    protected void onDestroy() {
        StickerAnalytics.clearCounts();

        adHelper.release();
        saveHelper.releaseAds();

        sizeView.clear();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
        if (this.cachedBitmap != null) {
            if (!this.cachedBitmap.isRecycled()) {
                this.cachedBitmap.recycle();
            }
            this.cachedBitmap = null;
        }
        if (squareBitmap != null) {
            if (!squareBitmap.isRecycled()) {
                squareBitmap.recycle();
            }
            squareBitmap = null;
        }
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if(adBannerView!=null){
            adBannerView.destroy();
        }
        if(admobBannerView!=null){
            admobBannerView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Order: finishOnBack closes the screen at once. Otherwise a
        // registered keyInterceptor gets the first chance, then an open tool bar is closed, and
        // only with nothing open does back go through the ad dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (finishOnBack) {
                finish();
            } else {
                // Every back press turns strawable mode off, even when an interceptor or bar
                // handles the key.
                sizeView.setStrawable(false);
                if (keyInterceptor == null || !keyInterceptor.onKey(keyCode, event)) {
                    if (bottomOpened) {
                        clearBottomBarViews();
                        // The top bar and canvas are lowered only when bottomOpen is set. The text
                        // editor is hidden and the bottom bar's state and icons are reset in the
                        // same pass.
                        if (bottomOpen) {
                            animateBarsTranslation(-topBarOffset, 0);
                            animateTranslationY(-centerOffset, 0);
                        }
                        textStickerController.hideEditor();
                        if (this.bottomBar != null) {
                            this.bottomBar.state = BottomBar.BottomBarState.NONE;
                            this.bottomBar.resetBitmaps();
                        }
                    } else {
                        onBackPressedWithAd();

                    }
                }
            }
        }
        // Returns false on every path.
        return false;
    }

    // Pauses whichever banner exists; onResume resumes it.
    @Override
    protected void onPause() {
        super.onPause();
        if(adBannerView!=null){
            adBannerView.pause();
        }
        if(admobBannerView!=null){
            admobBannerView.pause();
        }
    }

    // Resets the canvas's default background, starts the pending picture load, refreshes the
    // sticker view, reselects the requested PIP item, reopens the save gate and resumes banners.
    // It runs again on each return from a child screen.
    @Override
    protected void onResume() {
        super.onResume();
        sizeView.setDefaultBackground();
        if (!imageLoaded) {
            imageLoaded = true;
            showProcessDialog();

            // Loads at the size from ImageSizeConfig. A null or recycled result closes the screen
            // with a toast; otherwise onImageLoaded installs it and opens any requested tool.
            int maxSize = ImageSizeConfig.computeMaxImageSize();
            AsyncBitmapLoader.load(this, imageUri, maxSize, new OnBitmapLoadedListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if(bitmap ==null || bitmap.isRecycled()){
                        Toast.makeText(SizeActivity.this, "Sorry,Cannot find your image", Toast.LENGTH_SHORT).show();
                        dismissProcessDialog();
                        finish();
                    }else{
                        onImageLoaded(bitmap);
                        dismissProcessDialog();
                    }
                }
            });
        }
        textStickerController.refresh();

        if(pipBarView!=null){
            pipBarView.selectById(pendingUniqId);
        }

        // Reopens the save gate that onActionSelected closes.
        pipTipShown = true;

        if(adBannerView!=null){
            adBannerView.resume();
        }
        if(admobBannerView!=null){
            admobBannerView.resume();
        }
    }


    // Builds a mosaic background asynchronously from sourceImage. A thumbnail sized to a multiple
    // of the cell size is pixelated by MosaicProcessor and set as the square background; when
    // mosaicEnable is set, the canvas mosaic intensity is applied too. Cell sizes below 2 are
    // raised to 2, and islock chooses applyMosaic over setMosaicIntensity.
    public void applyMosaicOrBlur(int mosaicLevel, final Bitmap sourceImage, boolean mosaicEnable, final boolean islock) {

        mosaicEnabled = mosaicEnable;
        if (mosaicLevel < 2) {
            mosaicLevel = 2;
        }
        // round the thumbnail size up to a multiple of the mosaic level
        int maxSize = mosaicLevel + 400 - 400 % mosaicLevel;

        // For mosaicLevel 7, 400 % 7 = 1, so the size is 7 + 400 - 1 = 406, or 58 cells; for 2 it
        // is 402, the first multiple above 400.
        Bitmap bitmap = BitmapUtils.scaleBitmap(sourceImage, maxSize, maxSize);
        // If scaling fails it retries at 200 by 200; a second failure logs and returns without
        // changing anything.
        if (bitmap == null || bitmap.isRecycled()) {
            try {
                int dysize = 200 % mosaicLevel;
                bitmap = BitmapUtils.scaleBitmap(sourceImage, 200, 200);
                if (bitmap == null || bitmap.isRecycled()) {
                    Log.i("SquareMaker", "blurBitmap is null or isRecycled");
                    return;
                }

            } catch (Exception e) {
            }
        }

        MosaicProcessor.mosaicAsync(bitmap, mosaicLevel, new MosaicProcessor.MosaicCallback() {
            @Override
            public void onMosaicReady(Bitmap mosaicBitmap) {
                if (mosaicBitmap != null && !mosaicBitmap.isRecycled()) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), mosaicBitmap);
                    drawable.setDither(true);
                    // Intensity is the picture's longer side divided by 9 with integer division,
                    // e.g. 333 for a 3000 by 2000 picture.
                    int mosaicIntensity = sourceImage.getWidth() > sourceImage.getHeight() ? sourceImage.getWidth() : sourceImage.getHeight();
                    mosaicIntensity /= 9;

                    sizeView.setSquareBackground(drawable);
                    // mosaicEnabled is read when the callback runs, so a later call can change it
                    // before this one finishes.
                    if (mosaicEnabled) {
                        if (!islock) {
                            sizeView.setMosaicIntensity(mosaicIntensity);
                        } else {
                            sizeView.applyMosaic(mosaicIntensity, true);
                        }

                    }
                }
            }

            @Override
            public void onMosaicFailed(String msg) {

            }
        }, true);

    }

    // Slides a bar up from anchoredHeight pixels below its place into its place over animDuration.
    // Callers pass the bar's height so it starts just out of view.
    protected void animateSlideIn(View v, int anchoredHeight) {
        ObjectAnimator ani = ObjectAnimator.ofFloat(v,
                "translationY", new float[]{anchoredHeight, 0});
        ani.setDuration(animDuration);
        ani.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results are ignored.
        if (resultCode == RESULT_OK) {
            // Every accepted result turns strawable mode off first.
            sizeView.setStrawable(false);
            switch (requestCode) {
                // Second image for the blur background. A URI from the data, or one recovered from
                // the extras, is loaded at up to 400 pixels; when neither exists, the thumbnail
                // bitmap from the extras is used as it is. Either way applyDefaultBlur redraws the
                // background.
                case PICK_CAMERA_MATERIAL:
                    Uri uri = data.getData();
                    if (uri == null && data.getExtras() != null) {
                        uri = UriUtil.getUriFromIntent(data);
                        if (uri == null) {
                            Bundle bd = data.getExtras();
                            // The old blur source is recycled only when it is not also the
                            // picture, because the blur methods set originalBitmap to sourceBitmap
                            // when no separate image was picked.
                            if (originalBitmap != sourceBitmap) {
                                if (originalBitmap != null && !originalBitmap.isRecycled()) {
                                    originalBitmap.recycle();
                                    originalBitmap = null;
                                }
                            }
                            originalBitmap = (Bitmap) bd.get("data");
                            applyDefaultBlur();
                            return;
                        }
                    }
                    if (uri != null) {
                        // Same rule as above: a separate blur source, or one left over with no
                        // picture, is recycled, but the shared picture bitmap is not.
                        if (originalBitmap != null && !originalBitmap.isRecycled()) {
                            if (sourceBitmap != null && originalBitmap != sourceBitmap) {
                                originalBitmap.recycle();
                                originalBitmap = null;
                            }
                            if (sourceBitmap == null) {
                                originalBitmap.recycle();
                                originalBitmap = null;
                            }

                        }
                        int maxSize = 400;
                        originalBitmap = BitmapUtils.loadBitmapFromUri(this, uri, maxSize);
                        applyDefaultBlur();
                    } else {
                        Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                    }

                    return;

                case GLITCH_REQUEST_CODE:
                    // Puts the bitmap returned by GlitchHolder onto the canvas.
                    if (sizeView != null) {
                        sizeView.setGlitchBitmap(GlitchHolder.takeBitmap(false));
                    }

                    return;
                case PICK_IMAGE:
                    handleGalleryResult(data);
                    return;
                // 16 is the crop screen's code. The file at result_path replaces the picture, and
                // any failure is swallowed.
                case 16:
                    try {
                        Bitmap cutBitmap = BitmapFactory.decodeFile(((Uri) data.getParcelableExtra("result_path")).getPath());
                        if (cutBitmap != null && !cutBitmap.isRecycled()) {
                            sourceBitmap = cutBitmap;
                            sizeView.setPictureImageBitmap(sourceBitmap);
                        } else {
                            Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                        }
                    } catch (Throwable ex) {
                    }
                    return;
                // 256 returns from the sticker download screen opened by a group tap and refreshes
                // the sticker bar if it is still open.
                case 256:
                    if (stickerBar == null) {
                        return;
                    } else {
                        stickerBar.onResume();
                    }
                    return;
                // The library returns group_name, and the sticker bar switches to that group.
                case ONLINE_STICKERS:
                    if (stickerBar == null) {
                        return;
                    } else {
                        String title = data.getStringExtra("group_name");
                        stickerBar.onTitleChanged(title);
                    }
                    return;
                // The library returns the uniqid of the chosen filter, which is then clicked in
                // the open bar.
                case ONLINE_FILTERS:
                    if (filtersBar == null) {
                        return;
                    }
                    String id = data.getStringExtra("uniqid");
                    filtersBar.setItemClick(id);
                    break;
                // The PIP library or download screen returns a uniqid, which is selected in the
                // open PIP bar.
                case ONLINE_PIPS:
                    if (pipBarView == null) {
                        return;
                    }
                    String uniqId = data.getStringExtra("uniqid");
                    RelativeLayout root = rootLayout;
                    if (root instanceof ConstRelativeLayout) {
                        ((ConstRelativeLayout) root).cleanupViewTree(pipBarView);
                    }
                    pipBarView.selectById(uniqId);
                    break;
                // Result of the processing screen, read from the application's bitmap slot. Only a
                // different bitmap is used: it replaces the picture, closes any bar, drops the old
                // blur source, and reapplies the active background effect and the shadow.
                case PROCESS_REQUEST_CODE:
                    Bitmap retBitmap = SquareArtApplication.getCachedBitmap();
                    if (retBitmap != null && retBitmap != sourceBitmap) {
                        Bitmap tmpBitmap = sourceBitmap;
                        if (!tmpBitmap.isRecycled()) {
                            tmpBitmap = null;
                        }
                        sourceBitmap = retBitmap;

                        clearBottomBarViews();
                        sizeView.setPictureImageBitmapWithEffect(sourceBitmap);

                        // The blur source is dropped so the next blur falls back to the new
                        // picture.
                        if (originalBitmap != null && !originalBitmap.isRecycled()) {
                            originalBitmap.recycle();
                            originalBitmap = null;
                        }

                        if (editState == 1) {
                            applyBlurBackground(blurValue / 100.0F);

                        }

                        if (editState == 2) {
                            applyMosaicOrBlur(squareMode, sourceBitmap, mosaicEnabled, true);
                        }

                        if (shadowEnabled) {
                            sizeView.setShadowed(false);
                            sizeView.setShadow(15);
                        }
                    }
            }
        }
    }


    // Colour-picker callback. It sets a solid colour background directly and leaves squareColor
    // unchanged.
    @Override
    public void onColorChanged(int color) {
        ColorDrawable drawable = new ColorDrawable(color);
        sizeView.setSquareBackground(drawable);
    }

    // Applies the chosen frame as an effect filter behind a progress dialog, which closes when the
    // filter reports it is done, and records the frame name for saveSquareBitmap.
    @Override
    public void onFrameSelected(ResourceItem item) {
        showProcessDialog();
        frameUse = "Frame_" + item.getName();

        sizeView.setEffectFilter(item, new OnFilterFinishedListener() {
            @Override
            public void postFinished() {
                dismissProcessDialog();
            }
        });
    }

    // Shows a banner controlled by a JSON config parsed into BannerControl. The config must allow
    // showing, and at least limit seconds must have passed since the last shown banner (limit 600
    // means 600000 ms); its label is the ad unit id. A missing or unparsable config throws inside
    // the try, and no banner is created.
    void loadRemoteBanner(){
        String config = AdConfigStore.getInstance().getFuncBannerControl68Config(this);
        try {
            final BannerControl bannerControl = JSONObject.parseObject(config,BannerControl.class);
            if(!bannerControl.shouldShow()){
                return;
            }
            long lastTime = bannerControl.getLastShowTime(this);
            if(System.currentTimeMillis() - lastTime<bannerControl.getLimit()*1000){
                return;
            }
            String unitId = bannerControl.getLabel();
            adBannerView = new AdView(this);
            adBannerView.setAdSize(AdSize.BANNER);
            adBannerView.setAdUnitId(unitId);
            AdRequest adRequest = new AdRequest.Builder().build();
            adBannerView.loadAd(adRequest);
            adBannerView.setAdListener(new AdListener(){
                // Clicking or opening the ad removes it from the container.
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    adBannerContainer.removeAllViews();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                }

                @Override
                public void onAdLoaded() {

                    super.onAdLoaded();
                    adBannerContainer.removeAllViews();
                    adBannerContainer.addView(adBannerView);
                    // The show time is recorded only after an ad loads, so failed loads do not
                    // start the waiting period.
                    bannerControl.setLastShowTime(SizeActivity.this,System.currentTimeMillis());
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    adBannerContainer.removeAllViews();
                }
            });

        }catch (Exception ex){

        }
    }


    // item ids are the bottom bar's tool ids
    @Override
    public void onItemSelected(int item) {
        // Opens the tool for a bottom-bar id. Most cases turn strawable mode off and call a show
        // or toggle method, then log the tool name and mark a bar as open. Id 8 toggles strawable
        // mode, and unlisted ids only mark a bar open; both return before logging. onImageLoaded
        // also calls this for a tool requested by the caller.
        bottomOpen = true;
        Log.e("SizeActivity","---->>bottom be clicked--");

        String func = "";
        // Square and text set finishOnBack, so back leaves the screen at once; every other id
        // clears it.
        if (item == 19 || item == 21) {
            finishOnBack = true;
        } else {
            finishOnBack = false;
        }
        switch (item) {
            case 19:
                sizeView.setStrawable(false);

                fitSquareCanvas();
                func = "square";
                break;
            case 2:
                sizeView.setStrawable(false);

                toggleEditBar();
                func = "edit";
                break;
            case 4:
               sizeView.setStrawable(false);
                showFilterBar();
                func = "effect";
                break;
            case 5:
                sizeView.setStrawable(false);
                // Id 5 only closes the open bar.
                hideBars();
                func = "background";
                break;
            case 7:
                sizeView.setStrawable(false);

                showBgBar();
                func = "background";
                break;
            case 24:
                sizeView.setStrawable(false);
                showCanvasBar();
                func = "canvas";
                break;
            case 20:
                sizeView.setStrawable(false);
               toggleStickerBar();
                func = "sticker";
                break;
            case 8:
                toggleStrawable();
                // Strawable mode counts as an open bar, so the next back closes it instead of
                // leaving the screen.
                bottomOpened = true;
               return;
            case 18:
                sizeView.setStrawable(false);
                togglePipBar();
                func = "blur";
                break;
            case 22:
                sizeView.setStrawable(false);
                showSceneBar();
                func = "scene";
                break;

            case 17:
                sizeView.setStrawable(false);
                toggleFrameBar();
                func = "frame";
                break;
            case 21:
                sizeView.setStrawable(false);
                showTextBar();
                func = "text";
                break;
            case 23:
                sizeView.setStrawable(false);
                openGlitchEditor();
                // The glitch editor is a separate screen, so bottomOpen is cleared and back will
                // not lower the bars.
                bottomOpen = false;
                func = "glitch";
                break;
            default:
                bottomOpened = true;
                return;
        }
        HomeAnalytics.logGalleryItemClick(func);
        bottomOpened = true;
    }

    // Logs a page_path event to Flurry with the page under the key size; it is called with show,
    // back and save.
    void reportPageView(String page) {
        Map<String, String> event = new HashMap<String, String>();
        event.put("size", page);
        FlurryAgent.logEvent("page_path", event);
    }


    // Moves only the canvas along Y, using the same API split as animateBarsTranslation: the full
    // distance on API 17 and later, half on 12 to 16, and none below. Callers pair it with that
    // method using centerOffset.
    public void animateTranslationY(float startY, float endY) {
        ObjectAnimator ani = null;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ani = ObjectAnimator.ofFloat(sizeView, "translationY",
                    new float[]{startY, endY});
            ani.setDuration(animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
            ani.start();
        } else if (sdk > android.os.Build.VERSION_CODES.HONEYCOMB) {
            ani = ObjectAnimator.ofFloat(sizeView, "translationY",
                    new float[]{startY * 0.5f, endY * 0.5f});
            ani.setDuration(animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
            ani.start();
        }
    }

    // action 3 is save
    @Override
    public void onActionSelected(int action) {
        if (action == 3) {

            // Save is gated by pipTipShown. After one save request it stays false until onResume
            // sets it again, so further taps are ignored. When the locked-blur tip is shown
            // instead of saving, the gate is opened again at once.
            if(!pipTipShown){
                return;
            }
            pipTipShown = false;

            // A locked PIP resource that has not been unlocked shows the tip instead of saving;
            // otherwise the save dialog starts the render and write.
            PipResource pipRes = sizeView.getCurPipRes();
            boolean showDialog = false;
            if(pipRes!=null&&pipRes.isLocked()>0){
                if(!PipRepository.getInstance(appContext).isBlurUnlocked(appContext,pipRes.getUniqueId())){
                    showDialog = true;
                }
            }
            if(showDialog){
                pipTipShown = true;
                // The tip slides in from the top and becomes visible when the animation ends.
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_top_in);
                blurTipLayout.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                            blurTipLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            else{
                saveHelper.show(this,true);
            }
        }
    }

    // Save gate for onActionSelected. It starts open so the first save is allowed.
    private boolean pipTipShown = true;


    // Closes any open bar; bottom-bar id 5 uses it.
    protected void hideBars() {
        clearBottomBarViews();
    }

    // Shows the progress dialog with the ads text while a back interstitial is delayed. An
    // existing dlg is first removed in a transaction so only one is shown, and errors are
    // swallowed so the delayed ad still runs.
    public void showProgressDialogForAds() {
        try {
            if (dlg != null) {
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                t.remove(dlg);
                t.addToBackStack(null);
                t.commit();
                dlg = null;
            }
            if (dlg == null) {
                dlg = new ProgressDialogFragment();
                Bundle bd = new Bundle();
                bd.putString("text", "Showing Ads \u2026......");
                dlg.setArguments(bd);
            }
            dlg.show(getSupportFragmentManager(), "process");
        } catch (Exception ex) {

        }
    }

    // Lifts the other views, clears other tools and adds a new filter bar at barHeightDp. Each
    // filter item becomes the canvas's primary filter behind a progress dialog. More opens the
    // online filter library under ONLINE_FILTERS, and back logs the last filter and lowers the
    // bars.
    public void showFilterBar() {

        animateBarsTranslation(0, -topBarOffset);
        animateTranslationY(0, -centerOffset);

        clearBottomBarViews();
        filtersBar = new ViewFiltersBarView(this);
        filtersBar.setOnFilterBarChangeListener(new ViewFiltersBarView.ViewFiltersBarListener() {
            @Override
            public void onMoreClicked() {
                HomeAnalytics.logGalleryItemClick("filters_more");

                Intent intent = new Intent(appContext, LibFiltersctivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 2);
                startActivityForResult(intent, ONLINE_FILTERS);
            }

            @Override
            public void onItemClicked(FilterItem item) {
                showProcessDialog();
                currentFilter = item;
                sizeView.setPrimaryFilter(item, new OnFilterFinishedListener() {
                    @Override
                    public void postFinished() {
                        dismissProcessDialog();
                    }
                });

            }

            @Override
            public void onBackClicked() {
                if (currentFilter != null) {
                    Map<String, String> event = new HashMap<String, String>();
                    event.put("filter_apply", currentFilter.getName());
                    FlurryAgent.logEvent("filter_apply", event);
                }
                clearBottomBarViews();
                animateBarsTranslation(-topBarOffset, 0);
                animateTranslationY(-centerOffset, 0);
            }
        });
        // The bar consumes every touch, so taps on its empty areas do not reach the views beneath.
        filtersBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        String debug;
        // A new bar in the freshly rebuilt toolbarLayout is not yet a child, so it is added and
        // slid in; the logs record the container's geometry.
        if (toolbarLayout.indexOfChild(filtersBar) == -1) {
            int h = ScreenUtil.dip2px(this, barHeightDp);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            toolbarLayout.addView(filtersBar, params);
            animateSlideIn(filtersBar, h);

            Log.e("tagxx", "1234" +
            " w:" + toolbarLayout.getWidth() +
            "  h:" + toolbarLayout.getHeight() +
                    "  x:" + toolbarLayout.getX() +
                    " y:" + toolbarLayout.getY()+"  trany:"+toolbarLayout.getTranslationY()+
            "  top:"+toolbarLayout.getTop()+"  bottom:"+toolbarLayout.getBottom());

            debug = "count:"+toolbarLayout.getChildCount()+"  "+toolbarLayout.getVisibility();
        } else {
            debug = "4321";
        }
        Log.e("tagxx",debug);
    }


    // Lifts the other views and adds a new 244 dp sticker bar. It does not clear other bars
    // itself; toggleStickerBar does that first. Group taps open the download screen (256), more
    // opens the library (257), and sticker taps load the image and add it to the sticker view.
    public void showStickerBar() {
        animateBarsTranslation(0, -topBarOffset);
        animateTranslationY(0, -centerOffset);
        stickerBar = new StickerBarView(this);
        stickerBar.setOnStickerItemClickListener(new StickerBarView.StickerItemClickListener() {
            @Override
            public void onBackClicked() {
                clearBottomBarViews();
                animateBarsTranslation(-topBarOffset, 0);
                animateTranslationY(-centerOffset, 0);
            }

            @Override
            public void onStickerGroupClicked(StickerGroup group, int order) {
                Intent intent = new Intent(SizeActivity.this,
                        OnlineDownloadView.class);

                // The group is passed by its index in StickerManager's list.
                int index = StickerManager.getInstance(SizeActivity.this).indexOfMaterial(group);
                intent.putExtra("group_order", index);
                intent.putExtra("download_into", 1);
                startActivityForResult(intent, 256);
            }

            @Override
            public void onStickerClicked(ResourceItem item, int viewHeight, final String name) {
                StickerBitmapLoader loader = (StickerBitmapLoader) item;
                loader.loadImage(SizeActivity.this,
                        new ImageResource.OnImageLoadListener() {

                            @Override
                            public void onLoadFailed() {
                               Toast.makeText(SizeActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                // At most eight stickers: once eight exist, a toast is shown and
                                // the new one is dropped.
                                if (textStickerView.getStickerCount() >= 8) {
                                    String maxToast = getResources().getString(R.string.max_sticker_toast);
                                    Toast.makeText(SizeActivity.this, maxToast, Toast.LENGTH_LONG).show();
                                    return;
                                }

                                textStickerView.addBitmapSticker(bitmap, name);
                            }
                        });
            }

            @Override
            public void onMoreClicked() {
                HomeAnalytics.logGalleryItemClick("stickers_more");
                Intent intent = new Intent(SizeActivity.this, LibStickersActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 0);
                startActivityForResult(intent, 257);
            }
        });

        // Lets the bar ask the root layout to clean up a view when the root is a
        // ConstRelativeLayout.
        stickerBar.setCleanLayoutState(new StickerBarView.CleanLayoutListener() {
            @Override
            public void onCleanLayout(View v) {
                if (rootLayout instanceof ConstRelativeLayout) {
                    ((ConstRelativeLayout) rootLayout).cleanupViewTree(v);
                }
            }
        });

        toolbarLayout.addView(stickerBar);

        ViewGroup.LayoutParams vis = stickerBar.getLayoutParams();
        int h = ScreenUtil.dip2px(this, 244f);
        if (vis == null) {
            vis = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        }
        vis.width = ScreenUtil.getScreenWidth(this);
        vis.height = h;
        stickerBar.setLayoutParams(vis);
        animateSlideIn(stickerBar, h);
    }


    // Lifts the other views and adds a new PIP (blur) bar at barHeightDp. Its callbacks choose
    // between three backgrounds: a PIP resource over a blurred backdrop, a plain blur ("none",
    // where a second tap opens the gallery for another blur image), and the bordered blur (add
    // image). The slider only stores blurValue while dragging and redraws when it stops.
    public void showPipBar() {
        animateBarsTranslation(0, -topBarOffset);
        animateTranslationY(0, -centerOffset);
        pipBarView = new BlurBarView(appContext);
        pipBarView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The slider starts at 0 and is set to blurValue once an item is chosen.
        pipBarView.setBlurValue(0);

        // The add-image button starts hidden.
        if (pipBarView != null && pipBarView.getImgAddVisible()) {
            pipBarView.setImgAddVisible(!pipBarView.getImgAddVisible());
        }
        pipBarView.setOnBlurKeylistener(new BlurBarView.BlurBarListener() {
            @Override
            public void onMoreClick() {
                HomeAnalytics.logGalleryItemClick("pips_more");

                Intent intent = new Intent(SizeActivity.this, LibPIPActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 1);
                startActivityForResult(intent, ONLINE_PIPS);
            }

            @Override
            public void onItemSelected(final PipResource pipRes) {
                if (pipRes == null) {
                    return;
                }

                pipBarView.setBlurValue(blurValue);

                // Online resources go to the download screen first; its result comes back as
                // ONLINE_PIPS and selects the item.
                if (pipRes.getSourceType() == ResourceItem.SourceType.ONLINE) {
                    Intent intent = new Intent(appContext, PIPDownloadActivity.class);
                    int index = PipRepository.getInstance(appContext).indexOfResource(pipRes.getUniqueId());

                    intent.putExtra("show_index", index);
                    intent.putExtra("download_into", 1);
                    startActivityForResult(intent, 258);
                } else {
                    currentBgName = pipRes.getName();
                    HomeAnalytics.logEvent("Blur", "Click", pipRes.getName());
                    // A local resource resets the canvas to the square, draws the plain blur, and
                    // attaches the PIP resource to the canvas 50 ms later through mainHandler.
                    resetCanvasSize();
                    if (pipBarView != null) {
                        pipBarView.setImgAddVisible(false);
                    }
                    blurImagePicked = false;
                    doubleBlur = false;
                    applyBlurBackground(blurValue / 100.0F);
                    editState = 1;
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sizeView.setPipResource(pipRes, getApplicationContext());
                        }
                    }, 50);

                    Animation animation = null;
                    // locked resources show the unlock tip, others hide it
                    if (pipRes.isLocked() > 0) {
                        // Unlocked resources return here without changing the tip.
                        if (PipRepository.getInstance(appContext).isBlurUnlocked(appContext,pipRes.getUniqueId())) {
                            return;
                        }
                         animation = AnimationUtils.loadAnimation(SizeActivity.this, R.anim.push_top_in);
                        blurTipLayout.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                blurTipLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        // The slide-out runs only when the tip is showing.
                        if (blurTipLayout.getVisibility() != View.VISIBLE) {
                            return;
                        }
                         animation = AnimationUtils.loadAnimation(SizeActivity.this, R.anim.push_top_out);
                        blurTipLayout.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                blurTipLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onNoneClick() {
                // "None" removes the PIP resource and resets the canvas. The first tap draws the
                // plain blur from originalBitmap (or the picture), shows the add-image button and
                // sets blurImagePicked. A later tap while that flag is set and a blur source
                // exists opens the gallery, whose result arrives as PICK_CAMERA_MATERIAL.
                currentBgName = "blur";
                HomeAnalytics.logEvent("Blur", "Click", "Blur");

                resetCanvasSize();
                sizeView.setPipResource(null, getApplicationContext());
                sizeView.setStrawable(false);

                pipBarView.setBlurValue(blurValue);
                if (originalBitmap != null && blurImagePicked) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_CAMERA_MATERIAL);
                } else {
                    if (pipBarView != null && pipBarView.getImgAddVisible() == false) {
                        pipBarView.setImgAddVisible(!pipBarView.getImgAddVisible());
                    }
                    applyBlurBackground(blurValue / 100.0F);
                    editState = 1;
                    doubleBlur = false;
                    blurImagePicked = true;
                }
            }

            @Override
            public void onImgAddClick() {
                // Bordered blur. After 50 ms it draws applyBlurWithBorder, scales the canvas
                // content to 0.9 to match the 90% inner copy, and sets doubleBlur so later slider
                // changes keep the border.
                currentBgName = "double";
                HomeAnalytics.logEvent("Blur", "Click", "double");
                resetCanvasSize();
                sizeView.setPipResource(null, getApplicationContext());
                if (pipBarView != null) {
                    pipBarView.setImgAddVisible(false);
                }
                blurImagePicked = false;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyBlurWithBorder(blurValue / 100.0F);
                        sizeView.setScale(0.9F);
                        doubleBlur = true;
                    }
                }, 50);

                editState = 1;
                pipBarView.setBlurValue(blurValue);
            }

            @Override
            public void onBlurProgress(int progress) {
                // Dragging only stores the value; drawing happens in onBlurChangeFinished.
                blurValue = progress;
                editState = 1;
            }

            @Override
            public void onBlurChangeFinished(int blurVal) {
                blurValue = blurVal;
                // Example: 40 gives 0.4 and a radius of (int)(55 * 0.4) = 22.
                float blurScale = blurVal / 100.0F;
                if (doubleBlur) {
                    applyBlurWithBorder(blurScale);
                } else {
                    applyBlurBackground(blurScale);
                }
                editState = 1;
            }

            @Override
            public void onBackClick() {
                // Closing logs the name of the attached PIP resource, lowers the other views and
                // slides the tip out if it is showing.
                clearBottomBarViews();
                String pipName = null;
                if (sizeView.getCurPipRes() != null) {
                    pipName = sizeView.getCurPipRes().getName();
                }
                if (pipName != null && !pipName.isEmpty()) {
                    Map<String, String> event = new HashMap<String, String>();
                    event.put("pip_apply", pipName);
                    FlurryAgent.logEvent("pip_apply", event);
                }
                animateBarsTranslation(-topBarOffset, 0);
                animateTranslationY(-centerOffset, 0);

                if (blurTipLayout != null && blurTipLayout.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(SizeActivity.this, R.anim.push_top_out);
                    blurTipLayout.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            blurTipLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

            }
        });
        // Opening the bar marks blur as the active effect. The add-image button is shown when a
        // blur source exists and blurImagePicked is set.
        editState = 1;
        if (originalBitmap != null && blurImagePicked) {
            if (pipBarView != null && !pipBarView.getImgAddVisible()) {
                pipBarView.setImgAddVisible(!pipBarView.getImgAddVisible());
            }
        }
        toolbarLayout.addView(pipBarView);

        ViewGroup.LayoutParams vis = pipBarView.getLayoutParams();
        int h = ScreenUtil.dip2px(this, barHeightDp);
        if (vis == null) {
            vis = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        }
        vis.width = ScreenUtil.getScreenWidth(this);
        vis.height = h;
        pipBarView.setLayoutParams(vis);
        animateSlideIn(pipBarView, h);
    }


    // Wraps a GPU filter type in a bare FilterItem with no name, asset or bitmap, marked as
    // filtered and not visible, for the scene bar's setPrimaryFilter calls.
    protected FilterItem createSceneFilter(GPUFilterType type) {
        FilterItem filterItem = new FilterItem();
        filterItem.setContext(this.getApplicationContext());
        filterItem.setName(null);
        filterItem.setFilterType(type);
        filterItem.setAssetPath(null);
        filterItem.setSourceType(ResourceItem.SourceType.FILTERED);
        filterItem.setImageType(ResourceItem.SourceType.ASSERT);
        filterItem.setTag(null);
        filterItem.setEnabled(true);
        filterItem.setSourceBitmap((Bitmap) null);
        filterItem.setVisible(false);
        return filterItem;
    }
}
