/*
 * Turns a FilterSettings into a GPU filter group by appending one filter for each setting that
 * passes its range check. The order is fixed: vignette, tone curve, hue, saturation, brightness,
 * the red, green and blue channel filters, a second tone curve, and last a blend with a cropped
 * image. Vignette, hue, saturation and brightness are skipped at zero or below. Each channel takes
 * its max filter for values in (0, 1] and its min filter for [-1, 0). loadToneCurve reads curve
 * data from assets for both curve steps.
 */
package com.beltabex.squareart.material.filters.pipeline;

import android.content.Context;
import android.graphics.Bitmap;

import com.beltabex.squareart.material.filters.channel.BlueMaxBrightnessFilter;
import com.beltabex.squareart.material.filters.channel.BlueMinBrightnessFilter;
import com.beltabex.squareart.material.filters.channel.GreenMaxBrightnessFilter;
import com.beltabex.squareart.material.filters.channel.GreenMinBrightnessFilter;
import com.beltabex.squareart.material.filters.channel.RedMaxBrightnessFilter;
import com.beltabex.squareart.material.filters.channel.RedMinBrightnessFilter;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import org.cyvirix.lib.filter.gpu.GPUImageFilterCreator;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageHueFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.cyvirix.lib.filter.gpu.blend.GPUImageColorDodgeBlendFilter;
import org.cyvirix.lib.filter.gpu.blend.GPUImageExclusionBlendFilter;
import org.cyvirix.lib.filter.gpu.blend.GPUImageLightenBlendFilter;
import org.cyvirix.lib.filter.gpu.blend.GPUImageMultiplyBlendFilter;
import org.cyvirix.lib.filter.gpu.blend.GPUImageOverlayBlendFilter;
import org.cyvirix.lib.filter.gpu.blend.GPUImageScreenBlendFilter;
import org.cyvirix.lib.filter.gpu.blend.GPUImageSoftLightBlendFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilterGroup;
import org.cyvirix.lib.filter.gpu.normal.GPUImageToneCurveFilter;
import org.cyvirix.lib.filter.gpu.vignette.GPUImageVignetteFilter;

public class FilterGroupBuilder {

    public static GPUImageFilterGroup buildFilterGroup(Context context, FilterSettings filterSettings, String assetFilterFolder, float ratio) {
        LinkedList<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        GPUImageFilterGroup group = new GPUImageFilterGroup(filters);
        if (filterSettings.getVignette() > 0) {
            group.addFilter(new GPUImageVignetteFilter(filterSettings.getVignette()));
        }
        // The first curve path is built by prefixing assetFilterFolder directly, so the folder
        // needs its own trailing separator: folder "filters/" and file "a.acv" open
        // "filters/a.acv".
        if (!filterSettings.getCurveFile().isEmpty()) {
            group.addFilter(loadToneCurve(context, (assetFilterFolder + filterSettings.getCurveFile())));
        }
        if (filterSettings.getHue() > 0) {
            group.addFilter(new GPUImageHueFilter(filterSettings.getHue()));
        }
        if (filterSettings.getSaturation() > 0) {
            group.addFilter(new GPUImageSaturationFilter(filterSettings.getSaturation()));
        }
        if (filterSettings.getBrightness() > 0) {
            group.addFilter(new GPUImageBrightnessFilter(filterSettings.getBrightness()));
        }
        // The contrast value drives the red filters; exactly 0 matches neither branch, and the
        // FilterSettings default of -2 is below -1, so neither red filter is added.
        if (filterSettings.getContrast() > 0 && filterSettings.getContrast() <= 1) {
            group.addFilter(new RedMaxBrightnessFilter(filterSettings.getContrast()));
        }
        if (filterSettings.getContrast() < 0 && filterSettings.getContrast() >= -1) {
            group.addFilter(new RedMinBrightnessFilter(filterSettings.getContrast()));
        }
        // Warmth and temperature use the same ranges for the green and blue filters.
        if (filterSettings.getWarmth() > 0 && filterSettings.getWarmth() <= 1) {
            group.addFilter(new GreenMaxBrightnessFilter(filterSettings.getWarmth()));
        }
        if (filterSettings.getWarmth() < 0 && filterSettings.getWarmth() >= -1) {
            group.addFilter(new GreenMinBrightnessFilter(filterSettings.getWarmth()));
        }
        if (filterSettings.getTemperature() > 0 && filterSettings.getTemperature() <= 1) {
            group.addFilter(new BlueMaxBrightnessFilter(filterSettings.getTemperature()));
        }
        if (filterSettings.getTemperature() < 0 && filterSettings.getTemperature() >= -1) {
            group.addFilter(new BlueMinBrightnessFilter(filterSettings.getTemperature()));
        }
        // Unlike the first curve, this path is opened as given, without the folder prefix.
        if (!filterSettings.getNestedCurveFile().isEmpty()) {
            group.addFilter(loadToneCurve(context, filterSettings.getNestedCurveFile()));
        }
        // Blending needs a positive mode and a non-empty image path; the image is cropped to the
        // ratio before the mode is checked.
        if (filterSettings.getBlendMode() > 0&&!filterSettings.getBlendImagePath().isEmpty()) {
            File blendImage = new File(filterSettings.getBlendImagePath());
            Bitmap bitmap = filterSettings.loadCroppedBitmap(context, filterSettings.getBlendImagePath(), ratio);
            GPUImageFilter blender;
            // Modes 1 to 7 pick multiply, screen, overlay, soft light, color dodge, lighten and
            // exclusion; any other positive mode adds nothing. A null or recycled bitmap returns
            // the group built so far, which loses no other filter because blending is the last
            // step.
            switch (filterSettings.getBlendMode()) {
                case 1:
                    if(bitmap==null||bitmap.isRecycled())
                    {
                        return group;
                    }
                    blender = GPUImageFilterCreator.createBlendFilter(context, bitmap, GPUImageMultiplyBlendFilter.class);
                    // Mix is set only when positive; otherwise the blend filter keeps its own
                    // default mix.
                    if (filterSettings.getBlendMix() > 0){
                        blender.setMix(filterSettings.getBlendMix());
                    }
                    group.addFilter(blender);
                    break;
                case 2:
                    if(bitmap==null||bitmap.isRecycled())
                    {
                        return group;
                    }
                    blender = GPUImageFilterCreator.createBlendFilter(context, bitmap, GPUImageScreenBlendFilter.class);
                    if (filterSettings.getBlendMix() > 0){
                        blender.setMix(filterSettings.getBlendMix());
                    }
                    group.addFilter(blender);
                    break;
                case 3:
                    if(bitmap==null||bitmap.isRecycled())
                    {
                        return group;
                    }
                    blender = GPUImageFilterCreator.createBlendFilter(context, bitmap, GPUImageOverlayBlendFilter.class);
                    if (filterSettings.getBlendMix() > 0){
                        blender.setMix(filterSettings.getBlendMix());
                    }
                    group.addFilter(blender);
                    break;
                case 4:
                    if(bitmap==null||bitmap.isRecycled())
                    {
                        return group;
                    }
                    blender = GPUImageFilterCreator.createBlendFilter(context, bitmap, GPUImageSoftLightBlendFilter.class);
                    if (filterSettings.getBlendMix() > 0){
                        blender.setMix(filterSettings.getBlendMix());
                    }
                    group.addFilter(blender);
                    break;
                case 5:
                    if(bitmap==null||bitmap.isRecycled())
                    {
                        return group;
                    }
                    blender = GPUImageFilterCreator.createBlendFilter(context, bitmap, GPUImageColorDodgeBlendFilter.class);
                    if (filterSettings.getBlendMix() > 0){
                        blender.setMix(filterSettings.getBlendMix());
                    }
                    group.addFilter(blender);
                    break;
                case 6:
                    if(bitmap==null||bitmap.isRecycled())
                    {
                        return group;
                    }
                    blender = GPUImageFilterCreator.createBlendFilter(context, bitmap, GPUImageLightenBlendFilter.class);
                    if (filterSettings.getBlendMix() > 0){
                        blender.setMix(filterSettings.getBlendMix());
                    }
                    group.addFilter(blender);
                    break;
                case 7:
                    if(bitmap==null||bitmap.isRecycled())
                    {
                        return group;
                    }
                    blender = GPUImageFilterCreator.createBlendFilter(context, bitmap, GPUImageExclusionBlendFilter.class);
                    if (filterSettings.getBlendMix() > 0){
                        blender.setMix(filterSettings.getBlendMix());
                    }
                    group.addFilter(blender);
                    break;
            }


        }
        return group;
    }

    /**
     * Loads an .acv tone curve from the app's assets. On an IOException, for example a missing
     * file, it prints the stack trace and returns a tone curve filter with no curve file loaded,
     * so callers always get a filter.
     */
    public static GPUImageToneCurveFilter loadToneCurve(Context context, String assetFileName) {
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        try {
            GPUImageToneCurveFilter curveFilter = new GPUImageToneCurveFilter();
            curveFilter.setFromAcvCurveFileInputStream(context.getResources().getAssets().open(assetFileName));
            return curveFilter;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }
}
