package com.miribex.libcollage.widget.collage;

import android.view.KeyEvent;

/**
 * Lets an open panel take a key press before the collage screen does; true when it took it.
 */
public interface KeyInterceptor {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
