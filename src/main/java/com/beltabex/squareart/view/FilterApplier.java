/*
 * Runs up to three image edits on a worker thread and hands the finished bitmap back through a
 * Handler: first a filter chosen by the filter item's index, then an adjustment, then a sticker
 * frame that the filtered image is drawn into. setup must store the inputs and build the blending
 * paint before applyAsync is called, and the static apply does both on a fresh instance. Each
 * stage reads and replaces the shared resultBitmap field, recycling the bitmap it supersedes
 * unless that bitmap is the caller's source. If a stage throws outside the filter block, the
 * listener receives the untouched source bitmap instead.
 */
package com.beltabex.squareart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;

import com.beltabex.lib.sticker.StickerBitmap;
import com.beltabex.lib.sticker.StickerFactory;
import com.beltabex.lib.sticker.StickerItem;
import com.beltabex.squareart.material.filters.pipeline.FilterGroupBuilder;
import com.beltabex.squareart.material.filters.pipeline.FilterSettings;
import com.beltabex.squareart.material.filters.view.FilterItem;

import org.cyvirix.instafilter.AdjustUtils;
import org.cyvirix.instafilter.FilterUtils;
import org.cyvirix.instafilter.adjust.AdjustResource;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilterGroup;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.resource.ResourceItem;

public class FilterApplier {
    private Context context;
    private Bitmap sourceBitmap;
    private ResourceItem filterResource;
    private ResourceItem adjustResource;
    private ResourceItem stickerResource;
    private OnPostFilteredListener listener;
    private Paint paint;
    Bitmap resultBitmap = null;
    /**
     * Holds the GPU filter settings while a filter group is built and applied; releaseGpuFilter
     * clears it before and after each use.
     */
    FilterSettings gpuFilter = null;
    /**
     * Created with no Looper argument, so it binds to the thread that constructs this object, and
     * the listener is called on that thread rather than on the worker thread.
     */
    private final Handler handler = new Handler();

    public static void apply(Context context, Bitmap sourceBitmap,
                             ResourceItem filterResource, ResourceItem adjustResource,
                             ResourceItem stickerResource,
                             OnPostFilteredListener listener){
        FilterApplier applier = new FilterApplier();
        applier.setup(context, sourceBitmap, filterResource, adjustResource,
                stickerResource, listener);
        applier.applyAsync();
    }

    /**
     * Frees the bitmap held by the current GPU settings and drops the reference, so a second call
     * does nothing.
     */
    public void releaseGpuFilter() {
        if (gpuFilter != null) {
            gpuFilter.releaseBitmap();
            gpuFilter = null;
        }
    }

    public void applyAsync(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starting from the source means a null filter, an unknown index or a failed
                    // GPU filter all leave the image unchanged for the later stages.
                    resultBitmap = sourceBitmap;
                    if (sourceBitmap != null) {
                        if (filterResource != null) {
                            FilterItem filterItem = (FilterItem) filterResource;
                            // Index 0 selects a built-in filter by type; index 1 builds a GPU
                            // filter group from assets under filter/online/ named after the item;
                            // any other index applies no filter.
                            if (filterItem.getIndex() == 0) {
                                resultBitmap = FilterUtils.applyFilter(context, sourceBitmap, filterItem.getFilterType());
                            } else if (filterItem.getIndex() == 1) {
                                String assetName = "filter/online/" + filterItem.getName();
                                try {
                                    releaseGpuFilter();
                                    gpuFilter = new FilterSettings();
                                    // Items whose name starts with StarrySky blend an image read
                                    // from the asset path plus the .data suffix, at mode 4 with a
                                    // 0.3 mix; other items set a curve file instead.
                                    if (filterItem.getName().startsWith("StarrySky")) {
                                        gpuFilter.setBlendImagePath(assetName + ".data");
                                        gpuFilter.setBlendMode(4);
                                        gpuFilter.setBlendMix(0.3f);
                                    } else {
                                        gpuFilter.setCurveFile(".acv");
                                    }
                                    GPUImageFilterGroup group = FilterGroupBuilder.buildFilterGroup(context, gpuFilter, assetName,
                                            sourceBitmap.getWidth() * 1.0f / sourceBitmap.getHeight());
                                    resultBitmap = FilterUtils.applyGroup(sourceBitmap, group);
                                    releaseGpuFilter();
                                } catch (Exception ex) {
                                    // A failure here is only logged; resultBitmap still holds the
                                    // source, and the adjustment and sticker stages still run on
                                    // it.
                                    ex.printStackTrace();
                                }
                            }


                        }
                        if (adjustResource != null) {
                            AdjustResource adjustItem = (AdjustResource) adjustResource;
                            Bitmap temp = AdjustUtils.apply(context, resultBitmap, adjustItem.getAdjustType());
                            // The previous result is recycled only when it is an intermediate
                            // bitmap: never the caller's source, and not when AdjustUtils returned
                            // the same object it was given.
                            if (resultBitmap != sourceBitmap && resultBitmap!=temp) {
                                resultBitmap.recycle();
                            }
                            resultBitmap = temp;
                        }
                        if (stickerResource != null) {
                            StickerItem stickerItem = (StickerItem) stickerResource;
                            // "b00" is the empty entry, nothing to draw
                            if (!"b00".equals(stickerItem.getName())) {
                                StickerBitmap stickerBitmap = StickerFactory.create(context,
                                        sourceBitmap.getWidth(), sourceBitmap.getHeight(), stickerItem);
                                int left = stickerBitmap.getLeft();
                                int right = stickerBitmap.getRight();
                                int top = stickerBitmap.getTop();
                                int bottom = stickerBitmap.getBottom();
                                // Insets from the sticker give the area the image is drawn into;
                                // e.g. a 1000×1000 source with left 50, top 50, right 50 and
                                // bottom 100 gives Rect(50, 50, 950, 900).
                                Rect src = new Rect(left, top, sourceBitmap.getWidth() - right, sourceBitmap.getHeight() - bottom);
                                Bitmap maskBitmap = stickerBitmap.getBitmap();
                                // The frame is scaled to the source size only when it is wider
                                // than the source; a frame that is not wider keeps its own size.
                                if (maskBitmap.getWidth() > sourceBitmap.getWidth()) {
                                    Bitmap temp = Bitmap.createScaledBitmap(maskBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), false);
                                    maskBitmap.recycle();
                                    maskBitmap = temp;
                                }
                                Canvas canvas = new Canvas(maskBitmap);
                                // Drawn with the DST_ATOP paint from setup, using the whole result
                                // bitmap as the source rectangle.
                                canvas.drawBitmap(resultBitmap, null, src, paint);
                                // The frame bitmap becomes the result, so the bitmap it replaces
                                // is recycled unless it is the source.
                                if (resultBitmap != sourceBitmap) {
                                    resultBitmap.recycle();
                                }
                                resultBitmap = maskBitmap;

                            }
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.postFiltered(resultBitmap);
                            }
                        }
                    });
                } catch (Exception ex) {
                    // Any exception thrown by a stage lands here, and the listener is given the
                    // original source instead of a partial result.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.postFiltered(sourceBitmap);
                            }
                        }
                    });
                }

            }
        });

        thread.start();


    }

    public void setup(Context context, Bitmap sourceBitmap,
                      ResourceItem filterResource,
                      ResourceItem adjustResource,
                      ResourceItem stickerResource,
                      OnPostFilteredListener listener){
        this.context = context;
        this.sourceBitmap = sourceBitmap;
        this.filterResource = filterResource;
        this.adjustResource = adjustResource;
        this.stickerResource = stickerResource;
        this.listener = listener;
        // A new paint is made on each setup call; the sticker stage of applyAsync draws with it,
        // so setup must run first.
        this.paint = new Paint();
        paint.setAntiAlias(true);
        // DST_ATOP keeps the overlay bitmap on top of the image drawn into it
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }
}
