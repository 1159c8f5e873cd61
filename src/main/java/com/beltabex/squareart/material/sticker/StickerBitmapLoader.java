/*
 * Loads the bitmap for a sticker resource according to its source type. App resources and assets
 * go through BitmapLoader, cached files are decoded from their path, and online stickers are read
 * from a file under the external sticker directory, named by the sticker name and the sample size.
 * loadImage reports the result through a listener, while getImageBitmap and loadBitmap return it,
 * and loadBitmap decodes assets at half size.
 */
package com.beltabex.squareart.material.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;

public class  StickerBitmapLoader extends ImageResource {

    private int sampleSize = 1;

    /**
     * Decodes an asset in RGB_565, which drops alpha and uses two bytes per pixel. With sampleSize
     * 2, a 512x512 asset becomes 256x256, a quarter of the pixels. Returns null for a null path or
     * for any exception while opening or decoding.
     */
    public static Bitmap decodeAssetBitmap(Context context, String pathName, int sampleSize) {
        Bitmap bitmap = null;
        if (pathName == null) {
            return null;
        }
        try (InputStream inputStream = context.getResources().getAssets().open(pathName)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes a file at full ARGB_8888, so transparency is kept. An IOException is printed and
     * yields null.
     */
    private Bitmap decodeFileBitmap(Context context, String pathName, int sampleSize) {
        Bitmap bitmap = null;
        try (InputStream inputStream = new FileInputStream(pathName)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Looks for <sticker directory>/<assetPath>/<size>; for example, name "cats" and size 1 give
     * ".../Material/Stickers/cats/1". Returns null when that file does not exist.
     */
    public Bitmap loadOnlineBitmap(Context context, String assetPath, int size){
        File bitFile = new File(getStickerDirectory(context) + "/" + assetPath + "/" + size);
        if (bitFile.exists()){
            return BitmapLoader.loadFromFile(context, bitFile.getAbsolutePath());
        }
        return null;
    }

    /**
     * For package name p this gives <external storage root>/p/Material/Stickers.
     */
    public String getStickerDirectory(Context context) {
        String applicationPackageName = context.getApplicationContext().getPackageName();
        return Environment.getExternalStorageDirectory().getPath() + "/" + applicationPackageName + "/" + "Material"
                + "/" + "Stickers";
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    @Override
    public void loadImage(Context context, ImageResource.OnImageLoadListener resourceImageLoadListener){
        if (sourceType == null){
            if (resourceImageLoadListener != null){
                resourceImageLoadListener.onLoadFailed();
            }
        }else if (sourceType == ResourceItem.SourceType.RES){
            if (resourceImageLoadListener != null){
                Bitmap bitmap = BitmapLoader.loadFromResource(context.getResources(), resId);
                resourceImageLoadListener.onLoaded(bitmap);
            }
        }else if (sourceType == ResourceItem.SourceType.ASSERT){
            if (resourceImageLoadListener != null){
                Bitmap bitmap = BitmapLoader.loadFromAssets(context.getResources(), getAssetPath());
                resourceImageLoadListener.onLoaded(bitmap);
            }
        }else if (sourceType == ResourceItem.SourceType.CACHE){
            Bitmap bitmap = decodeFileBitmap(context, getAssetPath(), 1);
            if (resourceImageLoadListener != null){
                resourceImageLoadListener.onLoaded(bitmap);
            }
        }else if (sourceType == ResourceItem.SourceType.ONLINE){
            // Online stickers are found by the resource name and by the sample size set through
            // setSampleSize, not by the asset path.
            Bitmap bitmap = loadOnlineBitmap(context, getName(), getSampleSize());
            if (resourceImageLoadListener != null){
                resourceImageLoadListener.onLoaded(bitmap);
            }
        }
    }

    @Override
    public Bitmap getImageBitmap(){
        // CACHE bitmaps are decoded again from the file, at full size, on every call; other
        // non-null types defer to the superclass.
        if (sourceType == null){
            return null;
        }else if (sourceType == ResourceItem.SourceType.CACHE){
            // The context used here is not declared in this class, so it is the one inherited from
            // ImageResource.
            return decodeFileBitmap(context, getAssetPath(), 1);
        }
        return super.getImageBitmap();
    }

    @Override
    public Bitmap loadBitmap() {
        // Without an asset path there is nothing to decode for any source type, so null is
        // returned before the type is checked.
        if(getAssetPath() == null) {
            return null;
        }
        if (getSourceType() == ResourceItem.SourceType.CACHE) {
            return decodeFileBitmap(context, getAssetPath(), 1);
        }
        if (getSourceType() == ResourceItem.SourceType.ASSERT) {
            // Assets are decoded at sample size 2 here, which halves each dimension.
            return decodeAssetBitmap(context, getAssetPath(), 2);
        }
        return super.loadBitmap();
    }

    public int getSampleSize() {
        return sampleSize;
    }
}
