package com.beltabex.squareart.manager.resource.frame;

import android.content.Context;

import com.beltabex.lib.sticker.StickerItem;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The frames of the square editor's frame bar: one per picture in the assets folder "frame/square",
 * in name order, each named after its file ("b00.png" is "b00", the entry that draws no frame). The
 * picture is both the frame's icon and the frame itself.
 */
public class FrameResourceProvider implements ResourceManager {
    private static final String FRAME_DIR = "frame/square";
    private List<ResourceItem> resources = new ArrayList<>();

    public FrameResourceProvider(Context context) {
        String[] files;
        try {
            files = context.getAssets().list(FRAME_DIR);
        } catch (IOException e) {
            files = new String[0];
        }
        Arrays.sort(files);
        for (String file : files) {
            String path = FRAME_DIR + "/" + file;
            StickerItem item = new StickerItem();
            item.setContext(context);
            String name = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
            item.setName(name);
            item.setAssetPath(path);
            item.setSourceType(ResourceItem.SourceType.ASSERT);
            item.setImageFileName(path);
            resources.add(item);
        }
    }

    @Override
    public ResourceItem getRes(int position) {
        return resources.get(position);
    }

    @Override
    public int getCount() {
        return resources.size();
    }
}
