/*
 * Provides the collage editor's bottom tool row. Each button reports its BottomBarItem to one
 * listener. The icon selection state and the button backgrounds are driven from outside through
 * setItemSelected and clearSelection. The row's minimum width is set twice. initViews first sizes
 * it from the number of visible children. setItemCount or setUnShowItems later resize it from an
 * item count at 56 dp per item, so the row fills the screen when the items fit and grows past the
 * screen width when they do not.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.libcollage.R;

import java.util.List;

import org.cyvirix.lib.screen.ScreenUtil;

public class ViewTemplateBottomBar extends LinearLayout {

    public interface BottomBarItemClickListener {
        void onItemSelected(BottomBarItem item);
    }

    /**
     * Eight values. Filter has no button or icon here, so the click handlers never report it and
     * setItemSelected ignores it. setUnShowItems uses values().length as its base count.
     */
    public enum BottomBarItem {
        Template, Adjust, Filter, Background, label, Frame, Sticker, Common
    }

    private ImageView templateIcon;
    private ImageView backgroundIcon;
    private ImageView adjustIcon;
    private ImageView frameIcon;
    private ImageView stickerIcon;
    private ImageView labelIcon;
    private ImageView commonIcon;
    private View templateButton;
    private View adjustButton;
    private View backgroundButton;
    private View labelButton;
    private View frameButton;
    private View stickerButton;
    private View commonButton;


    public ViewTemplateBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * Package-private and may be null; every click handler checks it before forwarding.
     */
    BottomBarItemClickListener listener;

    public void setOnTemplateBottomBarItemClickListener(
            BottomBarItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Deselects all seven icons and resets all seven button backgrounds to the plain item
     * drawable; the icon lookups in initViews must have succeeded for this to run.
     */
    public void clearSelection() {
        commonIcon.setSelected(false);
        templateIcon.setSelected(false);
        adjustIcon.setSelected(false);
        backgroundIcon.setSelected(false);
        labelIcon.setSelected(false);
        stickerIcon.setSelected(false);
        frameIcon.setSelected(false);

        templateButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        adjustButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        backgroundButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        labelButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        frameButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        stickerButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        commonButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
    }

    /**
     * Uses 56 dp per item. For a 360 dp wide screen, 5 items need 280 dp, which is less than 360,
     * so the row's minimum width becomes the full screen width in pixels. 7 items need 392 dp,
     * which is more than 360, so it becomes 392 dp converted to pixels and the row must scroll.
     */
    public void setItemCount(int itemCount) {
        LinearLayout llButtonFL = (LinearLayout) findViewById(R.id.bottom_button_fl);
        int screenCx = ScreenUtil.getScreenWidthDp(this.getContext());
        int nCx = (itemCount) * 56;
        if (screenCx > nCx) {
            llButtonFL.setMinimumWidth(ScreenUtil.getScreenWidth(this.getContext()));
        } else {
            llButtonFL.setMinimumWidth(ScreenUtil.dip2px(this.getContext(), nCx));
        }
    }

    /**
     * Only the icon changes; unlike clearSelection, the button background is left as it is. Filter
     * or an unmatched value falls through every branch and changes nothing.
     */
    public void setItemSelected(BottomBarItem item, boolean isSelected) {
        if (item == BottomBarItem.Template) {
            if (isSelected) {
                templateIcon.setSelected(true);
            } else {
                templateIcon.setSelected(false);
            }
        } else if (item == BottomBarItem.Adjust) {
            if (isSelected) {
                adjustIcon.setSelected(true);
            } else {
                adjustIcon.setSelected(false);
            }
        } else if (item == BottomBarItem.Background) {
            if (isSelected) {
                backgroundIcon.setSelected(true);
            } else {
                backgroundIcon.setSelected(false);
            }
        } else if (item == BottomBarItem.label) {
            if (isSelected) {
                labelIcon.setSelected(true);
            } else {
                labelIcon.setSelected(false);
            }
        } else if (item == BottomBarItem.Frame) {
            if (isSelected) {
                frameIcon.setSelected(true);
            } else {
                frameIcon.setSelected(false);
            }
        } else if (item == BottomBarItem.Sticker) {
            if (isSelected) {
                stickerIcon.setSelected(true);
            } else {
                stickerIcon.setSelected(false);
            }
        } else if (item == BottomBarItem.Common) {
            if (isSelected) {
                commonIcon.setSelected(true);
            } else {
                commonIcon.setSelected(false);
            }
        }
    }

    /**
     * Buttons are bound first and icons second. clearSelection and setItemSelected dereference
     * both sets, so they are only usable once this has run from the constructor.
     */
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_bottom_bar, this, true);

        templateButton = findViewById(R.id.ly_template);
        templateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(BottomBarItem.Template);
                }

            }
        });
        adjustButton = findViewById(R.id.ly_adjust);
        adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(BottomBarItem.Adjust);

                }

            }
        });
        backgroundButton = findViewById(R.id.ly_bg);
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(BottomBarItem.Background);

                }

            }
        });
        labelButton = findViewById(R.id.ly_label);
        labelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(BottomBarItem.label);

                }

            }
        });
        commonButton = findViewById(R.id.ly_common);
        commonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(BottomBarItem.Common);

                }

            }
        });
        frameButton = findViewById(R.id.ly_frame);
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(BottomBarItem.Frame);
                }

            }
        });
        stickerButton = findViewById(R.id.ly_sticker);
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(BottomBarItem.Sticker);

                }

            }
        });

        templateIcon = (ImageView) findViewById(R.id.img_template);
        backgroundIcon = (ImageView) findViewById(R.id.img_bg);
        adjustIcon = (ImageView) findViewById(R.id.img_adjust);
        frameIcon = (ImageView) findViewById(R.id.img_frame);
        stickerIcon = (ImageView) findViewById(R.id.img_sticker);
        commonIcon = (ImageView) findViewById(R.id.img_common);
        labelIcon = (ImageView) findViewById(R.id.img_label);

        // widen the button row when the visible items do not fit on the screen
        LinearLayout llButtonFL = (LinearLayout) findViewById(R.id.bottom_button_fl);
        // The screen width in dp is split into slots of at least 56 dp, with half a slot extra in
        // the divisor. At 360 dp this gives nCx = 6 (integer division) and fSpaceX = 360 / 6.5 ≈
        // 55.38 dp per item.
        int screenCx = ScreenUtil.getScreenWidthDp(this.getContext());
        int nCx = screenCx / 56;

        float fSpaceX = screenCx / (nCx + 0.5f);
        int n = 0;
        // Only VISIBLE children count, so buttons hidden in the layout XML do not add width.
        for (int i = 0; i < llButtonFL.getChildCount(); i++) {
            if (llButtonFL.getChildAt(i).getVisibility() == View.VISIBLE) {
                n++;
            }
        }
        // The cast applies to fSpaceX before the multiply, so each item is truncated to 55 dp.
        // With 7 visible items that is 385 dp, which exceeds 360, so the minimum width becomes 385
        // dp in pixels; with 6 items, 330 dp fits and the screen width is used.
        int nCxNeeded = (int) fSpaceX * n;
        if (screenCx > nCxNeeded) {
            llButtonFL.setMinimumWidth(ScreenUtil.getScreenWidth(this.getContext()));
        } else {
            llButtonFL.setMinimumWidth(ScreenUtil.dip2px(this.getContext(), nCxNeeded));
        }
    }

    /**
     * Recomputes the width as 8 minus the number of listed items minus 1. Hiding Frame and Sticker
     * gives 5 items, or 280 dp. The size of the list is counted as given, so a duplicate entry or
     * Filter still lowers the count even though it changes no view.
     */
    public void setUnShowItems(List<BottomBarItem> items) {
        setItemCount(BottomBarItem.values().length - items.size() - 1);
        for (int i = 0; i < items.size(); i++) {
            // Frame is removed from the row; Sticker, label and Common buttons are hidden.
            if (items.get(i) == BottomBarItem.Frame) {
                LinearLayout llButtonFL = (LinearLayout) findViewById(R.id.bottom_button_fl);
                // Frame is detached from the row rather than set to GONE. The frameButton field
                // still holds the detached view, so clearSelection keeps setting its background
                // without effect on screen.
                llButtonFL.removeView(findViewById(R.id.ly_frame));

            } else if (items.get(i) == BottomBarItem.Sticker) {
                stickerButton.setVisibility(View.GONE);
            } else if (items.get(i) == BottomBarItem.label) {
                labelButton.setVisibility(View.GONE);
            } else if (items.get(i) == BottomBarItem.Common) {
                commonButton.setVisibility(View.GONE);
            }

        }
    }
}
