/*
 * Inflates a row of tool buttons and reports taps as integer tool types to a single ToolsListener.
 * bindItemClick binds each button to one TOOLTYPE_ constant. A 'new' mark on the crop button is
 * shown only until the first inflation has recorded a preference. setScaleType swaps the icon and
 * label of one item between fill and inside variants.
 */
package com.beltabex.squareart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltabex.squareart.R;

import org.cyvirix.lib.prefs.PrefsHelper;

public class ToolsView extends LinearLayout {

    /**
     * Public, and also set through setOnToolsClickedListener; taps are ignored while it is null.
     */
    public ToolsListener listener;
    private View originalItem;
    private View rightRotateItem;
    private View mirrorHItem;
    private View mirrorVItem;
    private View cropItem;

    private ImageView itemIcon;
    private TextView itemLabel;

    public ToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_tools, this, true);

        originalItem = findViewById(R.id.item_orignial);
        bindItemClick(originalItem, TOOLTYPE_ORIGINAL);

        rightRotateItem = findViewById(R.id.item_right90);
        bindItemClick(rightRotateItem, TOOLTYPE_RIGHT90);

        mirrorHItem = findViewById(R.id.item_mirrorH);
        bindItemClick(mirrorHItem, TOOLTYPE_MIRROH);

        mirrorVItem = findViewById(R.id.item_mirrorV);

        bindItemClick(mirrorVItem, TOOLTYPE_MIRROV);

        itemIcon = (ImageView) findViewById(R.id.img_item11);
        itemLabel = (TextView) findViewById(R.id.txt_item11);

        // isFirstTimeEditCrop writes its preference on the first call, so only the first ToolsView
        // inflated against that preference store shows the mark, and later ones hide it.
        View newMarkView = findViewById(R.id.effect_new_flag);
        boolean first = isFirstTimeEditCrop();
        if (first) {
            newMarkView.setVisibility(View.VISIBLE);
        } else {
            newMarkView.setVisibility(View.GONE);
        }

        cropItem = findViewById(R.id.item_crop);
        bindItemClick(cropItem, TOOLTYPE_CROP);
    }

    /**
     * The type is captured per item, so each button reports its own constant.
     */
    private void bindItemClick(View viewItem, final int toolType) {
        viewItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onToolClicked(toolType);
                }
            }
        });
    }

    /**
     * Returns true exactly when the preference is missing, and stores "1" at the same moment, so
     * the next call returns false.
     */
    private boolean isFirstTimeEditCrop() {
        if (PrefsHelper.getString(getContext(), "size_activity", "enter_edit_crop") == null) {
            PrefsHelper.putString(getContext(), "size_activity", "enter_edit_crop", "1");
            return true;
        }
        return false;
    }

    public void setOnToolsClickedListener(ToolsListener listener) {
        this.listener = listener;
    }

    /**
     * true shows the fill icon and label, and false shows the inside variant. Only itemIcon and
     * itemLabel change; no click binding is touched.
     */
    public void setScaleType(boolean scaleType) {
        if (scaleType) {
            itemIcon.setBackgroundResource(R.drawable.original_new_version);
            itemLabel.setText(R.string.tool_scale_fill);
        } else {
            itemIcon.setBackgroundResource(R.drawable.original_press_new_version);
            itemLabel.setText(R.string.tool_scale_inside);
        }
    }

    /**
     * These values all fall within the ids 1 to 8 that SizeEditBarView forwards; ids 1, 2 and 4
     * are not used by any button here.
     */
    public static final int TOOLTYPE_ORIGINAL = 7;
    public static final int TOOLTYPE_CROP = 8;
    public static final int TOOLTYPE_RIGHT90 = 3;
    public static final int TOOLTYPE_MIRROH = 5;
    public static final int TOOLTYPE_MIRROV = 6;

    public interface ToolsListener {
        public void onToolClicked(int tooltype);
    }
}
