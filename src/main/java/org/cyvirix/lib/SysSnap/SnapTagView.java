package org.cyvirix.lib.SysSnap;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The tag mode overlay: it covers the editor while tags are written in the given input field.
 * show() starts a new tag unless the field is already open; a tap on the overlay starts a new
 * tag, or ends the one being typed; the done button at the top and the keyboard closing end it.
 */
public class SnapTagView extends FrameLayout {

    public interface OnTagNewListener {
        void onNewTag();

        void onDone();
    }

    private final EditText editText;
    private final InputMethodManager inputMethodManager;
    private OnTagNewListener listener;

    public SnapTagView(Context context, EditText editText, InputMethodManager inputMethodManager) {
        super(context);
        this.editText = editText;
        this.inputMethodManager = inputMethodManager;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView done = new TextView(context);
        done.setText("\u2713");
        done.setTextColor(Color.WHITE);
        done.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        done.setPadding(pad, pad, pad, pad);
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDone();
                }
            }
        });
        addView(done, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (isTyping()) {
                    listener.onDone();
                } else {
                    listener.onNewTag();
                }
            }
        });
    }

    public void setOnTagNewListenerListener(OnTagNewListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
        if (editText.getVisibility() != VISIBLE && listener != null) {
            listener.onNewTag();
        }
    }

    /** Ends typing: the field loses focus and the keyboard closes. */
    public void finishEdit() {
        editText.clearFocus();
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** A keyboard closed while a tag is being typed ends that tag. */
    public void onKeyboardChanged(int width, int height, int oldHeight) {
        if (height > oldHeight && isTyping() && listener != null) {
            listener.onDone();
        }
    }

    private boolean isTyping() {
        return editText.getVisibility() == VISIBLE;
    }
}
