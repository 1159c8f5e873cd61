package org.cyvirix.lib.SysSnap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that fills the window and tells when the soft keyboard opens or closes: the window
 * shrinks by the keyboard's height while it is open.
 */
public class KeyboardLayout extends FrameLayout {

    public interface OnSizeChangedListener {
        void onKeyboardStateChanged(boolean shown, int width, int height, int oldHeight);
    }

    private OnSizeChangedListener listener;
    private int fullHeight;

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fullHeight = Math.max(fullHeight, h);
        if (listener != null && oldh != 0 && h != oldh) {
            listener.onKeyboardStateChanged(h < fullHeight, w, h, oldh);
        }
    }
}
