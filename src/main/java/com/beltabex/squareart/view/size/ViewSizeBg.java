/*
 * Turns taps on a fixed strip of background entries into calls on one OnSizeBgSelectorListener,
 * opening sub-panels or a dialog where an entry needs more choices. Every tap first calls onReset
 * and clears seekVisible, then branches on the list position. Image and preset-color panels are
 * built on demand, added to pagerLayout, and forward their own callbacks to the same listener. The
 * color picker dialog is built once and reused, with bgColor carrying the last picked color
 * between openings. onKey closes one open layer per call, so the host can route back presses here
 * until it returns false.
 */
package com.beltabex.squareart.view.size;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.cyvirix.lib.screen.ScreenUtil;
import com.beltabex.squareart.R;
import com.beltabex.squareart.activity.KeyEventHandler;
import com.beltabex.stylephotocollage.background.BackgroundResourceProvider;

import org.cyvirix.lib.resource.ColorResource;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.widget.colorpicker.ColorPickerDialogView;
import org.cyvirix.lib.widget.listener.OnColorChangedListener;

/**
 * Background tool strip with a fixed list of nine entries whose positions are wired by index in
 * onItemClick. Image and color sub-panels are added on top inside pagerLayout and are closed
 * either from their own back control or through onKey.
 */
public class ViewSizeBg extends FrameLayout implements AdapterView.OnItemClickListener, KeyEventHandler {
    private WBHorizontalListView bgList;
    /**
     * Cleared on every tap and checked first in onKey; while true, a key press asks the listener
     * to hide its seek bar instead of closing a panel.
     */
    private boolean seekVisible = false;
    AlertDialog colorDialog;
    ColorPickerDialogView colorPicker;
    ResourceListAdapter adapter;
    private Context context;
    /**
     * Seeds the color picker each time it opens; starts as white and is updated by the picker's
     * color callback.
     */
    private int bgColor = Color.WHITE;
    /**
     * Non-null only while the image panel is in pagerLayout; both removal paths also null it, so
     * showImageBg and onKey use it as the open flag.
     */
    private ViewSizeImageBg imageBgView;
    /**
     * Non-null only while the preset-color panel is in pagerLayout; onBackPressed and onKey both
     * remove the view and null this field together.
     */
    private ViewSizeColorBg colorBgView;
    private FrameLayout pagerLayout;
    private OnSizeBgSelectorListener listener;

    /**
     * Receives every outcome of the strip, including callbacks forwarded from the image panel, the
     * preset-color panel and the picker dialog.
     */
    public interface OnSizeBgSelectorListener {
        public void onResourceSelected(ResourceItem res);

        public void onAlphaChanged(float alpha);

        public void onColorChanged(int color);

        public void onNoneSelected();

        public void onSeekVisibilityChanged(boolean show);

        public void onReset();
    }

    public ViewSizeBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_size_bg, this, true);
        pagerLayout = (FrameLayout) findViewById(R.id.layout_pager);
        bgList = (WBHorizontalListView) this.findViewById(R.id.bgList);
        this.populateBgList();
    }

    private void populateBgList() {
        ImageResource pickerRes = new ImageResource();
        pickerRes.setName("resNone");
        pickerRes.setSourceType(ResourceItem.SourceType.RES);
        pickerRes.setResId(R.drawable.bj_1);
        pickerRes.setAssetPath("");
        pickerRes.setImageType(ResourceItem.SourceType.ASSERT);

        ImageResource pickerRes1 = new ImageResource();
        pickerRes1.setName("resColorPick");
        pickerRes1.setSourceType(ResourceItem.SourceType.RES);
        pickerRes1.setResId(R.drawable.bj_2);
        pickerRes1.setAssetPath("");
        pickerRes1.setImageType(ResourceItem.SourceType.ASSERT);

        ImageResource pickerRes4 = new ImageResource();
        pickerRes4.setName("resBgColor");
        pickerRes4.setSourceType(ResourceItem.SourceType.RES);
        pickerRes4.setAssetPath("");
        pickerRes4.setImageType(ResourceItem.SourceType.ASSERT);

        ImageResource pickerRes2 = new ImageResource();
        pickerRes2.setName("resImgBg");
        pickerRes2.setSourceType(ResourceItem.SourceType.ASSERT);
        pickerRes2.setAssetPath("bg/total/dot.jpg");
        pickerRes2.setImageType(ResourceItem.SourceType.ASSERT);

        ImageResource pickerRes5 = new ImageResource();
        pickerRes5.setName("resImgLine");
        pickerRes5.setSourceType(ResourceItem.SourceType.ASSERT);
        pickerRes5.setAssetPath("bg/total/line.jpg");
        pickerRes5.setImageType(ResourceItem.SourceType.ASSERT);

        ImageResource pickerRes6 = new ImageResource();
        pickerRes6.setName("resImgSimple");
        pickerRes6.setSourceType(ResourceItem.SourceType.ASSERT);
        pickerRes6.setAssetPath("bg/total/simple.jpg");
        pickerRes6.setImageType(ResourceItem.SourceType.ASSERT);

        ImageResource pickerRes7 = new ImageResource();
        pickerRes7.setName("resImgGrid");
        pickerRes7.setSourceType(ResourceItem.SourceType.ASSERT);
        pickerRes7.setAssetPath("bg/total/grid.jpg");
        pickerRes7.setImageType(ResourceItem.SourceType.ASSERT);

        ImageResource pickerRes8 = new ImageResource();
        pickerRes8.setName("resImgGraph");
        pickerRes8.setSourceType(ResourceItem.SourceType.ASSERT);
        pickerRes8.setAssetPath("bg/total/graph.jpg");
        pickerRes8.setImageType(ResourceItem.SourceType.ASSERT);

        ImageResource pickerRes9 = new ImageResource();
        pickerRes9.setName("resImgTexture");
        pickerRes9.setSourceType(ResourceItem.SourceType.ASSERT);
        pickerRes9.setAssetPath("bg/total/texture.jpg");
        pickerRes9.setImageType(ResourceItem.SourceType.ASSERT);


        // Array order is the contract with onItemClick: index 0 clears the background, 1 opens the
        // picker dialog, 2 the preset colors, and 3 to 8 the image panels.
        ResourceItem[] reses = new ResourceItem[9];
        reses[0] = pickerRes;
        reses[1] = pickerRes1;
        reses[2] = pickerRes4;
        reses[3] = pickerRes2;
        reses[4] = pickerRes5;
        reses[5] = pickerRes6;
        reses[6] = pickerRes7;
        reses[7] = pickerRes8;
        reses[8] = pickerRes9;

        // Sizes are in dp. Up to 360 the item width stays 60 - 5 = 55; on a 411 dp screen it
        // becomes (411 - 60) / 5 = 70 by integer division, then 70 - 5 = 65.
        int spaceWidth = 5;

        int itemw = 60;
        int itemh = 60;
        int width = ScreenUtil.getScreenWidthDp(context);

        if (width > 360) {
            itemw = (width - (itemw)) / 5;
        }
        itemw = itemw - spaceWidth;

        // Disposes any adapter from an earlier fill before replacing it; on the call from the
        // constructor adapter is still null.
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;

        this.adapter = new ResourceListAdapter(this.getContext(), reses);
        // Height stays fixed at 60 while only the width follows the screen.
        this.adapter.setItemSize(itemh, itemw, 52);
        bgList.setAdapter(adapter);
        bgList.setOnItemClickListener(this);

    }

    /**
     * The listener must be set before the first tap, because onReset is called on it without a
     * null check. Positions outside 0 to 8 only trigger the reset.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        listener.onReset();
        if (position == 0) {
            clearSeekFlag();
            this.selectNone();
        }
        // Positions 1 to 8 also tell the listener to hide its seek bar before opening a dialog or
        // panel.
        if (position == 1) {
            clearSeekFlag();
            this.listener.onSeekVisibilityChanged(false);
            this.showColorPicker();
        }
        if (position == 2) {
            clearSeekFlag();
            this.listener.onSeekVisibilityChanged(false);
            this.showColorBg();
        }
        // Each image entry passes its own type code to BackgroundResourceProvider unchanged, and the codes are
        // not in list order.
        if (position == 3) {
            clearSeekFlag();
            this.listener.onSeekVisibilityChanged(false);
            this.showImageBg(65282);
        }
        if (position == 4) {
            clearSeekFlag();
            this.listener.onSeekVisibilityChanged(false);
            this.showImageBg(65285);
        }
        if (position == 5) {
            clearSeekFlag();
            this.listener.onSeekVisibilityChanged(false);
            this.showImageBg(65283);
        }
        if (position == 6) {
            clearSeekFlag();
            this.listener.onSeekVisibilityChanged(false);
            this.showImageBg(65281);
        }
        if (position == 7) {
            clearSeekFlag();
            this.listener.onSeekVisibilityChanged(false);
            this.showImageBg(65284);
        }
        if (position == 8) {
            clearSeekFlag();
            this.listener.onSeekVisibilityChanged(false);
            this.showImageBg(65286);
        }
    }

    private void clearSeekFlag() {
        this.seekVisible = false;
    }

    protected void selectNone() {
        if (this.listener != null) {
            this.listener.onNoneSelected();
        }
    }

    /**
     * type is used only when the panel is built. While a panel is open, tapping another image
     * entry keeps the existing panel and its provider. Once onClose or onKey has nulled the field,
     * the next tap builds a panel for the newly chosen type.
     */
    protected void showImageBg(int type) {
        if (this.imageBgView == null) {
            imageBgView = new ViewSizeImageBg(this.getContext(), null);
            BackgroundResourceProvider bgManager = new BackgroundResourceProvider(context, type);
            imageBgView.setBgImageManager(bgManager);
            imageBgView.setOnSizeImageBgSeletorListener(new ViewSizeImageBg.OnSizeImageBgSelectorListener() {
                @Override
                public void onResourceSelected(ResourceItem res) {
                    if (ViewSizeBg.this.listener != null) {
                        ViewSizeBg.this.listener.onResourceSelected(res);
                    }

                }

                @Override
                public void onClose() {
                    ViewSizeBg.this.pagerLayout.removeView(imageBgView);
                    imageBgView = null;

                }

                @Override
                public void onAlphaChanged(float alpha) {
                    if (ViewSizeBg.this.listener != null) {
                        ViewSizeBg.this.listener.onAlphaChanged(alpha);
                    }
                }
            });

            this.pagerLayout.addView(imageBgView);
        }
    }

    /**
     * Closes one layer per call in a fixed order: the seek bar flag first, then the image panel,
     * then the color panel. keyCode is not inspected. It returns false when nothing was open, so
     * the caller can handle the key itself.
     */
    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (this.seekVisible) {
            // Flipping from true always gives false, so the listener is told to hide its seek bar.
            this.seekVisible = !this.seekVisible;
            listener.onSeekVisibilityChanged(seekVisible);
            ret = true;
        } else if (this.imageBgView != null) {
            this.pagerLayout.removeView(imageBgView);
            imageBgView = null;
            ret = true;
        } else if (this.colorBgView != null) {
            this.pagerLayout.removeView(colorBgView);
            this.colorBgView = null;
            ret = true;
        }
        return ret;
    }

    /**
     * The dialog and picker are created on the first call only. Later calls reseed the picker with
     * bgColor, the last color the picker reported, before showing the same dialog.
     */
    protected void showColorPicker() {
        if (colorDialog == null) {
            colorPicker = new ColorPickerDialogView(getContext(), bgColor);
            colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
                @Override
                public void onColorChanged(int color) {
                    // Stores the color for the next opening through the override below, then
                    // forwards it to the listener if one is set.
                    ViewSizeBg.this.setBackgroundColor(color);
                    if (ViewSizeBg.this.listener != null) {
                        ViewSizeBg.this.listener.onColorChanged(color);
                    }
                }
            });
            colorPicker.setAlphaSliderVisible(false);
            colorPicker.setHexValueEnabled(false);

            colorDialog = new AlertDialog.Builder(getContext()).setTitle(null)
                    .setView(colorPicker)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // OK hands confirmation to the picker itself; Cancel does nothing
                            // beyond the dialog's own dismissal.
                            colorPicker.onOKClick();
                        }
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
        } else {
            colorPicker.setColor(bgColor);
        }
        colorDialog.show();
    }

    // Only remembers the color for the picker; the view's own background stays unchanged.
    @Override
    public void setBackgroundColor(int color) {
        bgColor = color;
    }

    /**
     * Built only when no color panel is open. It can sit in pagerLayout together with an image
     * panel, and onKey removes the image panel first.
     */
    protected void showColorBg() {
        if (this.colorBgView == null) {
            this.colorBgView = new ViewSizeColorBg(this.context, null);
            this.colorBgView.setOnSizeColorBgSeletorListener(new ViewSizeColorBg.OnSizeColorBgSelectorListener() {
                @Override
                public void onColorSelected(ResourceItem res) {
                    // Assumes every item from the color panel is a ColorResource. Any other type
                    // fails the cast, and a null item fails on getColor.
                    ColorResource cres = (ColorResource) res;
                    int color = cres.getColor();
                    if (ViewSizeBg.this.listener != null) {
                        ViewSizeBg.this.listener.onColorChanged(color);
                    }

                }

                @Override
                public void onBackPressed() {
                    ViewSizeBg.this.pagerLayout.removeView(colorBgView);
                    ViewSizeBg.this.colorBgView = null;
                }
            });

            this.pagerLayout.addView(colorBgView);
        }
    }

    /**
     * The same listener also receives the callbacks forwarded from the image panel, the color
     * panel and the picker dialog.
     */
    public void setOnSizeBgSeletorListener(OnSizeBgSelectorListener listener) {
        this.listener = listener;
    }

}
