/*
 * Extends ImageResource so that entries whose source is CACHE are decoded from a file path with
 * BitmapFactory, while RES and ASSERT entries go through BitmapLoader or the parent class.
 * loadImage picks its loader from the image type and reports through the listener. getImageBitmap
 * reads the image file name while loadBitmap reads the asset path, so the two can load different
 * files for one entry.
 */
package com.beltabex.libsquare.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;

public class BitmapResource extends ImageResource {
    private boolean recycleEnabled = true;
    private int sampleSize = 0;
    private boolean loaded = false;

    // Decodes a file into an ARGB_8888 bitmap; yields null when the file cannot be read.
    private Bitmap decodeSampled(Context context, String path, int sample) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream even when decoding fails.
        try (InputStream stream = new FileInputStream(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Every caller passes 1, which decodes at full size; 2 would halve each side.
            options.inSampleSize = sample;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void loadImage(Context context, ImageResource.OnImageLoadListener listener) {
        Bitmap bitmap;
        // A missing source type reports onLoadFailed and then leaves through the final else, so
        // onLoaded never follows it.
        if (getImageType() == null && listener != null) {
            listener.onLoadFailed();
        }
        // RES loads by resId; ASSERT loads the asset at the image path.
        if (getImageType() == ResourceItem.SourceType.RES) {
            if (listener == null) {
                return;
            }
            bitmap = BitmapLoader.loadFromResource(getResources(), this.resId);
        } else if (getImageType() == ResourceItem.SourceType.ASSERT) {
            if (listener == null) {
                return;
            }
            bitmap = BitmapLoader.loadFromAssets(context.getResources(), getImageFileName());
        } else if (getImageType() == ResourceItem.SourceType.CACHE) {
            bitmap = decodeSampled(context, getImageFileName(), 1);
            if (listener == null) {
                return;
            }
        } else {
            return;
        }
        // For CACHE, a failed decode reaches onLoaded as null rather than onLoadFailed.
        listener.onLoaded(bitmap);
    }

    @Override
    public Bitmap getImageBitmap() {
        if (getImageType() == ResourceItem.SourceType.CACHE) {
            return decodeSampled(context, getImageFileName(), 1);
        }
        return super.getImageBitmap();
    }

    @Override
    public Bitmap loadBitmap() {
        // A null asset path returns null before the type check, even for types the parent would
        // handle.
        if (getAssetPath() == null) {
            return null;
        }
        if (this.getSourceType() == ResourceItem.SourceType.CACHE) {
            return decodeSampled(context, getAssetPath(), 1);
        }
        return super.loadBitmap();
    }

}
