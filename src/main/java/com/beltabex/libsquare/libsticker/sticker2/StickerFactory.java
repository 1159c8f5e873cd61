package com.beltabex.libsquare.libsticker.sticker2;

import android.content.Context;

import com.beltabex.squareart.material.sticker.StickerBitmapLoader;
import com.beltabex.squareart.material.sticker.StickerManager;

import org.cyvirix.lib.resource.ResourceItem;

import java.io.IOException;

/**
 * The stickers of one bundled group, read from the group's asset folder (the same folders the
 * sticker manager offers). Each sticker is an asset item, made by StickerManager.createResource.
 */
public class StickerFactory {

    /**
     * One bundled group: its asset folder and the asset of its icon.
     */
    public enum StickerTag {
        EMOJI_3D("sticker/3demoji", "sticker/group/3d_love_icon.png"),
        LIGHT("sticker/light", "sticker/group/light_icon.png"),
        FUNNY_TEXT("sticker/funnytxt", "sticker/group/funny_txt_icon.png"),
        FIRE("sticker/fire", "sticker/group/fire_icon.png"),
        EMOJI("sticker/emoji", "sticker/group/emoji.png"),
        POPULAR("sticker/popular", "sticker/group/popular.png"),
        HEART("sticker/heart", "sticker/group/heart.png");

        final String folder;
        final String icon;

        StickerTag(String folder, String icon) {
            this.folder = folder;
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }
    }

    private final Context context;
    private final StickerTag tag;
    private String[] files = new String[0];

    private StickerFactory(Context context, StickerTag tag) {
        this.context = context;
        this.tag = tag;
        try {
            String[] list = context.getAssets().list(tag.folder);
            if (list != null) {
                files = list;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An unreadable folder gives a group with no stickers.
     */
    public static StickerFactory create(Context context, StickerTag tag) {
        return new StickerFactory(context, tag);
    }

    public int getCount() {
        return files.length;
    }

    /**
     * The sticker at position (0-based) in the folder's listing.
     */
    public StickerBitmapLoader getSticker(int position) {
        return StickerManager.getInstance(context).createResource(files[position],
                tag.folder + "/" + files[position], position + 1, ResourceItem.SourceType.ASSERT);
    }
}
