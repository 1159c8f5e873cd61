/*
 * Backs a settings list of downloaded pip resources, where each row shows a cover image, a
 * capitalised name and a delete button. items holds the resources and orderNames holds their names
 * in the same order; every swap or removal changes both at the same index and writes orderNames to
 * PipRepository.saveSortOrder as a ";"-separated string. Cover bitmaps are loaded lazily in
 * getView, cached by file path and also recorded in loadedBitmaps so recycleBitmaps can release
 * them. Deleting a row removes the resource's files through the repository, rebuilds its lists and
 * marks the resource as not downloaded.
 */
package com.beltabex.squareart.material.pip.online;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.pip.PipPathHelper;
import com.beltabex.squareart.material.pip.PipRepository;
import com.beltabex.squareart.material.pip.PipResource;

import org.cyvirix.lib.bitmap.BitmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PipListAdapter2 extends BaseAdapter {
    private Context context = null;
    private List<PipResource> items = null;
    /**
     * Must stay index-aligned with items: moveOrder and removeItem address it with the same
     * positions used in items.
     */
    private List<String> orderNames = null;
    private PipRepository pipManager;
    private Bitmap defaultIcon = null;
    /**
     * Every bitmap loaded in getView is added here; the list is never cleared, so a cover that is
     * reloaded after recycling adds another entry.
     */
    private List<Bitmap> loadedBitmaps = new ArrayList<Bitmap>();
    /**
     * Keyed by the cover file's absolute path; a recycled entry is detected in getView and
     * replaced.
     */
    private Map<String, Bitmap> coverCache = new HashMap<String, Bitmap>();

    public PipListAdapter2(Context context, List<PipResource> items, List<String> orders) {
        this.context = context;
        this.items = items;
        this.orderNames = orders;
        pipManager = PipRepository.getInstance(this.context);
        defaultIcon = BitmapLoader.loadFromResource(context.getResources(), R.drawable.pip_liblist_item_icon_default);
    }

    public PipResource getItemAt(int index) {
        // Only the upper bound is checked, so indexes at or past the end give null and the caller
        // supplies a non-negative index.
        if (index < getCount()) {
            return items.get(index);
        }
        return null;
    }

    public void recycleBitmaps() {
        if (loadedBitmaps.size() > 0) {
            // Only bitmaps not yet recycled are released; defaultIcon is never in this list and so
            // survives.
            for (Bitmap bitmap : loadedBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    public boolean swapItems(int posA, int posB) {
        boolean result = false;
        PipResource itemA = getItemAt(posA);
        PipResource itemB = getItemAt(posB);
        // Positions are looked up again by identity; an out-of-range index gives a null item,
        // indexOf returns -1 and nothing changes.
        int positionA = items.indexOf(itemA);
        int positionB = items.indexOf(itemB);
        if (positionA > -1 && positionB > -1) {
            result = true;
            // The swap is applied to items, to the repository's display order and to orderNames.
            // With items [a, b, c] and swapItems(0, 2), items becomes [c, b, a] and ";c;b;a;" is
            // saved.
            Collections.swap(items, positionA, positionB);
            pipManager.swapDisplayOrder(itemA, itemB);
            moveOrder(positionA, positionB);
        }

        if (result) {
            notifyDataSetChanged();
        }
        return result;
    }

    public void removeItem(int position) {
        // Removes by position, so the caller passes the same index it removed from items.
        orderNames.remove(position);
        if (orderNames.size() > 0) {
            // The saved string starts with ";" and ends each name with ";": names [x, y] become
            // ";x;y;". An empty list is saved as "" rather than ";".
            StringBuffer buffer = new StringBuffer();
            buffer.append(";");
            for (String name : orderNames) {
                buffer.append(name);
                buffer.append(";");
            }
            pipManager.saveSortOrder(buffer.toString());
        } else {
            pipManager.saveSortOrder("");
        }
    }

    public void moveOrder(int posA, int posB) {
        // Both positions must be valid indexes of orderNames; Collections.swap throws otherwise.
        Collections.swap(orderNames, posA, posB);
        StringBuffer buffer = new StringBuffer();
        buffer.append(";");
        for (String name : orderNames) {
            buffer.append(name);
            buffer.append(";");
        }
        pipManager.saveSortOrder(buffer.toString());
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
            // rows skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stickers_setting, null, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.stickers_image);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.stickers_name);
            viewHolder.sortView = (FrameLayout) convertView.findViewById(R.id.sort);
            viewHolder.deleteView = (FrameLayout) convertView.findViewById(R.id.delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PipResource res = getItemAt(position);
        if (res != null) {
            String resName = res.getName();
            // Upper-cases only the first character, so "forest" shows as "Forest"; the name must
            // be non-empty for substring(0, 1).
            viewHolder.nameView.setText(resName.substring(0, 1).toUpperCase() + resName.substring(1));
            Bitmap coverBitmap = null;
            File coverdir = new File(PipPathHelper.getPipImageDir(context));
            if (!coverdir.exists())
                coverdir.mkdirs();
            // The cover is stored in the pip image directory under the resource's unique id; the
            // directory is created first if it is missing.
            File coverFile = new File(coverdir.getAbsolutePath() + "/" + res.getUniqueId());
            if (coverFile.exists()) {
                coverBitmap = coverCache.get(coverFile.getAbsolutePath());
                // A cached bitmap is reused only while it is still alive; after recycleBitmaps it
                // is decoded again and cached once more.
                if (coverBitmap == null || coverBitmap.isRecycled()) {
                    coverBitmap = BitmapLoader.loadFromFile(context,coverFile.getAbsolutePath(),6);
                    if (coverBitmap != null) {
                        loadedBitmaps.add(coverBitmap);
                        coverCache.put(coverFile.getAbsolutePath(), coverBitmap);
                    }
                }
                if (coverBitmap != null) {
                    viewHolder.imageView.setImageBitmap(coverBitmap);
                } else {
                    // Falls back to the default icon when the cover file exists but decoding
                    // returned null.
                    viewHolder.imageView.setImageBitmap(defaultIcon);
                }
            } else {
                viewHolder.imageView.setImageBitmap(defaultIcon);
            }


            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new AlertDialog.Builder(context).setTitle("Tips").setMessage("Are you sure to delete this Blur-Effect?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The position is looked up again when Yes is clicked, because
                                    // earlier deletions or swaps may have moved the row since
                                    // getView bound it.
                                    int findex = items.indexOf(res);
                                    items.remove(findex);
                                    removeItem(findex);
                                    pipManager.deleteResource(res.getUniqueId(), res.getName());
                                    // After the files are deleted the repository rescans downloads
                                    // and rebuilds its display list before the resource is looked
                                    // up by id.
                                    pipManager.scanDownloaded(context);
                                    pipManager.buildDisplayList(context);

                                    int rindex = pipManager.indexOfResource(res.getUniqueId());
                                    // Resets the resource in the full list to download state 0 so
                                    // other screens show it as not downloaded; indexOfResource's
                                    // result is used without a range check.
                                    pipManager.getAllResources().get(rindex).setDownloadState(0);
                                    notifyDataSetChanged();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView nameView;
        FrameLayout sortView;
        FrameLayout deleteView;
    }
}
