package org.cyvirix.lib.widget.listener;

/**
 * Receives a colour picked from a view. oneColor is true for the final pick, false while the
 * pick is still moving.
 */
public interface OnViewColorChangedListener {
    void onColorChanged(int color, boolean oneColor);
}
