package com.beltabex.squareart.activity;

import android.view.KeyEvent;

/**
 * 处理
 * 按键事件
 */
public interface KeyEventHandler {
    /**
     * 拦截按键事件
     * @param keyCode 按键code
     * @param event event本身
     */
    boolean onKey(int keyCode, KeyEvent event);
}
