/*
 * Robolectric tests that drive the filter store against the stub material server, which the base
 * class starts. The first test checks the store's list and the intent a tapped pack sends. The
 * second test downloads the second remote pack and checks its files and the result that Apply
 * hands back. It then builds the filter bar that an editor would show, and reloads the manager
 * from disk. The order of these steps matters: the bar is built only after the install has
 * finished, so it reads the installed state, and the final reload reads what the install wrote.
 */
package com.beltabex.squareart.material;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.filters.FilterDataManager;
import com.beltabex.squareart.material.filters.FilterPaths;
import com.beltabex.squareart.material.filters.online.LibFiltersctivity;
import com.beltabex.squareart.material.filters.online.ViewFiltersDownloadView;
import com.beltabex.squareart.material.filters.view.FilterItem;
import com.beltabex.squareart.material.filters.view.ViewFiltersBarView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

/** The filter store: its list, and a pack's download into the editors' filter bar. */
public class FilterStoreTest extends StoresTestApp.WithServer {

    /**
     * Returns the TextView with the given id inside a row's item view. The row must already be
     * bound, and the id must name a TextView in that row, or the test fails with a null or cast
     * error.
     */
    private static TextView text(RecyclerView.ViewHolder row, int id) {
        return (TextView) row.itemView.findViewById(id);
    }

    @Test
    public void storeFromTheEditorListsThePacksAndOpensTheTappedOne() throws Exception {
        Application app = StoresTestApp.awaitCatalogues();
        // The asserts at the end of this test expect index 2 to come back in the next intent as
        // both download_into and init_page.
        Activity store = StoresTestApp.open(LibFiltersctivity.class, new Intent().putExtra("mode", 1).putExtra("index", 2));

        RecyclerView list = (RecyclerView) store.findViewById(R.id.content_list);
        // The stub catalogue holds two filter packs, Retro then StarrySky, in the same order that
        // MaterialCataloguesTest reads from the manager.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Retro", text(list.findViewHolderForAdapterPosition(0), R.id.name).getText().toString());
        // mtip shows the pack's price tag: "Free" for Retro, "Vip" for StarrySky.
        assertEquals("Free", text(list.findViewHolderForAdapterPosition(0), R.id.mtip).getText().toString());
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("StarrySky", text(second, R.id.name).getText().toString());
        assertEquals("Vip", text(second, R.id.mtip).getText().toString());

        // In this store the click goes to the banner view inside the row. The PIP and sticker
        // stores instead take the click on the whole row.
        second.itemView.findViewById(R.id.banner).performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(ViewFiltersDownloadView.class.getName(), next.getComponent().getClassName());
        // online_pos is the tapped adapter position 1, which is StarrySky's index in
        // getRemoteMaterials.
        assertEquals(1, next.getIntExtra("online_pos", -1));
        assertEquals(2, next.getIntExtra("download_into", 0));
        assertEquals(2, next.getIntExtra("init_page", 0));
    }

    @Test
    public void downloadedPackIsInstalledAndLeadsTheEditorsFilterBar() throws Exception {
        Application app = StoresTestApp.awaitCatalogues();
        // The item is captured before the download, so the await below can watch this same
        // object's position change. Index 1 is StarrySky.
        final FilterItem starry = FilterDataManager.getInstance(app).getRemoteMaterials().get(1);
        Intent fromStore = new Intent(app, ViewFiltersDownloadView.class)
                .putExtra("online_pos", 1).putExtra("download_into", 2).putExtra("init_page", 2);
        Activity page = Robolectric.buildActivity(ViewFiltersDownloadView.class, fromStore).setup().get();
        long t0 = System.currentTimeMillis();
        page.findViewById(R.id.download_tip).performClick();
        // Position 2 is the installed value, the same one the reload at the end asserts. The await
        // polls until the background download sets it.
        StoresTestApp.await("the pack's install", () -> starry.getPosition() == 2);

        // The elapsed time is only printed; it is never asserted.
        System.out.println("download ms " + (System.currentTimeMillis() - t0));
        String[] data = new File(FilterPaths.getFilterDirPath(app), "starrysky").list();
        String[] previews = new File(FilterPaths.getCacheDirPath(app), "starrysky").list();
        Arrays.sort(data);
        Arrays.sort(previews);
        // The two folders differ: the cache also holds 0.data and icon.data, which the data folder
        // lacks.
        assertArrayEquals(new String[]{"1.data", "2.data", "3.data"}, data);
        assertArrayEquals(new String[]{"0.data", "1.data", "2.data", "3.data", "icon.data"}, previews);

        page.findViewById(R.id.download_tip).performClick(); // now "Apply"
        // The second click applies the pack: the page finishes with RESULT_OK, and uniqid is the
        // pack's lower-case folder name.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("starrysky", shadowOf(page).getResultIntent().getStringExtra("uniqid"));

        // the editor's filter bar, built as the editors build it: the pack's group comes first
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // The bar sits on a bare activity, so no real editor screen is needed.
        ViewFiltersBarView bar = new ViewFiltersBarView(editor);
        // A one-slot array lets the anonymous listener hand the clicked item back to the test.
        final FilterItem[] picked = new FilterItem[1];
        bar.setOnFilterBarChangeListener(new ViewFiltersBarView.ViewFiltersBarListener() {
            @Override
            public void onMoreClicked() {
            }

            @Override
            public void onItemClicked(FilterItem item) {
                picked[0] = item;
            }

            @Override
            public void onBackClicked() {
            }
        });
        editor.setContentView(bar);
        // Layout has to run before findViewHolderForAdapterPosition, which returns null for rows
        // that have not been bound.
        StoresTestApp.layout(editor);
        RecyclerView strip = (RecyclerView) bar.findViewById(R.id.recyclerview);
        RecyclerView.ViewHolder group = strip.findViewHolderForAdapterPosition(0);
        assertEquals("StarrySky", text(group, R.id.filter_name).getText().toString());
        // Tapping the group row opens the group. The second layout then binds its filters, so
        // position 2 is a filter inside StarrySky, and the assert below expects its index to be 1.
        group.itemView.findViewById(R.id.root).performClick();
        StoresTestApp.layout(editor);
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.filter_head).performClick();
        assertNotNull(picked[0]);
        assertEquals(1, picked[0].getIndex());
        // FilterApplier renders a downloaded pack's filter from the app's assets, by the pack's name:
        // filter/online/<name>/<i>.acv, or .data for the StarrySky blend images
        InputStream look = app.getAssets().open("filter/online/" + picked[0].getName() + ".data");
        // available() above zero shows the asset exists and is not empty.
        assertTrue(look.available() > 0);
        look.close();

        // at the next start the pack is read back from its folders as installed
        FilterDataManager next = new FilterDataManager(app);
        // A fresh FilterDataManager is used instead of getInstance, so position 2 and the group
        // order must come from the folders on disk, not from the in-memory singleton.
        assertEquals(2, next.getRemoteMaterials().get(1).getPosition());
        assertEquals("StarrySky", next.getMergedGroups().get(0).getTitle());
    }
}
