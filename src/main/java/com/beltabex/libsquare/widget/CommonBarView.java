/*
 * Builds a strip of seven tool items from the square_view_size_common layout, gives them all one
 * computed width, and reports taps as integer event codes to a single OnCommonClickListener. Setup
 * runs once from either constructor. It inflates the layout, binds a fixed code to each item, then
 * computes the widths. The other public methods only swap icons and labels, set the blur preview
 * bitmap, or change the add image's visibility on views found in that layout.
 */
package com.beltabex.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltabex.libsquare.R;

import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.view.image.IgnoreRecycleImageView;

public class CommonBarView extends RelativeLayout
{

    private View mosaicItem;

    private View strawItem;

    private View blurItem;

    private View gradientItem;

    private View shadowItem;

    private View scaleTypeItem;

    private View resetItem;

    /**
     * Shows the bitmap passed to setBlurImage.
     */
    private IgnoreRecycleImageView blurImage;

    private View addImage;


    public CommonBarView(Context context)
    {
        super(context);
        setupViews(context);
    }

    public CommonBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupViews(context);
    }

    /**
     * Inflation attaches the layout to this view, so every later findViewById here and in the
     * public methods depends on this running first.
     */
    private void setupViews(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.square_view_size_common, this, true);
        resetItem = findViewById(R.id.item_reset);
        // Codes are fixed per item: reset 0, straw 1, blur 2, gradient 3, shadow 4, scale type 5,
        // mosaic 6. The listener receives only these numbers.
        bindClick(resetItem, 0);
        mosaicItem = findViewById(R.id.item_mosaic);
        bindClick(mosaicItem, 6);
        strawItem = findViewById(R.id.item_straw);
        bindClick(strawItem, 1);

        blurItem = findViewById(R.id.item_blur);
        bindClick(blurItem, 2);
        gradientItem = findViewById(R.id.item_gradient);
        bindClick(gradientItem, 3);
        shadowItem = findViewById(R.id.item_shadow);
        bindClick(shadowItem, 4);
        scaleTypeItem = findViewById(R.id.item_scaletype);
        bindClick(scaleTypeItem, 5);

        blurImage = (IgnoreRecycleImageView) findViewById(R.id.img_blur);
        addImage = findViewById(R.id.img_add);

        // Fit seven items on wide screens, otherwise show about five and a half
        int width;
        // Example: on a 1080px screen where dip2px(65) returns 195, 195*7 = 1365 is larger than
        // 1080, so width is 1080/5.5 = 196.36, truncated to 196. On a 1600px screen, 1600 exceeds
        // 1365, so width is 1600/7 = 228.
        if (ScreenUtil.getScreenWidth(context) > ScreenUtil.dip2px(context,
                65.0f) * 7) {
            width = ScreenUtil.getScreenWidth(context) / 7;
        } else {
            width = (int) (ScreenUtil.getScreenWidth(context) / 5.5f);
        }
        int k = ScreenUtil.dip2px(context,
                40.0f);
        // Floor for very narrow screens: any width under the 40dp pixel value is replaced by the
        // larger 45dp value, not by 40dp itself.
        if (width < k) {
            width = ScreenUtil.dip2px(context,
                    45.0f);
        }
        // The container holds exactly seven item widths, so in the 5.5 case it is wider than the
        // screen (7*196 = 1372 against 1080 in the example above).
        findViewById(R.id.common_toolbar_container)
                .getLayoutParams().width = width * 7;
        findViewById(R.id.item_mosaic)
                .getLayoutParams().width = width;
        findViewById(R.id.item_straw)
                .getLayoutParams().width = width;
        findViewById(R.id.item_blur)
                .getLayoutParams().width = width;
        findViewById(R.id.item_gradient)
                .getLayoutParams().width = width;
        findViewById(R.id.item_shadow)
                .getLayoutParams().width = width;
        findViewById(R.id.item_scaletype)
                .getLayoutParams().width = width;
        findViewById(R.id.item_reset)
                .getLayoutParams().width = width;
    }

    /**
     * The code is captured per item. The listener field is read at click time, so a listener set
     * after setup still gets the codes, and a click while it is null is dropped.
     */
    private void bindClick(View item, final int event)
    {
        item.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onCommonItemClicked(event);
                }
            }
        });
    }

    /**
     * true selects the fill icon and label, and false selects the inside ones. Both views are
     * looked up again on each call.
     */
    public void updateScaleTypeIcon(boolean scaleType)
    {
        ImageView img = (ImageView) findViewById(R.id.img_scaletype);
        TextView txt = (TextView) findViewById(R.id.txt_scaletype);
        if (scaleType)
        {
            img.setImageResource(R.drawable.square_img_common_scaletype_fill);
            txt.setText(R.string.common_scale_fill);
        }
        else
        {
            img.setImageResource(R.drawable.square_img_common_scaletype_inside);
            txt.setText(R.string.common_scale_inside);
        }
    }

    public void setShadowSelected(boolean selected)
    {
        ImageView img = (ImageView) findViewById(R.id.img_shadow);
        img.setImageResource(selected ? R.drawable.square_img_shadow_pressed
                : R.drawable.square_img_shadow);
    }

    public void setBlurImage(Bitmap bitmap)
    {
        blurImage.setImageBitmap(bitmap);
    }

    /**
     * Hiding uses INVISIBLE, so the add image keeps its space in the layout.
     */
    public void setImgAddVisible(boolean visible)
    {
        if (visible)
        {
            addImage.setVisibility(View.VISIBLE);
        }
        else
        {
            addImage.setVisibility(View.INVISIBLE);
        }
    }

    public interface OnCommonClickListener
    {
        public void onCommonItemClicked(int event);
    }

    /**
     * Public and possibly null. Each click checks it before calling.
     */
    public OnCommonClickListener listener;

    public void setOnCommonClickedListener(OnCommonClickListener listener)
    {
        this.listener = listener;
    }
}
