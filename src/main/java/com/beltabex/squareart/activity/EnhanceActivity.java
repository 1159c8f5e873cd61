/*
 * Hosts the square photo editor. A picture is loaded from an intent URI into a SizeViewRename,
 * edited through tool panels, rendered into one bitmap and saved as a PNG before ShareActivity
 * opens. Bottom-bar taps reach onItemSelected, which opens a panel in toolContainer; each panel
 * opener first calls resetEditors so only one panel shows, then slides the bars and image up.
 * Shared fields carry the session: sourceBitmap is the picture, tempBitmap the blur source,
 * blurValue and blurMode the background effect, and isToolbarOpen plus backKeyHandler steer the
 * back key. onCreate only finds the URI; onResume loads it while isLoaded is false.
 */
package com.beltabex.squareart.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.FragmentTransaction;

import com.beltabex.squareart.Application.HomeAnalytics;
import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;
import com.beltabex.squareart.StickerAnalytics;
import com.beltabex.squareart.ad.AdConfigStore;
import com.beltabex.squareart.ad.InterstitialAdChain;
import com.beltabex.squareart.ad.BackAdDialog;
import com.beltabex.squareart.ad.SaveProgressDialog;
import com.beltabex.squareart.ad.level.LevelAdLogger;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.beltabex.squareart.ad.InterstitialAdManager;
import com.beltabex.squareart.material.filters.online.LibFiltersctivity;
import com.beltabex.squareart.material.filters.view.FilterItem;
import com.beltabex.squareart.material.filters.view.ViewFiltersBarView;
import com.beltabex.squareart.material.pip.online.LibPIPActivity;
import com.beltabex.squareart.material.pip.online.PIPDownloadActivity;
import com.beltabex.squareart.material.pip.view.BlurBarView;
import com.beltabex.squareart.material.pip.view.ViewBlurVipTip;
import com.beltabex.squareart.material.pip.PipResource;
import com.beltabex.squareart.material.pip.PipRepository;
import com.beltabex.squareart.material.sticker.online.LibStickersActivity;
import com.beltabex.squareart.material.sticker.online.OnlineDownloadView;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup;
import com.beltabex.squareart.material.sticker.StickerBarView;
import com.beltabex.squareart.material.sticker.StickerManager;
import com.beltabex.squareart.material.sticker.StickerBitmapLoader;
import com.beltabex.squareart.view.EnhanceEditor;
import com.beltabex.squareart.view.SizeViewRename;
import com.beltabex.squareart.widget.MosaicProcessor;
import com.beltabex.squareart.widget.SizeEditBarView;
import com.beltabex.squareart.widget.SnapBottomBar;
import com.beltabex.squareart.widget.SquareFrameBarView;
import com.beltabex.squareart.widget.TopBar;
import com.beltabex.squareart.widget.background.BgPatternResource;
import com.beltabex.squareart.widget.background.BackgroundBitmapResource;
import com.beltabex.squareart.widget.background.ViewbgBar;
import com.beltabex.squareart.widget.label.ISShowTextStickerView;
import com.beltabex.squareart.widget.label.ListLabelViewFactory;

import org.cyvirix.lib.cache.BitmapCache;
import common.base.util.ValueUtil;

import imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.cyvirix.aiimage.AIImageProcess;
import org.cyvirix.lib.SysSnap.DragSnapView;
import org.cyvirix.lib.SysSnap.KeyboardLayout;
import org.cyvirix.lib.SysSnap.SnapTagView;
import org.cyvirix.lib.activity.ProgressDialogFragment;
import org.cyvirix.lib.bitmap.AsyncBitmapLoader;
import org.cyvirix.lib.bitmap.BitmapUtils;
import org.cyvirix.lib.bitmap.OnBitmapLoadedListener;
import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveCallback;
import org.cyvirix.lib.bitmap.output.save.SaveDir;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.prefs.PrefsHelper;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.ColorResource;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.text.edit.TextStickerListener;
import org.cyvirix.lib.text.util.StickerUtils;
import org.cyvirix.lib.uri.UriUtil;
import org.cyvirix.lib.widget.listener.OnColorChangedListener;

/**
 * Receives bottom-bar, colour, square-frame and top-bar callbacks itself, so onItemSelected,
 * onActionSelected, onColorChanged and onFrameSelected are entry points driven by those widgets
 * rather than by this class.
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class EnhanceActivity extends ActivityFather implements SnapBottomBar.BottomBarListener, OnColorChangedListener,
        SquareFrameBarView.SquareFrameListener, TopBar.TopBarListener {


    // Picture to load. onCreate reads it from the "SelectPicturePath2" extra, then the "uri"
    // extra, then the intent data. handlePickedImage replaces it, and the cut tool receives it as
    // its input.
    private Uri imageUri;
    // Read only by handlePickedImage, when a picked result carries a thumbnail in its extras
    // instead of a data URI; the picture is then reloaded from this path.
    private String filePath;
    // False means onResume must still load imageUri. onCreate sets it from whether a URI was
    // found, and handlePickedImage clears it so the picked picture loads on the next resume.
    private boolean isLoaded = false;


    private SquareFrameBarView showSquareFrameBar;
    // Checked first by onKeyDown: when it is set and its onKey returns true, the back press ends
    // there. resetEditors clears it together with the open panel.
    KeyEventHandler backKeyHandler;

    private SizeViewRename sizeView;


    // Container (R.id.toolbar) that holds the open tool panel. resetEditors removes every panel
    // type from it, and each opener adds a freshly built panel back.
    private FrameLayout toolContainer;

    private SnapBottomBar bottomBar;
    ViewbgBar backgroundBar;
    private SizeEditBarView sizeEditBar;
    private ViewFiltersBarView filtersBar;
    private StickerBarView stickerBar;
    // Final render built by buildShareBitmap and handed to BitmapSaver and the shared caches. Any
    // earlier render is recycled before each rebuild, and the field is recycled in onDestroy.
    Bitmap resultBitmap = null;


    // Built anew on every enhance open. onKeyDown asks it whether the running enhance task took
    // the back press, and buildShareBitmap asks whether an enhance finished so it can log the
    // save.
    private EnhanceBlurHelper blurHelper;


    private RelativeLayout rootLayout;
    private BackAdDialog shareController;
    // True while a tool panel is open, so back closes the panel instead of leaving the screen.
    // onItemSelected, showPipBar and showStickerBar set it; resetEditors clears it.
    private boolean isToolbarOpen = false;
    // Running product of the zoom-button steps (tools 1 and 2 of the size bar). It starts at 1.0
    // and is used to decide which step size undoes the last ones.
    private float scaleFactor = 1.0F;
    // Blur slider value. Divided by 100 it becomes the blur level, and blur radius is that level
    // times 55, so the default 20 gives level 0.2 and radius 11.
    int blurValue = 20;


    private ViewGroup bottomContainer;


    private View backButton;


    // Mosaic block size handed to applySquareMosaic when an edited picture returns with request
    // code 569 while blurMode is 2.
    int showPipAndRefresh = 2;


    // Set when the last bottom-bar tap was position 19 (tag input) or 21 (text sticker); the next
    // back press then finishes the activity at once.
    private boolean isDismissKeyPressed = false;
    // Set by the first bottom-bar tap. onKeyDown slides the layout back down on close only when
    // this is true.
    private boolean isBottomBarShown = false;
    // Set once the enhance tool opens and not cleared afterwards. From then on onItemSelected no
    // longer sets isToolbarOpen, and closing a panel with back no longer slides the layout down.
    private boolean showEnhanceAd = false;


    // Background effect to reapply when an edited picture comes back with code 569: 1 rebuilds the
    // blurred background from blurValue, 2 rebuilds the mosaic.
    int blurMode = 0;
    boolean hideTextBar = false;

    // Usage names for frame, filter, background and snapshot, checked while building the share
    // bitmap.
    private String filterUseName = "";
    private String shotUse = "";
    private String frameUseName = "";
    private String backUseName = "";
    // Name of the last blur mode or blur template chosen ("double", "blur" or a template name);
    // logged when the save dialog closes, only if it is not empty.
    private String blurUseName;


    // When true, an edited picture returning with code 569 has its shadow turned off and its
    // shadow value set to 15.
    private boolean isShadowed = false;
    // Two-step switch for the pip bar's "none" button. The first tap blurs the picture itself and
    // sets it; a later tap with tempBitmap present opens the gallery instead. While true,
    // applyBlurWithBitmap skips the inset blurBackground pass. resetEditors clears it.
    private boolean isPickedFromGallery = false;
    // Chooses how onBlurProgress redraws: true after the add-image preview uses blurBackground
    // (blur with an inset copy), false uses applyBlurWithBitmap.
    private boolean isBlurPreviewed = false;
    // Last absolute scale reported by the size bar's seek bar, used as the base for the next
    // relative zoom and restored into the seek bar when the bar reopens.
    float sizeScale = 1.0F;
    // Height in dp of the size, filter, background and pip panels, and the distance they slide in
    // from.
    private int bottomBarHeightDp = 194;

    // Extra upward shift applied to the image view when a panel opens. initView sets it to half
    // the surplus height of the display area minus toolbarOffset; it stays 0 when the area is not
    // taller than wide.
    private int horizontalOffset = 0;

    // Tip shown when a locked blur template is picked or saved; its container starts hidden and
    // its close button hides it again.
    ViewBlurVipTip vipTipView = null;
    private FrameLayout vipTipContainer;


    // Source picture for blurred backgrounds. It may be the same object as sourceBitmap, so code
    // that recycles it checks identity first; it is replaced by gallery picks (request 3).
    private Bitmap tempBitmap = null;
    // Current picture shown in the editor. Set when the async load finishes, and replaced by the
    // cut result (16) or a cached edited picture (569).
    private Bitmap sourceBitmap;
    // Recycled in onDestroy if set.
    private Bitmap previewBitmap;

    // Both recycled and cleared in onDestroy if set.
    Bitmap unusedBitmapA;
    Bitmap unusedBitmapB;

    // Save dialog. Its onAdReady callback renders and saves the PNG; its onDismissed callback logs
    // usage and opens ShareActivity.
    private SaveProgressDialog exportController;
    // Flag read by refitImageSize: true asks it to size the view to the picture's aspect ratio,
    // false only flips it back. fitImageSize and the constructor set it true.
    boolean isSizeFitted;
    private TopBar topBar;
    // Current on/off state toggled by bottom-bar position 8 and pushed to the view through
    // setStrawable.
    private boolean isStrawableOn;
    private FrameLayout imageContainer;
    // Duration in milliseconds for every slide and translation animation here.
    int animDuration;
    Handler uiHandler;


    FrameLayout bannerContainer;
    // Guard that stops a second save while one is in progress. onActionSelected clears it, and
    // onResume, or a locked-template tip, sets it again.
    private boolean canSelectBottomAction;
    private ListLabelViewFactory textBarController;
    private ISShowTextStickerView stickerTextView;
    // Set when a result arrives with result code 256; onResume then reopens the sticker bar and
    // clears it.
    private boolean returnFromStickerDownload;

    SnapTagView tagInputView;
    // Reports keyboard-driven size changes, which are forwarded to the tag input view while it is
    // open.
    private KeyboardLayout keyboardLayout;
    EditText inputEditText;
    DragSnapView dragSnapView;
    private InputMethodManager inputMethodManager;
    private FrameLayout textEditContainer;
    FrameLayout mainContainer;
    private TextView hintText;
    // Upward travel in px (50 dp, set in onCreate) of the top bar, bottom container and image
    // container when a panel opens.
    private int toolbarOffset;
    private View overlayView;
    // Top margin of the tag input field, 163 dp converted to px in initDragSnap.
    private int editTextTopMargin;

    // Pip/blur panel; it stays null while closed. resetEditors refreshes and removes it.
    private BlurBarView pipBar;
    private SeekBar blurSeekBar;
    private SeekBar opacitySeekBar;
    private View extraView;
    // Decided once in prepareBackAd by a random ad-config check; when true, confirming the back
    // dialog may show the preloaded back interstitial.
    boolean showBackInterstitial;


    // Sets field defaults before onCreate runs. isSizeFitted starts true, so the first finished
    // load sizes the view to the picture's aspect ratio, and the save guard starts open.
    public EnhanceActivity() {
        AIImageProcess.ProcessType processType = AIImageProcess.ProcessType.SR;
        unusedBitmapA = null;
        unusedBitmapB = null;
        isSizeFitted = true;
        isStrawableOn = false;
        animDuration = 300;
        uiHandler = new Handler();
        canSelectBottomAction = true;
        editTextTopMargin = 0;
        new Handler();
        showBackInterstitial = false;
    }

    // Toggles the size panel. When it is open, resetEditors removes it and the layout slides back
    // down. Otherwise the layout slides up first, other panels are cleared, and a new size bar
    // with a fresh listener is built, sized and slid in.
    private void toggleSizeEditBar() {
        if (this.sizeEditBar != null) {
            this.resetEditors();
            this.sizeEditBar = null;
            animateTranslateY((float) (-this.toolbarOffset), 0.0F);
            this.animateImageTranslateY((float) (-this.horizontalOffset), 0.0F);
        } else {
            animateTranslateY(0.0F, (float) (-this.toolbarOffset));
            this.animateImageTranslateY(0.0F, (float) (-this.horizontalOffset));
            this.resetEditors();
            if (this.sizeEditBar == null) {
                this.sizeEditBar = new SizeEditBarView(this);
                this.sizeEditBar.setOnSizeEditBarViewListener(new SizeEditBarView.SizeEditListener() {
                    @Override
                    public void onScaleChanged(float scale) {
                        // setZoom is relative, so the seek bar's absolute scale is turned into a
                        // ratio against the last one. Going from 1.0 to 1.5 zooms by 1.5, and then
                        // going to 1.2 zooms by 0.8.
                        float scaleTemp = scale / EnhanceActivity.this.sizeScale;
                        EnhanceActivity.this.sizeView.setZoom(scaleTemp);
                        EnhanceActivity.this.sizeScale = scale;
                    }

                    @Override
                    public void onToolSelected(int type) {
                        try {
                            String key = "Edit_" + String.valueOf(type);
                            HashMap<String, String> eventMap = new HashMap<>();
                            eventMap.put(key, key);
                        } catch (Exception e) {
                        }

                        // Tool types from the size bar: 1 and 2 zoom in steps, 3 and 4 rotate by
                        // 90 degrees either way, 5 and 6 set the reversal to 180 or 0, 7 switches
                        // display type, and 8 opens the cut screen.
                        switch (type) {
                            case 1:
                                // Above 1.0 each step zooms by 1.1; below 0.95 a step of 10/9
                                // undoes one earlier 0.9 step, so 0.81 goes back to about 0.9 and
                                // then about 1.0. A factor between 0.95 and 1.0 is left unchanged.
                                if (EnhanceActivity.this.scaleFactor >= 1.0F) {
                                    EnhanceActivity.this.sizeView.setZoom(1.1F);
                                    EnhanceActivity.this.scaleFactor *= 1.1F;
                                } else if (EnhanceActivity.this.scaleFactor < 0.95F) {
                                    EnhanceActivity.this.sizeView.setZoom(10.0F / 9.0F);
                                    EnhanceActivity.this.scaleFactor = EnhanceActivity.this.scaleFactor * 1.0F / 0.9F;
                                }
                                break;
                            case 2:
                                // Mirror of the zoom-in case. At or below 1.0 each step zooms by
                                // 0.9; above 1.05 a step of 10/11 undoes one 1.1 step, so 1.21
                                // returns to about 1.1 and then about 1.0.
                                if (EnhanceActivity.this.scaleFactor <= 1.0F) {
                                    EnhanceActivity.this.sizeView.setZoom(0.9F);
                                    EnhanceActivity.this.scaleFactor *= 0.9F;
                                } else if (EnhanceActivity.this.scaleFactor > 1.05F) {
                                    EnhanceActivity.this.sizeView.setZoom(10.0F / 11.0F);
                                    EnhanceActivity.this.scaleFactor = EnhanceActivity.this.scaleFactor * 1.0F / 1.1F;
                                }
                                break;
                            case 3:
                                EnhanceActivity.this.sizeView.setSizeRotation(90.0F);
                                break;
                            case 4:
                                EnhanceActivity.this.sizeView.setSizeRotation(-90.0F);
                                break;
                            case 5:
                                EnhanceActivity.this.sizeView.setSizeReversal(180.0F);
                                break;
                            case 6:
                                EnhanceActivity.this.sizeView.setSizeReversal(0.0F);
                                break;
                            case 7:
                                // After toggling, the bar's scale-type indicator is set false for
                                // FIT_TO_SCREEN and true for any other display type, so the button
                                // shows the mode the view now uses.
                                EnhanceActivity.this.sizeView.toggleDisplayType();
                                if (EnhanceActivity.this.sizeView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) {
                                    EnhanceActivity.this.sizeEditBar.setScaleType(false);
                                } else {
                                    EnhanceActivity.this.sizeEditBar.setScaleType(true);
                                }
                                break;
                            case 8:
                                // The cut screen receives the current imageUri with read and write
                                // grants. Its result comes back as request 16, where the returned
                                // file path is decoded into the new sourceBitmap.
                                Intent intent = new Intent(EnhanceActivity.this, CutEditActivity.class);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                intent.putExtra("SelectPicturePath", EnhanceActivity.this.imageUri);
                                EnhanceActivity.this.startActivityForResult(intent, 16);
                                EnhanceActivity.this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onScaleStopped(int progress) {
                    }

                    @Override
                    public void onBack() {
                        // resetEditors also nulls sizeEditBar, so the next toggle builds a new bar
                        // rather than closing a stale one.
                        EnhanceActivity.this.resetEditors();
                        EnhanceActivity.this.animateTranslateY((float) (-EnhanceActivity.this.toolbarOffset), 0.0F);
                        EnhanceActivity.this.animateImageTranslateY((float) (-EnhanceActivity.this.horizontalOffset), 0.0F);
                    }
                });
            }

            // Restoring the last absolute scale keeps onScaleChanged's ratio consistent: the next
            // report is divided by the same value the seek bar now shows.
            this.sizeEditBar.setScaleSeekBar(this.sizeScale);
            this.toolContainer.addView(this.sizeEditBar);
            // After addView the container has given the bar its own params; the null branch is a
            // fallback. Width is forced to the screen width and height to bottomBarHeightDp in px,
            // and the slide starts the same distance below.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.sizeEditBar.getLayoutParams();
            int height = ScreenUtil.dip2px(this, this.bottomBarHeightDp);
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            }

            params.width = ScreenUtil.getScreenWidth(this);
            params.height = height;
            this.sizeEditBar.setLayoutParams(params);
            this.slideInView(this.sizeEditBar, ScreenUtil.dip2px(this, this.bottomBarHeightDp));
        }

    }


    // Opens the enhance tool on the view's current bitmap. The helper shows the enhance editor,
    // and its result replaces the view's bitmap. The enhance interstitial is requested first
    // unless already loaded.
    private void openBlurHelper() {
        showEnhanceAd = true;
        // The application-wide interstitial manager loads the enhance interstitial on each enhance
        // open, unless it is already loaded.
        InterstitialAdManager enhanceInterstitialAd = InterstitialAdManager.getInstance(this);
        if (!enhanceInterstitialAd.isAdLoaded("enhance_intad")) {
            enhanceInterstitialAd.loadAd("enhance_intad", null);
        }

        Bitmap srcBitmap = this.sizeView.getCurBitmap();

        this.blurHelper = new EnhanceBlurHelper(this, this.sizeView);


        this.blurHelper.startBlur(srcBitmap);
    }

    // Opens the sticker panel, or closes it with resetEditors and resets the bottom-bar icons when
    // it is already open.
    private void toggleStickerPanel() {
        if (this.stickerBar == null) {
            this.showStickerBar();
        } else {
            this.resetEditors();
            if (this.bottomBar != null) {
                this.bottomBar.resetIcons();
            }

        }

    }

    // Closes any panel, hides the banner and opens the text editor. The editor's show and hide
    // callbacks set up in initTextSticker hide and restore the banner later.
    private void resetTextSticker() {
        this.resetEditors();
        this.hideAdBanner();
        if (this.textBarController != null) {
            this.textBarController.showEditor();
        }

    }

    // Toggles the frame panel. This activity is its listener, so picking a frame reaches
    // onFrameSelected. The panel is bottom-aligned with wrapped height, slides in from 70 dp, and
    // the indexOfChild check keeps it from being added twice.
    private void toggleSquareFrameBar() {
        if (this.showSquareFrameBar != null) {
            this.resetEditors();
            this.showSquareFrameBar = null;
        } else {
            this.resetEditors();
            if (this.showSquareFrameBar == null) {
                this.showSquareFrameBar = new SquareFrameBarView(this);
                this.showSquareFrameBar.setOnSquareFrameChangedListener(this);
            }

            FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) this.showSquareFrameBar.getLayoutParams();
            if (fp == null) {
                fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }

            fp.gravity = Gravity.BOTTOM;
            if (this.toolContainer.indexOfChild(this.showSquareFrameBar) < 0) {
                this.toolContainer.addView(this.showSquareFrameBar, fp);
                this.slideInView(this.showSquareFrameBar, ScreenUtil.dip2px(this, 70.0F));
            }

        }
    }

    // Renders the full edited picture into resultBitmap for saving and sharing. The view is
    // rendered at a maximum size, the text layer is stretched over it and the drag-snap tags are
    // drawn on top. A failed attempt is retried at a smaller size.
    private void buildShareBitmap() {
        if (this.blurHelper != null && this.blurHelper.isBlurDone()) {
            HomeAnalytics.logEvent("enhance_use", "enhance_use", "enhance_photo_save");
        }

        // The view's setStrawable mode is switched off before rendering, as every tool entry does.
        this.sizeView.setStrawable(false);

        try {
            HashMap<String, String> mt;
            if (this.frameUseName != null && this.frameUseName != "") {
                mt = new HashMap<>();
                mt.put("FrameUse", this.frameUseName);
            }

            if (this.filterUseName != null && this.filterUseName != "") {
                mt = new HashMap<>();
                mt.put("FilterUse", this.filterUseName);
            }

            if (this.backUseName != null && this.backUseName != "") {
                mt = new HashMap<>();
                mt.put("BackUse", this.backUseName);
            }

            if (this.shotUse != null && this.shotUse != "") {
                mt = new HashMap<>();
                mt.put("ShotUse", this.shotUse);
            }
        } catch (Exception e) {
        }

        // The render size limit comes from ImageSizeConfig; the previous render is recycled first
        // so two full-size bitmaps are not held at once.
        int maxSize = ImageSizeConfig.computeMaxImageSize();
        if (this.resultBitmap != null) {
            if (!this.resultBitmap.isRecycled()) {
                this.resultBitmap.recycle();
            }

            this.resultBitmap = null;
        }

        // On failure retry with an output size shrunk by 10% each time
        try {
            this.resultBitmap = this.sizeView.renderBitmap(maxSize);
            Canvas canvas = new Canvas(this.resultBitmap);
            // Scaled bitmaps are drawn smoothly.
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pfd);
            Bitmap textBitmap = this.textBarController.createResultBitmap();
            if (textBitmap != null) {
                // The text layer is stretched from its own bounds onto the whole result, so a text
                // bitmap of any size lines up with the rendered picture; it is recycled as soon as
                // it is drawn.
                canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()), new RectF(0.0F, 0.0F, (float) this.resultBitmap.getWidth(), (float) this.resultBitmap.getHeight()), (Paint) null);
                if (!textBitmap.isRecycled()) {
                    textBitmap.recycle();
                }
            }

            if (this.dragSnapView != null) {
                // Tags are drawn last, so they sit above both the picture and the text layer.
                this.dragSnapView.drawTags(canvas);
            }
        } catch (Throwable e1) {
            // Catching Throwable also catches OutOfMemoryError: the partial result is recycled and
            // a collection is requested before the smaller retry.
            if (this.resultBitmap != null) {
                if (!this.resultBitmap.isRecycled()) {
                    this.resultBitmap.recycle();
                }

                this.resultBitmap = null;
            }

            System.gc();
            // With a maximum of 1000, the attempts ask for 1000, 900, 810, 729 and 656, integer
            // division rounding down after each multiply.
            maxSize = ImageSizeConfig.computeMaxImageSize() * 9 / 10;

            try {
                this.resultBitmap = this.sizeView.renderBitmap(maxSize);
                Canvas canvas = new Canvas(this.resultBitmap);
                PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.setDrawFilter(pfd);
                Bitmap textBitmap = this.textBarController.createResultBitmap();
                if (textBitmap != null) {
                    canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()), new RectF(0.0F, 0.0F, (float) this.resultBitmap.getWidth(), (float) this.resultBitmap.getHeight()), (Paint) null);
                    if (!textBitmap.isRecycled()) {
                        textBitmap.recycle();
                    }
                }

                if (this.dragSnapView != null) {
                    this.dragSnapView.drawTags(canvas);
                }
            } catch (Throwable e2) {
                if (this.resultBitmap != null) {
                    if (!this.resultBitmap.isRecycled()) {
                        this.resultBitmap.recycle();
                    }

                    this.resultBitmap = null;
                }

                System.gc();
                maxSize = ImageSizeConfig.computeMaxImageSize() * 9 / 10 * 9 / 10;

                try {
                    this.resultBitmap = this.sizeView.renderBitmap(maxSize);
                    Canvas canvas = new Canvas(this.resultBitmap);
                    PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    canvas.setDrawFilter(pfd);
                    Bitmap textBitmap = this.textBarController.createResultBitmap();
                    if (textBitmap != null) {
                        canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()), new RectF(0.0F, 0.0F, (float) this.resultBitmap.getWidth(), (float) this.resultBitmap.getHeight()), (Paint) null);
                        if (!textBitmap.isRecycled()) {
                            textBitmap.recycle();
                        }
                    }

                    if (this.dragSnapView != null) {
                        this.dragSnapView.drawTags(canvas);
                    }
                } catch (Throwable e3) {
                    if (this.resultBitmap != null) {
                        if (!this.resultBitmap.isRecycled()) {
                            this.resultBitmap.recycle();
                        }

                        this.resultBitmap = null;
                    }

                    System.gc();
                    maxSize = ImageSizeConfig.computeMaxImageSize() * 9 / 10 * 9 / 10 * 9 / 10;

                    try {
                        this.resultBitmap = this.sizeView.renderBitmap(maxSize);
                        Canvas canvas = new Canvas(this.resultBitmap);
                        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                        canvas.setDrawFilter(pfd);
                        Bitmap textBitmap = this.textBarController.createResultBitmap();
                        if (textBitmap != null) {
                            canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()), new RectF(0.0F, 0.0F, (float) this.resultBitmap.getWidth(), (float) this.resultBitmap.getHeight()), (Paint) null);
                            if (!textBitmap.isRecycled()) {
                                textBitmap.recycle();
                            }
                        }

                        if (this.dragSnapView != null) {
                            this.dragSnapView.drawTags(canvas);
                        }
                    } catch (Throwable e4) {
                        if (this.resultBitmap != null) {
                            if (!this.resultBitmap.isRecycled()) {
                                this.resultBitmap.recycle();
                            }

                            this.resultBitmap = null;
                        }

                        System.gc();
                        maxSize = ImageSizeConfig.computeMaxImageSize() * 9 / 10 * 9 / 10 * 9 / 10 * 9 / 10;

                        try {
                            this.resultBitmap = this.sizeView.renderBitmap(maxSize);
                            Canvas canvas = new Canvas(this.resultBitmap);
                            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                            canvas.setDrawFilter(pfd);
                            Bitmap textBitmap = this.textBarController.createResultBitmap();
                            if (textBitmap != null) {
                                canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()), new RectF(0.0F, 0.0F, (float) this.resultBitmap.getWidth(), (float) this.resultBitmap.getHeight()), (Paint) null);
                                if (!textBitmap.isRecycled()) {
                                    textBitmap.recycle();
                                }
                            }

                            if (this.dragSnapView != null) {
                                this.dragSnapView.drawTags(canvas);
                            }
                        } catch (Exception e5) {
                            // When all five attempts throw, resultBitmap is left null. That null
                            // is then handed to setCachedBitmap and BitmapCache.put below.
                            this.dismissProcessDialog();
                        }
                    }
                }
            }
        }

        // The render is stored both in the application-wide cached bitmap and in BitmapCache under
        // "square_share_img", where later screens can read it.
        SquareArtApplication.setCachedBitmap(this.resultBitmap);
        BitmapCache.put("square_share_img", this.resultBitmap);
    }

    // Closes every open tool panel and returns the screen to its idle state. Each panel present is
    // removed from toolContainer, released or refreshed, and nulled. Bottom-bar icons are reset,
    // tag input is finished, and the top bar is shown. isToolbarOpen, backKeyHandler and
    // isPickedFromGallery are cleared. Every panel opener calls it first.
    private void resetEditors() {
        this.hintText.setVisibility(View.INVISIBLE);
        if (this.sizeEditBar != null) {
            this.toolContainer.removeView(this.sizeEditBar);
            this.sizeEditBar = null;
        }

        if (this.filtersBar != null) {
            this.toolContainer.removeView(this.filtersBar);
            this.filtersBar = null;
        }

        if (this.showSquareFrameBar != null) {
            this.toolContainer.removeView(this.showSquareFrameBar);
            this.showSquareFrameBar.release();
            this.showSquareFrameBar = null;
        }

        if (this.blurSeekBar != null) {
            this.blurSeekBar.destroyDrawingCache();
            this.toolContainer.removeView(this.blurSeekBar);
            this.blurSeekBar = null;
        }

        if (this.opacitySeekBar != null) {
            this.opacitySeekBar.destroyDrawingCache();
            this.opacitySeekBar = null;
        }

        if (this.stickerBar != null) {
            this.toolContainer.removeView(this.stickerBar);
            this.stickerBar.release();
            this.stickerBar = null;
        }

        if (this.backgroundBar != null) {
            this.toolContainer.removeView(this.backgroundBar);
            this.backgroundBar.release();
            this.backgroundBar = null;
        }

        if (this.pipBar != null) {
            this.toolContainer.removeView(this.pipBar);
            this.pipBar.refresh();
            this.pipBar = null;
        }


        if (this.bottomBar != null) {
            this.bottomBar.resetIcons();
        }

        // The tag view lives in textEditContainer, not toolContainer; finishEdit runs after
        // removal, and nulling it lets showTagInput treat the next call as an open.
        if (this.tagInputView != null) {
            this.textEditContainer.removeView(this.tagInputView);
            this.tagInputView.finishEdit();
            this.tagInputView = null;
        }

        this.topBar.setVisibility(View.VISIBLE);
        this.isToolbarOpen = false;

        this.backKeyHandler = null;
        this.isPickedFromGallery = false;
        if (this.rootLayout instanceof ConstRelativeLayout) {
            ((ConstRelativeLayout) this.rootLayout).cleanupViewTree(this.toolContainer);
        }

    }

    // Rebuilds the blurred background from the stored slider value, for example 20 becomes level
    // 0.2, and marks blur as the active background effect.
    private void applyBlurLevel() {
        float blurAlpha = (float) this.blurValue / 100.0F;
        applyBlurWithBitmap(blurAlpha);
        this.blurMode = 1;
    }


    // Sizes the view to a square that fits the display area. The area is the screen width minus 30
    // px by the screen height minus 185 dp. At 1080 px wide, 800 dp high and density 3, the area
    // is 1050 by 1845 px, so the side is 1050. The flag is set so the next refitImageSize sizes to
    // the picture again.
    private void fitImageSize() {
        int showPic_width = ScreenUtil.getScreenWidth(this) - 30;
        int showPic_height = ScreenUtil.dip2px(this, (float) (ScreenUtil.getScreenHeightDp(this) - 185));
        Log.i("EnhanceActivity", showPic_width + " " + showPic_height);
        FrameLayout.LayoutParams sizeLayoutParams = (FrameLayout.LayoutParams) this.sizeView.getLayoutParams();

        if (showPic_height > showPic_width) {
            sizeLayoutParams.width = showPic_width;
            sizeLayoutParams.height = showPic_width;
            Log.e("EnhanceActivity", "第三条：" + sizeLayoutParams.topMargin + " " + sizeLayoutParams.bottomMargin);
            sizeLayoutParams.topMargin = 0;
            this.sizeView.setLayoutParams(sizeLayoutParams);


        } else {
            sizeLayoutParams.width = showPic_height;
            sizeLayoutParams.height = showPic_height;
            Log.e("EnhanceActivity", "第四条：" + sizeLayoutParams.topMargin + " " + sizeLayoutParams.bottomMargin);
            sizeLayoutParams.topMargin = 0;
            this.sizeView.setLayoutParams(sizeLayoutParams);
        }


        this.isSizeFitted = true;
        this.sizeView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        this.sizeView.updateBackgroundBounds();
    }


    // Looks up the views and wires the bottom bar, top bar and back button to this activity. It
    // needs toolbarOffset already set, since horizontalOffset subtracts it. With a 1050 by 1845 px
    // area and a 150 px offset, horizontalOffset is 795 / 2 − 150 = 247.
    private void initView() {
        this.overlayView = this.findViewById(R.id.overlay_right);
        this.extraView = this.findViewById(R.id.bg_rl_pic);
        this.vipTipContainer = (FrameLayout) this.findViewById(2131296742);
        this.vipTipView = new ViewBlurVipTip(this);
        this.vipTipContainer.addView(this.vipTipView);
        this.vipTipContainer.setVisibility(View.GONE);

        this.vipTipView.setOnViewBlurVipTipKeyListener(new ViewBlurVipTip.VipTipListener() {
            @Override
            public void onCloseClick() {
                EnhanceActivity.this.vipTipContainer.setVisibility(View.GONE);
            }

            @Override
            public void onRootClick() {
            }
        });
        this.bottomContainer = (ViewGroup) this.findViewById(R.id.bottom_container);
        this.imageContainer = (FrameLayout) this.findViewById(R.id.image);
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.rootLayout);
        this.toolContainer = (FrameLayout) this.findViewById(R.id.toolbar);
        this.mainContainer = (FrameLayout) this.findViewById(R.id.mainLayout);
        this.hintText = (TextView) this.findViewById(R.id.hintText);
        this.bottomBar = (SnapBottomBar) this.findViewById(R.id.bottombar);
        this.bottomBar.setOnBottomBarListener(this);

        this.topBar = (TopBar) this.findViewById(R.id.topbar);
        this.topBar.setOnTopBarListener(this);
        this.backButton = this.findViewById(R.id.back_button);
        this.backButton.setOnClickListener(new BackClickListener());

        this.sizeView = (SizeViewRename) this.findViewById(R.id.sticker_panner_view);

        int showPic_height = ScreenUtil.dip2px(this, (float) (ScreenUtil.getScreenHeightDp(this) - 185));
        int showPic_width = ScreenUtil.getScreenWidth(this) - 30;

        Log.e("EnhanceActivity", showPic_width + " " + showPic_height);

        if (showPic_height > showPic_width) {
            this.horizontalOffset = (showPic_height - showPic_width) / 2 - this.toolbarOffset;
        }

        // The width and height are written into the view's existing params object.
        FrameLayout.LayoutParams sizeLayoutParams = (FrameLayout.LayoutParams) this.sizeView.getLayoutParams();
        sizeLayoutParams.width = showPic_width;
        sizeLayoutParams.height = showPic_height;


        // Rotation is enabled only when the "SizeRotation" setting exists and is not "OFF"; scale
        // is enabled unless "SizeScale" is exactly "OFF", so a missing setting leaves scale on.
        // setPictureBitmap later enables both regardless.
        String sizeRotation = PrefsHelper.getString(SquareArtApplication.getAppContext(), "Setting", "SizeRotation");
        this.sizeView.setSizeRotationEnable(false);
        if (sizeRotation != null && !sizeRotation.equals("OFF")) {
            this.sizeView.setSizeRotationEnable(true);
        }

        String sizeScale = PrefsHelper.getString(SquareArtApplication.getAppContext(), "Setting", "SizeScale");
        this.sizeView.setSizeScaleEnable(true);
        if (sizeScale != null && sizeScale.equals("OFF")) {
            this.sizeView.setSizeScaleEnable(false);
        }
    }


    // The assignment inside the condition stores the random back-interstitial decision, and the ad
    // chain is preloaded only when that decision is true.
    private void prepareBackAd() {
        if (this.showBackInterstitial = AdConfigStore.getInstance().isRandomEnabled(this, "back_inter")) {
            InterstitialAdChain.getInstance().loadAds();
        }

    }

    // Wires tag text editing. Tapping a text in the drag-snap view can copy it into the input
    // field and open tag input with the keyboard. The field's Done key and back key both commit
    // the tag. Keyboard resizes are forwarded to the open tag view. Must run after initView, which
    // sets sizeView.
    private void initDragSnap() {
        this.editTextTopMargin = ScreenUtil.dip2px(this, 163.0F);
        this.textEditContainer = (FrameLayout) this.findViewById(R.id.text_edit_container);
        this.dragSnapView = this.sizeView.getDragSnapView();
        this.dragSnapView.setOnSnapListener(new DragSnapView.OnSnapListener() {
            @Override
            public void onTextClick(TextView textView) {
                if (EnhanceActivity.this.dragSnapView.canCopyText(textView)) {
                    EnhanceActivity.this.inputEditText.setText("");
                    EnhanceActivity.this.inputEditText.setText(textView.getText());
                    // The cursor moves to the end of the copied text, so typing appends to the
                    // existing tag.
                    EnhanceActivity.this.inputEditText.setSelection(EnhanceActivity.this.inputEditText.length());
                }

                if (EnhanceActivity.this.dragSnapView.canEditText(textView)) {
                    EnhanceActivity.this.inputEditText.setVisibility(View.VISIBLE);
                    EnhanceActivity.this.editTagText();
                    EnhanceActivity.this.showKeyboard(false);
                }

            }

            @Override
            public void onEmptyClick() {
                EnhanceActivity.this.onSnapEmpty();
            }
        });
        this.inputEditText = (EditText) this.findViewById(R.id.tag_input);
        this.inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is consumed by returning true.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    EnhanceActivity.this.finishTagInput();
                }

                return true;
            }
        });
        this.inputEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back commits the tag rather than reaching the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    EnhanceActivity.this.finishTagInput();
                    return true;
                } else {
                    return false;
                }
            }
        });
        this.inputMethodManager = (InputMethodManager) this.inputEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
        this.keyboardLayout = (KeyboardLayout) this.findViewById(R.id.keyboard_layout);
        // While no tag view is open, keyboard size changes are ignored.
        this.keyboardLayout.setOnSizeChangedListener(new KeyboardLayout.OnSizeChangedListener() {
            @Override
            public void onKeyboardStateChanged(boolean keyboardShown, int w, int h, int oldh) {
                if (EnhanceActivity.this.tagInputView != null) {
                    EnhanceActivity.this.tagInputView.onKeyboardChanged(w, h, oldh);
                }

            }
        });

        this.inputEditText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.inputEditText.getLayoutParams();
        params.topMargin = this.editTextTopMargin;
        this.inputEditText.setLayoutParams(params);
    }

    // Logs the back action and shows the back dialog; confirming it finishes the activity. The
    // back interstitial is shown only when adsEnabled is false, a back interstitial was chosen and
    // one is loaded. When the loading rate is on and the delay is positive, a progress dialog runs
    // first and the ad and finish wait for that delay.
    private void handleBack() {
        reportSnapAction("back");
        LevelAdLogger.logEvent("snap_function_back");
        this.shareController.show(this, new BackAdDialog.BackAdListener() {
            @Override
            public void onConfirm() {
                if (!SquareArtApplication.adsEnabled) {
                    if (EnhanceActivity.this.showBackInterstitial) {
                        if (InterstitialAdChain.getInstance().hasLoadedAd()) {
                            if (ValueUtil.isTrue(ImageSizeConfig.backLoadingRate) && ImageSizeConfig.backLoadingDelayMs > 0) {
                                EnhanceActivity.this.showAdsDialog();
                                EnhanceActivity.this.uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EnhanceActivity.this.dismissProcessDialog();
                                        InterstitialAdChain.getInstance().showLoadedAd();
                                        // isFinishing guards each finish so a second confirmation
                                        // or a delayed run does not finish twice.
                                        if (!EnhanceActivity.this.isFinishing()) {
                                            EnhanceActivity.this.finish();
                                        }

                                    }
                                }, ImageSizeConfig.backLoadingDelayMs);
                            } else {
                                InterstitialAdChain.getInstance().showLoadedAd();
                                if (!EnhanceActivity.this.isFinishing()) {
                                    EnhanceActivity.this.finish();
                                }
                            }
                        } else if (!EnhanceActivity.this.isFinishing()) {
                            EnhanceActivity.this.finish();
                        }
                    } else if (!EnhanceActivity.this.isFinishing()) {
                        EnhanceActivity.this.finish();
                    }
                } else if (!EnhanceActivity.this.isFinishing()) {
                    EnhanceActivity.this.finish();
                }

                // Runs on every confirm path, right after the branch above; in the delayed case it
                // runs before the posted ad and finish.
                InterstitialAdManager.getInstance(EnhanceActivity.this).showAd("back");
            }
        });
    }

    // Opens the pip/blur panel, or, when it is already open, only closes it, since resetEditors
    // nulls pipBar before the check.
    private void togglePipBar() {
        this.resetEditors();
        this.hideAdBanner();
        if (this.pipBar == null) {
            // Clearing the flag first means the refit below takes its else branch: it sets the
            // flag back to true and only calls updateBackgroundBounds, without resizing.
            this.isSizeFitted = false;
            this.showPipBar();
            this.refitImageSize();
        }

        if (this.bottomBar != null) {
            this.bottomBar.resetIcons();
        }
    }


    // Only RESULT_OK results are handled by request code. Code 1 is a picked picture, 3 a gallery
    // image for the blur background, and 16 the cut result. 256, 257 and 259 come back from
    // sticker and filter downloads or libraries, and 569 is an edited picture in the shared cache.
    // A result code of 256 separately flags a sticker-download return for onResume.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            this.sizeView.setStrawable(false);
            switch (requestCode) {
                case 1:
                    // handlePickedImage only updates imageUri and clears isLoaded; onResume, which
                    // runs after this, does the actual reload.
                    this.handlePickedImage(data);
                    break;
                case 3:
                    Uri uri = data.getData();
                    // When the result has no data URI, the helper is tried next; failing that, the
                    // extras' "data" thumbnail becomes tempBitmap directly.
                    if (uri == null && data.getExtras() != null) {
                        uri = UriUtil.getUriFromIntent(data);
                        if (uri == null) {
                            Bundle bitmap = data.getExtras();
                            // The old blur source is recycled only when it is not the shown
                            // picture, since tempBitmap may point at sourceBitmap.
                            if (this.tempBitmap != this.sourceBitmap && this.tempBitmap != null && !this.tempBitmap.isRecycled()) {
                                this.tempBitmap.recycle();
                                this.tempBitmap = null;
                            }

                            this.tempBitmap = (Bitmap) bitmap.get("data");
                            this.applyBlurLevel();
                            return;
                        }
                    }

                    if (uri != null) {
                        // The previous blur source is recycled when it differs from a present
                        // sourceBitmap, or when there is no sourceBitmap at all; if it is the
                        // shown picture it is kept.
                        if (this.tempBitmap != null && !this.tempBitmap.isRecycled()) {
                            if (this.sourceBitmap != null && this.tempBitmap != this.sourceBitmap) {
                                this.tempBitmap.recycle();
                                this.tempBitmap = null;
                            }

                            if (this.sourceBitmap == null) {
                                this.tempBitmap.recycle();
                                this.tempBitmap = null;
                            }
                        }

                        // The picked image is loaded with a size argument of 400, the same size
                        // the blur step scales its input to.
                        this.tempBitmap = BitmapUtils.loadBitmapFromUri(this, uri, 400);
                        this.applyBlurLevel();
                    } else {
                        Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 16:
                    try {
                        // The cut screen returns a file URI under "result_path". Its decoded file
                        // replaces the shown picture; any failure, including a missing extra, is
                        // swallowed.
                        Uri resultUri = data.getParcelableExtra("result_path");
                        Bitmap bitmap = BitmapFactory.decodeFile(resultUri.getPath());
                        if (bitmap != null && !bitmap.isRecycled()) {
                            this.sourceBitmap = bitmap;
                            this.sizeView.setPictureImageBitmap(this.sourceBitmap);
                        } else {
                            Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                        }
                    } catch (Throwable e) {
                    }
                    break;
                case 256:
                    // Sticker group download returned; the open sticker bar reloads its content.
                    if (this.stickerBar == null) {
                        return;
                    }

                    this.stickerBar.onResume();
                    break;
                case 257:
                    if (this.stickerBar == null) {
                        return;
                    }

                    // The sticker library returns the chosen group name, which the open bar
                    // switches to.
                    String group_name = data.getStringExtra("group_name");
                    this.stickerBar.onTitleChanged(group_name);
                    break;
                case 259:
                    if (this.filtersBar == null) {
                        return;
                    }

                    // The filter library returns the filter id under "uniqid", which selects that
                    // filter in the open bar.
                    String filterName = data.getStringExtra("uniqid");
                    this.filtersBar.setItemClick(filterName);
                    break;
                case 569:
                    // An edited picture returned through the application cache. An absent bitmap,
                    // or the same object already shown, is ignored.
                    Bitmap bitmap = SquareArtApplication.getCachedBitmap();
                    if (bitmap == null) {
                        return;
                    }

                    if (bitmap == this.sourceBitmap) {
                        return;
                    }

                    this.sourceBitmap.isRecycled();

                    // The new picture replaces the source, panels are closed and the view is set
                    // with effects. The old blur source is dropped so blur rebuilds from the new
                    // picture. The active background effect and any shadow are then reapplied.
                    this.sourceBitmap = bitmap;
                    this.resetEditors();
                    this.sizeView.setPictureImageBitmapWithEffect(this.sourceBitmap);
                    if (this.tempBitmap != null && !this.tempBitmap.isRecycled()) {
                        this.tempBitmap.recycle();
                        this.tempBitmap = null;
                    }

                    if (this.blurMode == 1) {
                        this.applyBlurWithBitmap((float) this.blurValue / 100.0F);
                    }

                    if (this.blurMode == 2) {
                        this.applySquareMosaic(this.showPipAndRefresh, this.sourceBitmap, this.hideTextBar, true);
                    }

                    if (this.isShadowed) {
                        this.sizeView.setShadowed(false);
                        this.sizeView.setShadow(15);
                    }
                    break;
                default:
                    break;
            }
        }


        if (resultCode == 256) {
            returnFromStickerDownload = true;
        }


    }

    @Override
    public void onColorChanged(int color) {
        // Any colour picked in a colour picker becomes a flat square background.
        ColorDrawable bgDrawable = new ColorDrawable(color);
        this.sizeView.setSquareBackground(bgDrawable);
    }

    // Builds the screen and finds the picture URI, but does not load it. toolbarOffset must be set
    // before initView, and initView before initTextSticker and initDragSnap, which use sizeView.
    // isLoaded stays true when no URI is found, so onResume then loads nothing.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.enhance_main_picedt_activity);
        this.toolbarOffset = ScreenUtil.dip2px(this, 50.0F);
        if (ImageSizeConfig.initialized) {
            try {
                Class.forName("android.os.AsyncTask");
            } catch (Throwable e) {
            }
        }

        this.initView();
        this.initTextSticker();
        this.initDragSnap();
        Intent intent = this.getIntent();
        this.imageUri = intent.getParcelableExtra("SelectPicturePath2");
        if (this.imageUri == null) {
            this.imageUri = intent.getParcelableExtra("uri");
        }


        if (this.imageUri == null) {
            this.imageUri = intent.getData();
        }

        if (this.imageUri != null) {
            this.isLoaded = false;
        } else {
            this.isLoaded = true;
        }


        this.shareController = new BackAdDialog();
        this.shareController.createView(this);

        // Back-ad preparation runs only when adsEnabled is false, matching the check in
        // handleBack.
        if (!SquareArtApplication.adsEnabled) {
            this.prepareBackAd();
        }


        this.exportController = new SaveProgressDialog();
        this.exportController.createView(this);
        // The save dialog drives the save in two steps. onAdReady renders resultBitmap again and
        // saves it as a PNG in Pictures under "SquareArt". onDismissed logs usage and opens
        // ShareActivity.
        this.exportController.setAdListener(new SaveProgressDialog.SaveAdListener() {
            @Override
            public void onDismissed() {
                EnhanceActivity.this.reportSnapAction("save");
                if (!TextUtils.isEmpty(EnhanceActivity.this.blurUseName)) {
                    HomeAnalytics.logEvent("Blur", "Use", EnhanceActivity.this.blurUseName);
                }

                StickerAnalytics.reportSaves(EnhanceActivity.this);
                Intent intent = new Intent(EnhanceActivity.this, ShareActivity.class);
                EnhanceActivity.this.startActivity(intent);
            }

            @Override
            public void onAdReady() {
                EnhanceActivity.this.buildShareBitmap();
                // buildShareBitmap recycles the render made by onActionSelected and builds a new
                // one before the save.
                BitmapSaver.save(EnhanceActivity.this.getApplicationContext(), EnhanceActivity.this.resultBitmap, SaveDir.PICTURES, "SquareArt", Bitmap.CompressFormat.PNG, new SaveCallback() {
                    @Override
                    public void onSaveSucceeded(String path, Uri uri) {
                        // An empty path leaves the previous savedImageUri untouched.
                        if (!TextUtils.isEmpty(path)) {
                            ShareActivity.savedImageUri = uri;
                        }

                    }

                    @Override
                    public void onSaveFailed(Exception e) {
                        Toast.makeText(EnhanceActivity.this, "Save fail", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        this.reportSnapAction("show");
        this.loadBannerAd();
        // The "left" view is shown or removed by an application-wide flag.
        if (SquareArtApplication.showLeftEntry) {
            this.findViewById(R.id.left).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.left).setVisibility(View.GONE);
        }

    }


    // Releases the banner, the two dialogs and the view, then recycles every bitmap field this
    // class holds. tempBitmap comes last and is skipped when it shares an object with
    // sourceBitmap, because that object is already recycled.
    @Override
    protected void onDestroy() {
        StickerAnalytics.clearCounts();
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
        this.shareController.release();
        this.exportController.releaseAds();
        this.sizeView.clear();
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            this.sourceBitmap.recycle();
        }

        this.sourceBitmap = null;
        if (this.previewBitmap != null) {
            if (!this.previewBitmap.isRecycled()) {
                this.previewBitmap.recycle();
            }

            this.previewBitmap = null;
        }

        if (this.resultBitmap != null) {
            if (!this.resultBitmap.isRecycled()) {
                this.resultBitmap.recycle();
            }

            this.resultBitmap = null;
        }

        if (this.unusedBitmapA != null) {
            if (!this.unusedBitmapA.isRecycled()) {
                this.unusedBitmapA.recycle();
            }

            this.unusedBitmapA = null;
        }

        if (this.unusedBitmapB != null) {
            if (!this.unusedBitmapB.isRecycled()) {
                this.unusedBitmapB.recycle();
            }

            this.unusedBitmapB = null;
        }

        if (this.tempBitmap != null && !this.tempBitmap.isRecycled()) {
            this.tempBitmap.recycle();
            this.tempBitmap = null;
        }

        super.onDestroy();
    }

    // Back-key routing, in order. A running enhance task may take the press, and only then does
    // this return true. Next, the dismiss flag finishes at once. Next, backKeyHandler gets a turn.
    // Next, an open panel is closed. Otherwise the back dialog opens. Every other path returns
    // false.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isBlurTaskRunning = false;
            if (this.blurHelper != null) {
                isBlurTaskRunning = this.blurHelper.isBlurTaskRunning();
                if (isBlurTaskRunning) {
                    return isBlurTaskRunning;
                }
            }

            if (this.isDismissKeyPressed) {
                this.finish();
            } else {
                this.sizeView.setStrawable(false);
                if (this.backKeyHandler == null || !this.backKeyHandler.onKey(keyCode, event)) {
                    if (this.isToolbarOpen) {
                        this.resetEditors();
                        // The layout slides down only after a bottom-bar tap, and never once
                        // enhance has been opened.
                        if (this.isBottomBarShown && !this.showEnhanceAd) {
                            this.animateTranslateY((float) (-this.toolbarOffset), 0.0F);
                            this.animateImageTranslateY((float) (-this.horizontalOffset), 0.0F);
                        }

                        this.textBarController.hideEditor();
                        if (this.bottomBar != null) {
                            this.bottomBar.bottomBarState = SnapBottomBar.BottomBarState.NONE;
                            this.bottomBar.resetIcons();
                        }
                    } else {
                        this.handleBack();
                    }
                }
            }
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.bannerAd != null) {
            this.bannerAd.pause();
        }
    }

    // Resumes the banner and resets the view's background. The pending picture loads once: a
    // progress dialog shows while AsyncBitmapLoader decodes it at the configured maximum size. The
    // loaded bitmap becomes sourceBitmap and the view is refit to its aspect ratio. After a
    // sticker download the sticker bar reopens, text stickers refresh and the save guard reopens.
    @Override
    protected void onResume() {
        super.onResume();
        if (this.bannerAd != null) {
            this.bannerAd.resume();
        }


        this.sizeView.setDefaultBackground();
        if (!this.isLoaded) {
            this.isLoaded = true;
            this.showProcessDialog();
            int maxSize = ImageSizeConfig.computeMaxImageSize();
            AsyncBitmapLoader.load(this, this.imageUri, maxSize, new OnBitmapLoadedListener() {
                @Override
                public void onBitmapLoaded(Bitmap bmp) {
                    EnhanceActivity.this.setPictureBitmap(bmp);
                    EnhanceActivity.this.dismissProcessDialog();
                    // With the default true flag, the first refit sizes the view to the picture;
                    // after that the flag alternates as refitImageSize describes.
                    if (EnhanceActivity.this.isSizeFitted) {
                        EnhanceActivity.this.refitImageSize();
                    }

                }
            });
        }


        if (returnFromStickerDownload) {
            this.resetEditors();
            this.showStickerBar();
            returnFromStickerDownload = false;
        }

        this.textBarController.refresh();
        this.canSelectBottomAction = true;

    }

    // Alternates between two states. When isSizeFitted is true and a usable source exists, it
    // sizes the view to the picture's aspect ratio and clears the flag. Otherwise it only sets the
    // flag. It always ends with updateBackgroundBounds.
    private void refitImageSize() {
        if (this.isSizeFitted) {
            // With no usable source, the flag is left true and only updateBackgroundBounds runs.
            if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
                int showPic_width = ScreenUtil.getScreenWidth(this) - 30;
                int showPic_height = ScreenUtil.dip2px(this, (float) (ScreenUtil.getScreenHeightDp(this) - 185));
                float showPic_Ratio = (float) sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();
                float showAera_Ratio = (float) showPic_width / (float) showPic_height;
                FrameLayout.LayoutParams sizeLayoutParams = (FrameLayout.LayoutParams) this.sizeView.getLayoutParams();
                // A picture wider than the area is fitted to the width, otherwise to the height.
                // Example: area 1050 by 1845 (ratio 0.569) and picture 4000 by 3000 (ratio 1.333)
                // give 1050 by 788, since 1050 / 1.333 + 0.5 is truncated to 788.
                if (showPic_Ratio > showAera_Ratio) {
                    sizeLayoutParams.width = showPic_width;
                    sizeLayoutParams.height = (int) ((float) showPic_width / showPic_Ratio + 0.5F);
                } else {
                    sizeLayoutParams.width = (int) ((float) showPic_height * showPic_Ratio + 0.5F);
                    sizeLayoutParams.height = showPic_height;
                }


                this.sizeView.setLayoutParams(sizeLayoutParams);
                this.isSizeFitted = false;
                this.sizeView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            }
        } else {
            this.isSizeFitted = true;
        }

        this.sizeView.updateBackgroundBounds();
    }

    // Creates the text sticker controller over its container and sticker view, and links its
    // sticker handler and the view's sticker canvas to each other. The editor's show and hide
    // events hide and restore the ad banner.
    private void initTextSticker() {
        FrameLayout customTextLayout = (FrameLayout) this.findViewById(R.id.custom_text_container);
        this.stickerTextView = (ISShowTextStickerView) this.findViewById(R.id.sticker_text_view);
        this.textBarController = new ListLabelViewFactory(customTextLayout, this.stickerTextView);
        this.textBarController.setTextEditListener(new TextStickerListener() {
            @Override
            public void onEditShow() {
                EnhanceActivity.this.hideAdBanner();
            }

            @Override
            public void onEditHide() {
                EnhanceActivity.this.showAdBanner();
            }
        });
        StickerUtils.init(this);
        this.textBarController.getStickerHandler().setStickerCanvasView(this.sizeView.getStickerCanvasView());
        this.sizeView.getStickerCanvasView().setStickerCallBack(this.textBarController.getStickerHandler());
    }

    // Position 3 is save. When the current pip template is locked and not unlocked, the VIP tip
    // fades in and the save is skipped. Otherwise the picture is rendered and the save dialog
    // opens.
    @Override
    public void onActionSelected(int pos) {
        if (pos == 3) {

            // Once set false, this guard is restored in onResume, or at once when a locked
            // template shows the tip instead of saving.
            if (!this.canSelectBottomAction) {
                return;
            }

            this.canSelectBottomAction = false;


            PipResource pipResItem = this.sizeView.getCurPipRes();
            if (pipResItem != null && pipResItem.isLocked() > 0) {
                if (!PipRepository.getInstance(this).isBlurUnlocked(this, pipResItem.getUniqueId())) {
                    this.canSelectBottomAction = true;
                    Animation aniBlurFadeIn = AnimationUtils.loadAnimation(this, R.anim.small_blurtotips_out);
                    this.vipTipContainer.startAnimation(aniBlurFadeIn);
                    aniBlurFadeIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            EnhanceActivity.this.vipTipContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    return;
                }
            }

            this.buildShareBitmap();
            this.exportController.show(this, true);
        }

    }

    // Toggles tag input. An open tag view is simply closed. Otherwise the text-edit container is
    // shown, a new SnapTagView is built on the shared input field and keyboard manager, and the
    // top bar is hidden. The field is cleared unless keepText is true. The tag view's new-tag
    // callback opens the editor, and its done callback commits.
    public void showTagInput(boolean keepText) {
        if (this.tagInputView != null) {
            this.resetEditors();
        } else {
            this.resetEditors();
            this.textEditContainer.setVisibility(View.VISIBLE);
            this.tagInputView = new SnapTagView(this, this.inputEditText, this.inputMethodManager);
            this.topBar.setVisibility(View.INVISIBLE);
            if (!keepText) {
                this.clearInputText();
            }

            this.tagInputView.setOnTagNewListenerListener(new SnapTagView.OnTagNewListener() {
                @Override
                public void onNewTag() {
                    EnhanceActivity.this.showTagEditor(false);
                }

                @Override
                public void onDone() {
                    EnhanceActivity.this.finishTagInput();
                }
            });
            this.textEditContainer.addView(this.tagInputView);
            this.tagInputView.show();
        }
    }

    // Routes a bottom-bar position to its tool: 2 size, 4 filters, 7 background, 8 toggles the
    // view's strawable mode, 17 frame, 18 pip/blur, 19 tags, 20 stickers, 21 text and 22 enhance.
    // Every tool except 8 first switches that mode off. Other positions do nothing but still
    // update the flags.
    @Override
    public void onItemSelected(int pos) {
        this.isBottomBarShown = true;
        Log.e("EnhanceActivity", "---->>bottom be clicked--");
        if (pos != 19 && pos != 21) {
            this.isDismissKeyPressed = false;
        } else {
            this.isDismissKeyPressed = true;
        }

        switch (pos) {
            case 2:
                this.sizeView.setStrawable(false);
                this.toggleSizeEditBar();
                break;
            case 4:
                this.sizeView.setStrawable(false);
                this.showFiltersBar();
                break;
            case 7:
                this.sizeView.setStrawable(false);
                this.toggleBackgroundBar();
                break;
            case 8:
                this.toggleStrawable();
                break;
            case 17:
                this.sizeView.setStrawable(false);
                this.toggleSquareFrameBar();
                break;
            case 18:
                this.sizeView.setStrawable(false);
                this.togglePipBar();
                break;
            case 19:
                this.sizeView.setStrawable(false);
                this.showTagInput(false);
                break;
            case 20:
                this.sizeView.setStrawable(false);
                this.toggleStickerPanel();
                break;
            case 21:
                this.sizeView.setStrawable(false);
                this.resetTextSticker();
                break;
            case 22:
                this.sizeView.setStrawable(false);
                this.openBlurHelper();
                break;
            default:
                break;
        }

        // After enhance has been opened once, taps no longer mark a panel open here; showPipBar
        // and showStickerBar still mark it themselves.
        if (!this.showEnhanceAd) {
            this.isToolbarOpen = true;
        }
    }

    // Runs one enhance pass through an EnhanceEditor on a given bitmap and swaps the result into
    // the view. It also answers onKeyDown's question of whether that pass is still handling back
    // presses.
    class EnhanceBlurHelper {
        private EnhanceEditor blurTask;
        private boolean blurDone = false;
        private Activity blurActivity;
        private SizeViewRename blurView;

        public EnhanceBlurHelper(Activity activity, SizeViewRename view) {
            blurActivity = activity;
            blurView = view;
        }

        private EnhanceEditor createBlurTask() {
            EnhanceEditor blurEdit = new EnhanceEditor();
            blurEdit.setActivity(blurActivity);
            blurEdit.setOnEnhanceListener(new EnhanceEditor.OnEnhanceListener() {
                @Override
                public void onEnhanced(Bitmap bitmap) {
                    Bitmap ori = blurView.getCurBitmap();
                    // The height ratio tells the view how the new bitmap's scale relates to the
                    // old one: an original 2000 px high and a result 4000 px high give 0.5. The
                    // original is recycled once replaced.
                    float img_radio = (float) (ori.getHeight()) / (float) (bitmap.getHeight());
                    blurView.setEnhancedBitmap(bitmap, img_radio);
                    if (ori != null && !ori.isRecycled()) {
                        ori.recycle();
                    }
                    blurDone = true;
                }

                @Override
                public void onDismiss() {
                    // Clearing the task means later back presses are no longer routed to the
                    // enhance editor.
                    blurTask = null;
                }
            });
            return blurEdit;
        }

        /**
         * Returns the editor's onBackPressed answer; true makes onKeyDown consume the press and do
         * nothing else.
         */
        public boolean isBlurTaskRunning() {
            if (blurTask != null) {
                return blurTask.onBackPressed();
            }

            return false;
        }

        public boolean isBlurDone() {
            return blurDone;
        }

        /**
         * Each call replaces any earlier task with a new editor on the given bitmap.
         */
        public void startBlur(final Bitmap srcBitmap) {
            blurTask = createBlurTask();
            blurTask.setBitmap(srcBitmap);
            blurTask.show();
        }
    }




    private AdView bannerAd;

    // Adds a standard banner ad to the bottom container and requests it, then asks the
    // interstitial manager to show its "enter" ad. onPause, onResume and onDestroy pause, resume
    // and destroy the banner.
    void loadBannerAd() {
        this.bannerContainer = (FrameLayout) this.findViewById(R.id.bottom_container);
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId("editor_banner");
        this.bannerContainer.addView(bannerAd);
        bannerAd.loadAd(new AdRequest.Builder().build());
        InterstitialAdManager.getInstance(this).showAd("enter");
    }


    // Opens the pip/blur panel with the stored blur value and the add-image button hidden. Its
    // callbacks switch between blurring the picture itself, a blurred inset preview ("double"), a
    // gallery image and pip templates. Every path leaves blurMode at 1, so a returning edited
    // picture regets its blur.
    public void showPipBar() {
        this.animateTranslateY(0.0F, (float) (-this.toolbarOffset));
        this.animateImageTranslateY(0.0F, (float) (-this.horizontalOffset));
        resetEditors();
        this.isToolbarOpen = true;
        this.pipBar = new BlurBarView(this);

        pipBar.setBlurValue(blurValue);

        if (this.pipBar != null) {
            if (this.pipBar.getImgAddVisible()) {
                this.pipBar.setImgAddVisible(false);
            }
        }

        this.pipBar.setOnBlurKeylistener(new BlurBarView.BlurBarListener() {
            @Override
            public void onImgAddClick() {
                // "Double" mode: the view becomes a fitted square with no template. After 50 ms
                // the blurred background with a 90% inset copy is drawn, the picture is scaled to
                // 0.9, and later slider moves use that inset preview.
                blurUseName = "double";
                HomeAnalytics.logEvent("Blur", "Click", "double");
                fitImageSize();

                sizeView.setPipResource(null, getApplicationContext());
                if (pipBar != null) {
                    pipBar.setImgAddVisible(false);
                }
                isPickedFromGallery = false;
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        blurBackground((float) blurValue / 100.0F);
                        sizeView.setScale(0.9F);
                        isBlurPreviewed = true;
                    }
                }, 50L);

                blurMode = 1;


            }

            @Override
            public void onNoneClick() {
                // The first tap blurs the picture itself, shows the add-image button and sets
                // isPickedFromGallery. A later tap, once tempBitmap exists, opens the gallery
                // instead, and the picked image returns as request 3 and becomes the blur source.
                blurUseName = "blur";
                HomeAnalytics.logEvent("Blur", "Click", "Blur");
                fitImageSize();

                sizeView.setPipResource(null, getApplicationContext());
                sizeView.setStrawable(false);
                if (tempBitmap != null && isPickedFromGallery) {
                    Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, 3);
                } else {
                    if (pipBar != null) {
                        if (!pipBar.getImgAddVisible()) {
                            pipBar.setImgAddVisible(true);
                        }
                    }

                    applyBlurWithBitmap((float) blurValue / 100.0F);
                    blurMode = 1;

                    isBlurPreviewed = false;
                    isPickedFromGallery = true;
                }
            }

            @Override
            public void onBlurChangeFinished(int seek) {
                blurValue = seek;
                blurMode = 1;
            }

            @Override
            public void onBlurProgress(int seek) {
                blurValue = seek;
                // Live preview on each slider move: 60 becomes 0.6, which the blur code turns into
                // radius 33.
                float alphaValue = (float) blurValue / 100.0F;
                if (isBlurPreviewed) {
                    blurBackground(alphaValue);
                } else {
                    applyBlurWithBitmap(alphaValue);
                }

                blurMode = 1;

            }

            @Override
            public void onItemSelected(final PipResource pipRes) {

                // Online templates open the download screen at the template's index, with request
                // code 258; local ones are applied directly.
                if (pipRes.getSourceType() == ResourceItem.SourceType.ONLINE) {
                    Intent downloadIntent = new Intent(EnhanceActivity.this, PIPDownloadActivity.class);
                    int positionCurrent = PipRepository.getInstance(EnhanceActivity.this).indexOfResource(pipRes.getUniqueId());
                    downloadIntent.putExtra("show_index", positionCurrent);
                    downloadIntent.putExtra("download_into", 1);
                    startActivityForResult(downloadIntent, 258);

                } else {
                    blurUseName = pipRes.getName();
                    HomeAnalytics.logEvent("Blur", "Click", pipRes.getName());
                    if (pipBar != null) {
                        pipBar.setImgAddVisible(false);
                    }

                    isPickedFromGallery = false;
                    isBlurPreviewed = false;

                    // The blur is applied right away. The fit and template are set 15 ms later on
                    // uiHandler, after this callback returns.
                    applyBlurWithBitmap((float) blurValue / 100.0F);

                    blurMode = 1;
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fitImageSize();
                            sizeView.setPipResource(pipRes, getApplicationContext());
                        }
                    }, 15L);

                    // Locked templates that are not unlocked fade the VIP tip in. Picking a free
                    // template while the tip is showing fades it out.
                    if (pipRes.isLocked() > 0) {
                        if (!PipRepository.getInstance(EnhanceActivity.this).isBlurUnlocked(EnhanceActivity.this, pipRes.getUniqueId())) {
                            Animation aniBlurFadeIn = AnimationUtils.loadAnimation(EnhanceActivity.this, R.anim.small_blurtotips_out);
                            vipTipContainer.startAnimation(aniBlurFadeIn);
                            aniBlurFadeIn.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    vipTipContainer.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
                            });

                        }
                    } else if (vipTipContainer.getVisibility() == View.VISIBLE) {
                        Animation aniBlurFadeIn = AnimationUtils.loadAnimation(EnhanceActivity.this, R.anim.small_blurtotips_in);
                        vipTipContainer.startAnimation(aniBlurFadeIn);
                        aniBlurFadeIn.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                vipTipContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                        });

                    }
                }
            }

            @Override
            public void onMoreClick() {
                Intent intent = new Intent(EnhanceActivity.this, LibPIPActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 1);
                startActivityForResult(intent, 258);

            }

            @Override
            public void onBackClick() {
                resetEditors();
                // The layout slides back down after the panel closes, and a visible VIP tip fades
                // out with it.
                if (sizeView.getCurPipRes() != null) {
                    sizeView.getCurPipRes().getName();
                }

                animateTranslateY((float) (-toolbarOffset), 0.0F);
                animateImageTranslateY((float) (-horizontalOffset), 0.0F);
                if (vipTipContainer != null && vipTipContainer.getVisibility() == View.VISIBLE) {
                    Animation aniBlurFadeIn = AnimationUtils.loadAnimation(EnhanceActivity.this, R.anim.small_blurtotips_in);
                    vipTipContainer.startAnimation(aniBlurFadeIn);
                    aniBlurFadeIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            vipTipContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                }
            }
        });
        this.blurMode = 1;
        if (this.tempBitmap != null && this.isPickedFromGallery) {
            if (this.pipBar != null) {
                if (!this.pipBar.getImgAddVisible()) {
                    this.pipBar.setImgAddVisible(true);
                }
            }
        }
        this.toolContainer.addView(this.pipBar);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.pipBar.getLayoutParams();
        int height = ScreenUtil.dip2px(EnhanceActivity.this, this.bottomBarHeightDp);
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }

        params.width = ScreenUtil.getScreenWidth(EnhanceActivity.this);
        params.height = height;
        this.pipBar.setLayoutParams(params);
        this.slideInView(this.pipBar, ScreenUtil.dip2px(EnhanceActivity.this, this.bottomBarHeightDp));

    }

    // Opens the filter panel after sliding the layout up. Picking a filter shows the progress
    // dialog until the filter's finished callback. "More" opens the filter library with request
    // 259, whose "uniqid" result selects the filter in this bar.
    public void showFiltersBar() {
        this.animateTranslateY(0.0F, (float) (-this.toolbarOffset));
        this.animateImageTranslateY(0.0F, (float) (-this.horizontalOffset));
        this.resetEditors();
        this.filtersBar = new ViewFiltersBarView(this);
        this.filtersBar.setOnFilterBarChangeListener(new ViewFiltersBarView.ViewFiltersBarListener() {
            @Override
            public void onBackClicked() {
                EnhanceActivity.this.resetEditors();
                EnhanceActivity.this.animateTranslateY((float) (-EnhanceActivity.this.toolbarOffset), 0.0F);
                EnhanceActivity.this.animateImageTranslateY((float) (-EnhanceActivity.this.horizontalOffset), 0.0F);
            }

            @Override
            public void onMoreClicked() {
                Intent intent = new Intent(EnhanceActivity.this, LibFiltersctivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 2);
                EnhanceActivity.this.startActivityForResult(intent, 259);
            }

            @Override
            public void onItemClicked(FilterItem filterRes) {
                EnhanceActivity.this.showProcessDialog();
                EnhanceActivity.this.sizeView.setPrimaryFilter(filterRes, new OnFilterFinishedListener() {
                    @Override
                    public void postFinished() {
                        EnhanceActivity.this.dismissProcessDialog();
                    }
                });
            }
        });
        this.toolContainer.addView(this.filtersBar);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.filtersBar.getLayoutParams();
        int height = ScreenUtil.dip2px(this, this.bottomBarHeightDp);
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        }

        params.width = ScreenUtil.getScreenWidth(this);
        params.height = height;
        this.filtersBar.setLayoutParams(params);
        this.slideInView(this.filtersBar, ScreenUtil.dip2px(this, this.bottomBarHeightDp));
    }


    // Toggles the background panel; opening slides the layout up and closing slides it down. Picks
    // reset the hue to 0 and then set a colour, a gradient pattern, or an image background. Image
    // backgrounds copy the file name and asset or cache source into a new resource; TITLE fit
    // tiles the image in both directions and SCALE stretches it to the view's current size.
    private void toggleBackgroundBar() {
        if (this.backgroundBar != null) {
            this.resetEditors();
            animateTranslateY((float) (-this.toolbarOffset), 0.0F);
            animateImageTranslateY((float) (-this.horizontalOffset), 0.0F);
        } else {
            animateTranslateY(0.0F, (float) (-this.toolbarOffset));
            animateImageTranslateY(0.0F, (float) (-this.horizontalOffset));
            this.resetEditors();
            this.backgroundBar = new ViewbgBar(this, null);
            this.backgroundBar = new ViewbgBar(this, null);
            this.toolContainer.addView(this.backgroundBar);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.backgroundBar.getLayoutParams();
            int height = ScreenUtil.dip2px(this, this.bottomBarHeightDp);
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            }

            params.width = ScreenUtil.getScreenWidth(this);
            params.height = height;
            this.backgroundBar.setLayoutParams(params);
            this.backgroundBar.setBgOnClickListener(new ViewbgBar.BgActionListener() {
                @Override
                public void onItemSelect(ResourceItem iconItem, String customImagePath) {
                    sizeView.setHueValue(0.0F);
                    if (iconItem instanceof ColorResource) {
                        ColorResource resColorItem2 = (ColorResource) iconItem;
                        ColorDrawable colorDrawable = new ColorDrawable(resColorItem2.getColor());
                        // The chosen colour is also stored in the view's squareColor field.
                        sizeView.squareColor = resColorItem2.getColor();
                        sizeView.setSquareBackground(colorDrawable);
                    } else if (iconItem instanceof BgPatternResource) {
                        BgPatternResource resGradientItem2 = (BgPatternResource) iconItem;
                        sizeView.setSquareBackground(resGradientItem2.getGradientDrawable());
                    } else if (iconItem instanceof BackgroundBitmapResource) {
                        ImageResource resPictureItem = (ImageResource) iconItem;
                        BackgroundBitmapResource picture = new BackgroundBitmapResource();
                        picture.setContext(EnhanceActivity.this);
                        picture.setImageFileName(resPictureItem.getImageFileName());
                        if (resPictureItem.getImageType() == ResourceItem.SourceType.ASSERT) {
                            picture.setImageType(ResourceItem.SourceType.ASSERT);
                        } else if (resPictureItem.getImageType() == ResourceItem.SourceType.CACHE) {
                            picture.setImageType(ResourceItem.SourceType.CACHE);
                        }

                        if (resPictureItem.getFitType() == ImageResource.FitType.TITLE) {
                            picture.setFitType(ImageResource.FitType.TITLE);
                            Bitmap bitmap = picture.getImageBitmap();
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(EnhanceActivity.this.getResources(), bitmap);
                            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            bitmapDrawable.setDither(true);
                            sizeView.setSquareBackground(bitmapDrawable);
                        } else if (resPictureItem.getFitType() == ImageResource.FitType.SCALE) {
                            picture.setFitType(ImageResource.FitType.SCALE);
                            Bitmap bitmap = picture.getImageBitmap();
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(EnhanceActivity.this.getResources(), bitmap);
                            bitmapDrawable.setBounds(0, 0, sizeView.getWidth(), sizeView.getHeight());
                            sizeView.setSquareBackground(bitmapDrawable);
                        }
                    }

                }

                @Override
                public void onBackClick() {
                    resetEditors();
                    animateTranslateY((float) (-toolbarOffset), 0.0F);
                    animateImageTranslateY((float) (-horizontalOffset), 0.0F);
                    if (bottomBar != null) {
                        bottomBar.resetIcons();
                    }

                }

                @Override
                public void onMoreClick() {
                }
            });
            this.slideInView(this.backgroundBar, ScreenUtil.dip2px(this, this.bottomBarHeightDp));
        }

    }

    // Flips the stored state and pushes it to the view, then invalidates so the change is drawn at
    // once.
    private void toggleStrawable() {
        this.isStrawableOn = !this.isStrawableOn;
        this.sizeView.setStrawable(this.isStrawableOn);
        this.sizeView.invalidate();
    }

    // Called when the drag-snap view reports a tap on empty space; it does nothing.
    public void onSnapEmpty() {
    }

    // Takes the picture from a pick result. The data URI is used when present. Otherwise the
    // thumbnail in the extras only confirms a capture, and the picture is reloaded from filePath.
    // A missing thumbnail or path shows a toast and keeps the old picture. Clearing isLoaded makes
    // onResume load the new URI.
    private void handlePickedImage(Intent data) {
        if (data == null) {
            Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
        } else {
            this.imageUri = data.getData();
            if (this.imageUri == null && data.getExtras() != null) {
                Bundle i = data.getExtras();
                Bitmap thumbnail = (Bitmap) i.get("data");
                if (thumbnail == null || this.filePath == null) {
                    Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
                    return;
                }

                this.imageUri = Uri.fromFile(new File(this.filePath));
                if (thumbnail != null && !thumbnail.isRecycled()) {
                    thumbnail.recycle();
                }
            }

            this.isLoaded = false;
        }

    }

    // Moves the top bar, bottom container and image container together. From API 17 they move the
    // full distance; on API 12 to 16 half of it; on lower versions they do not move. Opening uses
    // (0, −toolbarOffset) and closing the reverse, so a 150 px offset moves them 150 px, or 75 px
    // on older devices.
    @SuppressLint({"ObjectAnimatorBinding"})
    private void animateTranslateY(float startY, float endY) {
        Log.e("EnhanceActivity", "" + Build.VERSION.SDK_INT);
        Object[] views = new Object[]{this.topBar, this.bottomContainer, this.imageContainer};
        int sdkVersion = Build.VERSION.SDK_INT;
        int v = 0;
        ObjectAnimator objectAnimator;
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            for (v = 0; v < 3; ++v) {
                objectAnimator = ObjectAnimator.ofFloat(views[v], "translationY", new float[]{startY, endY});
                objectAnimator.setDuration(animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
                objectAnimator.start();
            }
        } else if (sdkVersion > Build.VERSION_CODES.HONEYCOMB) {
            for (v = 0; v < 3; ++v) {
                objectAnimator = ObjectAnimator.ofFloat(views[v], "translationY", new float[]{startY * 0.5F, 0.5F * endY});
                objectAnimator.setDuration(animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
                objectAnimator.start();
            }
        }

    }

    // Same rule as animateTranslateY, applied only to the editing view with the horizontalOffset
    // distance.
    public void animateImageTranslateY(float startY, float endY) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.sizeView, "translationY", new float[]{startY, endY});
            objectAnimator.setDuration(animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.start();
        } else if (sdkVersion > Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.sizeView, "translationY", new float[]{startY * 0.5F, endY * 0.5F});
            objectAnimator.setDuration(animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.start();
        }
    }

    // Applies the chosen frame as the view's effect filter, with the progress dialog until it
    // finishes, and records "Frame_" plus the frame's name for save-time logging.
    @Override
    public void onFrameSelected(ResourceItem frameRes) {
        this.showProcessDialog();
        this.frameUseName = "Frame_" + frameRes.getName();
        this.sizeView.setEffectFilter(frameRes, new OnFilterFinishedListener() {
            @Override
            public void postFinished() {
                EnhanceActivity.this.dismissProcessDialog();
            }
        });
    }

    public void clearInputText() {
        this.inputEditText.setText("");
    }

    // Commits the typed text to the drag-snap view unless the field is empty, in which case the
    // tag keeps its text. Then the field becomes unfocusable and invisible, and the keyboard is
    // hidden when the input method is active.
    public void commitInputText() {
        if (this.inputEditText.getText().length() != 0) {
            this.dragSnapView.applyText(this.inputEditText.getText());
        }

        this.inputEditText.setFocusable(false);
        this.inputEditText.setFocusableInTouchMode(false);
        this.inputEditText.setVisibility(View.INVISIBLE);
        if (this.inputMethodManager != null && this.inputMethodManager.isActive()) {
            this.inputMethodManager.hideSoftInputFromWindow(this.inputEditText.getApplicationWindowToken(), 0);
        }
    }

    // Opens tag input keeping the field's current text, which onTextClick has just filled from the
    // tapped tag.
    public void editTagText() {
        this.showTagInput(true);
    }

    // Focusability must be restored here because commitInputText turned it off, and a
    // non-focusable view cannot take focus for the keyboard.
    public void showKeyboard(boolean clearText) {
        if (clearText) {
            this.inputEditText.setText("");
        }

        this.inputEditText.setFocusable(true);
        this.inputEditText.setFocusableInTouchMode(true);
        this.inputEditText.requestFocus();
        this.inputMethodManager.showSoftInput(this.inputEditText, 0);
    }


    // Opens the sticker panel, 244 dp high and sliding in from 234 dp below. A tapped sticker's
    // image loads and is added unless eight stickers are already placed, in which case a toast
    // explains the limit. Group taps open the download view (request 256), and "more" opens the
    // library (request 257).
    public void showStickerBar() {
        this.animateTranslateY(0.0F, (float) (-this.toolbarOffset));
        this.animateImageTranslateY(0.0F, (float) (-this.horizontalOffset));
        this.resetEditors();
        this.isToolbarOpen = true;
        this.stickerBar = new StickerBarView(this);
        this.stickerBar.setOnStickerItemClickListener(new StickerBarView.StickerItemClickListener() {
            @Override
            public void onStickerClicked(final ResourceItem item, int itemType, final String filePath) {
                ((StickerBitmapLoader) item).loadImage(EnhanceActivity.this, new ImageResource.OnImageLoadListener() {
                    @Override
                    public void onLoaded(Bitmap bmp) {
                        if (EnhanceActivity.this.stickerTextView.getStickerCount() >= 8) {
                            String maxStickerCount = EnhanceActivity.this.getResources().getString(R.string.tip_maxpip);
                            Toast.makeText(EnhanceActivity.this, maxStickerCount, Toast.LENGTH_LONG).show();
                        } else {
                            EnhanceActivity.this.stickerTextView.addBitmapSticker(bmp, filePath);
                        }

                    }

                    @Override
                    public void onLoadFailed() {
                        Toast.makeText(EnhanceActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onBackClicked() {
                EnhanceActivity.this.resetEditors();
                EnhanceActivity.this.animateTranslateY((float) (-EnhanceActivity.this.toolbarOffset), 0.0F);
                EnhanceActivity.this.animateImageTranslateY((float) (-EnhanceActivity.this.horizontalOffset), 0.0F);
            }

            @Override
            public void onStickerGroupClicked(StickerGroup stickerGroup, int index) {
                Intent intent = new Intent(EnhanceActivity.this, OnlineDownloadView.class);
                intent.putExtra("group_order", StickerManager.getInstance((Context) EnhanceActivity.this).indexOfMaterial(stickerGroup));
                intent.putExtra("download_into", 1);
                EnhanceActivity.this.startActivityForResult(intent, 256);
            }

            @Override
            public void onMoreClicked() {
                Intent intent = new Intent(EnhanceActivity.this, LibStickersActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 0);
                EnhanceActivity.this.startActivityForResult(intent, 257);
            }
        });
        this.stickerBar.setCleanLayoutState(new StickerBarView.CleanLayoutListener() {
            @Override
            public void onCleanLayout(View stateView) {
                if (EnhanceActivity.this.rootLayout instanceof ConstRelativeLayout) {
                    ((ConstRelativeLayout) EnhanceActivity.this.rootLayout).cleanupViewTree(stateView);
                }
            }
        });
        this.toolContainer.addView(this.stickerBar);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.stickerBar.getLayoutParams();
        int height = ScreenUtil.dip2px(this, 244.0F);
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        }

        params.width = ScreenUtil.getScreenWidth(this);
        params.height = height;
        this.stickerBar.setLayoutParams(params);
        this.slideInView(this.stickerBar, ScreenUtil.dip2px(this, 234.0F));
    }

    // Replaces any shown progress dialog with a new "Showing Ads" one under the tag "process". Any
    // exception while removing or showing it is swallowed.
    public void showAdsDialog() {
        try {
            if (dlg != null) {
                FragmentTransaction oprator = this.getSupportFragmentManager().beginTransaction();
                oprator.remove(dlg);
                oprator.addToBackStack((String) null);
                oprator.commit();
                dlg = null;
            }

            if (dlg == null) {
                dlg = new ProgressDialogFragment();
                Bundle data = new Bundle();
                data.putString("text", "Showing Ads \u2026......");
                dlg.setArguments(data);
            }

            dlg.show(this.getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }

    }

    // Sets tag text to white on semi-transparent black, shows the input field and opens the
    // keyboard, clearing the field first when custom is true.
    public void showTagEditor(final boolean custom) {
        this.dragSnapView.setTextColor(-1);
        this.dragSnapView.setTextBackgroundColor(Color.parseColor("#88000000"));
        this.inputEditText.setVisibility(View.VISIBLE);
        this.showKeyboard(custom);
    }

    // Commits the text and hides the keyboard at once.
    protected void finishTagInput() {
        this.commitInputText();
        // The reset is deferred by a post so that it runs after the current input event. It also
        // removes and nulls tagInputView, so the post goes through the input field.
        this.inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                EnhanceActivity.this.resetEditors();
            }
        }, 0L);
    }

    // Builds the "double" preview background: a blurred copy of the picture with a 90% scaled copy
    // of itself drawn centred on top. The source falls back from tempBitmap to sourceBitmap, and
    // the 400 × 400 scale falls back to 200 × 200. A level of 0 skips the blur itself.
    private void blurBackground(float personolevel) {

        sizeView.setStrawable(false);
        if (tempBitmap == null || tempBitmap.isRecycled()) {
            tempBitmap = sourceBitmap;
        }

        Bitmap blurBitmap = BitmapUtils.scaleBitmap(tempBitmap, 400, 400);
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            try {
                blurBitmap = BitmapUtils.scaleBitmap(tempBitmap, 200, 200);
            } catch (Exception e) {
            }
        }

        Log.i("blur", "BlurStart");

        if (personolevel != 0.0F) {
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                GPUImageNativeLibrary.initGpuNativeLibrary(this);
                // Radius is the level times 55, truncated: 0.2 gives 11 and 1.0 gives 55. A blur
                // failure keeps the unblurred scaled copy.
                int radius = (int) (personolevel * 55.0F);
                try {
                    blurBitmap = FastBlurFilter.blur(blurBitmap, radius, true);
                } catch (Throwable e) {
                }
            }
        }

        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            int tempWidth = blurBitmap.getWidth();
            int tempHeight = blurBitmap.getHeight();

            if (tempWidth > 0 && tempHeight > 0) {
                // Draw the blurred image shrunk to 90% and centered over itself
                Canvas canvas = new Canvas(blurBitmap);
                PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.setDrawFilter(paintFlagsDrawFilter);

                Paint photoPaint = new Paint();
                photoPaint.setAntiAlias(true);

                // A separate copy is drawn because the canvas writes into blurBitmap itself. On
                // 400 × 400 the copy lands as 360 × 360 at offset 20, 20, and it is recycled after
                // drawing.
                Bitmap bmpTemp = blurBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Matrix matrix = new Matrix();
                matrix.postScale(0.9F, 0.9F);
                matrix.postTranslate((float) tempWidth * 0.05F, (float) tempHeight * 0.05F);

                canvas.drawBitmap(bmpTemp, matrix, photoPaint);
                if (bmpTemp != null && !bmpTemp.isRecycled() && bmpTemp != blurBitmap) {
                    bmpTemp.recycle();
                }
            }
        }


        Log.i("blur", "BlurEnd");
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            BitmapDrawable drawable = new BitmapDrawable(this.getResources(), blurBitmap);
            drawable.setDither(true);
            this.sizeView.setSquareBackground(drawable);
        }

    }


    // Makes the loaded bitmap the current picture and enables rotation and scaling whatever the
    // settings chose in initView. isLoaded is set so onResume does not load it again.
    private void setPictureBitmap(Bitmap bmp) {
        this.sizeView.setPictureImageBitmap(bmp);
        this.sizeView.setSizeRotationEnable(true);
        this.sizeView.setSizeScaleEnable(true);
        this.sourceBitmap = bmp;
        this.isLoaded = true;
    }


    // A view animation from end px below to the view's place over animDuration; the layout
    // position itself is not changed.
    protected void slideInView(View v, int end) {
        TranslateAnimation slide = new TranslateAnimation(0.0F, 0.0F, (float) end, 0.0F);
        slide.setDuration(animDuration);
        v.startAnimation(slide);
    }

    // The on-screen back button follows the same confirm path as the back key when no panel is
    // open.
    protected class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            EnhanceActivity.this.handleBack();
        }
    }

    // Logs a page-path event for this screen; ids used here are "show", "back" and "save".
    void reportSnapAction(String id) {
        HomeAnalytics.logEvent("page_path", "snap", id);
    }


    // Sets a plainly blurred copy of the picture as the square background. Unless
    // isPickedFromGallery is set, blurBackground runs first, but its inset preview is then
    // replaced by this result. The source falls back from tempBitmap to sourceBitmap to the view's
    // current bitmap; with none, nothing more happens.
    private void applyBlurWithBitmap(float personolevel) {
        if (!this.isPickedFromGallery) {
            this.blurBackground(personolevel);
        }

        GPUImageNativeLibrary.initGpuNativeLibrary(this);
        sizeView.setStrawable(false);
        if (tempBitmap == null || tempBitmap.isRecycled()) {
            tempBitmap = sourceBitmap;
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                tempBitmap = sizeView.getCurBitmap();
            }
        }

        if (tempBitmap == null) {
            return;
        }

        Bitmap bgBlurBitmap = BitmapUtils.scaleBitmap(tempBitmap, 400, 400);
        if (bgBlurBitmap == null || bgBlurBitmap.isRecycled()) {
            if (tempBitmap != null && !tempBitmap.isRecycled()) {
                new HashMap<String, String>().put("Blur_Crop_bgBlurBitmap_IsNull",
                        String.valueOf(tempBitmap.getWidth()) + "_" + String.valueOf(tempBitmap.getHeight()));
            }

            try {
                bgBlurBitmap = BitmapUtils.scaleBitmap(tempBitmap, 200, 200);
                if ((bgBlurBitmap == null || bgBlurBitmap.isRecycled()) && tempBitmap != null) {
                    new HashMap<String, String>().put("Blur_Crop_bgBlurBitmap_IsNull",
                            String.valueOf(tempBitmap.getWidth()) + "_" + String.valueOf(tempBitmap.getHeight()));
                }
            } catch (Exception e) {
            }
        }

        Log.i("blur", "BlurStart");
        // Same radius rule as blurBackground. A blur failure leaves the unblurred 400 or 200 px
        // copy as the background.
        if (personolevel != 0.0F) {
            if (bgBlurBitmap != null && !bgBlurBitmap.isRecycled()) {
                int radius = (int) (personolevel * 55.0F);
                try {
                    bgBlurBitmap = FastBlurFilter.blur(bgBlurBitmap, radius, true);
                } catch (Exception e) {
                    new HashMap<String, String>().put("Blur_Crop_blurBitmap_Error", e.toString());
                } catch (Throwable e) {
                    new HashMap<String, String>().put("Blur_Crop_blurBitmap_Error", e.toString());
                }
            } else if (tempBitmap != null) {
                new HashMap<String, String>().put("Blur_Crop_blurBitmap_IsNull",
                        String.valueOf(tempBitmap.getWidth()) + "_" + String.valueOf(tempBitmap.getHeight()));
            }
        }

        Log.i("blur", "BlurEnd");
        if (bgBlurBitmap != null && !bgBlurBitmap.isRecycled()) {
            BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bgBlurBitmap);
            drawable.setDither(true);
            this.sizeView.setSquareBackground(drawable);
        }

    }


    // Builds a mosaic background from a scaled copy of srcBitmap. Block sizes below 2 are raised
    // to 2. The mosaic is built asynchronously and set as the background when ready; a failure
    // changes nothing. hideTextBar is stored in the field that the 569 result path passes back
    // here.
    public void applySquareMosaic(int mosaic, Bitmap srcBitmap, boolean hideTextBar, boolean isSkip) {

        this.hideTextBar = hideTextBar;

        if (mosaic < 2) {
            mosaic = 2;
        }

        // Round the target size up to a multiple of the mosaic block size
        int targetSize = mosaic + 400 - 400 % mosaic;

        // Example: block 7 gives 7 + 400 − 1 = 406, which is 58 blocks. Block 2 gives 402, the
        // next multiple above 400, since the block is always added. The 200 × 200 fallback is not
        // rounded.
        Bitmap mosaicBitmap = BitmapUtils.scaleBitmap(srcBitmap, targetSize, targetSize);
        if (mosaicBitmap == null || mosaicBitmap.isRecycled()) {
            try {
                int remainder = 200 % mosaic;
                mosaicBitmap = BitmapUtils.scaleBitmap(srcBitmap, 200, 200);
                if (mosaicBitmap == null || mosaicBitmap.isRecycled()) {
                    Log.i("SquareMaker", "blurBitmap is null or isRecycled");
                    return;
                }
            } catch (Exception e) {
            }

        }

        MosaicProcessor.mosaicAsync(mosaicBitmap, mosaic, new MosaicProcessor.MosaicCallback() {
            @Override
            public void onMosaicReady(Bitmap bmp) {
                if (bmp != null && !bmp.isRecycled()) {

                    BitmapDrawable drawable = new BitmapDrawable(EnhanceActivity.this.getResources(), bmp);
                    drawable.setDither(true);
                    int intensity;
                    // Mosaic intensity is the longer side of the source divided by 9, so 1800 ×
                    // 1200 gives 200. With hideTextBar set, isSkip chooses applyMosaic over
                    // setMosaicIntensity.
                    if (srcBitmap.getWidth() > srcBitmap.getHeight()) {
                        intensity = srcBitmap.getWidth() / 9;
                    } else {
                        intensity = srcBitmap.getHeight() / 9;
                    }

                    EnhanceActivity.this.sizeView.setSquareBackground(drawable);
                    if (EnhanceActivity.this.hideTextBar) {
                        if (!isSkip) {
                            EnhanceActivity.this.sizeView.setMosaicIntensity(intensity);
                        } else {
                            EnhanceActivity.this.sizeView.applyMosaic(intensity, true);
                        }
                    }

                }
            }

            @Override
            public void onMosaicFailed(String info) {
            }
        }, true);
    }


}
