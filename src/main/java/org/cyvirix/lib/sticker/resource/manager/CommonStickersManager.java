package org.cyvirix.lib.sticker.resource.manager;

import android.content.Context;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of one asset folder. init() lists the folder; each picture becomes an
 * ImageResource named after its file without the extension, read from the assets.
 */
public class CommonStickersManager {

    private final String folder;
    private Context context;
    private final List<ImageResource> stickers = new ArrayList<ImageResource>();

    public CommonStickersManager(Context context, String folder) {
        this.context = context;
        this.folder = folder;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void init() {
        stickers.clear();
        String[] files;
        try {
            files = context.getAssets().list(folder);
        } catch (IOException e) {
            return;
        }
        if (files == null) {
            return;
        }
        for (String file : files) {
            int dot = file.lastIndexOf('.');
            ImageResource res = new ImageResource();
            res.setContext(context);
            res.setName(dot > 0 ? file.substring(0, dot) : file);
            res.setSourceType(ResourceItem.SourceType.ASSERT);
            res.setAssetPath(folder + "/" + file);
            res.setImageFileName(folder + "/" + file);
            stickers.add(res);
        }
    }

    public int getCount() {
        return stickers.size();
    }

    public ImageResource getRes(int index) {
        return stickers.get(index);
    }

    /** The sticker with this name (with or without its extension), or null. */
    public ImageResource getRes(String name) {
        for (ImageResource res : stickers) {
            if (res.getName().equals(name) || res.getImageFileName().endsWith("/" + name)) {
                return res;
            }
        }
        return null;
    }
}
