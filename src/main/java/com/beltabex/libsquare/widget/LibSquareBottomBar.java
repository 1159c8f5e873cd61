/*
 * Bottom navigation bar that keeps one BottomBarState and reports taps to a BottomBarListener as
 * integer ids. Each item tap toggles state between its own value and NONE, redraws the item
 * backgrounds through updateSelection, and then calls onItemSelected with that item's id, whether
 * the tap opened or closed it. Only the edit, common, effect and picker items get a highlighted
 * background. Other states either leave the backgrounds untouched or clear all four. setupViews is
 * protected and called from the constructor, so an override runs before the overriding class's own
 * field initialisers.
 */
package com.beltabex.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltabex.libsquare.R;

import org.cyvirix.lib.screen.ScreenUtil;

public class LibSquareBottomBar extends LinearLayout
{
    public static enum BottomBarState
    {
        NONE, EDIT, PICKER, EFFECT, FRAME, LABEL, STICKER, COMMON, MIRROR, SNAP, SQUARE
    }

    /**
     * Public and writable from outside. updateSelection never changes it, so assigning it directly
     * leaves the backgrounds as they were.
     */
    public BottomBarState state = BottomBarState.NONE;

    private LinearLayout buttonContainer;

    View effectItem;

    View editItem;

    View bgItem;

    View stickerItem;

    View commonItem;

    /**
     * The icon fields are only looked up here. labelIcon is the one that gets a click listener; no
     * method here changes the others.
     */
    protected ImageView editIcon;

    protected ImageView effectIcon;

    protected ImageView labelIcon;

    protected ImageView pickerIcon;

    protected ImageView stickerIcon;

    protected ImageView commonIcon;

    public LibSquareBottomBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupViews(context);
    }

    /**
     * Same effect as tapping the common item. It flips between COMMON and NONE and always sends
     * 19, so the listener must call getBottomBarState to learn which way it went.
     */
    public void toggleCommon()
    {
        state = state == BottomBarState.COMMON ? BottomBarState.NONE
                : BottomBarState.COMMON;
        updateSelection(state);
        if (listener != null)
        {
            listener.onItemSelected(19);
        }
    }


    protected void setupViews(Context context)
    {
        // The same MATCH_PARENT params object is applied to the bar itself and to the inflated
        // root.
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(flp);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's XML layout params are not applied and flp is
        // used when it is added.
        View root = inflater.inflate(R.layout.square_view_bottom_bar, null);

        addView(root, flp);

        effectItem = findViewById(R.id.ly_filter);
        effectIcon = (ImageView) findViewById(R.id.bottom_effect);
        effectItem.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                state = state == BottomBarState.EFFECT ? BottomBarState.NONE
                        : BottomBarState.EFFECT;
                LibSquareBottomBar.this.updateSelection(state);
                if (listener != null)
                {
                    // Ids sent by the items are: effect 4, common 19, edit 2, label 18, sticker
                    // 20, picker 7.
                    listener.onItemSelected(4);
                }
            }
        });
        commonItem = findViewById(R.id.ly_common);
        commonIcon = (ImageView) findViewById(R.id.bottom_common);
        commonItem.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                state = state == BottomBarState.COMMON ? BottomBarState.NONE
                        : BottomBarState.COMMON;
                LibSquareBottomBar.this.updateSelection(state);
                if (listener != null)
                {
                    listener.onItemSelected(19);
                }
            }
        });

        editItem = findViewById(R.id.ly_edit);
        editIcon = (ImageView) findViewById(R.id.bottom_edit);
        editItem.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                state = state == BottomBarState.EDIT ? BottomBarState.NONE
                        : BottomBarState.EDIT;
                LibSquareBottomBar.this.updateSelection(state);

                if (listener != null)
                {
                    listener.onItemSelected(2);
                }
            }
        });
        labelIcon = (ImageView) findViewById(R.id.libsquare_bottom_label);
        // The label listener sits on the icon itself. Becoming LABEL hits an empty branch in
        // updateSelection, so whatever highlight was shown stays. Toggling back to NONE clears all
        // four.
        labelIcon.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                state = state == BottomBarState.LABEL ? BottomBarState.NONE
                        : BottomBarState.LABEL;
                LibSquareBottomBar.this.updateSelection(state);
               
                if (listener != null)
                {
                    listener.onItemSelected(18);
                }
            }
        });

        stickerItem = findViewById(R.id.ly_sticker);
        stickerIcon = (ImageView) findViewById(R.id.bottom_sticker);
        stickerItem.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // STICKER also has an empty branch, so selecting it keeps the previous highlight.
                state = state == BottomBarState.STICKER ? BottomBarState.NONE
                        : BottomBarState.STICKER;
                LibSquareBottomBar.this.updateSelection(state);
                if (listener != null)
                {
                    listener.onItemSelected(20);
                }
            }
        });
        bgItem = findViewById(R.id.ly_bg);
        pickerIcon = (ImageView) findViewById(R.id.bottom_picker);
        bgItem.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                state = state == BottomBarState.PICKER ? BottomBarState.NONE
                        : BottomBarState.PICKER;
                LibSquareBottomBar.this.updateSelection(state);
                if (listener != null)
                {
                    listener.onItemSelected(7);
                }
            }
        });
        buttonContainer = (LinearLayout) findViewById(R.id.bottom_button_fl);
        // Screens wider than 336dp use the full screen width as the minimum. Narrower ones use
        // 336dp in pixels, so a 320dp screen still gets a 336dp-wide container.
        if (ScreenUtil.getScreenWidthDp(getContext()) > 336)
        {
            buttonContainer.setMinimumWidth(ScreenUtil
                    .getScreenWidth(getContext()));
        }
        else
        {
            buttonContainer.setMinimumWidth(ScreenUtil.dip2px(
                    getContext(), 336));
        }

    }

    /**
     * The argument shadows the field and is not stored. Example: EFFECT highlights effectItem and
     * resets edit, picker and common. FRAME, LABEL, STICKER and MIRROR change nothing, and NONE,
     * SNAP and SQUARE fall to the last branch and clear all four.
     */
    public void updateSelection(BottomBarState state)
    {
        if (state == BottomBarState.EDIT)
        {
            editItem.setBackgroundResource(R.drawable.img_bottom_item_select);
            this.resetBackgroundsExcept(BottomBarState.EDIT);
        }
        else if (state == BottomBarState.COMMON)
        {
            commonItem.setBackgroundResource(R.drawable.img_bottom_item_select);
            this.resetBackgroundsExcept(BottomBarState.COMMON);
        }
        else if (state == BottomBarState.EFFECT)
        {

            effectItem.setBackgroundResource(R.drawable.img_bottom_item_select);
            this.resetBackgroundsExcept(BottomBarState.EFFECT);
        }
        else if (state == BottomBarState.PICKER)
        {
            bgItem.setBackgroundResource(R.drawable.img_bottom_item_select);
            this.resetBackgroundsExcept(BottomBarState.PICKER);
        }
        else if (state == BottomBarState.FRAME)
        {
        }
        else if (state == BottomBarState.LABEL)
        {
        }
        else if (state == BottomBarState.STICKER)
        {
        }
        else if (state == BottomBarState.MIRROR)
        {
        }
        else
        {
            resetBackgrounds();
        }
    }

    public void resetBackgrounds()
    {
        editItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
        commonItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
        bgItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
        effectItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
    }

    /**
     * Resets only the four highlightable items. Passing any state outside those four resets all of
     * them.
     */
    public void resetBackgroundsExcept(BottomBarState state)
    {
        if (state != BottomBarState.EDIT)
        {
            editItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
        }

        if (state != BottomBarState.EFFECT)
        {
            effectItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
        }
        if (state != BottomBarState.PICKER)
        {
            bgItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
        }
        if (state != BottomBarState.COMMON)
        {
            commonItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
        }
    }

    public void onSetupDone()
    {

    }

    /**
     * Because each tap sets state before calling the listener, this returns the post-toggle value
     * when read inside onItemSelected.
     */
    public BottomBarState getBottomBarState()
    {

        return state;
    }

    public interface BottomBarListener
    {
        public void onItemSelected(int id);
    }

    /**
     * Protected and possibly null. Each tap checks it after the state and backgrounds have already
     * changed.
     */
    protected BottomBarListener listener;

    public void setOnBottomBarListener(BottomBarListener listener)
    {
        this.listener = listener;
    }

}
