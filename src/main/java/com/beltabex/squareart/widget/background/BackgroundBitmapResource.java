/*
 * Loads a background image as a Bitmap from a source chosen by the inherited source type. For
 * CACHE it decodes a file on disk at full size through decodeSampledBitmap; for RES it uses the
 * library loader, and for ASSERT it hands off to the superclass. loadImage delivers the result
 * through a listener, while getImageBitmap and loadBitmap return it directly. The CACHE path
 * returns null when the file can't be opened or decoded.
 */
package com.beltabex.squareart.widget.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BackgroundBitmapResource extends ImageResource {

    /**
     * Opens the file at path as a stream and decodes it with the given inSampleSize, where 1 keeps
     * full resolution and 2 would halve each side. ARGB_8888 asks for 4 bytes per pixel. The
     * try-with-resources block closes the stream. A missing file or read error is printed and
     * yields null, as does data BitmapFactory can't decode.
     */
    private Bitmap decodeSampledBitmap(Context context, String path, int sampleSize) {
        Bitmap bitmap = null;
        try (InputStream in =
                    new FileInputStream(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void loadImage(Context context, OnImageLoadListener asyncCallBack) {

        Bitmap bitmap = null;
        // No return is needed here, because none of the branches below matches a null type, so the
        // method ends after reporting failure.
        if(this.sourceType == null) {
            if(asyncCallBack != null) {
                asyncCallBack.onLoadFailed();
            }
        }

        if(this.sourceType == ResourceItem.SourceType.RES) {
            // RES and ASSERT skip loading entirely when there is no listener to receive the
            // result.
            if(asyncCallBack == null) {
                return;
            }

            bitmap = BitmapLoader.loadFromResource(this.getResources(), this.resId);
            asyncCallBack.onLoaded(bitmap);
        } else if(this.sourceType == ResourceItem.SourceType.ASSERT) {
            if(asyncCallBack == null) {
                return;
            }

            bitmap = super.getImageBitmap();
            asyncCallBack.onLoaded(bitmap);
        } else if(this.sourceType == ResourceItem.SourceType.CACHE) {
            // cached resources are decoded from a file on disk
            bitmap = decodeSampledBitmap(context,getImageFileName(),1);

            if(asyncCallBack == null) {
                return;
            }

            // A null bitmap means the file couldn't be opened or decoded, so failure is reported
            // instead of calling onLoaded(null).
            if(bitmap == null) {
                asyncCallBack.onLoadFailed();
                return;
            }
            asyncCallBack.onLoaded(bitmap);
        }
    }

    @Override
    public Bitmap getImageBitmap() {
        if (sourceType ==ResourceItem.SourceType.CACHE) {
            return decodeSampledBitmap(context,getImageFileName(),1);
        }
        return super.getImageBitmap();
    }

    @Override
    public Bitmap loadBitmap() {
        // A null asset path gives null for every source type. Only CACHE treats the asset path as
        // a file path on disk; other types defer to the superclass.
        if(getAssetPath() == null) {
            return null;
        }

        if( getSourceType() == ResourceItem.SourceType.CACHE) {
            return decodeSampledBitmap(context,getAssetPath(),1);
        }
        return super.loadBitmap();
    }
}
