package org.cyvirix.lib.collagelib.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.cyvirix.lib.io.StorageLocation;
import org.cyvirix.lib.resource.ResourceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One collage layout: the photo slots as fractions (0..1) of the canvas, left to right and top to
 * bottom in the order the photos fill them. Its icon is the named icon file when there is one,
 * else a drawing of the slots.
 */
public class TemplateRes extends ResourceItem {
    private final List<RectF> slots = new ArrayList<RectF>();
    private StorageLocation storageLocation;
    private Bitmap icon;

    public void addSlot(RectF slot) {
        slots.add(slot);
    }

    public List<RectF> getSlots() {
        return slots;
    }

    public int getPhotoCount() {
        return slots.size();
    }

    /** Icon paths are read from the SD card with SDCARD, else from the assets. */
    public void setStorageLocation(StorageLocation location) {
        storageLocation = location;
    }

    public Bitmap getIconBitmap() {
        if (icon == null || icon.isRecycled()) {
            icon = loadBitmap();
        }
        return icon;
    }

    @Override
    public Bitmap loadBitmap() {
        if (getAssetPath() != null && (context != null || storageLocation == StorageLocation.SDCARD)) {
            Bitmap bmp;
            if (storageLocation == StorageLocation.SDCARD) {
                bmp = BitmapFactory.decodeFile(getAssetPath());
            } else {
                bmp = super.loadBitmap();
            }
            if (bmp != null) {
                return bmp;
            }
        }
        int size = 110, gap = 4;
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.rgb(235, 235, 235));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(150, 150, 150));
        for (RectF s : slots) {
            canvas.drawRect(s.left * size + gap, s.top * size + gap, s.right * size - gap,
                    s.bottom * size - gap, paint);
        }
        return bmp;
    }
}
