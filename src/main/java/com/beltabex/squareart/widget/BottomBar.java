/*
 * Builds a bottom toolbar of tool buttons. Each button toggles one shared selection between itself
 * and NONE, then reports a fixed numeric item code to a single registered listener. A click
 * updates the public state field, calls setBottomBarState to redraw the icons, and only then
 * notifies the listener, so the listener sees the icons already updated. Icons are decoded Bitmaps
 * held in one field per button: the selected icon is reloaded, and for most buttons tinted, while
 * refreshOtherBitmaps or resetBitmaps reload the rest plain. Each of these paths clears the
 * ImageView and recycles the previous Bitmap before decoding a new one. Item widths are computed
 * from the screen width once, during construction.
 */
package com.beltabex.squareart.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.cyvirix.lib.screen.ScreenUtil;
import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;

import org.cyvirix.lib.prefs.PrefsHelper;

/**
 * Only the two-argument constructor is provided, so the bar is created from layout XML or with an
 * explicit AttributeSet. Every child lookup and click wiring happens inside that constructor.
 */
public class BottomBar extends LinearLayout {

    /**
     * Selection states. The click handlers only ever set EDIT, PICKER, EFFECT, BLUR, STICKER,
     * COMMON, TEXT, SCENE, GLITCH, CANVAS or NONE. FRAME and WATERMARK can arrive only through an
     * outside call to setBottomBarState. There, WATERMARK leaves every icon untouched and FRAME
     * falls through to a full reset, like NONE.
     */
    public enum BottomBarState {
        NONE,
        EDIT,
        PICKER,
        EFFECT,
        FRAME,
        BLUR,
        STICKER,
        COMMON,
        TEXT,
        SCENE,
        WATERMARK,
        GLITCH,
        CANVAS
    }

    /**
     * Current selection, read by every click handler to decide whether to select or deselect. It
     * is public, and setBottomBarState never writes it. Code that changes the highlight from
     * outside must therefore also assign this field, or the next click toggles from the stale
     * value.
     */
    public BottomBarState state = BottomBarState.NONE;

    /**
     * Icon views, looked up once in initViews. squareView has no matching Bitmap field and is
     * never given an image by this class.
     */
    ImageView editView;
    ImageView effectView;
    ImageView pickerView;
    ImageView blurView;
    ImageView squareView;
    ImageView stickerView;
    ImageView textView;
    ImageView sceneView;
    ImageView glitchView;
    ImageView canvasView;

    /**
     * Bitmaps currently shown by the matching ImageViews. The next redraw of an icon recycles its
     * Bitmap, so nothing outside this class should keep or draw these objects.
     */
    private Bitmap editBitmap;
    private Bitmap effectBitmap;
    private Bitmap pickerBitmap;
    private Bitmap blurBitmap;
    private Bitmap stickerBitmap;
    private Bitmap textBitmap;
    private Bitmap sceneBitmap;
    private Bitmap glitchBitmap;
    private Bitmap canvasBitmap;

    public BottomBar(Context context, AttributeSet a) {
        super(context, a);
        initViews(context);
    }

    /**
     * Single receiver of item codes. While it is null, clicks still change state and icons but
     * report nothing.
     */
    OnBottomBarListener bottomBarListener;

    /**
     * item is a fixed code per button: edit 2, effect 4, picker 7, blur 18, square 19, sticker 20,
     * text 21, scene 22, glitch 23, canvas 24. The same code is sent on select and on deselect, so
     * a receiver must read getBottomBarState to tell the two apart.
     */
    public interface OnBottomBarListener {
        void onItemSelected(int item);
    }

    private LinearLayout buttonContainer;

    /**
     * Inflates the bar, wires each item's click handler, shows the glitch marker on first run and
     * sizes the items. The layout is inflated without a parent, so its root's own XML layout
     * parameters are dropped and the MATCH_PARENT params passed to addView apply instead.
     */
    @SuppressLint("WrongViewCast")
    private void initViews(Context context) {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);

        addView(LayoutInflater.from(context).inflate(R.layout.view_bottom_bar, null), layoutParams);

        effectView = (ImageView) findViewById(R.id.bottom_effect);
        glitchView = (ImageView) findViewById(R.id.bottom_glitch);
        // Every handler follows the same order: toggle state, redraw icons, then notify. Example:
        // with state EFFECT, clicking effect sets NONE, setBottomBarState(NONE) runs resetBitmaps,
        // and the listener still receives 4.
        findViewById(R.id.ly_bottom_effect).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state != BottomBarState.EFFECT) {
                    state = BottomBarState.EFFECT;
                } else {
                    state = BottomBarState.NONE;
                }
                setBottomBarState(state);
                if (bottomBarListener != null) {
                    bottomBarListener.onItemSelected(4);
                }
            }
        });
        // isFirstEnterBlur writes its preference entry when that entry is missing. The marker is
        // therefore shown only by the first bar built while the entry is absent, and later bars
        // hide it.
        View glitchFlag = findViewById(R.id.glitch_flag);
        if (isFirstEnterBlur()) {
            glitchFlag.setVisibility(View.VISIBLE);
        } else {
            glitchFlag.setVisibility(View.GONE);
        }
        squareView = (ImageView) findViewById(R.id.bottom_square);
        // The square item only changes state. setBottomBarState(COMMON) draws no highlight and
        // reloads the other nine icons plain.
        findViewById(R.id.ly_bottom_square).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state != BottomBarState.COMMON) {
                    state = BottomBarState.COMMON;
                } else {
                    state = BottomBarState.NONE;
                }
                setBottomBarState(state);
                if (bottomBarListener != null) {
                    bottomBarListener.onItemSelected(
                            19
                    );
                }
            }
        });
        editView = (ImageView) findViewById(R.id.bottom_edit);
        findViewById(R.id.ly_bottom_edit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state != BottomBarState.EDIT) {
                    state = BottomBarState.EDIT;
                } else {
                    state = BottomBarState.NONE;
                }
                setBottomBarState(state);
                if (bottomBarListener != null) {
                    bottomBarListener.onItemSelected(2);
                }
            }
        });
        // Selecting canvas reloads its icon without tintBitmap, the same as glitch, so only the
        // other icons visibly change.
        canvasView = (ImageView) findViewById(R.id.bottom_canvas);
        findViewById(R.id.ly_bottom_canvas).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state != BottomBarState.CANVAS) {
                    state = BottomBarState.CANVAS;
                } else {
                    state = BottomBarState.NONE;
                }
                setBottomBarState(state);
                if (bottomBarListener != null) {
                    bottomBarListener.onItemSelected(
                            24
                    );
                }
            }
        });

        blurView = (ImageView) findViewById(R.id.bottom_blur);
        findViewById(R.id.ly_bottom_blur).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state != BottomBarState.BLUR) {
                    state = BottomBarState.BLUR;
                } else {
                    state = BottomBarState.NONE;
                }
                setBottomBarState(state);
                if (bottomBarListener != null) {
                    bottomBarListener.onItemSelected(
                            18
                    );
                }
            }
        });
        sceneView = (ImageView) findViewById(R.id.bottom_scene);
        findViewById(R.id.ly_bottom_scene).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state != BottomBarState.SCENE) {
                    state = BottomBarState.SCENE;
                } else {
                    state = BottomBarState.NONE;
                }
                setBottomBarState(state);
                if (bottomBarListener != null) {
                    bottomBarListener.onItemSelected(22);
                }
            }
        });
        findViewById(R.id.ly_bottom_glitch).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state != BottomBarState.GLITCH) {
                    state = BottomBarState.GLITCH;
                } else {
                    state = BottomBarState.NONE;
                }
                setBottomBarState(state);
                if (bottomBarListener != null) {
                    bottomBarListener.onItemSelected(
                            23
                    );
                }
            }
        });
        stickerView = (ImageView) findViewById(R.id.bottom_sticker);
        findViewById(R.id.ly_bottom_sticker).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state != BottomBarState.STICKER) {
                    state = BottomBarState.STICKER;
                } else {
                    state = BottomBarState.NONE;
                }
                setBottomBarState(state);
                if (bottomBarListener != null) {
                    bottomBarListener.onItemSelected(
                            20
                    );
                }
            }
        });

        pickerView = (ImageView) findViewById(R.id.bottom_picker);
        findViewById(R.id.ly_bottom_picker).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state != BottomBarState.PICKER) {
                    state = BottomBarState.PICKER;
                } else {
                    state = BottomBarState.NONE;
                }
                setBottomBarState(state);
                if (bottomBarListener != null) {
                    bottomBarListener.onItemSelected(
                            7
                    );
                }
            }
        });
        textView = (ImageView) findViewById(R.id.bottom_text);
        findViewById(R.id.ly_bottom_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state != BottomBarState.TEXT) {
                    state = BottomBarState.TEXT;
                } else {
                    state = BottomBarState.NONE;
                }
                setBottomBarState(state);
                if (bottomBarListener != null) {
                    bottomBarListener.onItemSelected(
                            21
                    );
                }
            }
        });

        // The cast requires bottom_button_fl to be a LinearLayout in the layout XML.
        buttonContainer = (LinearLayout) findViewById(R.id.bottom_button_fl);

        // Each item gets screen width / 5.5, so five and a half items fit across the screen.
        // Example: a 1080 px screen gives 196.36, truncated to 196 per item.
        int scrWidth = ScreenUtil.getScreenWidth(getContext());

        float itemWidth = scrWidth / 5.5f;
        // The count of visible children sets the container's minimum width so that all of them
        // fit. The width is truncated before multiplying, so 10 visible items at 1080 px give 10 ×
        // 196 = 1960 px.
        int visiableNum = 0;
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View item = buttonContainer.getChildAt(i);
            if (item.getVisibility() == View.VISIBLE) {
                visiableNum++;
            }
        }
        buttonContainer.setMinimumWidth(visiableNum * (int) itemWidth);
        // This runs inside the constructor, before the first layout pass, so writing into each
        // item's existing params takes effect without a requestLayout call.
        findViewById(R.id.ly_bottom_text).getLayoutParams().width = (int) itemWidth;
        findViewById(R.id.ly_bottom_picker).getLayoutParams().width = (int) itemWidth;
        findViewById(R.id.ly_bottom_sticker).getLayoutParams().width = (int) itemWidth;
        findViewById(R.id.ly_bottom_scene).getLayoutParams().width = (int) itemWidth;
        findViewById(R.id.ly_bottom_blur).getLayoutParams().width = (int) itemWidth;
        findViewById(R.id.ly_bottom_edit).getLayoutParams().width = (int) itemWidth;
        findViewById(R.id.ly_bottom_square).getLayoutParams().width = (int) itemWidth;
        findViewById(R.id.ly_bottom_effect).getLayoutParams().width = (int) itemWidth;
        findViewById(R.id.ly_bottom_glitch).getLayoutParams().width = (int) itemWidth;
        findViewById(R.id.ly_bottom_canvas).getLayoutParams().width = (int) itemWidth;

    }

    /**
     * Skips null, which is the state before an icon's first load, and Bitmaps already recycled, so
     * a second call on the same Bitmap does nothing.
     */
    private void recycleBitmap(Bitmap bm) {
        if (bm != null && !bm.isRecycled())
            bm.recycle();
    }

    /**
     * Reloads every bitmap-backed icon except the one for btnType, using its plain, untinted
     * resource. Each view is detached from its Bitmap before that Bitmap is recycled, so the view
     * never holds a recycled Bitmap. Given COMMON or WATERMARK, no icon matches and all nine are
     * reloaded.
     */
    private void refreshOtherBitmaps(BottomBarState btnType) {
        if (btnType != BottomBar.BottomBarState.EDIT) {
            editView.setImageBitmap(null);
            recycleBitmap(editBitmap);
            editBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_edit_new_version);
            editView.setImageBitmap(editBitmap);
        }
        if (btnType != BottomBar.BottomBarState.EFFECT) {
            effectView.setImageBitmap(null);
            recycleBitmap(effectBitmap);
            effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_effect_new_version);
            effectView.setImageBitmap(effectBitmap);
        }
        if (btnType != BottomBar.BottomBarState.GLITCH) {
            glitchView.setImageBitmap(null);
            recycleBitmap(glitchBitmap);
            glitchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_glitch_new_version);
            glitchView.setImageBitmap(glitchBitmap);
        }
        if (btnType != BottomBar.BottomBarState.CANVAS) {
            canvasView.setImageBitmap(null);
            recycleBitmap(canvasBitmap);
            canvasBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_canvas_new_version);
            canvasView.setImageBitmap(canvasBitmap);
        }
        if (btnType != BottomBar.BottomBarState.PICKER) {
            pickerView.setImageBitmap(null);
            recycleBitmap(pickerBitmap);
            pickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_bg_new_version);
            pickerView.setImageBitmap(pickerBitmap);
        }
        if (btnType != BottomBar.BottomBarState.BLUR) {
            blurView.setImageBitmap(null);
            recycleBitmap(blurBitmap);
            blurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_label_new_version);
            blurView.setImageBitmap(blurBitmap);
        }
        if (btnType != BottomBar.BottomBarState.COMMON) {
            // no icon to refresh for this state
        }
        if (btnType != BottomBar.BottomBarState.STICKER) {
            stickerView.setImageBitmap(null);
            recycleBitmap(stickerBitmap);
            stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_sticker_new_version);
            stickerView.setImageBitmap(stickerBitmap);
        }
        if (btnType != BottomBarState.TEXT) {
            textView.setImageBitmap(null);
            recycleBitmap(textBitmap);
            textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_text);
            textView.setImageBitmap(textBitmap);
        }
        if (btnType != BottomBar.BottomBarState.SCENE) {
            sceneView.setImageBitmap(null);
            recycleBitmap(sceneBitmap);
            sceneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_scene);
            sceneView.setImageBitmap(sceneBitmap);
        }
        if (btnType != BottomBarState.WATERMARK) {
            // no icon to refresh for this state
        }
    }

    /**
     * Returns true only when PrefsHelper gives null for this entry, and in that case stores "1"
     * under it in the same call, so a later call reads a value and returns false. Only the
     * presence of a value is checked, never its text.
     */
    private boolean isFirstEnterBlur() {
        boolean first = false;
        String isfirst = PrefsHelper.getString(getContext(), "size_activity", "enter_time_blur");
        if (isfirst == null) {
            PrefsHelper.putString(getContext(), "size_activity", "enter_time_blur", "1");
            first = true;
        }
        return first;
    }

    /**
     * Reloads all nine bitmap-backed icons plain; the square icon keeps whatever the layout gave
     * it. It is public so a host can clear the highlight, but it does not change state.
     */
    public void resetBitmaps() {

        editView.setImageBitmap(null);
        recycleBitmap(editBitmap);
        editBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_edit_new_version);
        editView.setImageBitmap(editBitmap);

        effectView.setImageBitmap(null);
        recycleBitmap(effectBitmap);
        effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_effect_new_version);
        effectView.setImageBitmap(effectBitmap);

        glitchView.setImageBitmap(null);
        recycleBitmap(glitchBitmap);
        glitchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_glitch_new_version);
        glitchView.setImageBitmap(glitchBitmap);

        canvasView.setImageBitmap(null);
        recycleBitmap(canvasBitmap);
        canvasBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_canvas_new_version);
        canvasView.setImageBitmap(canvasBitmap);

        pickerView.setImageBitmap(null);
        recycleBitmap(pickerBitmap);
        pickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_bg_new_version);
        pickerView.setImageBitmap(pickerBitmap);

        blurView.setImageBitmap(null);
        recycleBitmap(blurBitmap);
        blurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_label_new_version);
        blurView.setImageBitmap(blurBitmap);

        stickerView.setImageBitmap(null);
        recycleBitmap(stickerBitmap);
        stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_sticker_new_version);
        stickerView.setImageBitmap(stickerBitmap);

        textView.setImageBitmap(null);
        recycleBitmap(textBitmap);
        textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_text);
        textView.setImageBitmap(textBitmap);

        sceneView.setImageBitmap(null);
        recycleBitmap(sceneBitmap);
        sceneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_scene);
        sceneView.setImageBitmap(sceneBitmap);
    }

    /**
     * Redraws the icon for s, then resets all other icons through refreshOtherBitmaps. Where
     * tintBitmap is used, the field holds its result, and that is what the next redraw
     * recycles.
     */
    public void setBottomBarState(BottomBarState s) {

        // Each branch recycles the icon's current Bitmap, tinted or not, before decoding a new
        // one, so repeated toggling of the same item replaces the field's Bitmap rather than
        // piling up new ones.
        if (s == BottomBarState.EDIT) {
            editView.setImageBitmap(null);
            recycleBitmap(editBitmap);
            editBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_edit_new_version);
            editBitmap = SquareArtApplication.tintBitmap(editBitmap);
            editView.setImageBitmap(editBitmap);
        } else if (s == BottomBarState.COMMON) {
            // the square item has no highlighted icon
        } else if (s == BottomBarState.EFFECT) {
            effectView.setImageBitmap(null);
            recycleBitmap(effectBitmap);
            effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_effect_new_version);
            effectBitmap = SquareArtApplication.tintBitmap(effectBitmap);
            effectView.setImageBitmap(effectBitmap);
        } else if (s == BottomBarState.GLITCH) {
            // Glitch and canvas skip tintBitmap, so their selected icon is the same plain image
            // that resetBitmaps draws.
            glitchView.setImageBitmap(null);
            recycleBitmap(glitchBitmap);
            glitchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_glitch_new_version);
            glitchView.setImageBitmap(glitchBitmap);
        } else if (s == BottomBarState.CANVAS) {
            canvasView.setImageBitmap(null);
            recycleBitmap(canvasBitmap);
            canvasBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_canvas_new_version);
            canvasView.setImageBitmap(canvasBitmap);
        } else if (s == BottomBarState.PICKER) {
            pickerView.setImageBitmap(null);
            recycleBitmap(pickerBitmap);
            pickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_bg_new_version);
            pickerBitmap = SquareArtApplication.tintBitmap(pickerBitmap);
            pickerView.setImageBitmap(pickerBitmap);
        } else if (s == BottomBarState.BLUR) {
            blurView.setImageBitmap(null);
            recycleBitmap(blurBitmap);
            blurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_label_new_version);
            blurBitmap = SquareArtApplication.tintBitmap(blurBitmap);
            blurView.setImageBitmap(blurBitmap);
        } else if (s == BottomBarState.STICKER) {
            stickerView.setImageBitmap(null);
            recycleBitmap(stickerBitmap);
            stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_sticker_new_version);
            stickerBitmap = SquareArtApplication.tintBitmap(stickerBitmap);
            stickerView.setImageBitmap(stickerBitmap);
        } else if (s == BottomBar.BottomBarState.TEXT) {
            textView.setImageBitmap(null);
            recycleBitmap(textBitmap);
            textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_text);
            textBitmap = SquareArtApplication.tintBitmap(textBitmap);
            textView.setImageBitmap(textBitmap);
        } else if (s == BottomBarState.SCENE) {
            sceneView.setImageBitmap(null);
            recycleBitmap(sceneBitmap);
            sceneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_scene);
            sceneBitmap = SquareArtApplication.tintBitmap(sceneBitmap);
            sceneView.setImageBitmap(sceneBitmap);
        } else if (s == BottomBar.BottomBarState.WATERMARK) {
            // WATERMARK returns before refreshOtherBitmaps, leaving every icon, highlighted or
            // not, as it was.
            return;
        } else {
            // NONE and FRAME end up here. refreshOtherBitmaps is skipped because resetBitmaps has
            // already reloaded every icon.
            resetBitmaps();
            return;
        }

        // Runs after the selected icon is drawn and skips that icon by type, so the highlight is
        // not overwritten.
        refreshOtherBitmaps(s);
    }

    /**
     * Returns the field set by the click handlers or by outside code, not the last value passed to
     * setBottomBarState.
     */
    public BottomBarState getBottomBarState() {
        return this.state;
    }

    /**
     * Exposes the square item's ImageView, the one icon this class never assigns a Bitmap to.
     */
    public View getSquareView() {
        return squareView;
    }

    /**
     * Replaces any earlier listener. Passing null stops notifications, while clicks keep toggling
     * state and icons.
     */
    public void setOnBottomBarListener(OnBottomBarListener btl) {
        this.bottomBarListener = btl;
    }
}
