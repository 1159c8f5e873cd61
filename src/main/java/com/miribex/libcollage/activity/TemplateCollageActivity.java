/*
 * Runs a photo collage editor: it turns the image URIs from the launching intent into decoded
 * bitmaps and places them in a template on a square or fixed-ratio canvas. The user then changes
 * template, borders, background, frame, stickers, text, blur and shadow through bars that slide
 * into shared containers. onCreate builds the views, picks a decode size from available memory and
 * loads the bitmaps asynchronously; loadTemplates hands them to the TemplateView only when loading
 * finishes. Every bar is held in a field and torn down by clearEditors, so opening one bar first
 * closes the others. Bitmaps are shared between the activity, the blur source and the
 * TemplateView, and all of them are recycled in onDestroy.
 */
package com.miribex.libcollage.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.libcollage.CollageConfig;
import com.miribex.libcollage.R;
import com.miribex.libcollage.frame.resource.FrameResource;
import com.miribex.libcollage.loader.AsyncBitmapsLoader;
import com.miribex.libcollage.resource.background.GradientBackgroundResource;
import com.miribex.libcollage.resource.background.ImageBackgroundResource;
import com.miribex.libcollage.template.manager.TemplateManager;
import com.miribex.libcollage.view.TemplateView;
import com.miribex.libcollage.widget.background.CollageBackgroundView;
import com.miribex.libcollage.widget.collage.CommonBarView;
import com.miribex.libcollage.widget.collage.KeyInterceptor;
import com.miribex.libcollage.widget.collage.PhotoEditorBar;
import com.miribex.libcollage.widget.collage.TemplateTopBar;
import com.miribex.libcollage.widget.collage.ViewShadowBar;
import com.miribex.libcollage.widget.collage.ViewTemplateBg;
import com.miribex.libcollage.widget.collage.ViewTemplateBottomBar;
import com.miribex.libcollage.widget.collage.ViewTemplateFilter;
import com.miribex.libcollage.widget.collage.ViewTemplateFrame;
import com.miribex.libcollage.widget.gradient.GradientBarView;
import com.beltabex.stylephotocollage.widget.collage.ViewTemplateAdjust;
import com.beltabex.stylephotocollage.widget.collage.ViewTemplateHorizonList;
import com.beltabex.libsquare.libsticker.sticker2.LibStickerBarView;
import com.beltabex.squareart.material.sticker.StickerBitmapLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.cyvirix.instafilter.res.FilterResource;
import org.cyvirix.instatextview.font.manager.FontManager;
import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.bitmap.BitmapUtils;
import org.cyvirix.lib.collagelib.template.TemplateParser;
import org.cyvirix.lib.collagelib.template.TemplateRes;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.uri.UriUtil;
import org.cyvirix.lib.io.StorageLocation;
import org.cyvirix.lib.resource.ColorResource;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.sticker.enumoperations.StickerTypeOperation;
import org.cyvirix.lib.sticker.resource.manager.CommonStickersManager;
import org.cyvirix.lib.text.util.StickerUtils;

/**
 * The activity is its own listener for filter clicks, common-bar clicks and template changes, so
 * the TemplateView, the CommonBarView and the template list call straight back into the methods
 * below.
 */
public class TemplateCollageActivity extends FragmentActivityTemplate implements TemplateView.FilterOnClickListener, CommonBarView.OnCommonClickedListener, ViewTemplateHorizonList.TemplateChangeListener {
    /**
     * Source image for the blurred background. By default it is the same object as bitmaps.get(0),
     * so code that recycles it first checks that it is not that shared bitmap.
     */
    public Bitmap blurBitmap;
    public ViewTemplateBottomBar bottomBar;
    public TemplateView templateView;
    public RelativeLayout subFunctionLayout;
    public TemplateManager templateManager;
    protected KeyInterceptor keyInterceptor;
    /**
     * Filled in onCreate from the "uris" extra before initViews runs. initViews reads its size to
     * decide whether to build a TemplateManager up front and whether to show the swap hint.
     */
    List<Uri> imageUris;
    protected TemplateTopBar topBar;
    /**
     * Decoded photos in URI order, set only when the async loader finishes. It is null until then,
     * so methods that read it check for null or empty first.
     */
    public List<Bitmap> bitmaps;
    public TemplateRes templateRes;
    public FrameLayout photoEditorLayout;
    /**
     * Pixel height left for the canvas after the reserved bar space is subtracted. It is computed
     * in initViews and reused by setScale.
     */
    int availableHeight;
    int screenWidth;
    protected InstaTextView instaText;
    private ViewTemplateFilter filterBar;
    private CommonBarView commonBar;
    private FrameLayout seekBarLayout;
    private TextView messageText;
    private String frameTag = "";
    /**
     * Toggled by common-bar item 4 and passed again to the view in onTemplateChanged, so a newly
     * picked template keeps the current shadow state.
     */
    private boolean shadowEnabled = false;
    /**
     * Start value only; initViews and setScale replace it with the pixel width given to the
     * TemplateView.
     */
    private int canvasWidth = 720;
    int maxPixels = 960;
    /**
     * Results with this request code are routed to handleStickerIntent.
     */
    private int requestPickCode = 291;

    private PhotoEditorBar photoEditBar;

    /**
     * Adds a sticker described by a result intent. "stickerResName" names the resource, and
     * "stickerType" must parse to 1, 2 or 3, which select EMOJI, HEART and CUTE. A missing or
     * empty extra, or a type of 0, returns with no message. A non-numeric type or any other number
     * shows a failure toast instead.
     */
    private void handleStickerIntent(Intent data) {

        // Open bars are closed before anything else, even when the extras later turn out to be
        // invalid.
        hideEditors();

        String name = data.getStringExtra("stickerResName");
        String typestr = data.getStringExtra("stickerType");
        if (name == null || name.length() <= 0 || typestr == null
                || typestr.length() <= 0) {
            return;
        }
        int type = 0;
        try {
            type = Integer.valueOf(typestr);
        } catch (Exception e) {
            Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // A type of 0 means no sticker, and no toast is shown for it.
        if (type == 0) {
            return;
        }
        StickerTypeOperation.StickerType stickerType = StickerTypeOperation.StickerType.EMOJI;
        if (type == 1) {
            stickerType = StickerTypeOperation.StickerType.EMOJI;
        } else if (type == 2) {
            stickerType = StickerTypeOperation.StickerType.HEART;
        } else if (type == 3) {
            stickerType = StickerTypeOperation.StickerType.CUTE;
        } else {
            Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // The manager for the chosen type gets this activity as context and is initialised before
        // getRes looks up the resource by name.
        StickerTypeOperation operation = new StickerTypeOperation(this);
        CommonStickersManager manager = operation
                .getCommonStickerManagerByStickType(stickerType);
        if (manager == null) {
            return;
        }
        manager.setContext(this);
        manager.init();

        // Loading is callback based. On success the bitmap goes straight onto the canvas; on
        // failure only a toast appears.
        manager.getRes(name).loadImage(this, new ImageResource.OnImageLoadListener() {

            @Override
            public void onLoaded(Bitmap bitmap) {
                templateView.addSticker(bitmap);

            }

            @Override
            public void onLoadFailed() {

                Toast.makeText(TemplateCollageActivity.this, "Resource Load faile !",
                        Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Parses the bundled collagetemplate/TemplateInfo.xml asset into a TemplateRes marked as
     * SD-card storage. Any exception, including a missing asset, returns null, and loadTemplates
     * then falls back to the TemplateManager's first template.
     */
    private TemplateRes loadTemplateInfo() {
        try {
            TemplateRes tres = TemplateParser.parse(
                    BitmapLoader.openAsset(this, "collagetemplate/TemplateInfo.xml"), new TemplateRes());
            tres.setStorageLocation(StorageLocation.SDCARD);
            return tres;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hides the bottom-bar items returned by getUnshowItems. The null returned in this class
     * leaves every item visible.
     */
    private void applyUnshowItems() {
        List<ViewTemplateBottomBar.BottomBarItem> unshowItems = getUnshowItems();
        if (unshowItems != null) {
            bottomBar.setUnShowItems(unshowItems);
        }
    }

    /**
     * Places the decoded bitmaps into a template. Without a parsed initialRes, it takes template 0
     * from the TemplateManager (building one for the bitmap count if needed) and loads only when
     * at least one bitmap exists. With initialRes, every photo slot gets the first bitmap, so a
     * three-slot template shows bitmaps.get(0) three times. It must run after bitmaps is set,
     * which onCreate ensures by calling it from the loader's finish callback.
     */
    private void loadTemplates() {
        if (initialRes == null) {
            if (templateManager == null) {
                templateManager = new TemplateManager(this, bitmaps.size());
            }
            templateRes = templateManager.getRes(0);
            if (templateRes == null) {
                new HashMap<String, String>().put("TemplateResIsNull", "TemplateResIsNull_" + bitmaps.size());
            }
            if (templateRes != null) {
                // setTemplate sizes the layout to the current canvas; setBitmapList and loadImages
                // then put the bitmaps into it.
                if (bitmaps.size() > 0) {
                    templateView.imageCount = bitmaps.size();
                    templateView.setTemplate(templateRes, canvasHeight, canvasWidth);
                    templateView.setBitmapList(bitmaps);
                    templateView.loadImages(bitmaps, true);

                }

            }
        } else {
            templateRes = initialRes;
            templateView.imageCount = initialRes.getPhotoCount();
            // Each slot reuses the first decoded bitmap, even when more photos were loaded.
            List<Bitmap> bitmaps2 = new ArrayList<>();
            for (int j = 0; j < templateView.imageCount; j++) {
                bitmaps2.add(bitmaps.get(0));
            }
            templateView.setTemplate(initialRes, canvasHeight, canvasWidth);
            templateView.setBitmapList(bitmaps2);
            templateView.loadImages(bitmaps2, true);
        }
    }

    /**
     * Shows the blur strength slider and applies the stored strength. The 0 to 100 slider is built
     * once and reused until clearEditors or onCommonItemClick drops it. It is added to
     * seekBarLayout only if it is not already a child, and only then is the common bar's add-image
     * button shown.
     */
    private void showBlurSeekBar() {
        if (blurBitmap != null && commonBar != null) {
            commonBar.setBlurImage(blurBitmap);
        }
        if (blurSeekBar == null) {

            blurSeekBar = new SeekBar(this);
            blurSeekBar.setMax(100);
            blurSeekBar.setProgress(blurProgress);
            blurSeekBar.setThumb(getResources().getDrawable(
                    R.drawable.collage_xml_seekthumb));
            blurSeekBar.setProgressDrawable(getResources().getDrawable(
                    R.drawable.collage_xml_seekbar));
            blurSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Blur is recomputed only when the thumb is released. The position is
                            // saved in blurProgress, so a rebuilt slider starts from it; progress
                            // 40, for example, becomes strength 0.4.
                            blurProgress = blurSeekBar.getProgress();
                            float sat = blurSeekBar.getProgress() / 100f;
                            applyBlur(sat);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {

                            // While dragging, only reaching 0 applies immediately, which restores
                            // the unblurred background without waiting for the release.
                            float sat = blurSeekBar.getProgress() / 100f;
                            if (sat == 0) {
                                applyBlur(sat);
                            }

                        }


                    });
        }

        // Reuses the slider's existing layout params if it has any; otherwise it uses full width
        // and wrap-content height.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) blurSeekBar.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (seekBarLayout.indexOfChild(blurSeekBar) < 0) {
            seekBarLayout.addView(blurSeekBar, params);
            if (commonBar != null) {
                commonBar.setImgAddVisible(true);
            }
        }
        // Runs on every call, so reopening the slider applies the last strength to the current
        // blur source; the default 20 gives 0.2.
        float sat = blurProgress / 100f;
        applyBlur(sat);

    }

    /**
     * Switches the shadow off and paints the canvas background white; common-bar item 0 calls
     * this.
     */
    private void resetShadow() {
        shadowEnabled = false;
        templateView.setShadow(false);
        templateView.setBackgroundColor(Color.WHITE);
    }

    // Largest decode size per image, chosen from the image count and the memory class
    public int getMaxImageSize(int imageCount) {
        // One or two images get the largest sizes, and larger counts step down. For example, 3
        // images with memory class 192 fall to the 128 step and return 1280. For 4 to 7 images, a
        // memory class under 32 breaks out of the switch and returns this 500.
        int maxImageSize = 500;
        ActivityManager am = ((ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE));
        // Memory class is the per-app heap limit in megabytes reported by ActivityManager.
        int memClass = am.getMemoryClass();
        switch (imageCount) {
            case 1:
            case 2:
                if (memClass >= 256)
                    return 1920;
                else if (memClass >= 128)
                    return 1600;
                else if (memClass >= 64)
                    return 1280;
                else if (memClass >= 32)
                    return 960;
                else
                    return 800;
            case 3:
                if (memClass >= 384)
                    return 1920;
                else if (memClass >= 256)
                    return 1600;
                else if (memClass >= 128)
                    return 1280;
                else if (memClass >= 64)
                    return 1080;
                else if (memClass >= 32)
                    return 800;
                else
                    return 600;
            case 4:
                if (memClass >= 384)
                    return 1920;
                else if (memClass >= 256)
                    return 1600;
                else if (memClass >= 128)
                    return 1280;
                else if (memClass >= 64)
                    return 1080;
                else if (memClass >= 32)
                    return 800;
                break;
            case 5:
            case 6:
            case 7:
                if (memClass >= 384)
                    return 1920;
                else if (memClass >= 256)
                    return 1440;
                else if (memClass >= 128)
                    return 1200;
                else if (memClass >= 64)
                    return 1080;
                else if (memClass >= 32)
                    return 800;
                break;
            case 8:
            case 9:
                // Counts 8 and 9 compare with strict greater-than, so a memory class of exactly
                // 256 returns 1080 rather than 1280.
                if (memClass > 384)
                    return 1600;
                else if (memClass > 256)
                    return 1280;
                else if (memClass > 128)
                    return 1080;
                else if (memClass > 64)
                    return 800;
                else if (memClass > 32)
                    return 480;
                else
                    return 360;
            default:
                // Other counts, including 0 and 10 or more, use a formula: the heap in bytes is
                // divided by 8, by 4 and by the count plus two, and the side is the rounded-up
                // square root of that. With memory class 256 and 10 images, 268435456/8/4/12 =
                // 699050, whose square root rounds up to 837. The arithmetic is done in int.
                maxImageSize = (int) Math.ceil(Math.sqrt(memClass * 1024 * 1024 / 8 / 4 / (imageCount + 2)));
                break;
        }
        return maxImageSize;
    }

    /**
     * Finds the views, wires the bottom bar, top bar, back button and TemplateView listeners, and
     * sizes the canvas. It needs imageUris set and InstaTextView's font list installed, as
     * onCreate does before calling it. A TemplateManager is built here only for two or more URIs;
     * a single image gets its manager after decoding, when its pixel size is known.
     */
    protected void initViews() {
        subFunctionLayout = (RelativeLayout) findViewById(R.id.ly_sub_function);
        seekBarLayout = (FrameLayout) findViewById(R.id.seekbarlayout);
        photoEditorLayout = (FrameLayout) findViewById(R.id.ly_photoeditor);
        if (imageUris.size() > 1) {
            templateManager = new TemplateManager(this, imageUris.size());
        }

        bottomBar = (ViewTemplateBottomBar) findViewById(R.id.viewTemplateBottomBar1);
        bottomBar
                .setOnTemplateBottomBarItemClickListener(new ViewTemplateBottomBar.BottomBarItemClickListener() {

                    @Override
                    public void onItemSelected(
                            ViewTemplateBottomBar.BottomBarItem item) {
                        // Each bottom-bar item toggles its own bar, except the label item, which
                        // adds a text label instead.
                        if (item == ViewTemplateBottomBar.BottomBarItem.Template) {

                            toggleTemplateBar();

                        } else if (item == ViewTemplateBottomBar.BottomBarItem.Adjust) {

                            toggleAdjustBar();
                        } else if (item == ViewTemplateBottomBar.BottomBarItem.Background) {

                            toggleBackgroundBar();
                        } else if (item == ViewTemplateBottomBar.BottomBarItem.label) {

                            showLabelBar();
                        } else if (item == ViewTemplateBottomBar.BottomBarItem.Frame) {

                            toggleFrameBar();
                        } else if (item == ViewTemplateBottomBar.BottomBarItem.Sticker) {

                            toggleStickerBar();
                        } else if (item == ViewTemplateBottomBar.BottomBarItem.Common) {

                            toggleCommonBar();
                        }

                    }


                });

        topBar = (TemplateTopBar) findViewById(R.id.templateTopBar);
        topBar.setOnTemplateTopBarListener(new TemplateTopBar.OnTemplateTopBarListener() {
            @Override
            public void onTopBarItemClick(TemplateTopBar.TopBarItem item) {
                if (item == TemplateTopBar.TopBarItem.TOP_SHARE) {
                    shareImage();
                }
            }
        });
        // The back container asks for confirmation rather than finishing straight away.
        backContainer = findViewById(R.id.ly_back_container);
        backContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                confirmExit();
            }
        });

        templateView = (TemplateView) findViewById(R.id.templateView);
        templateView.setFilterOnClickListener(this);

        messageText = (TextView) findViewById(R.id.txtmessage);
        // The swap hint starts hidden when only one image was passed.
        if (imageUris != null && imageUris.size() == 1) {
            messageText.setVisibility(View.INVISIBLE);
        }

        templateView.itemClickListener = new TemplateView.OnItemClickListener() {

            @Override
            public void onItemClick(View view, String rlpuzzlingMode) {
                messageText.setVisibility(View.INVISIBLE);
            }
        };

        // A long press on an image shows the exchange hint, but only for multi-image collages; a
        // plain tap hides it again.
        templateView.itemLongClickListener = new TemplateView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int imgIndex, String imgPath) {
                String exchangeStr = getString(R.string.exchangeimage);
                messageText.setText(exchangeStr);
                if (imageUris != null && imageUris.size() != 1) {
                    messageText.setVisibility(RelativeLayout.VISIBLE);
                }
            }
        };

        // Selecting an image for editing opens the photo editor bar; ending the edit closes all
        // bars and restores the view.
        templateView.itemEditListener = new TemplateView.OnItemEditListener() {
            @Override
            public void onEditShow(RelativeLayout itemLayout) {
                showPhotoEditBar();
            }

            @Override
            public void onEditHide(RelativeLayout itemLayout) {
                hideEditors();
            }
        };

        imageContainer = findViewById(R.id.collage_image_container);
        // Reserved height in dp for the bars around the canvas: 175 as a base, 50 more when ads
        // are used and 110 more when CollageConfig asks for extra space. On a 640 dp tall screen
        // with neither, 465 dp remain, which are converted to pixels below.
        int height = 175;
        if (getAdType() != AdType.NoAD) {
            height += 50;
        }
        if (CollageConfig.needsExtraSpace(this)) {
            height += 50;
            height += 60;
        }
        availableHeight = height;
        availableHeight = ScreenUtil.getScreenHeightDp(this) - availableHeight;
        availableHeight = ScreenUtil.dip2px(this, availableHeight);

        screenWidth = ScreenUtil.getScreenWidth(this);

        FrameLayout.LayoutParams params;
        // Picks the largest square that fits: the full screen width when the available height is
        // greater, otherwise the available height on both sides. A 1080 px wide screen with 1395
        // px available gets a 1080 x 1080 canvas.
        if (availableHeight > (int) (screenWidth + 0.5f)) {
            params = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            params.width = screenWidth;
            params.height = (int) (params.width + 0.5f);
        } else {
            params = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            params.height = availableHeight;
            params.width = (int) (params.height + 0.5f);
        }
        // Scale 1 means a square canvas; setScale changes it to other height-to-width ratios.
        scale = 1f;

        // Template layout uses this computed view size, replacing the 720 defaults.
        canvasWidth = params.width;
        canvasHeight = params.height;

        instaText = (InstaTextView) findViewById(R.id.instaTextView);
        StickerUtils.init(this);

        // Links the text overlay and the TemplateView both ways: the overlay's view gets the
        // TemplateView's sticker canvas, and the TemplateView gets the overlay's view.
        instaText.getShowTextView().setStickerCanvasView(templateView.getSfcView_faces());
        templateView.setShowTextView(instaText.getShowTextView());

    }

    int rotation = 0;
    /**
     * Last frame chosen in the frame bar. It is kept so that setScale and onResume can apply it
     * again after the template is rebuilt or the screen returns.
     */
    FrameResource frameRes = null;
    int canvasHeight = 720;
    /**
     * Height-to-width ratio of the canvas. onCommonItemClick cycles it through 1, 4/3 and 3/4 and
     * compares it with those constants by exact float equality.
     */
    float scale = 1.0f;
    int animDuration = 300;

    /**
     * Resizes the canvas to a height-to-width ratio and rebuilds the template at the new size. If
     * the screen width times the ratio fits in the available height, the width stays at the screen
     * width; otherwise the height is capped and the width derived from it. With a 1080 px screen
     * and 1395 px available, 3/4 gives 1080 x 810. For 4/3, 1440 px is too tall, so the canvas
     * becomes 1395 high and 1046 wide.
     */
    public void setScale(float scale) {
        this.scale = scale;
        FrameLayout.LayoutParams params;
        if (availableHeight > (int) (screenWidth * this.scale + 0.5f)) {
            params = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            params.width = screenWidth;

            params.height = (int) (params.width * this.scale + 0.5f);
        } else {
            params = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            params.height = availableHeight;
            params.width = (int) (params.height / this.scale + 0.5f);
        }

        this.canvasWidth = params.width;
        this.canvasHeight = params.height;

        // The rotation is reapplied at once, and the frame and rotation are applied again from a
        // runnable posted on the main handler 10 ms later, after this call has returned.
        templateView.setTemplate(templateRes, canvasHeight, canvasWidth);
        templateView.setRotationDegree(templateView.getRotaitonDegree());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (frameRes != null) {
                    templateView.applyFrame(frameRes);
                }

                templateView.setRotationDegree(templateView.getRotaitonDegree());

            }
        }, 10);
    }

    private TemplateCollageActivity.AdType adType = TemplateCollageActivity.AdType.TopAD;

    /**
     * Receives the rendered collage from shareImage. It is empty in this class, so a subclass
     * overrides it to use the result.
     */
    public void onCaptured(Bitmap image) {
    }

    /**
     * Bottom margin in dp given to the sub-function container while a normal bar is open.
     */
    private int bottomMarginDp = 50;

    @Override
    public void onTemplateChanged(Bitmap bmp, ResourceItem obj) {

        templateView.cancelSelection();
        templateRes = (TemplateRes) obj;
        templateTag = "template_" + obj.getName();
        templateView.setTemplate(templateRes, canvasHeight, canvasWidth);
        templateView.setRotationDegree(0);
        templateView.setShadow(shadowEnabled);
    }

    @Override
    public void onBackClicked() {
        // Closes every bar and deselects the Template item on the bottom bar.
        hideEditors();
        bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Template, false);
    }

    @Override
    public void onRemoveItemLayout(RelativeLayout itemLayout) {
        // Callback that detaches the given layout from the sub-function container.
        subFunctionLayout.removeView(itemLayout);
    }

    /**
     * Where an ad banner sits. onCreate picks the layout adjustment from getAdType, and initViews
     * reserves 50 dp more for any value other than NoAD.
     */
    public enum AdType {
        TopAD, BottomAD, NoAD
    }

    /**
     * Template parsed from the bundled XML in onCreate. When it is non-null, loadTemplates uses it
     * instead of the TemplateManager.
     */
    TemplateRes initialRes = null;

    /**
     * Tears down every open bar and slider, releasing their resources and nulling their fields so
     * the toggle methods treat them as closed. restoreView matters only when the photo editor bar
     * was open: true calls restore on the TemplateView, while false (passed by showPhotoEditBar)
     * skips it. Each step checks for null, so it also works when nothing is open.
     */
    public void clearEditors(boolean restoreView) {

        templateView.cancelSelection();

        // Removing all children detaches every bar hosted in subFunctionLayout at once; the steps
        // below only release resources and reset fields.
        subFunctionLayout.removeAllViews();

        if (photoEditBar != null) {
            photoEditBar.release();
            photoEditBar = null;
            if (restoreView) {
                templateView.restore();
            }
        }
        photoEditorLayout.removeAllViews();
        seekBarLayout.removeAllViews();

        blurSeekBar = null;
        shadowBar = null;
        if (adjustBar != null) {
            adjustBar = null;
        }

        // Errors from the template list's release are swallowed so the rest of the teardown still
        // runs; if release throws, the field stays set.
        if (templateListBar != null) {
            try {
                templateListBar.release();
                templateListBar = null;
            } catch (Throwable e) {
            }
        }

        if (backgroundBar != null) {
            backgroundBar.dispose();
            backgroundBar = null;
        }

        if (frameBar != null) {
            frameBar.clear();
            frameBar = null;
        }

        if (stickerBar != null) {
            stickerBar.releaseAdapters();
            stickerBar = null;
        }
        if (backgroundView != null) {
            backgroundView.dispose();
            backgroundView = null;
        }

        if (commonBar != null) {
            commonBar = null;
        }
        gradientBar = null;

        if (filterBar != null) {
            filterBar.clear();
            filterBar = null;

        }
        // Filter release
        if (filterTool != null) {
            filterTool.recycleFilteredBitmap();
            filterTool = null;
        }
        // tempBitmap is recycled and cleared both here and in onDestroy.
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
        tempBitmap = null;
        bottomBar.clearSelection();
        // The key interceptor is dropped with the bars, so afterwards onKeyDown falls straight
        // through to its own handling.
        keyInterceptor = null;


    }

    /**
     * Hook for filling the given ad placeholder; in this class it does nothing and returns false.
     */
    public boolean shouldShowAd(LinearLayout placeHolder) {
        return false;
    }

    /**
     * Returns NoAD, so onCreate applies adjustLayoutNoAd and initViews reserves no ad space unless
     * a subclass overrides this.
     */
    public TemplateCollageActivity.AdType getAdType() {
        return TemplateCollageActivity.AdType.NoAD;
    }

    private View backContainer;
    private View imageContainer; // 包含照片的布局
    private ViewTemplateBg backgroundBar;
    private CollageBackgroundView backgroundView;
    private ViewTemplateFrame frameBar;
    private LibStickerBarView stickerBar;
    private FilterResource filterTool;
    private SeekBar blurSeekBar;
    private ViewShadowBar shadowBar;
    private SeekBar shadowSeekBar;
    private Bitmap tempBitmap;
    /**
     * Set by onActivityResult for result codes 256 and 257 and consumed by onResume, which opens
     * the sticker or background bar and then clears the flag.
     */
    private boolean pendingStickerOpen;
    private boolean pendingBackgroundOpen;

    private GradientBarView gradientBar;

    /**
     * Builds the blurred background from blurBitmap, falling back to the first photo when the
     * source is unset or recycled. The source is scaled to 300 x 300 and then blurred with radius
     * sat times 55, so 0.2 gives radius 11 and 1.0 gives 55. A sat of 0 skips the blur and shows
     * the plain scaled image. Nothing happens until bitmaps are loaded.
     */
    public void applyBlur(float sat) {

        if (bitmaps == null || bitmaps.size() <= 0) {
            return;
        }

        if (blurBitmap == null || blurBitmap.isRecycled()) {
            blurBitmap = bitmaps.get(0);
        }

        Bitmap tempBmp = null;

        tempBmp = BitmapUtils.scaleBitmap(
                blurBitmap, 300, 300);
        Log.i("blur", "BlurStart");
        if (sat != 0)
            tempBmp = FastBlurFilter.blur(tempBmp, (int) (sat * 55), true);
        Log.i("blur", "BlurEnd");
        if (tempBmp != null && !tempBmp.isRecycled()) {
            BitmapDrawable bd = new BitmapDrawable(getResources(),
                    tempBmp);
            bd.setDither(true);
            templateView.setBlurBackground(bd, tempBmp);
        }
    }

    /**
     * Handles common-bar items: 0 resets the shadow, 1 cycles the canvas ratio, 2 opens the blur
     * slider or a gallery pick, 3 opens the gradient bar and 4 toggles the shadow slider. Before
     * dispatching, it removes any blur slider, shadow slider or shadow bar.
     */
    @Override
    public void onCommonItemClick(int type) {

        // A blur slider present here means blur was pressed again while it was showing. The slider
        // is removed and blurApplied is set, so item 2 below picks a new source instead of
        // reopening the slider.
        if (blurSeekBar != null) {
            blurApplied = true;
            blurSeekBar.destroyDrawingCache();
            seekBarLayout.removeView(blurSeekBar);
            if (commonBar != null) {
                commonBar.setImgAddVisible(false);
            }
            blurSeekBar = null;
        } else {
            blurApplied = false;
        }
        if (shadowSeekBar != null) {
            shadowSeekBar.destroyDrawingCache();
            seekBarLayout.removeView(shadowSeekBar);
            shadowSeekBar = null;
        }
        if (shadowBar != null) {
            shadowBar.destroyDrawingCache();
            seekBarLayout.removeView(shadowBar);
            shadowBar = null;
        }
        if (type == 0) {
            resetShadow();
        }

        if (type == 1) {
            // Cycles 1 to 4/3 to 3/4 and back to 1; any other value, such as one passed directly
            // to setScale, goes back to 1.
            if (scale == 1f) {
                setScale(4f / 3f);
            } else if (scale == 4f / 3f) {
                setScale(3f / 4f);
            } else {
                setScale(1f);
            }
        } else if (type == 2) {
            // Second press with a blur source in place: this opens the image picker with request
            // code 3, whose result replaces blurBitmap in onActivityResult and reopens the slider.
            if (blurBitmap != null && blurApplied) {
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                intent.setType("image/*");
                startActivityForResult(intent, 3);

                return;

            }
            showBlurSeekBar();
        } else if (type == 3) {
            showGradientBar();
        } else if (type == 4) {

            // Turning the shadow off leaves no slider, because it was removed at the top of this
            // method. Turning it on builds a fresh 0 to 25 slider starting at shadowValue, whose
            // changes go to the view while dragging.
            if (shadowEnabled) {
                shadowEnabled = false;
            } else {
                shadowEnabled = true;

                if (shadowSeekBar == null) {

                    shadowSeekBar = new SeekBar(this);
                    shadowSeekBar.setMax(25);
                    shadowSeekBar.setProgress(shadowValue);
                    shadowSeekBar.setThumb(getResources().getDrawable(
                            R.drawable.collage_xml_seekthumb));
                    shadowSeekBar.setProgressDrawable(getResources().getDrawable(
                            R.drawable.collage_xml_seekbar));
                    shadowSeekBar
                            .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onProgressChanged(SeekBar seekBar,
                                                              int progress, boolean fromUser) {
                                    shadowValue = progress;
                                    templateView.setShadowValue(progress);
                                }
                            });
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shadowSeekBar.getLayoutParams();
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                if (seekBarLayout.indexOfChild(shadowSeekBar) < 0) {
                    seekBarLayout.addView(shadowSeekBar, params);
                }
            }

            // Runs in both directions, so the view always matches shadowEnabled.
            templateView.setShadow(shadowEnabled);

        }
    }

    /**
     * Returns false; showPhotoEditBar uses 141 dp either way.
     */
    public boolean isAdVisible() {

        return false;
    }

    /**
     * Renders the collage at the configured output width, but never narrower than the on-screen
     * canvas: an output size of 600 with a 1080 px canvas is captured at 1080. The finished bitmap
     * reaches onCaptured 100 ms later through a new Handler.
     */
    public void shareImage() {
        int width = CollageConfig.getOutputSize(this);
        if (width <= canvasWidth) {
            width = canvasWidth;
        }
        templateView.captureImage(width, new TemplateView.OnCaptureListener() {
            @Override
            public void onCaptureFinish(final Bitmap bmp) {

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onCaptured(bmp);
                    }
                }, 100);

            }
        });
    }

    /**
     * Last blur slider position, 0 to 100. It survives slider rebuilds and starts at 20.
     */
    int blurProgress = 20;
    /**
     * True only when the latest common-bar click removed a blur slider that was showing.
     */
    public boolean blurApplied = false;
    int offset = 0;
    int extraOffset = 0;
    /**
     * Main-thread handler created with the activity; setScale posts its delayed reapply here.
     */
    Handler handler = new Handler();

    /**
     * Opens or closes the template list. A second press closes it. Otherwise the other bars are
     * closed, and the list is created 70 dp tall, attached, given the shared TemplateManager and
     * this activity as change listener, and slid in. It relies on templateManager having been set
     * by initViews, the loader callback or loadTemplates.
     */
    public void toggleTemplateBar() {
        if (templateListBar != null) {
            hideEditors();
            bottomBar.setItemSelected(
                    ViewTemplateBottomBar.BottomBarItem.Template, false);
            return;
        }

        hideEditors();

        inEditMode = true;
        bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Template, true);

        templateListBar = new ViewTemplateHorizonList(this, null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) templateListBar.getLayoutParams();
        int height = ScreenUtil.dip2px(this, 70);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        templateListBar.setLayoutParams(params);

        // The bar starts one bar height below its final place and moves up over animDuration;
        // every bar uses this slide.
        TranslateAnimation anim = new TranslateAnimation(0, 0, height, 0);

        anim.setDuration(animDuration);

        subFunctionLayout.addView(templateListBar);
        RelativeLayout.LayoutParams subFunctionParams = (RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams();
        // Lifts the container 50 dp from the bottom; the sticker bar and the gradient bar set it
        // to 0 instead.
        subFunctionParams.bottomMargin = ScreenUtil.dip2px(this, bottomMarginDp);

        templateListBar.setManager(templateManager);
        templateListBar.setOnTemplateChangedListener(this);
        templateListBar.startAnimation(anim);

    }

    /**
     * Opens or closes the adjust bar, seeding it with the current outer and inner border widths,
     * corner radius and rotation. Its slider events go back to the TemplateView by type: 1 is the
     * outer border, 2 the inner border, 3 the corner radius in dp, and anything else the rotation.
     */
    public void toggleAdjustBar() {
        if (adjustBar != null) {
            hideEditors();
            bottomBar.setItemSelected(
                    ViewTemplateBottomBar.BottomBarItem.Adjust, false);
            return;
        }
        hideEditors();

        inEditMode = true;
        bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Adjust, true);

        adjustBar = new ViewTemplateAdjust(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adjustBar.getLayoutParams();
        int height = ScreenUtil.dip2px(this, 80);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        adjustBar.setLayoutParams(params);

        TranslateAnimation anim = new TranslateAnimation(0, 0, height, 0);

        anim.setDuration(animDuration);

        subFunctionLayout.addView(adjustBar);
        RelativeLayout.LayoutParams subFunctionParams = (RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams();
        subFunctionParams.bottomMargin = ScreenUtil.dip2px(this, bottomMarginDp);
        adjustBar.setOuterValue((int) templateView.getOuterWidth());
        adjustBar.setInnerValue((int) templateView.getInnerWidth());
        adjustBar.setCornerValue((int) templateView.getRadius());
        // the rotation slider is centred on 15
        adjustBar.setRotationValue(templateView.getRotaitonDegree() + 15);

        adjustBar.adjustListener = new ViewTemplateAdjust.AdjustListener() {

            @Override
            public void onClose() {
                hideEditors();
                bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Adjust, false);
            }

            @Override
            public void onValueChanged(int type, int value) {
                // Any adjustment clears the image selection first.
                templateView.cancelSelection();

                if (type == 1) {
                    // Outer border: the value is passed as outer width, -1 as inner width and
                    // double the value as the third argument; the inner branch below passes -1
                    // third. Both reapply the current rotation afterwards.
                    templateView.setBorderWidth(value, -1, value * 2);
                    templateView.setRotationDegree(templateView.getRotaitonDegree());
                } else if (type == 2) {
                    templateView.setBorderWidth(value, value, -1);
                    templateView.setRotationDegree(templateView.getRotaitonDegree());
                } else if (type == 3) {
                    // The corner radius arrives in dp and is converted to pixels.
                    value = ScreenUtil.dip2px(
                            TemplateCollageActivity.this, value);
                    templateView.setCornerRadius(value);
                } else {

                    // snap values near the centre to no rotation
                    if (value >= 13 && value <= 17) {
                        value = 15;
                    }
                    // Slider 15 becomes 0 degrees, 20 becomes 5 and 14 snaps to 0.
                    templateView.setRotationDegree(value - 15);
                }
            }
        };

        adjustBar.startAnimation(anim);

    }

    private ViewTemplateHorizonList templateListBar;
    private ViewTemplateAdjust adjustBar;

    /**
     * Opens or closes the background picker. Colour items set a flat colour and gradient items a
     * gradient. Image items are copied into a new ImageBackgroundResource that carries the file
     * name, the ASSERT or CACHE source type and the TITLE or SCALE fit type before being set as
     * the background.
     */
    public void toggleBackgroundBar() {
        if (backgroundView != null) {
            hideEditors();
            bottomBar.setItemSelected(
                    ViewTemplateBottomBar.BottomBarItem.Background, false);
            return;
        }
        hideEditors();
        bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Background, true);
        inEditMode = true;

        backgroundView = new CollageBackgroundView(this, null);


        // The 120 dp height only sets the slide-in distance; the view is added without explicit
        // layout params.
        int height = ScreenUtil.dip2px(this, 120);

        TranslateAnimation anim = new TranslateAnimation(0, 0, height, 0);

        anim.setDuration(animDuration);
        RelativeLayout.LayoutParams subFunctionParams = (RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams();
        subFunctionParams.bottomMargin = ScreenUtil.dip2px(this, bottomMarginDp);

        subFunctionLayout.addView(backgroundView);
        backgroundView.setOnNewBgItemClickListener(new CollageBackgroundView.OnNewBgItemClickListener() {

            @Override
            public void onBgItemClick(ResourceItem item, int index) {
                if (item instanceof ColorResource) {
                    ColorResource cr = (ColorResource) item;
                    templateView.cancelSelection();
                    templateView.setBackgroundColor(cr.getColor());
                } else if (item instanceof GradientBackgroundResource) {
                    GradientBackgroundResource gr = (GradientBackgroundResource) item;
                    templateView.cancelSelection();
                    templateView.setViewGradientBackground(gr.getGradient());
                } else if (item instanceof ImageBackgroundResource) {
                    // A fresh resource is built with this activity as context instead of reusing
                    // the clicked item. Source and fit types other than the two checked keep the
                    // new resource's defaults.
                    ImageResource tempRes = (ImageResource) item;
                    ImageResource ir = new ImageBackgroundResource();
                    ir.setContext(TemplateCollageActivity.this);
                    ir.setImageFileName(tempRes.getImageFileName());

                    if (tempRes.getSourceType() == ResourceItem.SourceType.ASSERT) {
                        ir.setSourceType(ResourceItem.SourceType.ASSERT);
                    } else if (tempRes.getSourceType() == ResourceItem.SourceType.CACHE) {
                        ir.setSourceType(ResourceItem.SourceType.CACHE);
                    }

                    if (tempRes.getFitType() == ImageResource.FitType.TITLE) {
                        ir.setFitType(ImageResource.FitType.TITLE);
                    } else if (tempRes.getFitType() == ImageResource.FitType.SCALE) {
                        ir.setFitType(ImageResource.FitType.SCALE);
                    }

                    templateView.setBackgroundImage(1, ir);
                }

            }
        });

        backgroundView.startAnimation(anim);

    }

    /**
     * A second press closes the bar and forgets it. Once the bitmaps are loaded, the first photo
     * becomes the default blur source.
     */
    protected void toggleCommonBar() {
        if (commonBar != null) {
            hideEditors();
            commonBar = null;
            return;
        }
        // clearEditors nulls commonBar, so after hideEditors a new bar is always created and
        // attached.
        hideEditors();
        if (commonBar == null) {
            commonBar = new CommonBarView(this);
            commonBar.setOnCommonClickedListener(this);
        }
        inEditMode = true;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commonBar.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        if (subFunctionLayout.indexOfChild(commonBar) < 0) {
            int height = ScreenUtil.dip2px(this, 70);
            TranslateAnimation anim = new TranslateAnimation(0, 0, height, 0);

            anim.setDuration(animDuration);

            subFunctionLayout.addView(commonBar, params);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtil.dip2px(this,
                    bottomMarginDp);

            commonBar.startAnimation(anim);
        }
        bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Common, true);

        if (blurBitmap == null && bitmaps != null && bitmaps.size() > 0) {
            blurBitmap = bitmaps.get(0);
        }
        if (blurBitmap != null) {
            commonBar.setBlurImage(blurBitmap);
        }
        // The add-image button stays hidden until showBlurSeekBar adds its slider.
        commonBar.setImgAddVisible(false);
    }

    /**
     * Closes everything and restores the edited image view; the toggles call it before opening
     * their own bar.
     */
    public void hideEditors() {

        this.clearEditors(true);


    }

    /**
     * Opens or closes the frame picker. A chosen frame is stored in frameRes and applied; a null
     * choice only clears the selection.
     */
    public void toggleFrameBar() {
        if (frameBar != null) {
            hideEditors();
            bottomBar.setItemSelected(
                    ViewTemplateBottomBar.BottomBarItem.Frame, false);
            return;
        }
        hideEditors();
        bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Frame, true);

        inEditMode = true;

        frameBar = new ViewTemplateFrame(this, null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameBar.getLayoutParams();
        int height = ScreenUtil.dip2px(this, 70);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        frameBar.setLayoutParams(params);

        TranslateAnimation anim = new TranslateAnimation(0, 0, height, 0);

        anim.setDuration(animDuration);

        subFunctionLayout.addView(frameBar);
        RelativeLayout.LayoutParams subFunctionParams = (RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams();
        subFunctionParams.bottomMargin = ScreenUtil.dip2px(this, bottomMarginDp);
        frameBar.setOnTemplateFrameSeletorListener(new ViewTemplateFrame.FrameSelectorListener() {
            @Override
            public void onFrameSelected(ResourceItem item) {
                templateView.cancelSelection();
                if (item == null) {
                    return;
                }

                frameRes = (FrameResource) item;
                templateView.applyFrame(frameRes);
                // Records the name of the last frame applied, with a "FrameUse_" prefix.
                frameTag = "FrameUse_" + item.getName();
            }
        });

        frameBar.startAnimation(anim);
    }

    /**
     * Shadow slider value, 0 to 25, kept across slider rebuilds; it starts at 10.
     */
    int shadowValue = 10;

    /**
     * Always rebuilds the sticker picker after closing other bars, at full screen height with the
     * container margin set to 0. Choosing a sticker loads its image, adds it and closes the
     * picker. A failed load closes the picker with a toast, and tapping the root closes it.
     */
    public void toggleStickerBar() {

        hideEditors();
        bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Sticker, true);
        inEditMode = true;

        stickerBar = new LibStickerBarView(this, null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerBar.getLayoutParams();
        int height = ScreenUtil.getScreenHeight(this);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        stickerBar.setLayoutParams(params);

        TranslateAnimation anim = new TranslateAnimation(0, 0, height, 0);

        anim.setDuration(animDuration);

        subFunctionLayout.addView(stickerBar);
        RelativeLayout.LayoutParams subFunctionParams = (RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams();
        subFunctionParams.bottomMargin = ScreenUtil.dip2px(this, 0);
        stickerBar.setOnStickerChooseListener(new LibStickerBarView.OnStickerChooseListener() {

            @Override
            public void onRootClicked() {
                closeStickerBar();
            }

            @Override
            public void onStickerChosen(StickerBitmapLoader item) {
                // The chosen item is cast to ImageResource to load its bitmap.
                ImageResource imres = (ImageResource) item;
                imres.loadImage(TemplateCollageActivity.this, new ImageResource.OnImageLoadListener() {

                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        // The canvas holds at most eight stickers; at the limit a toast appears
                        // and the picker stays open.
                        if (templateView.getStickerCount() >= 8) {
                            String message = getResources().getString(R.string.max_sticker_toast);
                            Toast.makeText(TemplateCollageActivity.this, message, Toast.LENGTH_LONG).show();
                            return;
                        }
                        templateView.addSticker(bitmap);
                        if (stickerBar != null) {
                            subFunctionLayout.removeView(stickerBar);
                            stickerBar.releaseAdapters();
                        }
                        stickerBar = null;
                        bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Sticker, false);

                    }

                    @Override
                    public void onLoadFailed() {


                        if (stickerBar != null) {
                            subFunctionLayout.removeView(stickerBar);
                            stickerBar.releaseAdapters();
                        }
                        stickerBar = null;
                        bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Sticker, false);

                        Toast.makeText(TemplateCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();

                    }
                });


            }

            public void closeStickerBar() {
                if (stickerBar != null) {
                    subFunctionLayout.removeView(stickerBar);
                    stickerBar.releaseAdapters();
                }
                stickerBar = null;
                bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Sticker, false);
            }
        });


    }


    /**
     * Asks before leaving: the positive button only dismisses the dialog, and the negative button
     * finishes the activity.
     */
    public void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.com_back_title));
        builder.setMessage(getResources().getString(R.string.com_back_message));
        builder.setPositiveButton(getResources().getString(R.string.com_back_canel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.com_back_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TemplateCollageActivity.this.finish();

                    }
                });
        builder.create().show();
    }

    /**
     * Opens the per-image editor below the canvas. clearEditors(false) closes the other bars
     * without calling restore on the TemplateView. Editor buttons map to view calls: up-down flips
     * with 0, reversal flips with -180, rotate-left rotates by 90, and change-image rotates by
     * -90.
     */
    public void showPhotoEditBar() {

        clearEditors(false);

        inEditMode = true;

        photoEditBar = new PhotoEditorBar(this, null);
        photoEditBar.setOnViewFreePhotoEditorBarListener(new PhotoEditorBar.PhotoEditorBarListener() {
            @Override
            public void onHideFilter() {
                hideEditors();
            }

            @Override
            public void onFilterApplied(ResourceItem item, String filterName, int x, int y) {
                // Expects filter items to be FilterResources.
                templateView.setFilter((FilterResource) item);
            }

            @Override
            public void onUpDown() {
                templateView.flipImage(0);
            }

            @Override
            public void onReversal() {
                templateView.flipImage(-180);
            }

            @Override
            public void onRotateLeft() {
                templateView.rotateImage(90);
            }

            @Override
            public void onChangeImage() {
                templateView.rotateImage(-90);

            }
        });

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoEditBar.getLayoutParams();
        int height = ScreenUtil.dip2px(this, 141);
        if (isAdVisible()) {
            height = ScreenUtil.dip2px(this, 141);
        }
        if (params == null) {
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        photoEditBar.setLayoutParams(params);

        TranslateAnimation anim = new TranslateAnimation(0, 0, height, 0);

        anim.setDuration(animDuration);
        photoEditorLayout.addView(photoEditBar);
        photoEditBar.startAnimation(anim);


    }

    /**
     * Handles the results of the sticker pick and of the blur source pick (request 3), then
     * records whether the result code asks onResume to open the sticker or background bar. For
     * request 3 it looks for a URI in the data, then through UriUtil, and failing both uses the
     * "data" bitmap in the extras as is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == requestPickCode) {
                handleStickerIntent(data);
            } else if (requestCode == 3) {
                Uri selectedImageUri = data.getData();
                // The first photo is the default blur source and is still used by the collage, so
                // an old blur source is recycled only when it is a different object.
                Bitmap bmp = bitmaps.get(0);
                if (selectedImageUri == null && data.getExtras() != null) {
                    selectedImageUri = UriUtil.getUriFromIntent(data);
                    if (selectedImageUri == null) {
                        Bundle bundle = data.getExtras();
                        if (blurBitmap != bmp
                                && blurBitmap != null
                                && !blurBitmap.isRecycled()) {
                            blurBitmap.recycle();
                            blurBitmap = null;
                        }

                        blurBitmap = (Bitmap) bundle.get("data");
                        showBlurSeekBar();
                        return;
                    }
                }

                if (selectedImageUri != null) {
                    if (blurBitmap != null && !blurBitmap.isRecycled()) {
                        if (bmp != null && blurBitmap != bmp) {
                            blurBitmap.recycle();
                            blurBitmap = null;
                        }
                        // With no first photo to protect, any old source is recycled.
                        if (bmp == null) {
                            blurBitmap.recycle();
                            blurBitmap = null;
                        }
                    }

                    // Loads the picked image at size 400 as the new blur source, then reopens the
                    // slider with the stored strength.
                    blurBitmap = BitmapUtils.loadBitmapFromUri(
                            this, selectedImageUri, 400);

                    showBlurSeekBar();
                } else {
                    Toast toast = Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG);
                    toast.show();
                }

            }
        }

        // Cleared for every result, so only the latest result code can open a bar.
        pendingStickerOpen = false;
        pendingBackgroundOpen = false;
        // result code asking to open the sticker bar
        if (resultCode == 256) {
            pendingStickerOpen = true;
        }
        // result code asking to open the background bar
        if (resultCode == 257) {
            pendingBackgroundOpen = true;
        }
    }

    /**
     * Adds a default text label. The Label item is highlighted for half a second and then
     * deselected, because no bar stays open for it.
     */
    public void showLabelBar() {
        hideEditors();
        bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.label, true);
        if (instaText != null) {
            instaText.addDefaultLabel();
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.label, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 500);

    }

    /**
     * Order matters here. The URIs and the font list are prepared before initViews, which reads
     * imageUris and links the text view. Decoding then runs asynchronously with a progress dialog,
     * at the size from getMaxImageSize, and loadTemplates runs only in its finish callback. Layout
     * margins follow getAdType, and hidden bottom items are applied last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collage_activity_template);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        CollageConfig.init(this);
        // 封装图片资源Uri
        List<String> uris = getIntent().getStringArrayListExtra("uris");
        // Each string from the "uris" extra becomes a Uri in the same order; the extra must be
        // present, because its size is read directly.
        imageUris = new ArrayList<Uri>();
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = Uri.parse(uris.get(i));
            imageUris.add(uri);
        }
        // Collects one typeface per font from FontManager and installs the list on InstaTextView
        // before initViews links the text view.
        List<Typeface> tfs = new LinkedList<Typeface>();
        FontManager tcm = new FontManager(getApplicationContext());
        int count = tcm.getCount();
        for (int i = 0; i < count; i++) {
            tfs.add(tcm.getRes(i).getTypeface(this));
        }
        InstaTextView.setTfList(tfs);
        initViews();

        // 广告初始化
        LinearLayout placeHolder = (LinearLayout) findViewById(R.id.ad_banner);
        // The banner placeholder is emptied; with getAdType returning NoAD nothing fills it.
        placeHolder.removeAllViews();
        // 加载模板信息
        initialRes = loadTemplateInfo();

        // The decode size depends on how many images were passed; for example, 2 images with
        // memory class 256 get 1920.
        int maxImageSize = getMaxImageSize(imageUris.size());

        AsyncBitmapsLoader.loadBitmaps(this, imageUris, maxImageSize, new AsyncBitmapsLoader.OnBitmapsLoadListener() {
            @Override
            public void onLoadStart() {
                showProcessDialog();
            }

            @Override
            public void onLoadFinish(List<Bitmap> bmps) {
                // 保存解码后的图像
                bitmaps = bmps;
                // An empty or missing result shows a toast and returns without loading any
                // template.
                if (bitmaps == null || bitmaps.size() <= 0) {
                    Toast toast = Toast.makeText(TemplateCollageActivity.this, "Image is not exist!", Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                // For one image, the TemplateManager is built with that image's pixel size when
                // the size is known. Multi-image collages keep the manager built in initViews.
                if (bitmaps.size() == 1) {
                    if (bmps.get(0) == null || bmps.get(0).getWidth() <= 0) {
                        templateManager = new TemplateManager(TemplateCollageActivity.this, bitmaps.size());
                    } else {
                        templateManager = new TemplateManager(TemplateCollageActivity.this, bitmaps.size(), bmps.get(0).getWidth(), bmps.get(0).getHeight());
                    }
                }
                loadTemplates();
                dismissProcessDialog();
            }

            @Override
            public void onLoadError() {
                dismissProcessDialog();
            }
        });

        // TopAD also asks shouldShowAd to fill the placeholder; BottomAD gets no layout
        // adjustment.
        if (getAdType() == AdType.NoAD) {
            adjustLayoutNoAd();
        } else if (getAdType() == AdType.TopAD) {
            adjustLayoutWithTopAd();
            shouldShowAd(placeHolder);
        }

        applyUnshowItems();
    }

    /**
     * Frees bitmaps before the views go: the TemplateView's images, the blur source, the decoded
     * photos and tempBitmap, then closes the bars. Each recycle is checked with isRecycled,
     * because the same bitmap can be reached both as blurBitmap and as bitmaps.get(0).
     */
    @Override
    protected void onDestroy() {
        if (templateView != null) {
            templateView.destroy();

            templateView.release();

            if (templateView.imageBitmaps != null) {
                for (int i = 0; i < templateView.imageBitmaps.size(); i++) {
                    Bitmap bmp = templateView.imageBitmaps.get(i);
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }
        }
        if (blurBitmap != null) {
            if (!blurBitmap.isRecycled()) {
                blurBitmap.recycle();
            }

            blurBitmap = null;
        }
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                    bitmaps.get(i).recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;

        }
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
        tempBitmap = null;

        hideEditors();
        super.onDestroy();
    }

    /**
     * Set when any bar or the photo editor opens; onKeyDown uses it to choose between closing bars
     * and asking to exit.
     */
    public boolean inEditMode = false;

    /**
     * Back is offered first to the text overlay and then to keyInterceptor. If neither consumes
     * it, open bars close when inEditMode is set; otherwise the exit dialog appears. Returns false
     * for every key.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {

        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (instaText != null && instaText.handleBackKey()) {
                return false;
            }
            if (keyInterceptor == null || !keyInterceptor.onKeyDown(keycode, event)) {
                if (inEditMode) {
                    hideEditors();
                } else {
                    confirmExit();
                }
            }
            return false;
        }

        return false;
    }

    /**
     * Name of the last template picked, with a "template_" prefix; it is set in onTemplateChanged.
     */
    private String templateTag = "";


    /**
     * Reapplies the stored frame and refreshes the view, then reapplies the current rotation once
     * bitmaps and a TemplateManager exist. onActivityResult runs before onResume when returning
     * from a launched activity, so the pending flags it sets open the sticker or background bar
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (frameRes != null) {
            templateView.applyFrame(frameRes);
        }
        templateView.refresh();

        if (bitmaps != null && templateManager != null) {
            if (templateView != null) {
                templateView.setRotationDegree(templateView.getRotaitonDegree());
            }
        }

        if (pendingStickerOpen) {
            hideEditors();
            toggleStickerBar();
            pendingStickerOpen = false;
        }
        if (pendingBackgroundOpen) {
            hideEditors();
            toggleBackgroundBar();
            pendingBackgroundOpen = false;
        }

    }


    /**
     * Bottom-bar items to hide; null here means none, and a subclass can return a list instead.
     */
    public List<ViewTemplateBottomBar.BottomBarItem> getUnshowItems() {

        return null;
    }

    /**
     * Makes room for a banner at the top. The image container gets a 110 dp top and 120 dp bottom
     * margin, the sub-function container 50 dp, the slider container 105 dp and the bottom bar
     * none. The banner sits 50 dp from the top and is made visible.
     */
    protected void adjustLayoutWithTopAd() {
        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        if (params != null) {
            params.bottomMargin = ScreenUtil.dip2px(this, 120);
            params.topMargin = ScreenUtil.dip2px(this, 110);
        }
        params = (RelativeLayout.LayoutParams) findViewById(R.id.ly_sub_function).getLayoutParams();
        if (params != null) {
            params.bottomMargin = ScreenUtil.dip2px(this, 50);
        }
        View v = findViewById(R.id.seekbarlayout);
        params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        if (params != null) {
            params.bottomMargin = ScreenUtil.dip2px(this, 105);
        }
        // Only the slider container gets setLayoutParams; the other margin edits change the params
        // objects in place.
        v.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) findViewById(R.id.viewTemplateBottomBar1).getLayoutParams();
        if (params != null) {
            params.bottomMargin = ScreenUtil.dip2px(this, 0);
        }

        View me = findViewById(R.id.ad_banner);
        params = (RelativeLayout.LayoutParams) me.getLayoutParams();
        if (params != null) {
            params.topMargin = ScreenUtil.dip2px(this, 50);
        }
        me.setVisibility(View.VISIBLE);

    }

    /**
     * Sets margins with no banner: 120 dp under the image container and the slider container, 50
     * dp under the sub-function container, and the banner set to INVISIBLE, which keeps its space
     * in the layout.
     */
    protected void adjustLayoutNoAd() {
        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        if (params != null) {
            params.bottomMargin = ScreenUtil.dip2px(this, 120);
        }

        params = (RelativeLayout.LayoutParams) findViewById(R.id.ly_sub_function).getLayoutParams();
        if (params != null) {
            params.bottomMargin = ScreenUtil.dip2px(this, 50);
        }
        View v = findViewById(R.id.seekbarlayout);
        params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        if (params != null) {
            params.bottomMargin = ScreenUtil.dip2px(this, 120);
        }

        v.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) findViewById(R.id.viewTemplateBottomBar1).getLayoutParams();
        if (params != null) {
            params.bottomMargin = ScreenUtil.dip2px(this, 0);
        }
        findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);
    }


    /**
     * Adds the gradient picker once; while it exists, further calls do nothing. It sets the
     * container margin to 0, and its close callback restores the 50 dp margin, removes the view
     * and clears the field so the next call builds it again. Picking or changing an item sets a
     * gradient background, and the hue callback sets and then applies the hue.
     */
    protected void showGradientBar() {
        if (gradientBar == null) {
            gradientBar = new GradientBarView(this, null);
            gradientBar
                    .setOnGradientBgChangedListener(new GradientBarView.OnGradientBgChangedListener() {

                        @Override
                        public void onGradientItemClick(ResourceItem item) {
                            templateView.cancelSelection();
                            GradientBackgroundResource gr = (GradientBackgroundResource) item;
                            templateView
                                    .setViewGradientBackground(gr.getGradient());
                        }

                        @Override
                        public void onClose() {
                            if (gradientBar != null) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams();
                                layoutParams.bottomMargin = ScreenUtil.dip2px(TemplateCollageActivity.this, bottomMarginDp);
                                subFunctionLayout
                                        .removeView(gradientBar);
                                subFunctionLayout
                                        .removeView(gradientBar);

                                gradientBar = null;
                            }

                        }

                        @Override
                        public void onGradientItemChanged(ResourceItem item) {
                            templateView.cancelSelection();
                            GradientBackgroundResource gr = (GradientBackgroundResource) item;
                            templateView
                                    .setViewGradientBackground(gr.getGradient());
                        }

                        @Override
                        public void onHueChanged(float progress) {
                            templateView.setHueValue(progress);

                            templateView.applyHue();
                        }
                    });

            ScreenUtil.dip2px(this, 120);

            subFunctionLayout.addView(gradientBar);
            RelativeLayout.LayoutParams subFunctionParams = (RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams();
            subFunctionParams.bottomMargin = 0;
        }

    }

}
