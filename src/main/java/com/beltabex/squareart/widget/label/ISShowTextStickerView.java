/*
 * Text sticker view that can also place bitmap stickers. addBitmapSticker wraps a bitmap in a
 * StickerItem sized to a third of the view width and offset by a sixth of the surface size, then
 * shows the surface. On an edit-button press it lowers the StickerAnalytics count for the selected
 * sticker's file name, lets the base class act, then recycles that sticker's bitmap.
 */
package com.beltabex.squareart.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.beltabex.squareart.StickerAnalytics;
import com.beltabex.squareart.material.sticker.StickerItem;

import org.cyvirix.lib.text.TextStickerView;

public class ISShowTextStickerView extends TextStickerView {


    public ISShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBitmapSticker(Bitmap bitmap, String fileName) {
        StickerItem sticker = new StickerItem(getWidth());
        sticker.content = fileName;
        sticker.setBitmap(bitmap);

        // Scale that makes the sticker a third of the view's width. A 900px view and a 600px
        // sticker give 300/600 = 0.5.
        float scale = this.getWidth() / 3.0f / sticker.getWidth();

        Matrix matrix = new Matrix();
        Matrix trans = new Matrix();
        Matrix scalem = new Matrix();
        scalem.postScale(scale, scale);
        // Places the sticker's top-left corner a sixth of the way in on each axis of the surface.
        trans.postTranslate(this.surfaceView.getWidth() / 6.0f, this.surfaceView.getHeight() / 6.0f);
        surfaceView.addSticker(sticker, matrix, trans, scalem);
        if (this.surfaceView.getVisibility() != View.VISIBLE) {
            this.surfaceView.setVisibility(View.VISIBLE);

        }
        // Deselects all stickers so the new one does not appear selected, then redraws.
        surfaceView.cancelSelected();
        surfaceView.invalidate();

        surfaceView.onShow();
    }

    @Override
    public void editButtonClicked() {
        // The count is keyed by the StickerItem's content, which is the file name given to
        // addBitmapSticker. It is lowered before the base class handles the press.
        if (selectedSticker instanceof StickerItem) {
            StickerAnalytics.decreaseCount(((StickerItem) selectedSticker).content);
        }
        super.editButtonClicked();
        // Recycling happens only after the base handler returns, with selectedSticker read again
        // at that point.
        if (selectedSticker != null && selectedSticker instanceof StickerItem) {
            Bitmap bitmap = selectedSticker.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        System.gc();
    }

    @Override
    public int getStickerCount() {
        if (surfaceView != null) {
            return surfaceView.getStickersCount();
        }
        return 0;
    }



}
