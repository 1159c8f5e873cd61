/*
 * Editing screen that loads one picture into a square canvas view and lets the user change its
 * background (blur, framed blur, mosaic, colour, pattern or bitmap), apply filters and frames, and
 * add stickers, text and drag tags. Taps on the bottom bar arrive in onItemSelected, which opens
 * one tool panel inside toolbarLayout. Every panel opener first calls hideAllPanels, which removes
 * and nulls whichever bars exist, so the null checks on those fields double as "is this panel
 * open" tests. Shared fields such as pictureBitmap, blurSourceBitmap, blurValue and blurMode let
 * onActivityResult rebuild the background after the picture is replaced. The picture is decoded
 * asynchronously in onResume while imageLoaded is false, and saving runs through the save dialog,
 * whose ad callback renders shareBitmap with saveShareImage before writing it out.
 */
package com.beltabex.squareart.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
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
import com.beltabex.squareart.ad.BannerControl;
import com.beltabex.squareart.ad.AdConfigStore;
import com.beltabex.squareart.ad.BackAdDialog;
import com.beltabex.squareart.ad.InterstitialAdChain;
import com.beltabex.squareart.ad.SaveProgressDialog;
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
import com.beltabex.squareart.widget.MosaicProcessor;
import com.beltabex.squareart.widget.SizeEditBarView;
import com.beltabex.squareart.widget.SnapBottomBar;
import com.beltabex.squareart.widget.SquareFrameBarView;
import com.beltabex.squareart.widget.TopBar;
import com.beltabex.squareart.widget.background.BackgroundBitmapResource;
import com.beltabex.squareart.widget.background.BgPatternResource;
import com.beltabex.squareart.widget.background.ViewbgBar;
import com.beltabex.squareart.widget.label.ISShowTextStickerView;
import com.beltabex.squareart.widget.label.ListLabelViewFactory;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.cyvirix.lib.SysSnap.DragSnapView;
import org.cyvirix.lib.SysSnap.KeyboardLayout;
import org.cyvirix.lib.SysSnap.SnapTagView;
import org.cyvirix.lib.bitmap.AsyncBitmapLoader;
import org.cyvirix.lib.bitmap.BitmapUtils;
import org.cyvirix.lib.bitmap.OnBitmapLoadedListener;
import org.cyvirix.lib.activity.ProgressDialogFragment;
import org.cyvirix.lib.cache.BitmapCache;
import org.cyvirix.lib.uri.UriUtil;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveCallback;
import org.cyvirix.lib.bitmap.output.save.SaveDir;
import org.cyvirix.lib.prefs.PrefsHelper;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.resource.ColorResource;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.text.edit.TextStickerListener;
import org.cyvirix.lib.text.util.StickerUtils;
import org.cyvirix.lib.widget.listener.OnColorChangedListener;

/**
 * The activity is its own listener for the bottom bar (tool taps and the save action), the square
 * frame bar (frame picks), the top bar and colour changes, so all of those callbacks land in
 * methods of this class.
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class SnapActivity extends ActivityFather implements SnapBottomBar.BottomBarListener,
        SquareFrameBarView.SquareFrameListener, TopBar.TopBarListener, OnColorChangedListener {

    // Source of the picture. onCreate looks in the extras "SelectPicturePath2", then "uri", then
    // the intent data. readResultIntent replaces it, and the crop tool passes it on to the crop
    // screen.
    private Uri pictureUri;
    // Read only in readResultIntent, where it becomes a file Uri when a result carries just a
    // thumbnail bitmap.
    private String picturePath;

    private TopBar topBar;
    private SnapBottomBar bottomBar;

    private FrameLayout imageLayout;
    private FrameLayout toolbarLayout;
    private SizeViewRename sizeView;
    DragSnapView dragSnapView;

    private SizeEditBarView sizeEditBar;
    private StickerBarView stickerBar;
    private BlurBarView pipView;
    private ViewFiltersBarView filtersBar;
    private SquareFrameBarView squareFrameBar;

    private SeekBar primarySeekBar;
    private SeekBar secondarySeekBar;

    // The decoded working picture. The loader in onResume, the crop result (16) and the effect
    // result (569) set it. It is also the default source for the blurred background.
    private Bitmap pictureBitmap;
    // False means onResume must still decode pictureUri. onCreate sets it to true when no Uri was
    // found, so onResume never tries to load a null source.
    private boolean imageLoaded = false;

    private RelativeLayout rootLayout;
    private FrameLayout snapLayout;
    private LinearLayout adBannerLayout;
    private ViewGroup adBannerContainer;
    private BackAdDialog backAdController;
    private SaveProgressDialog saveDialogHandler;

    private TextView messageText;
    private View backView;

    // Distance in pixels (50 dp) that the top bar, ad container and image layout slide up while a
    // tool panel is open, and slide back down when it closes.
    private int slideOffset;

    // Final composite written by saveShareImage and saved by the save dialog. It is recycled
    // before each new render and in onDestroy.
    Bitmap shareBitmap = null;

    // Tells onKeyDown whether Back should close a panel or leave the screen. onItemSelected sets
    // it and hideAllPanels clears it.
    private boolean panelOpen = false;
    // Running product of the zoom button steps in the size edit bar. It is used to walk back
    // toward 1.0 before zooming in the other direction.
    private float sizeScale = 1.0f;

    // Blur strength as a percentage from 0 to 100. Callers divide it by 100 and the blur methods
    // multiply by 55, so the default 20 gives a ratio of 0.2 and a radius of (int) 11.0 = 11.
    int blurValue = 20;

    // Mosaic cell size that onActivityResult passes to makeSquareBackground when blurMode is 2.
    int squareCount = 2;
    private Bitmap backupBitmap;
    // Bitmap the blurred background is built from. It falls back to pictureBitmap and may be the
    // same object, which is why every recycle of it first checks identity against pictureBitmap.
    private Bitmap blurSourceBitmap;
    boolean mosaicEnabled = false;
    private FrameLayout blurTipLayout;

    // Owns the text sticker editor. Its show and hide events toggle the ad banner, and it renders
    // the text layer that saveShareImage composites.
    private ListLabelViewFactory textStickerController;
    private ISShowTextStickerView textStickerView;
    // Set when a result arrives with result code 256. The next onResume then reopens the sticker
    // bar and clears it.
    private boolean shareRequested;
    // Optional Back-key interceptor that onKeyDown asks first. hideAllPanels clears it.
    KeyEventHandler keyHandler;
    private String filterUsage = "";
    private String shotUsage = "";
    private String frameUsage = "";
    private String backUsage = "";
    // When true, replacing the picture through result 569 re-applies a shadow of 15 to the new
    // image.
    private boolean shadowEnabled = false;
    FrameLayout seekBarLayout;

    // True after the plain "none" blur is chosen. It stops applyBlurBackground from running the
    // framed blur first, and makes a second "none" tap open the gallery to pick a different blur
    // source.
    private boolean customBlurSource = false;
    // Chosen by the PIP bar's add button. While true, blur slider changes rebuild the framed blur
    // instead of the plain one.
    private boolean doubleBlur = false;
    // Last absolute value reported by the scale slider. onScaleChanged divides by it so the view
    // receives a relative zoom step.
    float seekScale = 1.0f;
    // Height in dp of the sliding tool bars (background, size edit, PIP, filters), converted to
    // pixels wherever it is used.
    private int barHeight = 194;
    // Extra distance sizeView slides up with the bars. initViews computes it and it stays 0 when
    // the screen is wider than the available height.
    private int scrollOffset = 0;
    ViewBlurVipTip blurVipTip = null;
    AdView bannerAd = null;
    AdView customAd = null;

    // Selects the branch fitSizeView takes next. True shapes the view to the picture's aspect
    // ratio, false resets it to a square, and each branch flips the flag.
    boolean fitToScreen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snap);
        // Converted once here because animateBars and initViews (through scrollOffset) both rely
        // on it.
        slideOffset = ScreenUtil.dip2px(this, 50);

        if (ImageSizeConfig.initialized) {
            try {
                Class.forName("android.os.AsyncTask");
            } catch (Throwable t) {
            }
        }

        // initViews must run first: it assigns sizeView, which initTextStickers and setupTagText
        // both read.
        initViews();
        initTextStickers();
        setupTagText();

        // The extras are tried in turn and the first non-null Uri wins, with the intent data as
        // the last resort.
        Intent intent = getIntent();
        pictureUri = intent.getParcelableExtra("SelectPicturePath2");
        if (pictureUri == null) {
            pictureUri = intent.getParcelableExtra("uri");
        }
        if (pictureUri == null) {
            pictureUri = intent.getData();
        }
        imageLoaded = (pictureUri == null);

        // The back-confirm dialog is built up front. The back interstitial is preloaded only when
        // SquareArtApplication.adsEnabled is false, matching the check in handleBack.
        backAdController = new BackAdDialog();
        backAdController.createView(this);
        if (!SquareArtApplication.adsEnabled) {
            loadBackAd();
        }

        // The save dialog drives both saving (onAdReady) and moving on to the share screen
        // (onDismissed).
        saveDialogHandler = new SaveProgressDialog();
        saveDialogHandler.createView(this);
        saveDialogHandler.setAdListener(new SaveProgressDialog.SaveAdListener() {
            @Override
            public void onAdReady() {
                // Renders the share bitmap before saving, because BitmapSaver saves whatever
                // shareBitmap holds at that moment.
                saveShareImage();
                // Writes shareBitmap as JPEG under the pictures folder in "SquareArt". On success
                // nothing more happens here, because the share screen is opened from onDismissed.
                BitmapSaver.save(SnapActivity.this, shareBitmap, SaveDir.PICTURES, "SquareArt", Bitmap.CompressFormat.JPEG, new SaveCallback() {
                    @Override
                    public void onSaveSucceeded(String path, Uri uri) { }
                    @Override
                    public void onSaveFailed(Exception e) {
                        Toast.makeText(SnapActivity.this, "Save fail", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onDismissed() {
                // Logs the save page, the blur mode that was last picked (usageTag) when one
                // exists, and the sticker counts, then opens the share screen.
                trackPage("save");
                if (!TextUtils.isEmpty(usageTag)) {
                    HomeAnalytics.logEvent("Blur", "Use", usageTag);
                }
                StickerAnalytics.reportSaves(SnapActivity.this);
                Intent shareIntent = new Intent(SnapActivity.this, ShareActivity.class);
                startActivity(shareIntent);
            }
        });

        // A random-rate AdMob banner is used when adsEnabled is false, otherwise the banner whose
        // showing is limited by a JSON config.
        if (!SquareArtApplication.adsEnabled) {
            loadBannerAd();
        } else {
            loadCustomAd();
        }

        trackPage("show");
    }

    // Wires the drag-tag feature. Taps on a tag in the drag view copy its text into the shared
    // EditText and open the tag editor. The IME Done action and the Back key commit the text and
    // close every panel.
    private void setupTagText() {
        // 103 dp offset, applied at the end of this method as the edit field's top margin.
        topMarginPx = ScreenUtil.dip2px(this, 103);
        snapLayout = (FrameLayout) findViewById(R.id.snap_layout);
        // The drag view belongs to sizeView, so this method depends on initViews having run.
        dragSnapView = sizeView.getDragSnapView();
        dragSnapView.setOnSnapListener(new DragSnapView.OnSnapListener() {
            public void onEmptyClick() {
                onSnapEmpty();
            }

            public void onTextClick(TextView item) {
                // Copies the tapped tag's text into the field and puts the cursor at its end, so
                // typing continues the existing text.
                if (dragSnapView.canCopyText(item)) {
                    tagEditText.setText("");
                    tagEditText.setText(item.getText());
                    tagEditText.setSelection(tagEditText.length());
                }

                // Editable tags open the editor with keepText true, so clearTagText is skipped,
                // and the keyboard comes up without clearing the copied text.
                if (dragSnapView.canEditText(item)) {
                    tagEditText.setVisibility(View.VISIBLE);
                    openTagEditor();
                    focusTagInput(false);
                }
            }
        });
        tagEditText = (EditText) findViewById(R.id.edit_tag_text);
        tagEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done finishes the current tag and commits its text through hideTagInput, then
                // hideAllPanels removes the tag view. Returning true consumes every editor action,
                // Done or not.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (snapTagView != null) {
                        snapTagView.finishEdit();
                        hideTagInput();
                    }
                    hideAllPanels();
                }
                return true;
            }
        });
        tagEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back while the field has focus does the same as Done but is consumed here, so
                // onKeyDown never sees it. Every other key returns false and reaches the field.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (snapTagView != null) {
                        snapTagView.finishEdit();
                    }
                    hideTagInput();
                    hideAllPanels();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Kept for focusTagInput and hideTagInput, which show and hide the soft keyboard for the
        // tag field.
        inputMethodManager = (InputMethodManager) tagEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);

        keyboardLayout = (KeyboardLayout) findViewById(R.id.root_tag_text);
        // Keyboard show and hide events resize this layout, and the new sizes are forwarded to the
        // open tag view so it can lay itself out around the keyboard.
        keyboardLayout.setOnSizeChangedListener(new KeyboardLayout.OnSizeChangedListener() {
            public void onKeyboardStateChanged(boolean shown, int width, int height, int oldHeight) {
                if (snapTagView != null) {
                    snapTagView.onKeyboardChanged(width, height, oldHeight);
                }
            }
        });
        // The field sits 103 dp from the top.
        this.tagEditText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.tagEditText.getLayoutParams();
        layoutParams.topMargin = this.topMarginPx;
        this.tagEditText.setLayoutParams(layoutParams);
    }

    // Logs the back page and asks for confirmation. On confirm it may show a loaded back
    // interstitial, optionally behind a timed progress dialog, and then finishes.
    private void handleBack() {
        trackPage("back");
        backAdController.show(this, new BackAdDialog.BackAdListener() {
            @Override
            public void onConfirm() {
                if (!SquareArtApplication.adsEnabled) {
                    // The ad path needs the "back_inter" flag chosen in loadBackAd and an ad
                    // already loaded. Otherwise it falls through to a plain finish.
                    if (backInterLoaded && InterstitialAdChain.getInstance().hasLoadedAd()) {
                        // ImageSizeConfig.backLoadingDelayMs is used as a delay in milliseconds. A progress
                        // dialog covers that wait before the ad is shown and the activity
                        // finishes. Returning here keeps finish() below from running early.
                        if (NetworkUtils.isAvailable(ImageSizeConfig.backLoadingRate) && ImageSizeConfig.backLoadingDelayMs > 0) {
                            showAdDialog();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProcessDialog();
                                    InterstitialAdChain.getInstance().showLoadedAd();
                                    if (!isFinishing()) { finish(); }
                                }
                            }, ImageSizeConfig.backLoadingDelayMs);
                            return;
                        }
                        // No delay is configured, or the network check fails, so the ad is shown
                        // at once and the activity finishes right after.
                        InterstitialAdChain.getInstance().showLoadedAd();
                        if (isFinishing()) { return; }
                    } else {
                        // Each finish() is guarded by isFinishing so a screen that is already
                        // closing is not finished a second time.
                        if (isFinishing()) { return; }
                    }
                } else {
                    if (isFinishing()) { return; }
                }
                finish();
            }
        });
    }

    // backInterLoaded takes the randomised "back_inter" decision from the ad config. Ads are
    // requested only when it is true, and handleBack checks the same flag before showing one.
    private void loadBackAd() {
        backInterLoaded = AdConfigStore.getInstance().isRandomEnabled(this, "back_inter");
        if (!backInterLoaded) { return; }
        InterstitialAdChain.getInstance().loadAds();
    }

    // Handles result 1. A Uri in the data wins. Otherwise a thumbnail in the extras is accepted
    // only as a sign that picturePath holds the picture; the thumbnail is recycled and the file
    // path is used. Clearing imageLoaded makes onResume decode pictureUri again.
    private void readResultIntent(Intent intent) {
        Bitmap bitmap = null;
        // A null result intent leaves the current picture and imageLoaded untouched.
        if (intent == null) {
            Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
            return;
        }

        pictureUri = intent.getData();
        if (pictureUri == null) {
            if (intent.getExtras() != null) {
                bitmap = (Bitmap) intent.getExtras().get("data");
                if (bitmap == null || this.picturePath == null) {
                    Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
                    return;
                }
                pictureUri = Uri.fromFile(new File(this.picturePath));
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        imageLoaded = false;
    }

    // Runs on the loader's callback. Rotation and scaling are switched on again here after
    // loading, whatever the settings read in initViews.
    private void setPictureBitmap(final Bitmap bitmap) {
        sizeView.setPictureImageBitmap(bitmap);
        sizeView.setSizeRotationEnable(true);
        sizeView.setSizeScaleEnable(true);
        pictureBitmap = bitmap;
        imageLoaded = true;
    }

    // Builds the plain blurred background. The source is downscaled to 400x400 (200x200 if that
    // fails) so the blur stays cheap, then blurred with radius blurRatio*55. When customBlurSource
    // is false, applyBlurWithFrame runs first and sets its own framed background, and the result
    // below then replaces it if a bitmap is produced.
    private void applyBlurBackground(float blurRatio) {
        if (!customBlurSource) { applyBlurWithFrame(blurRatio); }
        GPUImageNativeLibrary.initGpuNativeLibrary(this);
        sizeView.setStrawable(false);
        // A missing or recycled source falls back to the picture. If there is no picture either,
        // no background is set.
        if (blurSourceBitmap == null || blurSourceBitmap.isRecycled()) { blurSourceBitmap = pictureBitmap; }
        if (blurSourceBitmap == null) { return; }
        Bitmap blurBitmap = BitmapUtils.scaleBitmap(blurSourceBitmap, 400, 400);
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            if (blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
                String sizeInfo = blurSourceBitmap.getWidth() + "_" + blurSourceBitmap.getHeight();
                new HashMap().put("Blur_Crop_bgBlurBitmap_IsNull", sizeInfo);
            }

            try {
                blurBitmap = BitmapUtils.scaleBitmap(blurSourceBitmap, 200, 200);
                if (blurBitmap == null || blurBitmap.isRecycled()) {
                    if (blurSourceBitmap != null) {
                        new HashMap().put("Blur_Crop_bgBlurBitmap_IsNull", blurSourceBitmap.getWidth() + "_" + blurSourceBitmap.getHeight());
                    }
                }
            } catch (Exception e) { }
        }

        Log.i("blur", "BlurStart");
        // A ratio of 0 skips blurring, so the downscaled source is used as it is. Blur errors are
        // swallowed, which likewise leaves the unblurred bitmap in place.
        if (blurRatio != 0.0F) {
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                // Truncating conversion: blurValue 50 gives 0.5*55 = 27.5, so the radius is 27.
                int i = (int)(55.0F * blurRatio);
                try {
                    blurBitmap = FastBlurFilter.blur(blurBitmap, i, true);
                } catch (Exception e) {
                    new HashMap().put("Blur_Crop_blurBitmap_Error", e.toString());
                } catch (Throwable t) {
                    new HashMap().put("Blur_Crop_blurBitmap_Error", t.toString());
                }
            } else if (blurSourceBitmap != null) {
                new HashMap().put("Blur_Crop_blurBitmap_IsNull", blurSourceBitmap.getWidth() + "_" + blurSourceBitmap.getHeight());
            }
        }
        Log.i("blur", "BlurEnd");

        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            // Dithering smooths the banding that a scaled-up 400 px blur would otherwise show
            // across the square.
            BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), blurBitmap);
            bgDrawable.setDither(true);
            sizeView.setSquareBackground(bgDrawable);
        }
    }

    boolean backInterLoaded = false;

    // Looks up the views, attaches the bar listeners, gives sizeView a square size that fits the
    // screen and applies the rotation and scale settings.
    private void initViews() {
        // The locked-PIP tip stays hidden until a locked resource is picked or a save is blocked.
        // Its close button hides it again.
        blurTipLayout = (FrameLayout) findViewById(R.id.fl_blur_tip);
        blurVipTip = new ViewBlurVipTip(this);
        blurTipLayout.addView(blurVipTip);
        blurTipLayout.setVisibility(View.GONE);
        blurVipTip.setOnViewBlurVipTipKeyListener(new ViewBlurVipTip.VipTipListener() {
            @Override
            public void onRootClick() { }

            @Override
            public void onCloseClick() {
                blurTipLayout.setVisibility(View.GONE);
            }
        });

        adBannerContainer = (ViewGroup) findViewById(R.id.ad_banner);

        imageLayout = (FrameLayout) findViewById(R.id.image);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        toolbarLayout = (FrameLayout) findViewById(R.id.toolbar);
        seekBarLayout = (FrameLayout) findViewById(R.id.seekbarlayout);
        messageText= (TextView) findViewById(R.id.txtmessage);

        bottomBar = (SnapBottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setOnBottomBarListener(this);

        topBar = (TopBar) findViewById(R.id.top_Bar);
        topBar.setOnTopBarListener(this);
        backView = findViewById(R.id.vTopBack);
        backView.setOnClickListener(new BackClickListener());

        sizeView = (SizeViewRename) findViewById(R.id.size);

        // Available height is the screen height in dp minus 180, in pixels, against the width
        // minus 30 px. At density 2 with 640x360 dp, height is dip2px(460) = 920 and width 720-30
        // = 690. The square side is 690, and scrollOffset = (920-690)/2 - 100 = 15.
        int i = ScreenUtil.getScreenHeightDp(this);
        i = ScreenUtil.dip2px(this, i - 180);
        int j = ScreenUtil.getScreenWidth(this) - 30;

        Log.e("SizeActivity", j + " " + i);
        if (i > j) {
            this.scrollOffset = (i - j) / 2 - this.slideOffset;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.sizeView.getLayoutParams();
            layoutParams.width = j;
            layoutParams.height = j;
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.sizeView.getLayoutParams();
            layoutParams.width = i;
            layoutParams.height = i;
        }

        // Rotation starts disabled and is enabled for any stored value except "OFF". A missing
        // setting (null) leaves it off.
        String sizeRotationEnable = PrefsHelper.getString(SquareArtApplication.getAppContext(), "Setting", "SizeRotation");
        this.sizeView.setSizeRotationEnable(false);
        if (sizeRotationEnable != null && !sizeRotationEnable.equals("OFF")) {
            this.sizeView.setSizeRotationEnable(true);
        }
        // Scaling starts enabled and is disabled only when the stored value is exactly "OFF". A
        // missing setting leaves it on.
        String sizeScaleEnable = PrefsHelper.getString(SquareArtApplication.getAppContext(), "Setting", "SizeScale");
        this.sizeView.setSizeScaleEnable(true);
        if (sizeScaleEnable != null && sizeScaleEnable.equals("OFF")) {
            this.sizeView.setSizeScaleEnable(false);
        }

    }

    // Alternates between two layouts. With fitToScreen true and a live picture, the view's longer
    // side takes the square side and the other follows the aspect ratio. Otherwise the view
    // becomes a square. If fitToScreen is true but there is no picture, the layout and flag are
    // left as they are.
    private void fitSizeView() {
        if (fitToScreen) {
            if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
                int i = ScreenUtil.getScreenHeightDp(this);
                i = ScreenUtil.dip2px(this, i - 180);
                int j = ScreenUtil.getScreenWidth(this) - 30;
                Log.e("SizeActivity", "屏幕尺寸：" + j + " " + i);
                // Aspect ratio width/height. For a 690 px side and a 1200x800 picture, f is 1.5,
                // giving 690 by (int)(460+0.5) = 460. A portrait 800x1200 picture gives 460 by
                // 690.
                float f = (float)pictureBitmap.getWidth() / pictureBitmap.getHeight();
                if (i > j) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.sizeView.getLayoutParams();
                    if (f > 1.0F) {
                        layoutParams.width = j;
                        layoutParams.height = ((int)( j / f + 0.5F));
                    } else {
                        layoutParams.width = ((int)( j * f + 0.5F));
                        layoutParams.height = j;
                    }
                    Log.e("SizeActivity", "第一条设置外边距前：" + layoutParams.topMargin + " " + layoutParams.bottomMargin);
                    layoutParams.topMargin = 0;

                    this.sizeView.setLayoutParams(layoutParams);
                } else {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.sizeView.getLayoutParams();
                    if (f > 1.0F) {
                        layoutParams.width = i;
                        layoutParams.height = ((int)( i / f + 0.5F));
                    } else {
                        layoutParams.width = ((int)( i * f + 0.5F));
                        layoutParams.height = i;
                    }
                    Log.e("SizeActivity", "第二条设置外边距前：" + layoutParams.topMargin);
                    layoutParams.topMargin = 0;

                    this.sizeView.setLayoutParams(layoutParams);
                }
                this.fitToScreen = false;
                // The fitted branch also switches the view to fit-to-screen display, so the whole
                // picture shows inside the resized bounds.
                this.sizeView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            }
        } else {
            // Square branch: same size arithmetic as initViews, with the top margin cleared. It
            // flips fitToScreen back so the next call fits to the picture again.
            int i = ScreenUtil.getScreenHeightDp(this);
            i = ScreenUtil.dip2px(this, i - 180);

            int j = ScreenUtil.getScreenWidth(this) - 30;
            Log.i("SizeActivity", j + " " + i);
            FrameLayout.LayoutParams layoutParams;
            if (i > j) {
                layoutParams = (FrameLayout.LayoutParams)this.sizeView.getLayoutParams();
                layoutParams.width = j;
                layoutParams.height = j;
                Log.e("SizeActivity", "第三条：" + layoutParams.topMargin + " " + layoutParams.bottomMargin);
                layoutParams.topMargin = 0;
                this.sizeView.setLayoutParams(layoutParams);
            } else {
                layoutParams = (FrameLayout.LayoutParams)this.sizeView.getLayoutParams();
                layoutParams.width = i;
                layoutParams.height = i;
                Log.e("SizeActivity", "第四条：" + layoutParams.topMargin + " " + layoutParams.bottomMargin);
                layoutParams.topMargin = 0;
                this.sizeView.setLayoutParams(layoutParams);
            }

            this.fitToScreen = true;
        }
        // Runs after either branch so the square background matches the new view size.
        this.sizeView.updateBackgroundBounds();
    }

    // Builds the text sticker controller over the text_root layout and links its sticker handler
    // with sizeView's sticker canvas in both directions. The canvas then draws the stickers, and
    // its callbacks reach the handler.
    private void initTextStickers() {
        FrameLayout hostLayout = (FrameLayout)findViewById(R.id.text_root);
        this.textStickerView = ((ISShowTextStickerView)findViewById(R.id.show_text_view));
        this.textStickerController = new ListLabelViewFactory(hostLayout,
                this.textStickerView);
        this.textStickerController.setTextEditListener(new TextStickerListener() {
            public void onEditShow() {
                // The banner is hidden while the text editor is up and shown again when the editor
                // closes.
                hideAdBanner();
            }

            public void onEditHide() {
                showAdBanner();
            }
        });
        StickerUtils.init(this);
        this.textStickerController.getStickerHandler().setStickerCanvasView(this.sizeView.getStickerCanvasView());
        this.sizeView.getStickerCanvasView().setStickerCallBack(this.textStickerController.getStickerHandler());
    }

    // Re-blurs with the current blurValue. Gallery results for the blur source (request 3) use it,
    // and setting blurMode to 1 lets a later picture replacement rebuild the blur.
    private void applyBlurFromSeek() {
        float blurAlpha = blurValue / 100.0F;
        applyBlurBackground(blurAlpha);
        blurMode = 1;
    }

    // Closes every tool UI. Each bar is removed from toolbarLayout, released where it offers that,
    // and nulled, so the show methods can use null as "closed". The tag view finishes editing
    // before being dropped. Back handling state (panelOpen, keyHandler) and customBlurSource are
    // reset, and the top bar is made visible again.
    private void hideAllPanels() {
        showAdBanner();
        messageText.setVisibility(View.INVISIBLE);
        if (sizeEditBar != null) {
            toolbarLayout.removeView(sizeEditBar);
            sizeEditBar = null;
        }
        if (filtersBar != null) {
            toolbarLayout.removeView(filtersBar);
            filtersBar = null;
        }

        if (squareFrameBar != null) {
            toolbarLayout.removeView(squareFrameBar);
            squareFrameBar.release();
            squareFrameBar = null;
        }

        if (primarySeekBar != null) {
            primarySeekBar.destroyDrawingCache();
            toolbarLayout.removeView(primarySeekBar);
            primarySeekBar = null;
        }
        if (secondarySeekBar != null) {
            secondarySeekBar.destroyDrawingCache();
            secondarySeekBar = null;
        }
        if (stickerBar != null) {
            toolbarLayout.removeView(stickerBar);
            stickerBar.release();
            stickerBar = null;
        }
        if (bgBar != null) {
            toolbarLayout.removeView(bgBar);
            bgBar.release();
            bgBar = null;
        }
        if (pipView != null) {
            toolbarLayout.removeView(pipView);
            pipView.refresh();
            pipView = null;
        }
        if (bottomBar != null) {
            bottomBar.resetIcons();
        }
        // The tag view is removed before finishEdit, and the field is nulled so handlers that
        // check snapTagView stop forwarding to it.
        if (this.snapTagView != null) {
            snapLayout.removeView(this.snapTagView);
            this.snapTagView.finishEdit();
            this.snapTagView = null;
        }

        this.topBar.setVisibility(View.VISIBLE);
        panelOpen = false;
        keyHandler = null;
        customBlurSource = false;

        if (rootLayout instanceof ConstRelativeLayout) {
            ConstRelativeLayout pad = (ConstRelativeLayout) rootLayout;
            pad.cleanupViewTree(toolbarLayout);
        }
    }

    // Renders the composite for saving: the base render from sizeView, the full-size text layer
    // stretched over it, then the drag tags. If rendering throws, the target size shrinks by a
    // tenth and the render is retried. The result is stored in BitmapCache under
    // "square_share_img", which may be null when every try failed.
    private void saveShareImage() {
        sizeView.setStrawable(false);
        try {
            if (frameUsage != null && frameUsage != "") {
                new HashMap().put("FrameUse", frameUsage);
            }
            if (filterUsage != null && filterUsage != "") {
                new HashMap().put("FilterUse", filterUsage);
            }
            if (backUsage != null && backUsage != "") {
                new HashMap().put("BackUse", backUsage);
            }
            if (shotUsage != null && shotUsage != "") {
                new HashMap().put("ShotUse", shotUsage);
            }
        } catch (Exception e) { }

        // Starting edge length for the render. Starting at 2048, integer steps of 9/10 try 2048,
        // 1843, 1658, 1492 and 1342.
        int size = ImageSizeConfig.computeMaxImageSize();
        // Any earlier composite is recycled first, so only one share bitmap is held at a time.
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        // Up to five tries, each one a tenth smaller than the last
        for (int attempt = 0; attempt < 5; attempt++) {
            try {
                shareBitmap = sizeView.renderBitmap(size);
                Canvas canvas = new Canvas(shareBitmap);
                // The text and tags drawn next are smoothed.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                // The text layer is drawn scaled onto the whole share bitmap and recycled right
                // after, since only the composite is kept.
                Bitmap textBitmap = textStickerController.createResultBitmap();
                if (textBitmap != null) {
                    canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()),
                            new RectF(0.0F, 0.0F, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                    if (!textBitmap.isRecycled()) {
                        textBitmap.recycle();
                    }
                }
                if (dragSnapView != null) {
                    dragSnapView.drawTags(canvas);
                }
                break;
            } catch (Throwable e) {
                // After the fifth failure the progress dialog is dismissed and the loop stops
                // without another retry.
                if (attempt == 4) {
                    dismissProcessDialog();
                    break;
                }
                if (shareBitmap != null) {
                    if (!shareBitmap.isRecycled()) {
                        shareBitmap.recycle();
                    }
                    shareBitmap = null;
                }
                System.gc();
                // Integer arithmetic, so each step floors: 1843*9/10 = 1658.
                size = size * 9 / 10;
            }
        }
        BitmapCache.put("square_share_img", shareBitmap);
    }

    // Forces the square layout with fit-to-screen display, whatever fitToScreen held. The PIP
    // bar's "none" and add buttons use it before changing the blur.
    private void resetSizeViewLayout() {
        int i = ScreenUtil.getScreenHeightDp(this);
        i = ScreenUtil.dip2px(this, i - 180);
        int j = ScreenUtil.getScreenWidth(this) - 30;
        Log.i("SizeActivity", j + " " + i);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.sizeView.getLayoutParams();
        String label;
        if (i > j) {
            layoutParams.width = j;
            layoutParams.height = j;
            label = "第三条：";
        } else {
            layoutParams.width = i;
            layoutParams.height = i;
            label = "第四条：";
        }
        Log.e("SizeActivity", label + layoutParams.topMargin + " " + layoutParams.bottomMargin);
        layoutParams.topMargin = 0;
        this.sizeView.setLayoutParams(layoutParams);
        this.fitToScreen = true;
        this.sizeView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        this.sizeView.updateBackgroundBounds();
    }

    // Back button in the top area. It goes through the same confirm dialog as the hardware Back
    // key when no panel is open.
    protected class BackClickListener implements View.OnClickListener {
        public BackClickListener() { }
        @Override
        public void onClick(View v) {
            handleBack();
        }
    }

    // Set by any bottom bar tap. onKeyDown slides the bars back down only when it is set, since
    // only bottom bar panels slid them up.
    private boolean bottomClicked = false;
    // Background mode that onActivityResult rebuilds after replacing the picture: 1 re-runs the
    // plain blur, 2 rebuilds the mosaic. Every blur choice sets it to 1.
    int blurMode= 0;
    ViewbgBar bgBar;

    // Toggles the background bar. Opening slides the bars and sizeView up and adds a full-width
    // bar barHeight dp tall. Picks from the bar replace sizeView's square background.
    private void showBgBar() {
        // Tapping the item again closes the bar and brings the bars back down.
        if (bgBar != null) {
            hideAllPanels();
            animateBars(-slideOffset, 0.0F);
            animateSizeView(-scrollOffset, 0.0F);
        } else {
            // Animations start before hideAllPanels so the slide-up runs while the old bar is
            // removed.
            animateBars(0.0F, -slideOffset);
            animateSizeView(0.0F, -scrollOffset);
            hideAllPanels();
            bgBar = new ViewbgBar(this, null);
            bgBar = new ViewbgBar(this, null);
            toolbarLayout.addView(bgBar);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.bgBar.getLayoutParams();
            int width = ScreenUtil.dip2px(this, barHeight);
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width);
            }
            layoutParams.width = ScreenUtil.getScreenWidth(this);
            layoutParams.height = width;
            bgBar.setLayoutParams(layoutParams);
            this.bgBar.setBgOnClickListener(new ViewbgBar.BgActionListener() {
                public void onMoreClick() {}

                // Every pick first resets the hue. A colour becomes a ColorDrawable and is
                // remembered in squareColor. A pattern applies its gradient directly. A bitmap
                // resource is copied into a fresh resource bound to this context, keeping its file
                // name and its asset or cache source.
                public void onItemSelect(ResourceItem item, String category) {

                    sizeView.setHueValue(0.0F);
                    Drawable bmd = null;
                    if ((item instanceof ColorResource)) {
                        ColorResource resource = (ColorResource) item;
                        bmd = new ColorDrawable(resource.getColor());
                        sizeView.squareColor = resource.getColor();
                    } else if ((item instanceof BgPatternResource)) {
                        sizeView.setSquareBackground(((BgPatternResource)item).getGradientDrawable());
                        return;
                    } else if ((item instanceof BackgroundBitmapResource)) {
                        ImageResource imgResource = (ImageResource) item;
                        ImageResource tmp = new BackgroundBitmapResource();
                        tmp.setContext(SnapActivity.this);
                        tmp.setImageFileName(imgResource.getImageFileName());
                        if (imgResource.getImageType() == ResourceItem.SourceType.ASSERT) {
                            tmp.setImageType(ResourceItem.SourceType.ASSERT);
                        } else if (imgResource.getImageType() == ResourceItem.SourceType.CACHE) {
                            tmp.setImageType(ResourceItem.SourceType.CACHE);
                        }
                        // TITLE fit tiles the bitmap in both directions. SCALE stretches it over
                        // sizeView's current width and height. Any other fit type returns and
                        // leaves the background unchanged.
                        if (imgResource.getFitType() == ImageResource.FitType.TITLE) {
                            tmp.setFitType(ImageResource.FitType.TITLE);
                            Bitmap bitmap = tmp.getImageBitmap();
                            BitmapDrawable it = new BitmapDrawable(getResources(), bitmap);
                            bmd = it;
                            it.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            it.setDither(true);
                        } else {
                            if (imgResource.getFitType() != ImageResource.FitType.SCALE) {
                                return;
                            }
                            tmp.setFitType(ImageResource.FitType.SCALE);
                            Bitmap bt = tmp.getImageBitmap();
                            BitmapDrawable it = new BitmapDrawable(getResources(), bt);
                            bmd = it;
                            it.setBounds(0, 0, sizeView.getWidth(), sizeView.getHeight());
                        }
                    }
                    if (bmd == null) {
                        return;
                    }
                    sizeView.setSquareBackground(bmd);
                }

                // Closes the bar and slides the bars and sizeView back down, the reverse of the
                // opening animation.
                public void onBackClick() {
                    hideAllPanels();
                    animateBars(-slideOffset, 0.0F);
                    animateSizeView(-scrollOffset, 0.0F);
                    if (bottomBar != null) {
                        bottomBar.resetIcons();
                    }
                }
            });
            // The bar starts one bar height (in pixels) below its place and slides up over
            // animDuration.
            this.slideIn(this.bgBar, ScreenUtil.dip2px(this, this.barHeight));
        }
    }

    // Animates sizeView's translationY. API 17 and above use the full distance, API 12 to 16 use
    // half of it (15 px becomes 7.5), and API 11 and below do not animate.
    public void animateSizeView(float from, float to) {
        int i = Build.VERSION.SDK_INT;
        ObjectAnimator animator;
        if (i >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            animator = ObjectAnimator.ofFloat(this.sizeView, "translationY", new float[]{from, to});
            animator.setDuration(this.animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        } else if (i > Build.VERSION_CODES.HONEYCOMB) {
            animator = ObjectAnimator.ofFloat(this.sizeView, "translationY", new float[]{from * 0.5F, to * 0.5F});
            animator.setDuration(this.animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
    }

    // Maps bottom bar indices to tools: 8 toggles straw mode, 7 background, 21 text, 20 stickers,
    // 19 tags, 18 blur/PIP, 17 frames, 4 filters, 2 size edit. Every tool except 8 turns straw
    // mode off first. panelOpen is set for any index, including unknown ones.
    @Override
    public void onItemSelected(int index) {
        this.bottomClicked = true;
        Log.e("SizeActivity", "---->>bottom be clicked--");
        // With the tag (19) or text (21) tool chosen, a Back key that reaches onKeyDown finishes
        // the activity directly instead of closing panels.
        if ((index == 19) || (index == 21)) {
            this.finishOnBack = true;
        } else {
            this.finishOnBack = false;
        }
        switch (index) {
            default:
                break;
            case 8:
                toggleStrawable();
                break;
            case 7:
                this.sizeView.setStrawable(false);
                showBgBar();
                break;
            case 21:
                this.sizeView.setStrawable(false);
                showTextPanel();
                break;
            case 20:
                this.sizeView.setStrawable(false);
                toggleStickerPanel();
                break;
            case 19:
                this.sizeView.setStrawable(false);
                showTagEditor(false);
                break;
            case 18:
                this.sizeView.setStrawable(false);
                showPipPanel();
                break;
            case 17:
                this.sizeView.setStrawable(false);
                showSquareFrameBar();
                break;
            case 4:
                this.sizeView.setStrawable(false);
                showFiltersBar();
                break;
            case 2:
                this.sizeView.setStrawable(false);
                showSizeEditBar();
                break;
        }
        this.panelOpen = true;
    }

    // Flips straw mode on sizeView and redraws so the change shows at once.
    private void toggleStrawable() {
        strawMode = !strawMode;
        this.sizeView.setStrawable(strawMode);
        this.sizeView.invalidate();
    }
    private boolean finishOnBack = false;

    // Builds a mosaic background from source. The cell size is at least 2, and the source is
    // scaled to the next multiple of the cell size above 400. Once the async mosaic is ready it
    // becomes the square background, and when mosaic is on, the picture gets a mosaic intensity of
    // its longer side divided by 9.
    public void makeSquareBackground(int size, final Bitmap source, boolean mosaic, final boolean applyMosaic) {
        mosaicEnabled = mosaic;
        if (size < 2) {
            size = 2;
        }
        // 400 - 400 % size + size is the smallest multiple of size greater than 400: size 3 gives
        // 399+3 = 402, and size 2 gives 402 as well.
        int i = 400 - 400 % size + size;

        Bitmap scaledBitmap = BitmapUtils.scaleBitmap(source, i, i);
        // A failed 400 px scale is retried at 200x200. If that also fails, the method returns
        // without starting the mosaic.
        if (scaledBitmap == null || scaledBitmap.isRecycled()) {
            try {
                scaledBitmap = BitmapUtils.scaleBitmap(source, 200, 200);
                if (scaledBitmap == null || scaledBitmap.isRecycled()) {
                    Log.i("SquareMaker", "blurBitmap is null or isRecycled");
                    return;
                }
            } catch (Exception e) { }
        }

        MosaicProcessor.mosaicAsync(scaledBitmap, size, new MosaicProcessor.MosaicCallback() {
            public void onMosaicReady(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), bitmap);
                    bgDrawable.setDither(true);
                    // A 1800x1200 source gives intensity 1800/9 = 200. applyMosaic false only
                    // stores the intensity, while true applies it to the picture.
                    int maxDim = source.getWidth() > source.getHeight() ? source.getWidth() : source.getHeight();
                    int intensity = maxDim / 9;
                    sizeView.setSquareBackground(bgDrawable);
                    if (mosaicEnabled) {
                        if (!applyMosaic) {
                            sizeView.setMosaicIntensity(intensity);
                        } else {
                            sizeView.applyMosaic(intensity, true);
                        }
                    }
                }
            }

            public void onMosaicFailed(String message) { }
        }, true);
    }

    // Plain view animation from offset pixels below to the resting place, over animDuration.
    protected void slideIn(View view, int offset) {
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, offset, 0.0F);
        animation.setDuration(this.animDuration);
        view.startAnimation(animation);
    }

    // Sends one analytics event "page_path" whose "snap" parameter names the step (show, back,
    // save).
    void trackPage(String page) {
        Map params = new HashMap();
        params.put("snap", page);
        FlurryAgent.logEvent("page_path", params);
    }

    // Shows a progress dialog until the frame effect reports it has finished, and records the
    // frame name in frameUsage.
    @Override
    public void onFrameSelected(ResourceItem frame) {
        showProcessDialog();
        frameUsage = "Frame_" + frame.getName();
        this.sizeView.setEffectFilter(frame, new OnFilterFinishedListener() {
            public void postFinished() {
                dismissProcessDialog();
            }
        });
    }

    // Non-null only while the tag editor is open. The keyboard, Done and Back handlers check it
    // before forwarding.
    SnapTagView snapTagView;
    EditText tagEditText;
    private Handler uiHandler = new Handler();

    // Toggles the tag editor. Both branches call hideAllPanels, which removes an open tag view.
    // Opening hides the top bar and adds a new tag view over snapLayout; keepText false empties
    // the shared field first.
    public void showTagEditor(boolean keepText) {
        if (this.snapTagView != null) {
            hideAllPanels();
        } else {
            hideAllPanels();
            this.snapTagView = new SnapTagView(this, this.tagEditText, this.inputMethodManager);
            this.topBar.setVisibility(View.INVISIBLE);
            this.tagEditing = true;
            if (!keepText) {
                clearTagText();
            }

            this.snapTagView.setOnTagNewListenerListener(new SnapTagView.OnTagNewListener() {
                public void onNewTag() {
                    // A new tag starts input without clearing the field. clearText is false here,
                    // so any leftover text stays.
                    SnapActivity.this.beginTagInput(false);
                }

                // Same shutdown as the IME Done action: finish the tag, commit the text, close all
                // panels.
                public void onDone() {
                    SnapActivity.this.snapTagView.finishEdit();
                    SnapActivity.this.hideTagInput();
                    SnapActivity.this.hideAllPanels();
                }
            });
            this.snapLayout.addView(this.snapTagView);
            this.snapTagView.show();
        }
    }

    private KeyboardLayout keyboardLayout;
    private int topMarginPx = 0;

    private InputMethodManager inputMethodManager;
    private boolean tagEditing = false;
    // White text on the translucent backing is set on the drag view before the field is shown and
    // focused.
    public void beginTagInput(boolean clearText) {
        // #88000000 is black at alpha 0x88 (136/255), about half transparent.
        this.dragSnapView.setTextColor(Color.WHITE);
        this.dragSnapView.setTextBackgroundColor(Color.parseColor("#88000000"));
        this.tagEditText.setVisibility(View.VISIBLE);
        focusTagInput(clearText);
    }

    // The banner config string is a percentage. A random 0..99 below it shows the banner, so "30"
    // gives about a 30% chance, and a value that fails to parse counts as 0, which never shows it.
    // The ad view enters the ad_banner layout only once an ad has loaded.
    void loadBannerAd() {
        String bc = AdConfigStore.getInstance().getFunctionBannerConfig(this);
        if (bc != null && !bc.isEmpty()) {
            Random r = new Random();
            int v = 0;
            try { v = Integer.parseInt(bc); } catch (Exception e) { e.printStackTrace(); }
            if (r.nextInt(100) < v) {
                bannerAd = new AdView(this);
                bannerAd.setAdSize(AdSize.BANNER);
                bannerAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                AdRequest request = new AdRequest.Builder().build();
                bannerAd.loadAd(request);
                bannerAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.d("admob", "onAdFailedToLoad" + errorCode);
                    }
                    @Override
                    public void onAdLoaded() {
                        Log.d("admob", "onAdLoaded");
                        super.onAdLoaded();
                        // The layout is looked up on first load and reused. Its contents are
                        // replaced so only this banner is shown.
                        if (adBannerLayout == null) {
                            adBannerLayout = (LinearLayout) findViewById(R.id.ad_banner);
                        }
                        adBannerLayout.removeAllViews();
                        adBannerLayout.addView(bannerAd);
                    }
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Log.d("admob", "onAdOpened");
                    }
                });
            }
        }
    }

    // hideTagInput makes the field unfocusable, so focusability is restored before requesting
    // focus and raising the keyboard.
    public void focusTagInput(boolean clearText) {
        if (clearText) {
            this.tagEditText.setText("");
        }
        this.tagEditText.setFocusable(true);
        this.tagEditText.setFocusableInTouchMode(true);
        this.tagEditText.requestFocus();
        this.inputMethodManager.showSoftInput(this.tagEditText, 0);
    }

    // Parses the JSON config into BannerControl. The banner loads only when the config allows it
    // and at least getLimit() seconds have passed since the last recorded show; a limit of 60
    // means 60000 ms. The ad unit comes from the config's label. Any parse or runtime error is
    // swallowed and no banner appears.
    void loadCustomAd() {
        String config = AdConfigStore.getInstance().getFuncBannerControl68Config(this);
        try {
            final BannerControl bc = JSONObject.parseObject(config, BannerControl.class);
            boolean valid = bc.shouldShow();
            if (!valid) { return; }
            long elapsed = System.currentTimeMillis() - bc.getLastShowTime(this);
            long interval = bc.getLimit() * 1000;
            if (elapsed < interval) { return; }

            String adUnit = bc.getLabel();
            customAd = new AdView(this);
            customAd.setAdSize(AdSize.BANNER);
            customAd.setAdUnitId(adUnit);
            AdRequest request = new AdRequest.Builder().build();
            customAd.loadAd(request);
            customAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    // A click or open clears the banner area, so the banner is not shown again on
                    // this screen.
                    adBannerLayout.removeAllViews();
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (adBannerLayout == null) {
                        adBannerLayout = (LinearLayout) findViewById(R.id.ad_banner);
                    }
                    adBannerLayout.removeAllViews();
                    adBannerLayout.addView(customAd);
                    // The show time is recorded when the ad loads, which starts the interval
                    // checked on the next visit.
                    long now = System.currentTimeMillis();
                    bc.setLastShowTime(SnapActivity.this, now);
                }
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    adBannerLayout.removeAllViews();
                }
            });
        } catch (Exception e) { }
    }

    // Slides the top bar, ad container and image layout together, with the same API split as
    // animateSizeView: the full distance on 17 and above, half on 12 to 16, none below.
    @SuppressLint("ObjectAnimatorBinding")
    private void animateBars(float from, float to) {
        Log.e("SizeActivity", "" + Build.VERSION.SDK_INT);
        Object[] views = { this.topBar, this.adBannerContainer, this.imageLayout };
        int sdkversion = Build.VERSION.SDK_INT;
        ObjectAnimator animator;
        if (sdkversion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Object[] array = views;
            int count = array.length;
            for (int index = 0; index < count; index++) {
                Object v = array[index];
                animator = ObjectAnimator.ofFloat(v, "translationY", new float[] { from, to });
                animator.setDuration(this.animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
            }
        } else if (sdkversion > Build.VERSION_CODES.HONEYCOMB) {
            Object[] array = views;
            int count = array.length;
            for (int index = 0; index < count; index++) {
                Object v = array[index];
                animator = ObjectAnimator.ofFloat(v, "translationY", new float[] { from * 0.5F, to * 0.5F });
                animator.setDuration(this.animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
            }
        }
    }

    // Opens the sticker bar when it is closed, otherwise closes all panels. Closing here does not
    // slide the bars back down.
    private void toggleStickerPanel() {
        if (stickerBar == null) {
            showStickerBar();
        } else {
            hideAllPanels();
            if (bottomBar != null) {
                bottomBar.resetIcons();
            }
        }
    }

    public void onSnapEmpty() { }

    // Removes any earlier progress fragment before showing a fresh one with the ad text, so only
    // one is on screen. Exceptions from the fragment transaction are ignored.
    public void showAdDialog() {
        try {
            if (dlg != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(dlg);
                ft.addToBackStack(null);
                ft.commit();
                dlg = null;
            }
            if (dlg == null) {
                dlg = new ProgressDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", "Showing Ads \u2026......");
                dlg.setArguments(bundle);
            }
            dlg.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Only RESULT_OK results are handled: 1 new picture, 16 crop, 3 gallery pick for the blur
        // source, 257 and 256 sticker library, 569 edited picture, 258 PIP library, 259 filter
        // library. Straw mode is switched off first.
        if (resultCode == RESULT_OK) {
            sizeView.setStrawable(false);
            switch (requestCode) {
                case 1:
                    readResultIntent(resultIntent);
                    break;
                case 16: {
                    // Result of the crop screen
                    try {
                        // The crop screen returns a Uri whose path is decoded directly. A missing
                        // extra or a decode error is caught and leaves the current picture.
                        Bitmap temp = BitmapFactory.decodeFile(((Uri) resultIntent.getParcelableExtra("result_path")).getPath());
                        if ((temp != null && !temp.isRecycled())) {
                            pictureBitmap = temp;
                            sizeView.setPictureImageBitmap(pictureBitmap);
                        } else {
                            Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                        }
                    } catch (Throwable t) { }
                } break;
                // A gallery pick for the blur source. Without a data Uri, a Uri is sought in the
                // extras, and failing that the thumbnail in "data" becomes the source directly.
                case 3: {
                    Uri selectedImage = resultIntent.getData();
                    if (selectedImage == null && resultIntent.getExtras() != null) {
                        selectedImage = UriUtil.getUriFromIntent(resultIntent);
                        if (selectedImage == null) {
                            Bundle extras = resultIntent.getExtras();
                            // The old source is recycled only when it is not the picture itself,
                            // which would otherwise be destroyed.
                            if ((blurSourceBitmap != pictureBitmap) && blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
                                blurSourceBitmap.recycle();
                                blurSourceBitmap = null;
                            }
                            blurSourceBitmap = (Bitmap)extras.get("data");
                            applyBlurFromSeek();
                            return;
                        }
                    }

                    if (selectedImage != null) {
                        // Same guard before loading the new source: the old one is recycled unless
                        // it is the live picture. With no picture at all it is always recycled.
                        if (blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
                            if (pictureBitmap != null && blurSourceBitmap != pictureBitmap) {
                                blurSourceBitmap.recycle();
                                blurSourceBitmap = null;
                            }

                            if (pictureBitmap == null) {
                                blurSourceBitmap.recycle();
                                blurSourceBitmap = null;
                            }
                        }
                        blurSourceBitmap = BitmapUtils.loadBitmapFromUri(this, selectedImage, 400);
                        applyBlurFromSeek();
                    } else {
                        Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                    }
                } break;
                case 257: {
                    if (stickerBar == null) {
                        return;
                    }
                    // The sticker library reports which group was picked, and the open bar
                    // switches its title to it.
                    String groupName = resultIntent.getStringExtra("group_name");
                    stickerBar.onTitleChanged(groupName);
                } break;
                case 256: {
                    if (stickerBar == null) {
                        return;
                    }
                    stickerBar.onResume();
                } break;
                case 569: {
                    // The edited picture is handed back through the application rather than the
                    // intent. A null result or the same object leaves everything as it was.
                    Bitmap resultBitmap = SquareArtApplication.getCachedBitmap();
                    if (resultBitmap == null || resultBitmap == pictureBitmap) { break; }
                    pictureBitmap.isRecycled();
                    pictureBitmap = resultBitmap;
                    hideAllPanels();
                    sizeView.setPictureImageBitmapWithEffect(pictureBitmap);
                    // The old blur source is dropped so the rebuild below starts from the new
                    // picture.
                    if (blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
                        blurSourceBitmap.recycle();
                        blurSourceBitmap = null;
                    }
                    // blurMode picks the rebuild: 1 re-blurs at the current blurValue, 2
                    // regenerates the mosaic with the stored cell size and applies it.
                    if (blurMode == 1) {
                        applyBlurBackground(blurValue / 100.0F);
                    }
                    if (blurMode == 2) {
                        makeSquareBackground(squareCount, pictureBitmap, mosaicEnabled, true);
                    }

                    if (shadowEnabled) {
                        sizeView.setShadowed(false);
                        sizeView.setShadow(15);
                    }
                    break;
                }
                case 258: {
                    if (pipView == null) {
                        return;
                    }
                    // Only runs with the PIP bar open; the downloaded or chosen item is selected
                    // in it by uniqid.
                    if (rootLayout instanceof ConstRelativeLayout) {
                        ConstRelativeLayout pad = (ConstRelativeLayout) rootLayout;
                        pad.cleanupViewTree(pipView);
                    }
                    String uid = resultIntent.getStringExtra("uniqid");
                    pipView.selectById(uid);
                } break;
                case 259: {
                    if (filtersBar == null) {
                        return;
                    }
                    String uid = resultIntent.getStringExtra("uniqid");
                    filtersBar.setItemClick(uid);
                } break;
                default: break;
            }
        }
        // RESULT_OK is -1, so this test is separate from the block above. A result code of 256
        // asks onResume to reopen the sticker bar.
        if (resultCode == 256) {
            shareRequested = true;
        }
    }

    // Colour picker callback: the square background becomes a solid colour.
    @Override
    public void onColorChanged(int color) {
        ColorDrawable bgDrawable = new ColorDrawable(color);
        sizeView.setSquareBackground(bgDrawable);
    }

    // Blocks repeat save taps. onActionSelected clears it and onResume sets it again, so a second
    // tap before returning to this screen is ignored.
    private boolean bottomClickable = true;

    // Only action 3, saving, is handled. When the current PIP resource is locked (isLocked() > 0)
    // and not yet unlocked, the tip slides in instead of saving.
    @Override
    public void onActionSelected(int action) {
        if (action == 3) {
            if (!bottomClickable) {
                return;
            } else {
                bottomClickable = false;
            }
        } else {
            return;
        }
        PipResource selectedpip = this.sizeView.getCurPipRes();
        if (selectedpip != null) {
            if (selectedpip.isLocked() > 0) {
                PipRepository repo = PipRepository.getInstance(this);
                String uid = selectedpip.getUniqueId();
                boolean unlocked = repo.isBlurUnlocked(this, uid);
                // A locked VIP PIP shows the tip and cancels the save. bottomClickable is set
                // again, so a later save tap is taken.
                if (!unlocked) {
                    bottomClickable = true;
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_top_in);
                    blurTipLayout.startAnimation(anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {}
                        public void onAnimationRepeat(Animation animation) {}
                        public void onAnimationEnd(Animation animation) {
                            blurTipLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    return;
                }
            }
        }
        saveDialogHandler.show(this, true);
    }

    // Slides the bars up, closes other panels and adds a sticker bar 244 dp tall that slides in
    // from 234 dp below. Picked stickers are loaded asynchronously and added to the text sticker
    // view.
    public void showStickerBar() {
        animateBars(0.0F, -slideOffset);
        animateSizeView(0.0F, -scrollOffset);
        this.hideAllPanels();
        this.panelOpen = true;
        this.stickerBar = new StickerBarView(this);
        this.stickerBar.setOnStickerItemClickListener(new StickerBarView.StickerItemClickListener() {
            public void onStickerClicked(ResourceItem item, int carouselIndex, final String category) {
                ((StickerBitmapLoader)item).loadImage(SnapActivity.this, new ImageResource.OnImageLoadListener() {
                    public void onLoadFailed() {
                        Toast.makeText(SnapActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }

                    public void onLoaded(Bitmap sticker) {
                        // At most 8 stickers: once the view holds 8, further picks only show the
                        // limit message.
                        if (textStickerView.getStickerCount() >= 8) {
                            int max = R.string.max_sticker_toast;
                            String msg = getResources().getString(max);
                            Toast.makeText(SnapActivity.this, msg, Toast.LENGTH_LONG).show();
                            return;
                        }
                        textStickerView.addBitmapSticker(sticker, category);
                    }
                });
            }

            public void onMoreClicked() {
                // The library screen returns through request 257, which updates the bar's group
                // title.
                Intent intent = new Intent(SnapActivity.this, LibStickersActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 0);
                startActivityForResult(intent, 257);
            }

            public void onBackClicked() {
                hideAllPanels();
                animateBars(-slideOffset, 0.0F);
                animateSizeView(-scrollOffset, 0.0F);
            }

            public void onStickerGroupClicked(StickerGroup group, int index) {
                // Group downloads return through request 256, which refreshes the open bar.
                Intent it = new Intent(SnapActivity.this, OnlineDownloadView.class);
                int order = StickerManager.getInstance(SnapActivity.this).indexOfMaterial(group);
                it.putExtra("group_order", order);
                it.putExtra("download_into", 1);
                startActivityForResult(it, 256);
            }
        });
        this.stickerBar.setCleanLayoutState(new StickerBarView.CleanLayoutListener() {
            public void onCleanLayout(View view) {
                if ((!(SnapActivity.this.rootLayout instanceof ConstRelativeLayout))) { return; }
                ((ConstRelativeLayout)SnapActivity.this.rootLayout).cleanupViewTree(view);
            }
        });
        this.toolbarLayout.addView(this.stickerBar);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.stickerBar.getLayoutParams();
        int i = ScreenUtil.dip2px(this, 244.0F);
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, i);
        }
        layoutParams.width = ScreenUtil.getScreenWidth(this);
        layoutParams.height = i;
        this.stickerBar.setLayoutParams(layoutParams);
        int j = ScreenUtil.dip2px(this, 234.0F);
        slideIn(this.stickerBar, j);
    }

    // Duration in milliseconds for every slide animation here, both the bar translations and
    // slideIn.
    int animDuration = 300;

    // Closes panels and the banner, then opens the blur/PIP bar. fitToScreen is cleared first, so
    // fitSizeView takes its square branch.
    private void showPipPanel() {
        hideAllPanels();
        hideAdBanner();
        if (this.pipView == null) {
            fitToScreen = false;
            showPipBar();
            this.fitSizeView();
        }
        if (this.bottomBar != null) {
            this.bottomBar.resetIcons();
        }
    }

    // Toggles the size edit bar. Its tools crop, flip, rotate, zoom in fixed steps, follow the
    // scale slider, or switch the display type.
    private void showSizeEditBar() {

        if (this.sizeEditBar != null) {
            this.hideAllPanels();
            this.sizeEditBar = null;
            animateBars(-slideOffset, 0.0F);
            animateSizeView(-scrollOffset, 0.0F);
        } else {
            animateBars(0.0F, -slideOffset);
            animateSizeView(0.0F, -scrollOffset);
            hideAllPanels();
            if (sizeEditBar == null) {
                sizeEditBar = new SizeEditBarView(this);
                sizeEditBar.setOnSizeEditBarViewListener(new SizeEditBarView.SizeEditListener() {
                    public void onScaleStopped(int progress) {  }

                    // Converts the slider's absolute scale into a relative zoom: going from 1.0 to
                    // 1.5 zooms by 1.5, then moving to 1.2 zooms by 1.2/1.5 = 0.8, for a net 1.2.
                    public void onScaleChanged(float changed) {
                        float ratio = changed / seekScale;
                        sizeView.setZoom(ratio);
                        seekScale = changed;
                    }

                    public void onToolSelected(int tool) {

                        try {
                            String picKey = "Edit_" + String.valueOf(tool);
                            Map events = new HashMap();
                            events.put(picKey, picKey);
                        } catch (Exception e) { }

                        switch (tool) {
                            // Crop opens the crop screen with the current picture Uri, and its
                            // result returns through request 16.
                            case 8:
                                Intent cropIntent = new Intent(SnapActivity.this, CutEditActivity.class);
                                // So the crop screen can use pictureUri.
                                cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                cropIntent.putExtra("SelectPicturePath", pictureUri);
                                SnapActivity.this.startActivityForResult(cropIntent, 16);
                                SnapActivity.this.overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                                break;
                            case 6:
                                sizeView.setSizeReversal(0.0F);
                                break;
                            case 5:
                                sizeView.setSizeReversal(180.0F);
                                break;
                            case 4:
                                sizeView.setSizeRotation(-90.0F);
                                break;
                            case 3:
                                sizeView.setSizeRotation(90.0F);
                                break;
                            // Zoom in multiplies by 1.1 once at or above 1.0. Below 0.95 it undoes
                            // one 0.9 step instead, so 0.9 goes back to 1.0. Between 0.95 and 1.0
                            // it does nothing.
                            case 1:
                                if (sizeScale >= 1.0F) {
                                    sizeView.setZoom(1.1F);
                                    sizeScale*= 1.1F;
                                } else if (sizeScale < 0.95F) {
                                    sizeView.setZoom(1.0F / 0.9F);
                                    sizeScale = (1.0F * sizeScale / 0.9F);
                                }
                                break;
                            // Mirror of zoom in: at or below 1.0 multiply by 0.9, above 1.05 undo
                            // one 1.1 step (1.1 returns to 1.0), nothing in between.
                            case 2:
                                if (sizeScale <= 1.0F) {
                                    sizeView.setZoom(0.9F);
                                    sizeScale*= 0.9F;
                                } else if (sizeScale > 1.05F) {
                                    sizeView.setZoom(1.0F / 1.1F);
                                    sizeScale = (1.0F * sizeScale / 1.1F);
                                }
                                break;
                            case 7:
                                sizeView.toggleDisplayType();
                                // After toggling, the bar's scale-type indicator is set to true
                                // whenever the view is not in fit-to-screen display.
                                boolean centerInside = (sizeView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) ? false : true;
                                sizeEditBar.setScaleType(centerInside);
                                break;
                            default:
                                break;
                        }
                    }

                    public void onBack() {
                        hideAllPanels();
                        animateBars(-slideOffset, 0.0F);
                        animateSizeView(-scrollOffset, 0.0F);
                    }
                });
            }
            // The slider starts at the accumulated scale so onScaleChanged's ratio begins from the
            // right value.
            sizeEditBar.setScaleSeekBar(seekScale);
            toolbarLayout.addView(sizeEditBar);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)sizeEditBar.getLayoutParams();
            int i = ScreenUtil.dip2px(this, this.barHeight);
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, i);
            }
            layoutParams.width = ScreenUtil.getScreenWidth(this);
            layoutParams.height = i;
            sizeEditBar.setLayoutParams(layoutParams);
            int j = ScreenUtil.dip2px(this, barHeight);
            slideIn(this.sizeEditBar, j);
        }
    }

    private boolean strawMode = false;

    // Closes panels and the banner, then opens the text editor. The editor's hide event brings the
    // banner back.
    private void showTextPanel()
    {
        hideAllPanels();
        hideAdBanner();
        if (this.textStickerController != null) {
            this.textStickerController.showEditor();
        }
    }

    // Toggles the frame bar. It sits at the bottom at content height and is added only if not
    // already a child, sliding in from 70 dp. Unlike the other bars it does not slide the top
    // bars.
    private void showSquareFrameBar() {
        if (this.squareFrameBar != null) {
            this.hideAllPanels();
            this.squareFrameBar = null;
        } else {
            hideAllPanels();

            if (this.squareFrameBar == null) {
                this.squareFrameBar = new SquareFrameBarView(this);
                this.squareFrameBar.setOnSquareFrameChangedListener(this);
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.squareFrameBar.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.gravity = Gravity.BOTTOM;

            int i = this.toolbarLayout.indexOfChild(this.squareFrameBar);
            if (i < 0) {
                this.toolbarLayout.addView(this.squareFrameBar, layoutParams);
                int j = ScreenUtil.dip2px(this, 70.0F);
                slideIn(this.squareFrameBar, j);
            }
        }
    }

    // Releases ad dialogs and the canvas view, then recycles every held bitmap before destroying
    // the ad views. The isRecycled checks matter because blurSourceBitmap may be the same object
    // as pictureBitmap.
    @Override
    protected void onDestroy() {
        StickerAnalytics.clearCounts();
        backAdController.release();
        saveDialogHandler.releaseAds();
        sizeView.clear();

        if (pictureBitmap != null && !pictureBitmap.isRecycled())
            pictureBitmap.recycle();
        pictureBitmap = null;
        if (backupBitmap != null) {
            if (!backupBitmap.isRecycled()) {
                backupBitmap.recycle();
            }
            backupBitmap = null;
        }
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }

        if (blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
            blurSourceBitmap.recycle();
            blurSourceBitmap = null;
        }

        if (customAd != null) {
            customAd.destroy();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    // Back first respects finishOnBack, then a keyHandler. An open panel is closed and the bars
    // slide back if a bottom tap opened it; otherwise the back-confirm dialog runs.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.finishOnBack) {
                this.finish();
            } else {
                this.sizeView.setStrawable(false);
                if ((this.keyHandler == null)|| (!this.keyHandler.onKey(keyCode, event))) {
                    if (this.panelOpen) {
                        hideAllPanels();
                        if (this.bottomClicked) {
                            animateBars(-this.slideOffset, 0.0F);
                            animateSizeView(-this.scrollOffset, 0.0F);
                        }

                        // The text editor and bottom bar state are reset too, since they are not
                        // tool bars that hideAllPanels handles.
                        this.textStickerController.hideEditor();
                        if (this.bottomBar != null) {
                            bottomBar.bottomBarState = SnapBottomBar.BottomBarState.NONE;
                            this.bottomBar.resetIcons();
                        }
                    } else {
                        handleBack();
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (customAd != null) {
            customAd.pause();
        }
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    // Restores the default background, starts the one-time picture load, reopens the sticker bar
    // when shareRequested is set, refreshes text stickers and re-enables the save button.
    @Override
    protected void onResume() {
        super.onResume();
        this.sizeView.setDefaultBackground();
        if (this.imageLoaded == false) {
            // The flag is set before loading starts, so a second resume during the load does not
            // start another decode.
            this.imageLoaded = true;
            showProcessDialog();
            int size = ImageSizeConfig.computeMaxImageSize();
            AsyncBitmapLoader.load(this, this.pictureUri, size, new OnBitmapLoadedListener() {
                public void onBitmapLoaded(final Bitmap bitmap) {
                    setPictureBitmap(bitmap);
                    dismissProcessDialog();

                    // The first load fits the view to the picture's aspect ratio, because
                    // fitToScreen starts out true.
                    if (fitToScreen) {
                        fitSizeView();
                    }
                }

            });
        }
        if (this.shareRequested) {
            hideAllPanels();
            showStickerBar();
            shareRequested = false;
        }
        this.textStickerController.refresh();
        this.bottomClickable = true;
        if (customAd != null) {
            customAd.resume();
        }
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    // Commits non-empty text to the drag view; empty text leaves the current tag unchanged. The
    // field then loses focus and is hidden, and the keyboard is dismissed.
    public void hideTagInput() {
        if (this.tagEditText.getText().length() != 0) {
            this.dragSnapView.applyText(this.tagEditText.getText());
        }

        this.tagEditText.setFocusable(false);
        this.tagEditText.setFocusableInTouchMode(false);
        this.tagEditText.setVisibility(View.INVISIBLE);
        this.tagEditing = false;
        if ((this.inputMethodManager != null) && (this.inputMethodManager.isActive())) {
            this.inputMethodManager.hideSoftInputFromWindow(this.tagEditText.getApplicationWindowToken(), 0);
        }
    }

    // Framed blur: the source is downscaled and blurred like the plain blur, then a copy is drawn
    // back at 90% size and centred. On a 400x400 bitmap the copy is 360x360 at offset 20,20,
    // leaving a 20 px blurred border.
    private void applyBlurWithFrame(float blurRatio)
    {
        this.sizeView.setStrawable(false);
        if ((this.blurSourceBitmap == null) || (this.blurSourceBitmap.isRecycled())) {
            this.blurSourceBitmap = this.pictureBitmap;
        }
        Bitmap bgBlurBitmap = BitmapUtils.scaleBitmap(this.blurSourceBitmap, 400, 400);
        if ((bgBlurBitmap == null) || (bgBlurBitmap.isRecycled())) {
            try { bgBlurBitmap = BitmapUtils.scaleBitmap(this.blurSourceBitmap, 200, 200); } catch (Exception e) { }
        }
        Log.i("blur", "BlurStart");
        if ((blurRatio != 0.0F) && (bgBlurBitmap != null) && (!bgBlurBitmap.isRecycled())) {
            GPUImageNativeLibrary.initGpuNativeLibrary(this);
            int blRadius = (int)(blurRatio * 55.0F);
            try {
                bgBlurBitmap = FastBlurFilter.blur(bgBlurBitmap, blRadius, true);
            } catch (Exception e) {
            } catch (Throwable t) {
            }
        }
        if ((bgBlurBitmap != null) && (!bgBlurBitmap.isRecycled())) {
            int blurW = bgBlurBitmap.getWidth();
            int blurH = bgBlurBitmap.getHeight();
            if (blurW > 0 && blurH > 0) {
                Canvas cvs = new Canvas(bgBlurBitmap);
                cvs.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Paint p = new Paint();
                p.setAntiAlias(true);
                // Drawing needs a separate copy, because a bitmap cannot be the source and the
                // target of the same draw. The copy is recycled after use.
                Bitmap singleBlur = bgBlurBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Matrix m = new Matrix();
                m.postScale(0.9F, 0.9F);
                m.postTranslate((float)blurW * 0.05F, blurH * 0.05F);
                cvs.drawBitmap(singleBlur, m, p);
                if ((singleBlur != null) && (!singleBlur.isRecycled()) && (singleBlur != bgBlurBitmap)) {
                    singleBlur.recycle();
                }
            }
        }
        Log.i("blur", "BlurEnd");
        if ((bgBlurBitmap != null) && (!bgBlurBitmap.isRecycled())) {
            BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), bgBlurBitmap);
            bgDrawable.setDither(true);
            this.sizeView.setSquareBackground(bgDrawable);
        }

    }

    // Slides the bars up, closes other panels and adds the blur/PIP bar with the current
    // blurValue. Its callbacks switch between plain blur, framed blur, gallery-sourced blur and
    // PIP overlays, each setting blurMode to 1.
    public void showPipBar()
    {
        animateBars(0, -slideOffset);
        animateSizeView(0.0F, -this.scrollOffset);
        hideAllPanels();
        this.panelOpen = true;


        this.pipView = new BlurBarView(this);
        this.pipView.setBlurValue(blurValue);

        if (pipView != null) {
            if (pipView.getImgAddVisible()) {
                pipView.setImgAddVisible(false);
            }
        }


        this.pipView.setOnBlurKeylistener(new BlurBarView.BlurBarListener() {
            public void onMoreClick() {
                // The PIP library returns through request 258, which selects the returned item in
                // this bar.
                Intent it = new Intent(SnapActivity.this, LibPIPActivity.class);
                it.putExtra("mode", 1);
                it.putExtra("index", 1);
                SnapActivity.this.startActivityForResult(it, 258);
            }

            public void onBackClick() {
                SnapActivity.this.hideAllPanels();
                if (SnapActivity.this.sizeView.getCurPipRes() != null) {
                    SnapActivity.this.sizeView.getCurPipRes().getName();
                }
                SnapActivity.this.animateBars(-SnapActivity.this.slideOffset, 0.0F);
                SnapActivity.this.animateSizeView(-SnapActivity.this.scrollOffset, 0.0F);
                // Leaving the bar also slides the locked-PIP tip out if it is showing.
                if (blurTipLayout != null && blurTipLayout.getVisibility() == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(SnapActivity.this, R.anim.push_top_out);
                    blurTipLayout.startAnimation(anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {}
                        public void onAnimationRepeat(Animation animation) {}
                        public void onAnimationEnd(Animation animation) {
                            blurTipLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }

            // Framed "double" blur: the layout is squared and the PIP is cleared now. 50 ms later
            // the framed background is built and the picture scaled to 0.9, and doubleBlur routes
            // later slider changes to the framed blur.
            public void onImgAddClick() {
                usageTag = "double";
                HomeAnalytics.logEvent("Blur", "Click", "double");
                resetSizeViewLayout();
                sizeView.setPipResource(null, SnapActivity.this.getApplicationContext());
                if (pipView != null) {
                    pipView.setImgAddVisible(false);
                }
                customBlurSource = false;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        SnapActivity.this.applyBlurWithFrame(blurValue / 100.0F);
                        sizeView.setScale(0.9F);
                        doubleBlur = true;
                    }
                }, 50L);

                blurMode = 1;
            }
            // A first tap applies the plain blur, shows the add button and sets customBlurSource.
            // A second tap, with that flag and a source set, opens the gallery, and the pick
            // returns through request 3.
            public void onNoneClick() {
                usageTag = "blur";
                HomeAnalytics.logEvent("Blur", "Click", "Blur");
                resetSizeViewLayout();
                sizeView.setPipResource(null, SnapActivity.this.getApplicationContext());
                sizeView.setStrawable(false);
                if (blurSourceBitmap != null && customBlurSource) {
                    Intent it = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    it.setType("image/*");
                    SnapActivity.this.startActivityForResult(it, 3);
                    return;
                }
                if (pipView != null && !pipView.getImgAddVisible()) {
                    pipView.setImgAddVisible(true);
                }
                applyBlurBackground(blurValue / 100.0F);
                blurMode = 1;
                doubleBlur = false;
                customBlurSource = true;
            }

            // Slider changes rebuild the background immediately, using the framed or plain blur
            // depending on doubleBlur.
            public void onBlurProgress(int progress) {
                blurValue = progress;
                float blurAlpha = progress/ 100.0F;
                if (doubleBlur) {
                    applyBlurWithFrame(blurAlpha);
                } else {
                    applyBlurBackground(blurAlpha);
                }
                blurMode = 1;
            }

            public void onItemSelected(final PipResource items) { Intent intent;
                // Online resources open the download screen at their index, and the result returns
                // through request 258.
                if (items.getSourceType() == ResourceItem.SourceType.ONLINE) {
                    intent = new Intent(SnapActivity.this, PIPDownloadActivity.class);

                    int pipId = PipRepository.getInstance(SnapActivity.this).indexOfResource(items.getUniqueId());

                    intent.putExtra("show_index", pipId);
                    intent.putExtra("download_into", 1);
                    SnapActivity.this.startActivityForResult(intent, 258);
                } else {
                    usageTag = items.getName();
                    HomeAnalytics.logEvent("Blur", "Click", items.getName());
                    if (pipView != null) {
                        pipView.setImgAddVisible(false);
                    }
                    customBlurSource = false;
                    doubleBlur = false;
                    // Local resources get the plain blur behind them first. The PIP itself is
                    // applied 50 ms later.
                    int p = blurValue;
                    float blurAlpha = p / 100.0F;
                    applyBlurBackground(blurAlpha);
                    blurMode = 1;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            sizeView.setPipResource(items, SnapActivity.this.getApplicationContext());
                        }
                    }, 50L);
                    Animation animation;
                    // Locked, not-yet-unlocked resources slide in the tip. Free ones hide a
                    // visible tip, and an unlocked one returns early, leaving any tip as it is.
                    if (items.isLocked() > 0) {
                        if (PipRepository.getInstance(SnapActivity.this).isBlurUnlocked(SnapActivity.this, items.getUniqueId())) {
                            return;
                        }
                        animation = AnimationUtils.loadAnimation(SnapActivity.this, R.anim.push_top_in);
                        blurTipLayout.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {}
                            public void onAnimationRepeat(Animation animation) {}
                            public void onAnimationEnd(Animation animation) {
                                blurTipLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        if (blurTipLayout.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        animation = AnimationUtils.loadAnimation(SnapActivity.this, R.anim.push_top_out);
                        blurTipLayout.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {}
                            public void onAnimationRepeat(Animation animation) {}
                            public void onAnimationEnd(Animation animation) {
                                blurTipLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }

            // Only records the final value. The background was already rebuilt during
            // onBlurProgress.
            public void onBlurChangeFinished(int progress) {
                blurValue = progress;
                blurMode = 1;
            }
        });

        this.blurMode = 1;
        // Reopening the bar after a plain blur with a source in place shows the add button again.
        if (blurSourceBitmap != null && customBlurSource != false) {
            if (pipView != null && !pipView.getImgAddVisible()) {
                pipView.setImgAddVisible(true);
            }
        }

        this.toolbarLayout.addView(this.pipView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.pipView.getLayoutParams();
        int i = ScreenUtil.dip2px(this, barHeight);
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, i);
        }
        layoutParams.width = ScreenUtil.getScreenWidth(this);
        layoutParams.height = i;
        this.pipView.setLayoutParams(layoutParams);

        int j = ScreenUtil.dip2px(this, barHeight);
        slideIn(this.pipView, j);
    }

    float lastScale = 0.0F;
    boolean pendingReload = false;

    // Blur mode label set by the PIP bar choices and logged when the save dialog is dismissed.
    private String usageTag;
    private boolean pendingRefresh = false;

    // Opens the tag editor without clearing the field, so text copied from a tapped tag stays.
    public void openTagEditor() {
        showTagEditor(true);
    }

    private FilterItem selectedFilter = null;
    // Main-thread handler for the delayed tasks: the back-ad delay and the 50 ms PIP and
    // framed-blur steps.
    Handler handler = new Handler();

    // Slides the bars up, closes other panels and adds the filter bar. A pick shows a progress
    // dialog until the filter finishes, and the library returns through request 259, which selects
    // the filter by uniqid.
    public void showFiltersBar() {
        animateBars(0.0F, -slideOffset);
        animateSizeView(0.0F, -scrollOffset);
        hideAllPanels();
        filtersBar = new ViewFiltersBarView(this);
        filtersBar.setOnFilterBarChangeListener(new ViewFiltersBarView.ViewFiltersBarListener() {
            public void onMoreClicked() {
                Intent intent = new Intent(SnapActivity.this, LibFiltersctivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 2);
                startActivityForResult(intent, 259);
            }

            public void onItemClicked(FilterItem filter) {
                showProcessDialog();
                sizeView.setPrimaryFilter(filter, new OnFilterFinishedListener() {
                    public void postFinished() {
                        dismissProcessDialog();
                    } });
            }

            public void onBackClicked() {
                hideAllPanels();
                animateBars(-slideOffset, 0.0F);
                animateSizeView(-scrollOffset, 0.0F);
            }

        });
        toolbarLayout.addView(this.filtersBar);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.filtersBar.getLayoutParams();
        int i = ScreenUtil.dip2px(this, barHeight);
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, i);
        }
        layoutParams.width = ScreenUtil.getScreenWidth(this);
        layoutParams.height = i;
        filtersBar.setLayoutParams(layoutParams);
        int j = ScreenUtil.dip2px(this, barHeight);
        slideIn(filtersBar, j);
    }

    public void clearTagText() {
        this.tagEditText.setText("");
    }

}
