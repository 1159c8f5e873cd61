package org.cyvirix.lib.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.util.StickerStateCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The text layer of an editor. It draws nothing itself and lets every touch through: its texts
 * are stickers on the StickerCanvasView it is given (surfaceView), whose callback it is. A double
 * tap on a text asks the OnTextEditListener to edit it; the result bitmap is the canvas's
 * stickers.
 */
public class TextStickerView extends View implements StickerStateCallback {

    /** Told when the user double-taps a text on the canvas to change it. */
    public interface OnTextEditListener {
        void onTextEdit(TextDrawer drawer);
    }

    private static class TextSticker extends Sticker {
        final TextDrawer drawer;

        TextSticker(int viewWidth, TextDrawer drawer) {
            super(viewWidth);
            this.drawer = drawer;
        }
    }

    protected StickerCanvasView surfaceView;
    protected Sticker selectedSticker;
    private final List<TextSticker> texts = new ArrayList<TextSticker>();
    private OnTextEditListener textEditListener;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCanvasView(StickerCanvasView view) {
        this.surfaceView = view;
    }

    public void setOnTextEditListener(OnTextEditListener listener) {
        this.textEditListener = listener;
    }

    /** Puts a new text in the middle of the canvas, at most four fifths of its width wide. */
    public void addText(TextDrawer drawer) {
        Bitmap bitmap = drawer.createBitmap();
        if (surfaceView == null || bitmap == null) {
            return;
        }
        TextSticker sticker = new TextSticker(surfaceView.getWidth(), drawer);
        sticker.setBitmap(bitmap);
        float scale = surfaceView.getWidth() > 0
                ? Math.min(1f, surfaceView.getWidth() * 0.8f / bitmap.getWidth()) : 1f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        Matrix trans = new Matrix();
        trans.postTranslate((surfaceView.getWidth() - bitmap.getWidth() * scale) / 2,
                (surfaceView.getHeight() - bitmap.getHeight() * scale) / 2);
        surfaceView.addSticker(sticker, new Matrix(), trans, scaleMatrix);
        texts.add(sticker);
        if (surfaceView.getVisibility() != View.VISIBLE) {
            surfaceView.setVisibility(View.VISIBLE);
        }
        surfaceView.cancelSelected();
        surfaceView.onShow();
    }

    /** Redraws a text already on the canvas after its drawer changed; blank text takes it off. */
    public void updateText(TextDrawer drawer) {
        TextSticker sticker = null;
        for (TextSticker t : texts) {
            if (t.drawer == drawer) {
                sticker = t;
            }
        }
        if (sticker == null || surfaceView == null) {
            addText(drawer);
            return;
        }
        Bitmap old = sticker.getBitmap();
        Bitmap bitmap = drawer.createBitmap();
        if (bitmap == null) {
            surfaceView.removeSticker(sticker);
            texts.remove(sticker);
        } else {
            surfaceView.setStickerBitmap(sticker, bitmap);
        }
        if (old != null) {
            old.recycle();
        }
        surfaceView.onShow();
    }

    /** Every sticker of the canvas, at the canvas's size; null when there is none. */
    public Bitmap getResultBitmap() {
        return surfaceView != null ? surfaceView.getResultBitmap() : null;
    }

    public int getStickerCount() {
        return surfaceView != null ? surfaceView.getStickersCount() : 0;
    }

    @Override
    public void stickerSelected(Sticker sticker) {
        selectedSticker = sticker;
    }

    @Override
    public void noStickerSelected() {
        selectedSticker = null;
    }

    /**
     * The canvas has taken the selected sticker off; a text's bitmap is released here. The field
     * selectedSticker still names the sticker afterwards.
     */
    @Override
    public void editButtonClicked() {
        if (selectedSticker instanceof TextSticker && texts.remove(selectedSticker)) {
            Bitmap bitmap = selectedSticker.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onDoubleClicked() {
        if (selectedSticker instanceof TextSticker && textEditListener != null) {
            textEditListener.onTextEdit(((TextSticker) selectedSticker).drawer);
        }
    }

    @Override
    public void onStickerChanged() {
    }

    @Override
    public void onImageDown(Sticker sticker) {
    }
}
