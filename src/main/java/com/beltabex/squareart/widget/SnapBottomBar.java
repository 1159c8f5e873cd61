/*
 * Shows a bottom toolbar of feature buttons and keeps one of them highlighted. Each button toggles
 * bottomBarState between its own state and NONE, repaints the icons through setBottomBarState, and
 * then reports a fixed FUN_ code to the BottomBarListener. Because of that order, the listener can
 * read getBottomBarState to learn whether the feature was turned on or off. Highlighting decodes
 * an icon again and tints it, while refreshIcons and resetIcons decode the plain icons for the
 * rest and recycle each replaced bitmap after clearing it from its ImageView. At inflation, the
 * button container's minimum width is set so the buttons either fill the screen or get the room
 * they need.
 */
package com.beltabex.squareart.widget;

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

public class SnapBottomBar extends LinearLayout {

    /**
     * Public, and written directly by the click handlers. setBottomBarState only repaints and
     * never stores its argument here, so a caller that sets a state from outside must also update
     * this field for toggling to stay in step.
     */
    public BottomBarState bottomBarState = BottomBarState.NONE;
    ImageView editIcon;
    ImageView squareIcon;
    ImageView effectIcon;
    ImageView blurIcon;
    ImageView stickerIcon;
    ImageView textIcon;
    /**
     * Null until setOnBottomBarListener is called; clicks still toggle the state and repaint the
     * icons without it.
     */
    BottomBarListener listener;
    private LinearLayout buttonContainer;

    /**
     * Bitmaps currently shown by the icon views. Each is recycled before being replaced, so
     * nothing else should keep a reference to them.
     */
    private Bitmap editBitmap;
    private Bitmap effectBitmap;
    private Bitmap blurBitmap;
    private Bitmap stickerBitmap;
    private Bitmap textBitmap;

    public SnapBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(final Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        addView(LayoutInflater.from(context).inflate(R.layout.view_snap_bottom_bar, null), layoutParams);

        // Every button below follows the same pattern: a second tap on the active button returns
        // to NONE, and the listener is called in both cases with the button's code.
        findViewById(R.id.fy_bottom_effect).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.EFFECT) {
                    bottomBarState = BottomBarState.EFFECT;
                } else {
                    bottomBarState = BottomBarState.NONE;
                }
                setBottomBarState(bottomBarState);
                if (listener != null) {
                    listener.onItemSelected(BottomBarListener.FUN_EFFECT);
                }
            }
        });

        // The square button uses the COMMON state, which setBottomBarState leaves untinted.
        findViewById(R.id.fy_bottom_square).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.COMMON) {
                    bottomBarState = BottomBarState.COMMON;
                } else {
                    bottomBarState = BottomBarState.NONE;
                }
                setBottomBarState(bottomBarState);
                if (listener != null) {
                    listener.onItemSelected(BottomBarListener.FUN_SQUARES);
                }
            }
        });

        findViewById(R.id.fy_bottom_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.EDIT) {
                    bottomBarState = BottomBarState.EDIT;
                } else {
                    bottomBarState = BottomBarState.NONE;
                }
                setBottomBarState(bottomBarState);
                if (listener != null) {
                    listener.onItemSelected(BottomBarListener.FUN_EDITE);
                }
            }
        });
        findViewById(R.id.fy_bottom_blur).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.BLUR) {
                    bottomBarState = BottomBarState.BLUR;
                } else {
                    bottomBarState = BottomBarState.NONE;
                }
                setBottomBarState(bottomBarState);
                if (listener != null) {
                    listener.onItemSelected(BottomBarListener.FUN_BLUR);
                }

            }
        });

        findViewById(R.id.fy_bottom_sticker).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.STICKER) {
                    bottomBarState = BottomBarState.STICKER;
                } else {
                    bottomBarState = BottomBarState.NONE;
                }
                setBottomBarState(bottomBarState);
                if (listener != null) {
                    listener.onItemSelected(BottomBarListener.FUN_STICKER);
                }
            }
        });

        findViewById(R.id.fy_bottom_text).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.TEXT) {
                    bottomBarState = BottomBarState.TEXT;
                } else {
                    bottomBarState = BottomBarState.NONE;
                }
                setBottomBarState(bottomBarState);
                if (listener != null) {
                    listener.onItemSelected(BottomBarListener.FUN_TEXT);
                }
            }
        });
        effectIcon = (ImageView) findViewById(R.id.bottom_effect);
        squareIcon = (ImageView) findViewById(R.id.bottom_square);
        editIcon = (ImageView) findViewById(R.id.bottom_edit);

        blurIcon = (ImageView) findViewById(R.id.bottom_blur);
        stickerIcon = (ImageView) findViewById(R.id.bottom_sticker);

        textIcon = (ImageView) findViewById(R.id.bottom_text);


        buttonContainer = (LinearLayout) findViewById(R.id.bottom_button_fl);

        // Screen width in dp. The button widths below are in dp too, and only the final minimum
        // width is converted to pixels.
        int realMinimunWidth = ScreenUtil.getScreenWidthDp(getContext());

        // width of one button when the screen is split into 56dp slots
        int buttonWidth = (int) ((float) realMinimunWidth / (float) (realMinimunWidth / 56 + 0.5));
        int shouldMinimunWidth = 0;

        // Only buttons visible at inflation time are counted; later visibility changes do not
        // recompute the minimum width.
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View childView = buttonContainer.getChildAt(i);
            if (childView.getVisibility() == View.VISIBLE) {
                shouldMinimunWidth += buttonWidth;
            }
        }

        // Example: a 360dp screen gives 360/56 = 6 slots, so each button gets 360/6.5 ≈ 55dp. With
        // six visible buttons, 330 < 360, so the container is held to the full screen width in
        // pixels. With seven, 385 ≥ 360, so it gets 385dp converted to pixels.
        int minWidth = 0;
        if (realMinimunWidth > shouldMinimunWidth) {
            minWidth = ScreenUtil.getScreenWidth(getContext());
        } else {
            minWidth = ScreenUtil.dip2px(getContext(), shouldMinimunWidth);
        }

        buttonContainer.setMinimumWidth(minWidth);
    }

    /**
     * Skips null and already-recycled bitmaps, so it is harmless on the first call, before any
     * icon has been decoded.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Puts the plain icon back on every button except the one matching state, which
     * setBottomBarState has just tinted. For a state with no icon of its own, such as COMMON, all
     * five icons are repainted.
     */
    private void refreshIcons(BottomBarState state) {
        if (state != BottomBarState.EDIT) {
            // The view is cleared before the old bitmap is recycled, so it never draws a recycled
            // bitmap.
            editIcon.setImageBitmap(null);
            recycleBitmap(editBitmap);
            editBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_edit_new_version);
            editIcon.setImageBitmap(editBitmap);
        }

        if (state != BottomBarState.EFFECT) {
            effectIcon.setImageBitmap(null);
            recycleBitmap(effectBitmap);
            effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_effect_new_version);
            effectIcon.setImageBitmap(effectBitmap);
        }

        if (state != BottomBarState.BLUR) {
            blurIcon.setImageBitmap(null);
            recycleBitmap(blurBitmap);
            blurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_label_new_version);
            blurIcon.setImageBitmap(blurBitmap);
        }

        if (state != BottomBarState.STICKER) {
            stickerIcon.setImageBitmap(null);
            recycleBitmap(stickerBitmap);
            stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_sticker_new_version);
            stickerIcon.setImageBitmap(stickerBitmap);
        }
        if (state != BottomBarState.TEXT) {
            textIcon.setImageBitmap(null);
            recycleBitmap(textBitmap);
            textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_text);
            textIcon.setImageBitmap(textBitmap);
        }
    }

    /**
     * Repaints all five icons untinted, whatever the state; setBottomBarState uses it for NONE and
     * for any state without a branch of its own.
     */
    public void resetIcons() {
        editIcon.setImageBitmap(null);
        recycleBitmap(editBitmap);
        editBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_edit_new_version);
        editIcon.setImageBitmap(editBitmap);

        effectIcon.setImageBitmap(null);
        recycleBitmap(effectBitmap);
        effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_effect_new_version);
        effectIcon.setImageBitmap(effectBitmap);

        blurIcon.setImageBitmap(null);
        recycleBitmap(blurBitmap);
        blurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_label_new_version);
        blurIcon.setImageBitmap(blurBitmap);

        stickerIcon.setImageBitmap(null);
        recycleBitmap(stickerBitmap);
        stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_sticker_new_version);
        stickerIcon.setImageBitmap(stickerBitmap);

        textIcon.setImageBitmap(null);
        recycleBitmap(textBitmap);
        textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_text);
        textIcon.setImageBitmap(textBitmap);
    }

    /**
     * Tints the icon of the given state, then lets refreshIcons restore the others; NONE and FRAME
     * fall to the last branch and reset every icon instead. Example: EFFECT decodes and tints the
     * effect icon, and refreshIcons then decodes plain edit, blur, sticker and text icons.
     */
    public void setBottomBarState(BottomBarState bottomBarState) {

        if (bottomBarState == BottomBarState.EDIT) {

            editIcon.setImageBitmap(null);
            recycleBitmap(editBitmap);
            editBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_edit_new_version);
            editBitmap = SquareArtApplication.tintBitmap(editBitmap);
            editIcon.setImageBitmap(editBitmap);
        } else if (bottomBarState == BottomBarState.COMMON) {
            // the square button has no icon of its own to highlight
        } else if (bottomBarState == BottomBarState.EFFECT) {
            effectIcon.setImageBitmap(null);
            recycleBitmap(effectBitmap);
            effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_effect_new_version);
            effectBitmap = SquareArtApplication.tintBitmap(effectBitmap);
            effectIcon.setImageBitmap(effectBitmap);
        } else if (bottomBarState == BottomBarState.BLUR) {
            this.blurIcon.setImageBitmap(null);
            recycleBitmap(blurBitmap);
            blurBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.toolbar_label_new_version);
            blurBitmap = SquareArtApplication.tintBitmap(blurBitmap);
            this.blurIcon.setImageBitmap(blurBitmap);
        } else if (bottomBarState == BottomBarState.STICKER) {
            this.stickerIcon.setImageBitmap(null);
            recycleBitmap(stickerBitmap);
            stickerBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.toolbar_sticker_new_version);
            stickerBitmap = SquareArtApplication.tintBitmap(stickerBitmap);
            this.stickerIcon.setImageBitmap(stickerBitmap);
        } else if (bottomBarState == BottomBarState.TEXT) {
            this.textIcon.setImageBitmap(null);
            recycleBitmap(textBitmap);
            textBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.toolbar_text);
            textBitmap = SquareArtApplication.tintBitmap(textBitmap);
            this.textIcon.setImageBitmap(textBitmap);
        } else {
            // Returns early because resetIcons has already repainted every icon; going on to
            // refreshIcons would decode them a second time.
            resetIcons();
            return;
        }
        refreshIcons(bottomBarState);
    }

    /**
     * Reflects the last click or direct write to bottomBarState, not the last setBottomBarState
     * call.
     */
    public BottomBarState getBottomBarState() {
        return bottomBarState;
    }

    public void setOnBottomBarListener(BottomBarListener listioner) {
        this.listener = listioner;
    }

    /**
     * No button here sets FRAME, and setBottomBarState treats it like NONE.
     */
    public enum BottomBarState {
        NONE,
        EDIT,
        EFFECT,
        FRAME,
        BLUR, STICKER, COMMON, TEXT;
    }

    public interface BottomBarListener {
        /**
         * Codes passed to onItemSelected, one per button; receivers compare against these
         * constants.
         */
        public final static int FUN_EDITE = 2;
        public final static int FUN_SQUARES = 19;
        public final static int FUN_EFFECT = 4;
        public final static int FUN_BLUR = 18;
        public final static int FUN_STICKER = 20;
        public final static int FUN_TEXT = 21;

        public void onItemSelected(int item);
    }
}
