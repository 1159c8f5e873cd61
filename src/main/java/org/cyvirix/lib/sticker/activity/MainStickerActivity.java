/*
 * Builds a four-column grid of every built-in sticker by walking the StickerType values in
 * declaration order and loading each type's asset folder through its CommonStickersManager. A tap
 * returns RESULT_OK with the sticker's name and a 1-based type number, then closes the activity;
 * leaving without a tap sets no result here.
 */
package org.cyvirix.lib.sticker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.sticker.enumoperations.StickerTypeOperation;
import org.cyvirix.lib.sticker.resource.manager.CommonStickersManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one built-in sticker: a grid of every sticker of every type. The result carries the
 * sticker's name ("stickerResName") and its type, 1 for the first StickerType ("stickerType").
 */
public class MainStickerActivity extends Activity {

    /**
     * Parallel lists: index i of types holds the 1-based type of the sticker at index i of
     * stickers, so both must always grow together.
     */
    private final List<ImageResource> stickers = new ArrayList<ImageResource>();
    private final List<Integer> types = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StickerTypeOperation operation = new StickerTypeOperation(this);
        StickerTypeOperation.StickerType[] all = StickerTypeOperation.StickerType.values();
        // Types are numbered by their position in values(): EMOJI 1, HEART 2, CUTE 3. Reordering
        // the enum changes the numbers that callers receive.
        for (int t = 0; t < all.length; t++) {
            CommonStickersManager manager = operation.getCommonStickerManagerByStickType(all[t]);
            // init() must run before getCount(), because the manager's list stays empty until it
            // reads its folder.
            manager.init();
            for (int i = 0; i < manager.getCount(); i++) {
                stickers.add(manager.getRes(i));
                types.add(t + 1);
            }
        }
        // Each cell is a square a quarter of the screen width wide, e.g. 270 px on a 1080 px
        // screen.
        final int size = getResources().getDisplayMetrics().widthPixels / 4;
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return stickers.size();
            }

            @Override
            public Object getItem(int position) {
                return stickers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused, and its size, scaling and bitmap are all set again.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView
                        : new ImageView(MainStickerActivity.this);
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setImageBitmap(stickers.get(position).getImageBitmap());
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("stickerResName", stickers.get(position).getName());
                // The type goes out as a String, e.g. "2" for HEART, not as an int extra.
                data.putExtra("stickerType", String.valueOf(types.get(position)));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(grid);
    }
}
