/*
 * Turns a filter type into a chain of colour steps and renders a bitmap through that chain.
 * applyFilter returns null and NOFILTER types unchanged. For any other type it builds a group with
 * createFilter and hands it to applyGroup, which passes the render on to BitmapFilters.
 * applyFilterAsync runs the same path on a new thread, holding the class lock during the render,
 * and posts the result to the main thread through the shared MAIN handler.
 */
package org.cyvirix.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.beltabex.squareart.glitch.BitmapFilters;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageHueFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilterGroup;
import org.cyvirix.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;

/**
 * Renders a bitmap through a filter look or a filter group, off-screen on the GPU renderer. The
 * source bitmap is never changed; the result is a new bitmap, or the source when nothing could be
 * rendered.
 */
public class FilterUtils {

    /**
     * Bound to the main looper when the class loads, so results posted from any worker thread
     * reach listeners on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Bitmap applyFilter(Context context, Bitmap bitmap, GPUFilterType type) {
        // These cases return the very same bitmap instance, so a caller must not recycle the
        // result as if it were a new bitmap.
        if (type == null || type == GPUFilterType.NOFILTER) {
            return bitmap;
        }
        return applyGroup(bitmap, createFilter(type));
    }

    /** The group is used up: it is destroyed after the pass. */
    public static Bitmap applyGroup(Bitmap bitmap, GPUImageFilterGroup group) {
        return BitmapFilters.applyFilter(bitmap, group);
    }

    /** Renders on a worker thread and hands the result to the listener on the main thread. */
    public static void applyFilterAsync(final Context context, final Bitmap bitmap, final GPUFilterType type,
                                        final OnPostFilteredListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result;
                // The class lock lets only one async render run at a time; a direct applyFilter
                // call does not take this lock.
                synchronized (FilterUtils.class) {
                    result = applyFilter(context, bitmap, type);
                }
                // Copied into a final local so the posted Runnable can capture it.
                final Bitmap out = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null listener the render still runs; only the delivery is
                        // skipped.
                        if (listener != null) {
                            listener.postFiltered(out);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The look of a filter type as saturation, brightness, hue and vignette steps, read from the
     * type's family and the colour words in its name.
     */
    public static GPUImageFilterGroup createFilter(GPUFilterType type) {
        // Matching works on the enum constant's name, so renaming a constant changes its look; a
        // null type throws here, which applyFilter guards against.
        String n = type.name();
        float saturation = 1f, brightness = 0f, hue = 0f, vignette = 0f;
        // The family branches exclude each other: only the first match sets the base values, and
        // the later word rules then override single values.
        if (n.startsWith("LOMO") || n.startsWith("HALO") || n.equals("LOFI") || n.equals("XPRO2")) {
            saturation = 1.3f;
            vignette = 0.75f;
        } else if (n.startsWith("FADE") || n.startsWith("FILM")) {
            saturation = 0.75f;
            brightness = 0.06f;
        } else if (n.startsWith("RETRO") || n.startsWith("Y19") || n.equals("EARLYBIRD") || n.equals("SUTRO")
                || n.equals("BRANNAN") || n.equals("TOASTER")) {
            saturation = 0.7f;
            hue = 12f;
            vignette = 0.85f;
        } else if (n.startsWith("SWEET") || n.startsWith("SEASON_SPRING") || n.equals("MAYFAIR") || n.equals("RISE")) {
            saturation = 1.1f;
            brightness = 0.05f;
        } else if (n.startsWith("FOOD") || n.equals("SCENE_F_FOOD") || n.equals("SCENE_F_LANDSCAPE")
                || n.equals("CLARENDON") || n.equals("VALENCIA") || n.equals("AMARO")) {
            saturation = 1.25f;
        }
        // Grey words override any family saturation, e.g. a name starting with BW ends at
        // saturation 0 even if a family branch set 1.3.
        if (n.equals("INKWELL") || n.equals("WILLOW") || n.startsWith("BW") || n.contains("GREY")
                || n.contains("DESATURATE")) {
            saturation = 0f;
        }
        // DARK and NIGHT_FATE are tested first, so NIGHT_FATE darkens to -0.12 while other names
        // containing NIGHT brighten to 0.12. Either value replaces the family brightness.
        if (n.contains("DARK") || n.contains("NIGHT_FATE")) {
            brightness = -0.12f;
        } else if (n.contains("BACKLIT") || n.contains("NIGHT") || n.contains("BRIGHT") || n.contains("LIGHT")
                || n.contains("WHITE") || n.contains("FLASH") || n.contains("HIGH_KEY")) {
            brightness = 0.12f;
        }
        // Example: HUDSON matches no family and no brightness word, so saturation stays 1 and
        // brightness stays 0, and this rule sets hue to -15, giving a group with a single hue
        // filter.
        if (n.contains("COOL") || n.contains("BLUE") || n.contains("WINTER") || n.contains("ICED")
                || n.contains("TEAL") || n.contains("CLOUDY") || n.contains("FLUORESCENT") || n.equals("HUDSON")) {
            hue = -15f;
        } else if (n.contains("PURPLE") || n.contains("LAVENDER") || n.contains("MAGENTA")) {
            hue = 25f;
        } else if (n.contains("AUTUMN") || n.contains("SUMMER") || n.contains("SUNSET") || n.contains("BROWN")
                || n.contains("RUSTY") || n.contains("PAPRIKA") || n.contains("KELVIN") || n.contains("GLOW")
                || n.contains("SANDSNOW") || n.equals("NASHVILLE") || n.equals("HEFE")) {
            hue = 10f;
        }
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        // A step is added only when it differs from its neutral value, always in the order
        // saturation, brightness, hue, vignette.
        if (saturation != 1f) {
            filters.add(new GPUImageSaturationFilter(saturation));
        }
        if (brightness != 0f) {
            filters.add(new GPUImageBrightnessFilter(brightness));
        }
        if (hue != 0f) {
            filters.add(new GPUImageHueFilter(hue));
        }
        if (vignette > 0f) {
            filters.add(new GPUImageVignetteFilter(vignette));
        }
        // A name that matches no rule still gets a slight lift, 1.05 saturation and 0.03
        // brightness, rather than an empty group.
        if (filters.isEmpty()) {
            filters.add(new GPUImageSaturationFilter(1.05f));
            filters.add(new GPUImageBrightnessFilter(0.03f));
        }
        return new GPUImageFilterGroup(filters);
    }
}
