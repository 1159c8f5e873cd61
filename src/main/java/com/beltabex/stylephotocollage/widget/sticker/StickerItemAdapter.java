/*
 * Builds the flat list of stickers for one group, chosen by the type number passed in. Types 0, 1
 * and 2 fill the list with fixed asset entries, each pairing an icon path with a full image path.
 * Types from 3 up select a downloaded group by offset and load its numbered subfolders from local
 * storage. The list is filled only in the constructor and is then served through getCount and
 * getRes to whatever consumes this ResourceManager.
 */
package com.beltabex.stylephotocollage.widget.sticker;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cyvirix.lib.onlinestore.resource.OnlineResource;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.ResourceItem.SourceType;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class StickerItemAdapter implements ResourceManager{

    private Context context;

    /**
     * Filled only by the constructor; insertion order is display order, so position n in getRes is
     * the n-th sticker added.
     */
    private List<ResourceItem> items = new ArrayList<ResourceItem>();

    private int stickerType;

    public StickerItemAdapter(Context context, int type, List<OnlineResource> downloadGroups) {
        super();
        // The context must be stored before any createResource call, because createResource reads
        // this field rather than its parameter.
        this.context = context;
        items.clear();
        // The type decides which single group is loaded; any value other than 0, 1 or 2 is treated
        // as a downloaded group.
        this.stickerType = type;
        if(stickerType == 0)
        {
            // Type 0 loads 20 built-in stickers; names are numbered from 0000 while asset files
            // are numbered from 1, so emoji_0000 pairs with emoji/icons/icon_1.png and
            // emoji/1.png.
            items.add(createResource(context, "emoji_0000", "emoji/icons/icon_1.png", "emoji/1.png"));
            items.add(createResource(context, "emoji_0001", "emoji/icons/icon_2.png", "emoji/2.png"));
            items.add(createResource(context, "emoji_0002", "emoji/icons/icon_3.png", "emoji/3.png"));
            items.add(createResource(context, "emoji_0003", "emoji/icons/icon_4.png", "emoji/4.png"));
            items.add(createResource(context, "emoji_0004", "emoji/icons/icon_5.png", "emoji/5.png"));
            items.add(createResource(context, "emoji_0005", "emoji/icons/icon_6.png", "emoji/6.png"));

            items.add(createResource(context, "emoji_0006", "emoji/icons/icon_7.png", "emoji/7.png"));
            items.add(createResource(context, "emoji_0007", "emoji/icons/icon_8.png", "emoji/8.png"));
            items.add(createResource(context, "emoji_0008", "emoji/icons/icon_9.png", "emoji/9.png"));
            items.add(createResource(context, "emoji_0009", "emoji/icons/icon_10.png", "emoji/10.png"));
            items.add(createResource(context, "emoji_0010", "emoji/icons/icon_11.png", "emoji/11.png"));
            items.add(createResource(context, "emoji_0011", "emoji/icons/icon_12.png", "emoji/12.png"));

            items.add(createResource(context, "emoji_0012", "emoji/icons/icon_13.png", "emoji/13.png"));
            items.add(createResource(context, "emoji_0013", "emoji/icons/icon_14.png", "emoji/14.png"));
            items.add(createResource(context, "emoji_0014", "emoji/icons/icon_15.png", "emoji/15.png"));
            items.add(createResource(context, "emoji_0015", "emoji/icons/icon_16.png", "emoji/16.png"));
            items.add(createResource(context, "emoji_0016", "emoji/icons/icon_17.png", "emoji/17.png"));
            items.add(createResource(context, "emoji_0017", "emoji/icons/icon_18.png", "emoji/18.png"));

            items.add(createResource(context, "emoji_0018", "emoji/icons/icon_19.png", "emoji/19.png"));
            items.add(createResource(context, "emoji_0019", "emoji/icons/icon_20.png", "emoji/20.png"));



        }
        else if(stickerType == 1)
        {
            // Type 1 loads 24 stickers with the same pairing of name number and file number,
            // ending with heart_0023 mapped to heart/icons/icon_24.png and heart/24.png.
            items.add(createResource(context, "heart_0000", "heart/icons/icon_1.png", "heart/1.png"));
            items.add(createResource(context, "heart_0001", "heart/icons/icon_2.png", "heart/2.png"));
            items.add(createResource(context, "heart_0002", "heart/icons/icon_3.png", "heart/3.png"));
            items.add(createResource(context, "heart_0003", "heart/icons/icon_4.png", "heart/4.png"));
            items.add(createResource(context, "heart_0004", "heart/icons/icon_5.png", "heart/5.png"));
            items.add(createResource(context, "heart_0005", "heart/icons/icon_6.png", "heart/6.png"));

            items.add(createResource(context, "heart_0006", "heart/icons/icon_7.png", "heart/7.png"));
            items.add(createResource(context, "heart_0007", "heart/icons/icon_8.png", "heart/8.png"));
            items.add(createResource(context, "heart_0008", "heart/icons/icon_9.png", "heart/9.png"));
            items.add(createResource(context, "heart_0009", "heart/icons/icon_10.png", "heart/10.png"));
            items.add(createResource(context, "heart_0010", "heart/icons/icon_11.png", "heart/11.png"));
            items.add(createResource(context, "heart_0011", "heart/icons/icon_12.png", "heart/12.png"));

            items.add(createResource(context, "heart_0012", "heart/icons/icon_13.png", "heart/13.png"));
            items.add(createResource(context, "heart_0013", "heart/icons/icon_14.png", "heart/14.png"));
            items.add(createResource(context, "heart_0014", "heart/icons/icon_15.png", "heart/15.png"));
            items.add(createResource(context, "heart_0015", "heart/icons/icon_16.png", "heart/16.png"));
            items.add(createResource(context, "heart_0016", "heart/icons/icon_17.png", "heart/17.png"));
            items.add(createResource(context, "heart_0017", "heart/icons/icon_18.png", "heart/18.png"));

            items.add(createResource(context, "heart_0018", "heart/icons/icon_19.png", "heart/19.png"));
            items.add(createResource(context, "heart_0019", "heart/icons/icon_20.png", "heart/20.png"));

            items.add(createResource(context, "heart_0020", "heart/icons/icon_21.png", "heart/21.png"));
            items.add(createResource(context, "heart_0021", "heart/icons/icon_22.png", "heart/22.png"));
            items.add(createResource(context, "heart_0022", "heart/icons/icon_23.png", "heart/23.png"));
            items.add(createResource(context, "heart_0023", "heart/icons/icon_24.png", "heart/24.png"));


        }
        else if(stickerType == 2)
        {
            // Type 2 loads 20 stickers with the same numbering, from cute_0000 with cute/1.png to
            // cute_0019 with cute/20.png.
            items.add(createResource(context, "cute_0000", "cute/icons/icon_1.png", "cute/1.png"));
            items.add(createResource(context, "cute_0001", "cute/icons/icon_2.png", "cute/2.png"));
            items.add(createResource(context, "cute_0002", "cute/icons/icon_3.png", "cute/3.png"));
            items.add(createResource(context, "cute_0003", "cute/icons/icon_4.png", "cute/4.png"));
            items.add(createResource(context, "cute_0004", "cute/icons/icon_5.png", "cute/5.png"));
            items.add(createResource(context, "cute_0005", "cute/icons/icon_6.png", "cute/6.png"));

            items.add(createResource(context, "cute_0006", "cute/icons/icon_7.png", "cute/7.png"));
            items.add(createResource(context, "cute_0007", "cute/icons/icon_8.png", "cute/8.png"));
            items.add(createResource(context, "cute_0008", "cute/icons/icon_9.png", "cute/9.png"));
            items.add(createResource(context, "cute_0009", "cute/icons/icon_10.png", "cute/10.png"));
            items.add(createResource(context, "cute_0010", "cute/icons/icon_11.png", "cute/11.png"));
            items.add(createResource(context, "cute_0011", "cute/icons/icon_12.png", "cute/12.png"));

            items.add(createResource(context, "cute_0012", "cute/icons/icon_13.png", "cute/13.png"));
            items.add(createResource(context, "cute_0013", "cute/icons/icon_14.png", "cute/14.png"));
            items.add(createResource(context, "cute_0014", "cute/icons/icon_15.png", "cute/15.png"));
            items.add(createResource(context, "cute_0015", "cute/icons/icon_16.png", "cute/16.png"));
            items.add(createResource(context, "cute_0016", "cute/icons/icon_17.png", "cute/17.png"));
            items.add(createResource(context, "cute_0017", "cute/icons/icon_18.png", "cute/18.png"));

            items.add(createResource(context, "cute_0018", "cute/icons/icon_19.png", "cute/19.png"));
            items.add(createResource(context, "cute_0019", "cute/icons/icon_20.png", "cute/20.png"));

        }
        else
        {
            // downloaded groups follow the three built-in ones
            if (downloadGroups!= null && stickerType <downloadGroups.size()+3)
            {
                // With two downloaded groups, type 3 reads index 0 and type 4 reads index 1; type
                // 5 fails the bound check above and leaves the list empty.
                OnlineResource prop = downloadGroups.get(stickerType-3);
                addGroupItems(prop);
            }



        }
    }

    private void addGroupItems(OnlineResource prop){
        // A group that is not yet downloaded, or whose folder cannot be listed, contributes no
        // items, which leaves getCount at zero.
        if (prop.isDownloaded()) {
            File file = new File(prop.getLocalPath());
            String[] dirstr = file.list();
            // Folder names are collected as integers rather than strings so that the sort below is
            // numeric.
            List<Integer> lstSub = new ArrayList<Integer>();
            if(dirstr != null)
            {
                for (String child : dirstr) {
                        if (isNumeric(child)){
                            lstSub.add(Integer.valueOf(child));
                        }
                }
                // Numeric order puts 2 before 10; for entries "10", "2", "1" and "readme", the
                // order becomes 1, 2, 10, and "readme" was already dropped.
                Collections.sort(lstSub);

                for (int nIndex : lstSub){
                    // For folder 2 of a group named g stored at p, this yields the name g_name_2,
                    // the icon p/2/icon.pdata and the image p/2/main.pdata; the number is not
                    // zero-padded.
                    ImageResource item = createResource(context, prop.getName() + "_name_"+nIndex, prop.getLocalPath() + "/" + nIndex + "/icon.pdata", prop.getLocalPath() + "/" + nIndex + "/main.pdata");
                    // createResource marks both paths as assets, so they are switched to CACHE to
                    // be read from local storage.
                    item.setImageType(SourceType.CACHE);
                    item.setSourceType(SourceType.CACHE);
                    items.add(item);
                }
            }
        }

    }

     private boolean isNumeric(String str){
        // Walks the string from the end and rejects it at the first non-digit; an empty string
        // returns true, and Character.isDigit accepts any Unicode decimal digit, not only 0 to 9.
        for (int i = str.length();--i>=0; ){
            if (!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }


    protected ImageResource createResource(Context context, String name, String icon, String main){
        ImageResource resource = new ImageResource();
        // The context parameter is ignored; the resource gets the adapter's own context.
        resource.setContext(this.context);
        resource.setName(name);
        // The icon path goes into the asset path and the main path into the image file name, and
        // both get ASSERT source types that callers may override afterwards.
        resource.setAssetPath(icon);
        resource.setSourceType(SourceType.ASSERT);
        resource.setImageFileName(main);
        resource.setImageType(SourceType.ASSERT);
        return resource;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ResourceItem getRes(int position) {
        // The position must lie from 0 to getCount() - 1; anything else throws
        // IndexOutOfBoundsException from the list.
        return items.get(position);
    }
}
