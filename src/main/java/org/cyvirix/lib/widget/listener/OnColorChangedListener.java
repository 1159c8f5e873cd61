/*
 * Receives one chosen colour as an ARGB int, as the colour picker reports it.
 */
package org.cyvirix.lib.widget.listener;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
