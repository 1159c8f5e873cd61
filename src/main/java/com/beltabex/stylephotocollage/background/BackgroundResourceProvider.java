/*
 * Builds a list of ImageResource background entries from asset paths, picked by an integer group
 * code given to the constructor, and serves them by position through getCount and getRes. Codes
 * 0xff00 to 0xff06 each select one group, -1 selects all groups appended in code order, and any
 * other code leaves the list empty. Group 0xff00 holds seven category entries with an empty image
 * file name; the other groups pair a thumbnail _i.png asset path with a full .jpg image file of
 * the same number.
 */
package com.beltabex.stylephotocollage.background;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ImageResource.FitType;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.ResourceItem.SourceType;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class BackgroundResourceProvider implements ResourceManager {
    /**
     * Package-visible list filled once by the constructor; getRes hands out its elements directly.
     */
    List<ImageResource> items = new ArrayList<ImageResource>();
    private Context context;

    public BackgroundResourceProvider(Context context, int resourceType) {
        // Must be set before loadItems, because createItem copies this field into every entry.
        this.context = context;
        loadItems(resourceType);
    }

    // Each group has its own type code; -1 loads every group.
    private void loadItems(int resourceType) {

        // loadItems is private and only the constructor calls it, so the list is still empty here;
        // clearing matters only if loadItems gets another caller.
        items.clear();


        // The checks are separate ifs, but one int can match only one code, so at most one group
        // loads unless the code is -1; with -1 these seven entries take indexes 0 to 6, so index 0
        // is color.
        if (resourceType == 0xff00 || resourceType == -1) {
            // The empty image file name means these category entries carry only their asset path.
            items.add(createItem("color", FitType.TITLE, "bg/total/color.png", ""));

            items.add(createItem("grid", FitType.TITLE, "bg/total/grid.png", ""));

            items.add(createItem("dot", FitType.TITLE, "bg/total/dot.png", ""));

            items.add(createItem("simple", FitType.TITLE, "bg/total/simple.png", ""));

            items.add(createItem("graph", FitType.TITLE, "bg/total/graph.png", ""));

            items.add(createItem("line", FitType.TITLE, "bg/total/line.png", ""));

            items.add(createItem("texture", FitType.TITLE, "bg/total/texture.png", ""));
        }

        // For 0xff01 the five grid entries sit at indexes 0 to 4; with -1 they follow the category
        // entries at 7 to 11.
        if (resourceType == 0xff01 || resourceType == -1) {

            // The asset path is the _i.png file and the image file is the .jpg with the same
            // number.
            items.add(createItem("grid_03", FitType.TITLE, "bg/grid/03_i.png", "bg/grid/03.jpg"));
            items.add(createItem("grid_04", FitType.TITLE, "bg/grid/04_i.png", "bg/grid/04.jpg"));
            items.add(createItem("grid_21", FitType.TITLE, "bg/grid/21_i.png", "bg/grid/21.jpg"));
            items.add(createItem("grid_51", FitType.TITLE, "bg/grid/51_i.png", "bg/grid/51.jpg"));
            items.add(createItem("grid_54", FitType.TITLE, "bg/grid/54_i.png", "bg/grid/54.jpg"));
        }

        // With -1 the five dot entries take indexes 12 to 16.
        if (resourceType == 0xff02 || resourceType == -1) {

            items.add(createItem("dot_14", FitType.TITLE, "bg/dot/14_i.png", "bg/dot/14.jpg"));
            items.add(createItem("dot_15", FitType.TITLE, "bg/dot/15_i.png", "bg/dot/15.jpg"));
            items.add(createItem("dot_40", FitType.TITLE, "bg/dot/40_i.png", "bg/dot/40.jpg"));
            items.add(createItem("dot_53", FitType.TITLE, "bg/dot/53_i.png", "bg/dot/53.jpg"));
            items.add(createItem("dot_57", FitType.TITLE, "bg/dot/57_i.png", "bg/dot/57.jpg"));
        }

        // With -1 the seven simple entries take indexes 17 to 23.
        if (resourceType == 0xff03 || resourceType == -1) {

            items.add(createItem("simple_04", FitType.TITLE, "bg/simple/04_i.png", "bg/simple/04.jpg"));
            items.add(createItem("simple_07", FitType.TITLE, "bg/simple/07_i.png", "bg/simple/07.jpg"));
            items.add(createItem("simple_08", FitType.TITLE, "bg/simple/08_i.png", "bg/simple/08.jpg"));
            items.add(createItem("simple_11", FitType.TITLE, "bg/simple/11_i.png", "bg/simple/11.jpg"));
            items.add(createItem("simple_12", FitType.TITLE, "bg/simple/12_i.png", "bg/simple/12.jpg"));
            items.add(createItem("simple_13", FitType.TITLE, "bg/simple/13_i.png", "bg/simple/13.jpg"));
            items.add(createItem("simple_14", FitType.TITLE, "bg/simple/14_i.png", "bg/simple/14.jpg"));
        }

        // This is the largest group, twelve entries; with -1 they take indexes 24 to 35.
        if (resourceType == 0xff04 || resourceType == -1) {
            items.add(createItem("graph_01", FitType.TITLE, "bg/graph/01_i.png", "bg/graph/01.jpg"));
            items.add(createItem("graph_12", FitType.TITLE, "bg/graph/12_i.png", "bg/graph/12.jpg"));
            items.add(createItem("graph_19", FitType.TITLE, "bg/graph/19_i.png", "bg/graph/19.jpg"));
            items.add(createItem("graph_54", FitType.TITLE, "bg/graph/54_i.png", "bg/graph/54.jpg"));
            items.add(createItem("graph_55", FitType.TITLE, "bg/graph/55_i.png", "bg/graph/55.jpg"));
            items.add(createItem("graph_56", FitType.TITLE, "bg/graph/56_i.png", "bg/graph/56.jpg"));
            items.add(createItem("graph_57", FitType.TITLE, "bg/graph/57_i.png", "bg/graph/57.jpg"));

            items.add(createItem("graph_59", FitType.TITLE, "bg/graph/59_i.png", "bg/graph/59.jpg"));
            items.add(createItem("graph_60", FitType.TITLE, "bg/graph/60_i.png", "bg/graph/60.jpg"));
            items.add(createItem("graph_62", FitType.TITLE, "bg/graph/62_i.png", "bg/graph/62.jpg"));

            items.add(createItem("graph_66", FitType.TITLE, "bg/graph/66_i.png", "bg/graph/66.jpg"));
            items.add(createItem("graph_75", FitType.TITLE, "bg/graph/75_i.png", "bg/graph/75.jpg"));

        }

        // With -1 the seven line entries take indexes 36 to 42.
        if (resourceType == 0xff05 || resourceType == -1) {
            items.add(createItem("line_06", FitType.TITLE, "bg/line/06_i.png", "bg/line/06.jpg"));
            items.add(createItem("line_07", FitType.TITLE, "bg/line/07_i.png", "bg/line/07.jpg"));
            items.add(createItem("line_10", FitType.TITLE, "bg/line/10_i.png", "bg/line/10.jpg"));
            items.add(createItem("line_13", FitType.TITLE, "bg/line/13_i.png", "bg/line/13.jpg"));
            items.add(createItem("line_15", FitType.TITLE, "bg/line/15_i.png", "bg/line/15.jpg"));
            items.add(createItem("line_18", FitType.TITLE, "bg/line/18_i.png", "bg/line/18.jpg"));
            items.add(createItem("line_20", FitType.TITLE, "bg/line/20_i.png", "bg/line/20.jpg"));

        }

        // With -1 the six texture entries take indexes 43 to 48, so the full list holds 49
        // entries.
        if (resourceType == 0xff06 || resourceType == -1) {

            items.add(createItem("texture_03", FitType.TITLE, "bg/texture/03_i.png", "bg/texture/03.jpg"));
            items.add(createItem("texture_09", FitType.TITLE, "bg/texture/09_i.png", "bg/texture/09.jpg"));
            items.add(createItem("texture_10", FitType.TITLE, "bg/texture/10_i.png", "bg/texture/10.jpg"));
            items.add(createItem("texture_11", FitType.TITLE, "bg/texture/11_i.png", "bg/texture/11.jpg"));
            items.add(createItem("texture_13", FitType.TITLE, "bg/texture/13_i.png", "bg/texture/13.jpg"));
            items.add(createItem("texture_14", FitType.TITLE, "bg/texture/14_i.png", "bg/texture/14.jpg"));

        }

    }

    /**
     * f becomes the asset path and iamgeFile becomes the image path. Every entry is marked as an
     * asset source. In this file every caller passes FitType.TITLE.
     */
    protected ImageResource createItem(String name, FitType cate, String f, String iamgeFile) {
        ImageResource bgItem = new ImageResource();
        bgItem.setContext(context);
        bgItem.setName(name);
        bgItem.setAssetPath(f);
        bgItem.setSourceType(SourceType.ASSERT);
        bgItem.setImageFileName(iamgeFile);
        bgItem.setImageType(SourceType.ASSERT);
        // The fit type is stored as passed, with no check.
        bgItem.setFitType(cate);
        return bgItem;
    }

    @Override
    public int getCount() {
        // Depends on the code given at construction: 7 for 0xff00, 12 for 0xff04, 49 for -1, and 0
        // for an unknown code.
        return items.size();
    }

    @Override
    public ResourceItem getRes(int pos) {
        // pos must lie from 0 to getCount() minus 1; any other value makes ArrayList.get throw
        // IndexOutOfBoundsException, and with an unknown code every pos throws.
        return items.get(pos);
    }

}
