/*
 * Sticker screen that uses MainStickerActivity unchanged; its onCreate only forwards to the
 * parent.
 */
package com.beltabex.stylephotocollage.activity;

import android.os.Bundle;

import org.cyvirix.lib.sticker.activity.MainStickerActivity;

public class MyStickerActivity extends MainStickerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
