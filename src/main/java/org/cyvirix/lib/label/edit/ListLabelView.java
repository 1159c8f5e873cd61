/*
 * Builds its whole layout in code: a top row of cancel, the text field and done, a scrolling row
 * of colour swatches from TextDrawer.COLORS, and a scrolling font row that stays empty until
 * setTypefaces fills it. The chosen colour index, font index and font are held in fields and shown
 * only on the text field by preview. Done copies them with the text into the drawer. setTextDrawer
 * must come before done has any effect, and startEdit and endEdit open and close the keyboard
 * around the view's time on screen.
 */
package org.cyvirix.lib.label.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.text.TextDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * The text editor: over a dimmed screen, a panel with cancel, the text field and done, a row of
 * colours and a row of fonts. It edits a TextDrawer; the drawer is changed only on done, which
 * reports it with the add flag (true for a new label, false for one already shown).
 */
public class ListLabelView extends FrameLayout {

    /**
     * onLabelDone gets the drawer given to setTextDrawer, already updated; onLabelCancel leaves
     * that drawer as it was.
     */
    public interface OnLabelEditListener {
        void onLabelDone(TextDrawer drawer, boolean add);

        void onLabelCancel();
    }

    private final EditText editText;
    private final LinearLayout fontRow;
    /**
     * Empty until setTypefaces, so typefaceIndex refers to this copy's order.
     */
    private List<Typeface> typefaces = new ArrayList<Typeface>();
    private OnLabelEditListener listener;
    private TextDrawer drawer;
    /**
     * A view that is never given a flag reports its label as new.
     */
    private boolean addFlag = true;
    /**
     * An index into TextDrawer.COLORS; preview reads the array at it directly, so a drawer must
     * hold an index within that array.
     */
    private int colorIndex;
    private int typefaceIndex;
    /**
     * Kept beside typefaceIndex because the drawer gets both; a font click sets both together.
     */
    private Typeface typeface = Typeface.DEFAULT;

    public ListLabelView(Context context) {
        this(context, null);
    }

    public ListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes the dimmed area take the touches, so the views beneath cannot be
        // touched while the editor is open.
        setBackgroundColor(0x99000000);
        setClickable(true);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xE6303030);
        int pad = dp(8);
        panel.setPadding(pad, pad, pad, pad);

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.addView(button("\u2715", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLabelCancel();
                }
            }
        }));
        editText = new EditText(context);
        editText.setGravity(Gravity.CENTER);
        editText.setMaxLines(3);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // Back on key release cancels and is consumed; without a listener it returns false and the
        // key's default handling goes on.
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && listener != null) {
                    listener.onLabelCancel();
                    return true;
                }
                return false;
            }
        });
        // Zero width with weight 1 gives the field all the room left between the two buttons.
        top.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        top.addView(button("\u2713", new OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        }));
        panel.addView(top);

        LinearLayout colorRow = new LinearLayout(context);
        for (int i = 0; i < TextDrawer.COLORS.length; i++) {
            // A final copy of i for the click listener, so each swatch keeps its own index.
            final int index = i;
            View swatch = new View(context);
            swatch.setBackgroundColor(TextDrawer.COLORS[i]);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorIndex = index;
                    preview();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(32), dp(32));
            lp.setMargins(dp(3), dp(6), dp(3), dp(6));
            colorRow.addView(swatch, lp);
        }
        panel.addView(scroller(colorRow));
        fontRow = new LinearLayout(context);
        panel.addView(scroller(fontRow));

        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setOnLabelEditListener(OnLabelEditListener listener) {
        this.listener = listener;
    }

    /** The fonts offered, in the order their indexes refer to. */
    public void setTypefaces(List<Typeface> list) {
        // A copy, so a later change to the caller's list cannot shift the indexes that clicks
        // store.
        typefaces = new ArrayList<Typeface>(list);
        // Clearing first makes a second call replace the font samples rather than add to them.
        fontRow.removeAllViews();
        for (int i = 0; i < typefaces.size(); i++) {
            final int index = i;
            TextView sample = button("Abc", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    typefaceIndex = index;
                    typeface = typefaces.get(index);
                    preview();
                }
            });
            // Each sample is drawn in the font it selects.
            sample.setTypeface(typefaces.get(i));
            fontRow.addView(sample);
        }
    }

    public void setTextDrawer(TextDrawer drawer) {
        this.drawer = drawer;
        // The editor starts from the drawer's values and keeps its own copies, so cancelling
        // leaves the drawer unchanged.
        colorIndex = drawer.getColorIndex();
        typefaceIndex = drawer.getTypefaceIndex();
        typeface = drawer.getTypeface();
        editText.setText(drawer.getText());
        // Puts the cursor after the existing text.
        editText.setSelection(editText.length());
        preview();
    }

    public void setAddFlag(boolean addFlag) {
        this.addFlag = addFlag;
    }

    /** Focuses the text field and opens the keyboard. */
    public void startEdit() {
        // Focus first, so the keyboard has a field to type into.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /** Closes the keyboard. */
    public void endEdit() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the field's window token, so the field must still be attached when endEdit
            // runs.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.clearFocus();
    }

    private void done() {
        // With no drawer or listener, done does nothing and the editor stays open.
        if (drawer == null || listener == null) {
            return;
        }
        // All four values are written before the listener is called, so it adds or redraws the
        // label with the new values.
        drawer.setText(editText.getText().toString());
        drawer.setColorIndex(colorIndex);
        drawer.setTypeface(typeface);
        drawer.setTypefaceIndex(typefaceIndex);
        listener.onLabelDone(drawer, addFlag);
    }

    /**
     * Changes only the text field, never the drawer.
     */
    private void preview() {
        editText.setTextColor(TextDrawer.COLORS[colorIndex]);
        editText.setTypeface(typeface);
    }

    private TextView button(String text, OnClickListener click) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(12), dp(8), dp(12), dp(8));
        button.setOnClickListener(click);
        return button;
    }

    private HorizontalScrollView scroller(View row) {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.addView(row);
        return scroll;
    }

    /**
     * Sizes are given in dp and turned into pixels for this screen by ScreenUtil.dip2px.
     */
    private int dp(float value) {
        return ScreenUtil.dip2px(getContext(), value);
    }
}
