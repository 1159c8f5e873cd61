/*
 * Builds a blur panel with a blur item, a back view, a preview image and a blur-strength SeekBar,
 * and forwards each of them to BlurSelectorListener. Taps go out as onBlurItemClicked and onBack,
 * each progress change as onBlurChanged, and the final value on release as onBlurStopped. Callers
 * push state back in with setBlurValue, setBlurImage and setImgAddVisible. Nothing is reported
 * until setBlurOnClickListener is called.
 */
package com.beltabex.squareart.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.beltabex.squareart.R;

import org.cyvirix.lib.view.image.IgnoreRecycleImageView;

public class ViewSelectorBlur extends RelativeLayout {
    /**
     * Package-visible and null until setBlurOnClickListener is called; every callback checks it
     * first.
     */
    BlurSelectorListener listener;
    SeekBar blurSeekBar;
    private View backView;
    private View blurItem;
    private IgnoreRecycleImageView blurImageView;
    private View addImageView;

    public ViewSelectorBlur(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(final Context context) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_selector_blur, this, true);

        blurItem = findViewById(R.id.item_blur);
        blurItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBlurItemClicked();
                }
            }
        });

        blurImageView = (IgnoreRecycleImageView) findViewById(R.id.img_blur);

        addImageView = findViewById(R.id.img_add);

        backView = findViewById(R.id.vBack);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        blurSeekBar = (SeekBar) findViewById(R.id.seekblur);

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {

                    // Passes the raw progress with no scaling, including changes made through
                    // setBlurValue.
                    listener.onBlurChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // Sends the progress once when the drag ends, apart from the per-step
                    // onBlurChanged calls.
                    listener.onBlurStopped(seekBar.getProgress());
                }
            }
        });
    }

    public void onBackClicked() {

    }

    public void setBlurOnClickListener(BlurSelectorListener listener) {
        this.listener = listener;
    }

    /**
     * 设置模糊尺度
     */
    public void setBlurValue(int blur) {
        // If the progress actually changes, the SeekBar calls onProgressChanged, so a set listener
        // receives onBlurChanged with this value.
        blurSeekBar.setProgress(blur);
    }

    public void setBlurImage(Bitmap img) {
        blurImageView.setImageBitmap(img);
    }

    /**
     * INVISIBLE rather than GONE keeps the add image's space in the layout, so the surrounding
     * views do not shift.
     */
    public void setImgAddVisible(boolean visible) {
        if (visible) {
            addImageView.setVisibility(View.VISIBLE);
        } else {
            addImageView.setVisibility(View.INVISIBLE);
        }
    }

    public interface BlurSelectorListener {

        void onBlurItemClicked();

        void onBlurStopped(int value);

        void onBack();

        void onBlurChanged(int blur);

    }
}
