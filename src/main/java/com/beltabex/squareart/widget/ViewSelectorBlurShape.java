/*
 * A blur and shape panel that inflates its layout and routes every control to one BlurListener.
 * Routed controls: the blur item, the back view, the seek bar (live progress and the value on
 * release), three shape buttons and a double-blur button. `initView` builds the three shape
 * resources once and binds each shape button to a fixed index in `shapes`. The listener is
 * supplied after construction through `setBlurOnClickListener`. Until then, the blur item, back
 * and seek bar handlers skip their calls.
 */
package com.beltabex.squareart.widget;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.beltabex.lib.shape.CircularPath;
import com.beltabex.lib.shape.RingPath;
import com.beltabex.lib.shape.ShapeResource;
import com.beltabex.lib.shape.SquareBoxPath;
import com.beltabex.squareart.R;

import org.cyvirix.lib.resource.ResourceItem;

import java.util.ArrayList;
import java.util.List;

public class ViewSelectorBlurShape extends RelativeLayout {

    BlurListener listener;
    private View blurItemView;
    private View addImageView;
    private SeekBar blurSeekBar;
    private View backView;

    /**
     * Filled in `initView` in a fixed order, circular, ring, squarebox, which the `bindShapeClick`
     * calls rely on by index 0, 1 and 2.
     */
    List<ShapeResource> shapes = new ArrayList<ShapeResource>();

    public ViewSelectorBlurShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    // The bounds arguments are accepted but not applied to the shape.
    public ShapeResource createShape(String id, String imageAssetPath, Path path, float rectMinWidth, float rectMinHeight, float rectMaxWidth, float rectMaxHeight)
    {
        ShapeResource shape = new ShapeResource();
        shape.setName(id);
        shape.setMaskPath(imageAssetPath);
        shape.setPath(path);
        // Marks the mask path as an asset path to be read from the app's assets.
        shape.setSourceType(ResourceItem.SourceType.ASSERT);
        return shape;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the inflated children its own, which the `findViewById`
        // calls below depend on.
        inflater.inflate(R.layout.view_selector_blur_shape, this, true);

        blurItemView = findViewById(R.id.item_blur);
        blurItemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBlurItemClick();
                }
            }
        });

        addImageView = findViewById(R.id.img_add);
        backView = findViewById(R.id.vBack);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onBackClick();
                }
            }
        });

        blurSeekBar = (SeekBar) findViewById(R.id.seekblur);

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // Delivers the value once per drag, when the finger lifts, whereas
                    // `onBlurProgressChanged` fires for every step.
                    listener.onBlurChangeFinished(seekBar.getProgress());
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onBlurProgressChanged(progress);
                }
            }
        });

        // The width and height numbers passed here are not stored by `createShape`.
        shapes.add(createShape("circular", "shape/img/yuan.png",
                                CircularPath.getPath(), 76f, 76f, 536f, 536f));
        shapes.add(createShape("ring", "shape/img/yuanhuan.png",
                                RingPath.getPath(), 26f, 26f, 586f, 586f));
        shapes.add(createShape("squarebox", "shape/img/xiangka.png",
                                SquareBoxPath.getPath(), 57f, 39f, 555f, 573));

        // Indices match the insertion order above; reordering the adds would swap which button
        // sends which shape.
        bindShapeClick(findViewById(R.id.fl_shape_cycle), shapes.get(0));
        bindShapeClick(findViewById(R.id.fl_shape_ring), shapes.get(1));
        bindShapeClick(findViewById(R.id.fl_shape_squarebox), shapes.get(2));
        findViewById(R.id.fl_double_blur).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDoubleBlurClick();
            }
        });
    }

    /**
     * Each click hands over the same ShapeResource instance built in initView, so the listener receives
     * a shared object.
     */
    private void bindShapeClick(View view, final ShapeResource shape) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShapeSelected(shape);
            }
        });
    }

    public void setBlurOnClickListener(BlurListener l) {
        this.listener = l;
    }

    public void setBlurValue(int value) {
        // The SeekBar reports the change to onProgressChanged only if the value differs from its
        // current progress.
        blurSeekBar.setProgress(value);
    }

    public void setImgAddVisible(boolean isVisible) {
        // INVISIBLE keeps the view's space in the layout, so hiding it does not shift its
        // neighbours.
        addImageView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public interface BlurListener {
        void onShapeSelected(final ShapeResource shape);

        void onBlurItemClick();

        void onBlurChangeFinished(int value);

        void onBlurProgressChanged(int value);

        void onDoubleBlurClick();

        void onBackClick();
    }
}
