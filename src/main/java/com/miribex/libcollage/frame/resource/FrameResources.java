/*
 * Lists every file in the assets folder of the chosen frame set, sorts the names, and wraps each
 * file as an asset-backed FrameResource that callers read by index. If an exception is thrown
 * while listing, the list keeps what was built so far, which may be nothing.
 */
package com.miribex.libcollage.frame.resource;

import android.content.Context;

import org.cyvirix.lib.resource.ResourceItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The frames of one set: every picture in the assets folder "collage/frame/SET" (set name in
 * lower case), icon and frame image alike.
 */
public class FrameResources {

    public enum FrameResourceType {
        BASIC
    }

    private final List<FrameResource> frames = new ArrayList<FrameResource>();

    public FrameResources(Context context, FrameResourceType type) {
        // The folder comes from the enum name in lower case, e.g. BASIC gives
        // "collage/frame/basic".
        String dir = "collage/frame/" + type.name().toLowerCase();
        try {
            String[] files = context.getAssets().list(dir);
            // Sorting makes index order follow file-name order, whatever order the asset listing
            // returns.
            Arrays.sort(files);
            for (String file : files) {
                FrameResource res = new FrameResource();
                res.setContext(context);
                res.setName(file);
                res.setSourceType(ResourceItem.SourceType.ASSERT);
                // The asset path and the image file name both get the full path inside the assets.
                res.setAssetPath(dir + "/" + file);
                res.setImageFileName(dir + "/" + file);
                frames.add(res);
            }
        } catch (Exception e) {
        }
    }

    public int getCount() {
        return frames.size();
    }

    public FrameResource getRes(int index) {
        // Indexes outside 0..getCount()-1 throw IndexOutOfBoundsException.
        return frames.get(index);
    }
}
