package com.miribex.libsticker.sticker2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sticker chooser: the built-in stickers of the assets folders sticker/emoji, sticker/heart and
 * sticker/popular in one list, and a close button. A tap reports the sticker as an ImageResource.
 */
public class LibStickerBarView extends LinearLayout {

    public interface OnStickerChooseListener {
        void onStickerChooserClose();

        void onStickerChoose(ResourceItem item);
    }

    private static final String[] FOLDERS = {"sticker/emoji", "sticker/heart", "sticker/popular"};

    private OnStickerChooseListener listener;
    private final WBHorizontalListView listView;
    private final ResourceListAdapter adapter;
    private final List<ImageResource> stickers = new ArrayList<ImageResource>();

    public LibStickerBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStickerChooserClose();
                }
            }
        });
        addView(close);
        for (String folder : FOLDERS) {
            try {
                String[] files = context.getAssets().list(folder);
                Arrays.sort(files);
                for (String file : files) {
                    ImageResource res = new ImageResource();
                    res.setName(file);
                    res.setSourceType(ResourceItem.SourceType.ASSERT);
                    res.setAssetPath(folder + "/" + file);
                    res.setImageFileName(folder + "/" + file);
                    stickers.add(res);
                }
            } catch (Exception e) {
            }
        }
        listView = new WBHorizontalListView(context);
        adapter = new ResourceListAdapter(context, stickers.toArray(new ResourceItem[0]));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onStickerChoose(stickers.get(position));
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (70 * getResources().getDisplayMetrics().density)));
    }

    public void setOnStickerChooseListener(OnStickerChooseListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        listView.setAdapter(null);
        adapter.dispose();
    }
}
