/*
 * Builds the list of sticker group icons shown in the group bar, and records how many pages each
 * group needs in a static list read through getPageCount. The constructor resets that list with
 * three fixed counts for the built-in groups. It then appends one count per downloaded group whose
 * folder can be listed, computed from that group's numbered subfolders. Built-in group icons come
 * from assets, and downloaded ones come from each group's local folder.
 */
package com.beltabex.stylephotocollage.widget.sticker;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.onlinestore.resource.OnlineResource;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.ResourceItem.SourceType;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class StickerGroupAdapter implements ResourceManager{

    private Context context;

    private  List<org.cyvirix.lib.resource.ResourceItem> items = new ArrayList<ResourceItem>();

    /**
     * Static and shared by every instance; each new adapter clears and refills it, so counts
     * always reflect the most recently built adapter.
     */
    private  static  List<Integer> pageCounts = new ArrayList<Integer>();

    private int stickerType;

    // number of sticker pages of a group; 2 when the group is unknown
    public static int getPageCount(int pos)
    {
        // A position past the end of the list falls back to 2 pages.
        if (pageCounts.size() > pos )
        {
            return pageCounts.get(pos);
        }
        else
        {
            return 2;
        }

    }
    public StickerGroupAdapter(Context context, int type, List<OnlineResource> downloadGroups) {
        super();
        this.context = context;
        items.clear();
        // Clearing before pushing the three fixed counts keeps positions 0 to 2 for the built-in
        // groups each time an adapter is rebuilt.
        pageCounts.clear();
        pageCounts.add(2);
        pageCounts.add(3);
        pageCounts.add(2);

        if(stickerType == 0) {
            items.add(createResource(context, "emoji_0000", "emoji/icons/icon_1.png", "emoji/1.png"));
            items.add(createResource(context, "heart_0000", "heart/icons/icon_1.png", "heart/1.png"));
            items.add(createResource(context, "cute_0000", "cute/icons/icon_1.png", "cute/1.png"));
        }
        if (downloadGroups!= null)
        {
            for (OnlineResource prop : downloadGroups) {
                addGroupIcon(prop);
                File file = new File(prop.getLocalPath());
                String[] dirstr = file.list();
                if(dirstr != null)
                {
                    float nParts = 0;
                    for (String child : dirstr) {
                            // Only entries named purely by digits count as stickers; other files,
                            // such as group_icon.pdata, are ignored.
                            if (isNumeric(child)) {
                                nParts += 1;
                            }
                    }
                    // ten stickers per page, rounded up
                    int pCount  = (int)(nParts/10.0f);
                    // For 23 numbered folders, 23/10 = 2.3 truncates to 2, and since 2 < 2.3 it
                    // becomes 3; exactly 20 stays 2, and no folders gives 0.
                    if (pCount < nParts/10.0f){
                        pCount += 1;
                    }
                    pageCounts.add(pCount);
                }
            }
        }
    }

    private void addGroupIcon(OnlineResource prop){
        if (prop.isDownloaded()) {
            ImageResource item = createResource(context, prop.getName() + "_group_icon", prop.getLocalPath() + "/group_icon.pdata", prop.getLocalPath() + "/group_icon.pdata");
            // Downloaded icons are read from local storage, so both source types are switched from
            // the asset default to CACHE; icon and image use the same group_icon.pdata file.
            item.setImageType(SourceType.CACHE);
            item.setSourceType(SourceType.CACHE);
            items.add(item);

        }

    }

    private  boolean isNumeric(String str){
        // Scans from the last character; an empty string passes, and Character.isDigit also
        // accepts non-ASCII decimal digits.
        for (int i = str.length();--i>=0; ){
            if (!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }

    protected ImageResource createResource(Context context, String name, String icon, String main){
        ImageResource resource = new ImageResource();
        // Uses the adapter's stored context rather than the parameter.
        resource.setContext(this.context);
        resource.setName(name);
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
        return items.get(position);
    }
}
