package org.cyvirix.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.cyvirix.lib.bitmap.BitmapLoader;

/**
 * A resource with a full image besides its icon. The icon is read through ResourceItem
 * (assetPath, resId, sourceType); the image comes from imageFileName at the image location set
 * with setImageType, or at sourceType when no image location is set.
 */
public class ImageResource extends ResourceItem {

    public enum FitType {
        TITLE, SCALE
    }

    public interface OnImageLoadListener {
        void onLoaded(Bitmap bitmap);

        void onLoadFailed();
    }

    private String imageFileName;
    private FitType fitType;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public FitType getFitType() {
        return fitType;
    }

    public void setFitType(FitType fitType) {
        this.fitType = fitType;
    }

    public boolean isBadge() {
        return false;
    }

    public Bitmap getImageBitmap() {
        return decodeImage(context);
    }

    /**
     * Loads the image and reports it; a missing or undecodable image reports onLoadFailed.
     */
    public void loadImage(Context context, OnImageLoadListener listener) {
        Bitmap bitmap = decodeImage(context != null ? context : this.context);
        if (listener == null) {
            return;
        }
        if (bitmap != null) {
            listener.onLoaded(bitmap);
        } else {
            listener.onLoadFailed();
        }
    }

    private Bitmap decodeImage(Context context) {
        SourceType location = getImageType() != null ? getImageType() : sourceType;
        if (context == null || location == null) {
            return null;
        }
        if (location == SourceType.RES) {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        }
        if (imageFileName == null) {
            return null;
        }
        if (location == SourceType.CACHE) {
            return BitmapFactory.decodeFile(imageFileName);
        }
        if (location == SourceType.ASSERT) {
            return BitmapLoader.loadFromAssets(context.getResources(), imageFileName);
        }
        return null;
    }
}
