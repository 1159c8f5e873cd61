/*
 * Base class for a named resource entry. It holds display metadata (name, tag, position, priority
 * with a forced flag, visibility and enabled state) and records where the entry's bitmap comes
 * from. loadBitmap chooses the source from sourceType: a drawable resource id, an asset path, or
 * else the fallback bitmap. A context must be set before loading, since getResources returns null
 * without one; ColorResource reaches its resources the same way.
 */
package org.cyvirix.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapLoader;

public abstract class ResourceItem {
    protected Context context;
    protected Boolean visible = false;

    private String name;
    protected int resId;
    private String assetPath;
    private Bitmap fallbackBitmap;

    private String tag;

    private boolean loaded = false;

    private int position = 0;
    private int priority = 0;
    private boolean forced = false;

    protected SourceType sourceType;
    private SourceType imageType;

    private boolean enabled = false;
    private boolean ready = false;

    /**
     * Only RES and ASSERT make loadBitmap load anything; the other values fall through to the
     * fallback bitmap.
     */
    public static enum SourceType {
        RES, ASSERT, FILTERED, ONLINE, CACHE
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public int getPosition() {
        return position;
    }

    public boolean getForced() {
        return forced;
    }

    public int getPriority() {
        return priority;
    }

    public boolean getReady() {
        return ready;
    }

    /**
     * Null until setContext is called; in that case the loaders receive null resources.
     */
    public Resources getResources() {
        return context != null ? context.getResources() : null;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public int getResId() {
        return resId;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public Boolean getVisible() {
        return visible;
    }

    /**
     * Sets both values together, so a call with forced false undoes an earlier prioritize.
     */
    public void setPriority(int priority, boolean forced) {
        this.priority = priority;
        this.forced = forced;
    }

    /**
     * Sets where the item's full image is read from (its image location); the icon keeps
     * sourceType. ImageResource.getImageBitmap() loads from this location.
     */
    public void setImageType(SourceType imageType) {
        this.imageType = imageType;
    }

    public SourceType getImageType() {
        return imageType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public String getTag() {
        return tag;
    }

    public Bitmap loadBitmap() {
        Bitmap bm = null;

        if (sourceType == SourceType.RES) {
            // resId is passed as stored; this method does not check whether it was ever set.
            bm = BitmapLoader.loadFromResource(getResources(), resId);
        } else if (sourceType == SourceType.ASSERT && assetPath != null) {
            bm = BitmapLoader.loadFromAssets(getResources(), assetPath);
        } else {
            // Any other source type, or ASSERT with no asset path, returns fallbackBitmap.
            bm = fallbackBitmap;
        }
        return bm;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    /**
     * Shorthand that always marks the priority as forced.
     */
    public void prioritize(int priority) {
        setPriority(priority, true);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }
}
