/*
 * Builds the sticker group row by turning each StickerTag, in declaration order, into a
 * ResourceItem and handing the array to ResourceListAdapter. Marking the chosen group and
 * releasing the row both go straight to the base class's setSelectPosition and dispose.
 */
package stickergroup;

import android.content.Context;

import com.beltabex.libsquare.libsticker.sticker2.StickerFactory;
import com.beltabex.squareart.material.sticker.StickerManager;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;

/**
 * The row of sticker group icons, one per StickerTag in its order, with the chosen group marked.
 */
public class StickerGroupAdapter extends ResourceListAdapter {

    public StickerGroupAdapter(Context context) {
        super(context, icons(context));
    }

    private static ResourceItem[] icons(Context context) {
        StickerFactory.StickerTag[] tags = StickerFactory.StickerTag.values();
        ResourceItem[] icons = new ResourceItem[tags.length];
        for (int i = 0; i < tags.length; i++) {
            // Item i is built from tag i with index i, so list position i maps back to
            // StickerTag.values()[i]; every icon uses source type ASSERT.
            icons[i] = StickerManager.getInstance(context).createResource(tags[i].name(),
                    tags[i].getIcon(), i, ResourceItem.SourceType.ASSERT);
        }
        return icons;
    }

    public void selectItem(int position) {
        setSelectPosition(position);
    }

    public void release() {
        dispose();
    }
}
