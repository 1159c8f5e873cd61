/*
 * Builds a fixed list of thirteen watermark entries, each naming a PNG under the watermark asset
 * folder, and keeps a fixed palette of eighteen hex color strings. getInstance creates one shared
 * instance lazily, and the constructor fills the list at once, so getItems does not return null
 * after construction. getItems and getColors hand back the stored list and array themselves.
 */
package com.beltabex.squareart.widget.watermark;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WatermarkManager {

    /**
     * Set by the first getInstance call; later calls return it and ignore their context argument.
     */
    private static WatermarkManager instance = null;
    private Context context = null;

    private List<WatermarkItem> items = null;

    private String[] colors = {"#FEFEFE"
            , "#a0a0a0"
            , "#b28850"
            , "#59493f"
            , "#333333"
            , "#ffa960"
            , "#ff94be"
            , "#ff5e7d"
            , "#ff5757"
            , "#ff8160"
            , "#ffd126"
            , "#ffee49"
            , "#b9fe88"
            , "#7bffd0"
            , "#96dcfe"
            , "#98a1ff"
            , "#d3b3fc"
            , "#dd57b0"};

    /**
     * Public, so separate instances can be built alongside the shared one, each with its own list.
     */
    public WatermarkManager(Context context) {
        this.context = context;

        loadItems(context);
    }

    public static WatermarkManager getInstance(Context context) {
        if (instance == null) {
            instance = new WatermarkManager(context);
        }
        return instance;
    }

    WatermarkItem createItem(String name, String assetString) {
        WatermarkItem item = new WatermarkItem();
        // Uses the context field stored by the constructor.
        item.setContext(context);
        item.setName(name);
        item.setAssetPath(assetString);
        return item;
    }

    public List<WatermarkItem> getItems() {
        return items;
    }

    public void loadItems(Context context) {

        // A new list replaces the old one, so a list fetched earlier keeps its entries if this
        // runs again.
        items = new ArrayList<>();
        // Callers see entries in this order: original at index 0, then 1 to 12 at indexes 1 to 12.
        items.add(createItem("original", "watermark/original.png"));
        items.add(createItem("1", "watermark/1.png"));
        items.add(createItem("2", "watermark/2.png"));
        items.add(createItem("3", "watermark/3.png"));
        items.add(createItem("4", "watermark/4.png"));
        items.add(createItem("5", "watermark/5.png"));
        items.add(createItem("6", "watermark/6.png"));
        items.add(createItem("7", "watermark/7.png"));
        items.add(createItem("8", "watermark/8.png"));
        items.add(createItem("9", "watermark/9.png"));
        items.add(createItem("10", "watermark/10.png"));
        items.add(createItem("11", "watermark/11.png"));
        items.add(createItem("12", "watermark/12.png"));
    }

    public String[] getColors() {
        return colors;
    }
}
