/*
 * Adapts the library preview screen: it names SizeActivity as the editor, uses "uri" as the
 * picture-path extra key, and forwards the finished bitmap to ShareActivity.
 */
package com.beltabex.squareart.activity.camera;

import android.content.Intent;
import android.graphics.Bitmap;

import meltavik.best.libcamera.activity.TemplatePreviewActivity;

import com.beltabex.squareart.activity.ShareActivity;
import com.beltabex.squareart.activity.SizeActivity;

import org.cyvirix.lib.cache.BitmapCache;

public class PreviewActivity extends TemplatePreviewActivity {
    @Override
    protected void onBitmapReady(Bitmap bitmap) {
        // The bitmap travels through the shared cache under "square_share_img" rather than the
        // intent, so the receiving screen must look up this same key.
        BitmapCache.put("square_share_img", bitmap);
        startActivity(new Intent(PreviewActivity.this, ShareActivity.class));
    }

    @Override
    public Class getEditorActivityClass() {
        return SizeActivity.class;
    }

    @Override
    public String getPicturePathExtraKey() {
        return "uri";
    }
}
