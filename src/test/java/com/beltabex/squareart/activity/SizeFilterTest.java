/*
 * Exercises the filter list and the scene presets of SizeActivity. The filter result arrives from
 * a worker in the canvas's processedBitmap, so filtered() polls that field and asserts a new
 * instance rather than changed pixels. The scene test also reads primaryFilter by reflection to
 * see which preset stays applied.
 */
package com.beltabex.squareart.activity;

import static com.beltabex.squareart.activity.SizeEditor.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.filters.view.FilterItem;
import com.beltabex.squareart.view.SizeViewRename;

import org.cyvirix.lib.filter.gpu.GPUFilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The GPU renderer here hands pictures back unchanged: a filter shows as a new, equal picture. */
@RunWith(RobolectricTestRunner.class)
public class SizeFilterTest {

    /** Waits for the filter worker to hand its result back on the main thread. */
    private static Bitmap filtered(SizeViewRename canvas, Bitmap before) throws InterruptedException {
        // Up to 200 rounds of a 10 ms sleep plus 20 ms of looper time. The sleep lets the worker
        // run, and the looper run delivers what it posts.
        for (int i = 0; i < 200 && canvas.processedBitmap == null; i++) {
            Thread.sleep(10);
            run(20);
        }
        assertNotNull("no filtered picture", canvas.processedBitmap);
        // assertNotSame rules out the canvas simply holding the source Bitmap.
        assertNotSame(before, canvas.processedBitmap);
        return canvas.processedBitmap;
    }

    @Test
    public void filterBarRunsTheTappedFilterOnThePicture() throws Exception {
        SizeActivity a = start(intent(writePicture(200, 100), -1));
        Bitmap source = canvas(a).getCurBitmap();
        click(a, R.id.ly_bottom_effect);
        run(500);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        list.getChildAt(0).findViewById(R.id.root).performClick(); // opens the first group
        run(1000);
        View child = list.getChildAt(2); // its second filter; the first is "none"
        // Checking the view type first makes a shifted row order fail here rather than at the
        // click.
        assertEquals(1, list.getChildViewHolder(child).getItemViewType());
        child.findViewById(R.id.filter_head).performClick();
        Bitmap result = filtered(canvas(a), source);
        assertEquals(source.getWidth(), result.getWidth());
        // Blue at (0.7, 0.4) shows that the filtered picture is drawn in the same place as before.
        assertColor(Color.BLUE, at(output(a), 0.7f, 0.4f));
    }

    @Test
    public void sceneBarFiltersByPresetAndOriginalBringsThePictureBack() throws Exception {
        SizeActivity a = start(intent(writePicture(200, 100), -1));
        Bitmap source = canvas(a).getCurBitmap();
        click(a, R.id.ly_bottom_scene);
        click(a, R.id.rb_night);
        filtered(canvas(a), source);
        click(a, R.id.rb_food); // the food preset stays the one applied
        FilterItem food = ReflectionHelpers.getField(canvas(a), "primaryFilter");
        assertEquals(GPUFilterType.SCENE_F_FOOD, food.getFilterType());
        click(a, R.id.rb_ori);
        // rb_ori is expected to put the very source Bitmap back, so the loop waits for identity,
        // not for any non-null value.
        for (int i = 0; i < 200 && canvas(a).processedBitmap != source; i++) {
            Thread.sleep(10);
            run(20);
        }
        assertSame(source, canvas(a).processedBitmap);
        click(a, R.id.ok);
        // Tapping ok closes the scene bar and removes rg_scene from the window.
        assertNull(a.findViewById(R.id.rg_scene));
    }
}
