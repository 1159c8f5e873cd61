package com.miribex.libcollage.template.manager;

import android.content.Context;
import android.graphics.RectF;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.collagelib.template.TemplateParser;
import org.cyvirix.lib.collagelib.template.TemplateRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The templates for one photo count, read from the assets folder "collage/templates/COUNT"
 * (one TemplateParser document per file, in file name order). For a single photo whose size is
 * known, a first template holds the photo at its own aspect ratio.
 */
public class TemplateManager {
    private final List<TemplateRes> templates = new ArrayList<TemplateRes>();

    public TemplateManager(Context context, int count) {
        this(context, count, 0, 0);
    }

    public TemplateManager(Context context, int count, int width, int height) {
        if (count == 1 && width > 0 && height > 0) {
            TemplateRes fit = new TemplateRes();
            fit.setName("1_fit");
            float w = width >= height ? 1f : (float) width / height;
            float h = width >= height ? (float) height / width : 1f;
            fit.addSlot(new RectF((1 - w) / 2, (1 - h) / 2, (1 + w) / 2, (1 + h) / 2));
            templates.add(fit);
        }
        String dir = "collage/templates/" + count;
        try {
            String[] files = context.getAssets().list(dir);
            Arrays.sort(files);
            for (String file : files) {
                try {
                    templates.add(TemplateParser.parse(BitmapLoader.openAsset(context, dir + "/" + file),
                            new TemplateRes()));
                } catch (Exception e) {
                    // a broken file is left out of the list
                }
            }
        } catch (Exception e) {
        }
    }

    public int getCount() {
        return templates.size();
    }

    public TemplateRes getRes(int index) {
        return index >= 0 && index < templates.size() ? templates.get(index) : null;
    }
}
