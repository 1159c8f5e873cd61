/*
 * Robolectric tests of the three material catalogues the stub server serves: stickers, filters and
 * PIPs. They check what the managers hold after start, the home banner built from the catalogues,
 * the refresh intervals, and the recommended packs offered in the editors' strips. The refresh
 * test writes a stored catalogue and a backdated fetch time straight into prefs, then runs the
 * same three loaders the app runs at start. It therefore depends on the prefs file names and key
 * names those loaders read. Every test first waits for the start-up fetch through awaitCatalogues.
 */
package com.beltabex.squareart.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.activity.HomeActivityTest;
import com.beltabex.squareart.material.filters.FilterDataManager;
import com.beltabex.squareart.material.filters.FilterPaths;
import com.beltabex.squareart.material.filters.view.FilterItem;
import com.beltabex.squareart.material.pip.PipRepository;
import com.beltabex.squareart.material.pip.PipResource;
import com.beltabex.squareart.material.sticker.StickerManager;
import com.beltabex.squareart.material.sticker.StickerPaths;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup;

import org.junit.Test;

import com.beltabex.squareart.material.filters.FilterConfigLoader;
import com.beltabex.squareart.material.pip.PipConfigManager;
import com.beltabex.squareart.material.pip.view.BlurBarView;
import com.beltabex.squareart.material.sticker.StickerBarView;
import com.beltabex.squareart.material.sticker.online.StickerConfigUpdater;

import org.cyvirix.lib.prefs.PrefsHelper;
import org.cyvirix.lib.resource.ResourceItem;
import org.robolectric.Robolectric;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The catalogues the app fetches at start, what it builds on them, and the rules of their refresh. */
public class MaterialCataloguesTest extends StoresTestApp.WithServer {

    @Test
    public void appStartFetchesAndStoresTheThreeCatalogues() throws Exception {
        Application app = StoresTestApp.awaitCatalogues();

        // All three kinds go into one list, so a single string checks both the order within each
        // kind and the order of the kinds.
        List<String> names = new ArrayList<>();
        for (StickerGroup group : StickerManager.getInstance(app).getAllMaterials()) {
            names.add(group.getIconName());
        }
        for (FilterItem item : FilterDataManager.getInstance(app).getRemoteMaterials()) {
            names.add(item.getTitle());
        }
        for (PipResource res : PipRepository.getInstance(app).getAllResources()) {
            names.add(res.getName());
        }
        // each kind in its catalogue's order: stickers and PIPs by sort_num, filters by is_paid
        assertEquals("[Stars, Hearts, Bubbles, Retro, StarrySky, Frame, Window]", names.toString());
    }

    @Test
    public void homeBannerShowsTheCataloguesPacks() throws Exception {
        Application app = StoresTestApp.awaitCatalogues();
        // The storage permissions are granted before the home screen starts, so it runs as it
        // would on a device where the user allowed them.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity home = HomeActivityTest.startFromLauncher();
        final ViewPager banner = (ViewPager) home.findViewById(R.id.banner_effect);
        // The banner stays hidden until its covers are ready. ServerDownTest shows it stays GONE
        // when the catalogues are empty.
        StoresTestApp.await("the banner covers", () -> banner.getVisibility() == View.VISIBLE);
        // Layout makes the pager create its child pages, which the loop below walks.
        StoresTestApp.layout(home);

        // the default page, then the packs marked is_h_banner: the Retro filters, Stars and Hearts
        assertEquals(4, banner.getAdapter().getCount());
        // The banner covers are saved as files: a filter pack's under its lower-case id, a sticker
        // pack's under its group name.
        assertEquals(true, new File(FilterPaths.getFilterBannerPath(app), "retro").isFile());
        assertEquals(true, new File(StickerPaths.getStickersBannerPath(app), "Stars").isFile());
        assertEquals(true, new File(StickerPaths.getStickersBannerPath(app), "Hearts").isFile());
        // Only the pages the pager has created as children are checked, which may be fewer than
        // the four it counts.
        for (int i = 0; i < banner.getChildCount(); i++) {
            ImageView cover = (ImageView) banner.getChildAt(i).findViewById(R.id.image_banner);
            assertNotNull("page " + i + " shows no picture", cover.getDrawable());
        }
    }

    /**
     * One hour in milliseconds, as a long. With it, 13 hours works out to 46,800,000 ms.
     */
    private static final long HOUR = 3600 * 1000L;
    /**
     * A successful but empty catalogue. A real fetch replaces it, so finding it still stored
     * proves no fetch happened.
     */
    private static final String STALE = "{\"status\":1,\"data\":[]}";

    /** Backdates each catalogue's stored fetch time by the given hours and starts its refresh check. */
    private static void startRefreshes(Application app, int stickerHours, int filterHours, int pipHours) {
        // Fetch times are stored as strings of epoch milliseconds. For example, 11 hours back is
        // now minus 39,600,000.
        long now = System.currentTimeMillis();
        PrefsHelper.putString(app, "config", "stickerconfig", STALE);
        PrefsHelper.putString(app, "rec_apps_onsticker", "last_time_dy", String.valueOf(now - stickerHours * HOUR));
        PrefsHelper.putString(app, "filtersconfig", "filters_data", STALE);
        PrefsHelper.putString(app, "filtersconfig", "filters_update_time", String.valueOf(now - filterHours * HOUR));
        PrefsHelper.putString(app, "pipconfig", "pip_data", STALE);
        PrefsHelper.putString(app, "pipconfig", "pip_last_updatetime", String.valueOf(now - pipHours * HOUR));
        // as at the app's start
        StickerConfigUpdater.refreshConfig(app, "", null);
        // Constructing the filter and PIP loaders starts their refresh check, just as a call to
        // refreshConfig does for stickers.
        new FilterConfigLoader(app);
        new PipConfigManager(app);
    }

    @Test
    public void eachCatalogueIsFetchedAgainOnlyOnceItsIntervalHasPassed() throws Exception {
        final Application app = StoresTestApp.awaitCatalogues();

        // At 11, 23 and 11 hours nothing is refetched, but at 13, 25 and 13 everything is. That
        // places the sticker and PIP intervals between 11 and 13 hours, and the filter interval
        // between 23 and 25.
        startRefreshes(app, 11, 23, 11);
        // Nothing signals that a request was skipped, so the test waits a fixed second before
        // checking that STALE is still stored.
        long end = System.currentTimeMillis() + 1000; // time for any request to come back
        StoresTestApp.await("a second", () -> System.currentTimeMillis() > end);
        assertEquals(STALE, PrefsHelper.getString(app, "config", "stickerconfig"));
        assertEquals(STALE, PrefsHelper.getString(app, "filtersconfig", "filters_data"));
        assertEquals(STALE, PrefsHelper.getString(app, "pipconfig", "pip_data"));

        // With every age now past its interval, the test waits until each stored catalogue
        // contains a pack name from the stub catalogue.
        startRefreshes(app, 13, 25, 13);
        StoresTestApp.await("the refreshed catalogues", () ->
                PrefsHelper.getString(app, "config", "stickerconfig").contains("Bubbles")
                        && PrefsHelper.getString(app, "filtersconfig", "filters_data").contains("StarrySky")
                        && PrefsHelper.getString(app, "pipconfig", "pip_data").contains("Window"));
    }

    @Test
    public void recommendedPacksAreOfferedInTheEditorsStripsBeforeTheyAreDownloaded() throws Exception {
        Application app = StoresTestApp.awaitCatalogues();
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();

        // sticker bar: Stars (is_rec) leads as a page with its download button
        StickerBarView stickers = new StickerBarView(editor);
        // A one-slot array that the anonymous listener fills with the group it reports.
        final StickerGroup[] offered = new StickerGroup[1];
        stickers.setOnStickerItemClickListener(new StickerBarView.StickerItemClickListener() {
            public void onStickerClicked(ResourceItem item, int position, String groupName) {
            }

            public void onMoreClicked() {
            }

            public void onBackClicked() {
            }

            public void onStickerGroupClicked(StickerGroup group, int position) {
                offered[0] = group;
            }
        });
        editor.setContentView(stickers);
        StoresTestApp.layout(editor);
        // The pager's first page is a RecyclerView, and its position 0 is the Stars cell.
        RecyclerView page = (RecyclerView) ((ViewPager) stickers.findViewById(R.id.viewpager_1)).getChildAt(0);
        View cell = page.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Stars", ((TextView) cell.findViewById(R.id.new_item_name)).getText().toString());
        cell.findViewById(R.id.new_item_download).performClick();
        // An index of 0 in the manager shows that the download button reported Stars itself
        // through onStickerGroupClicked.
        assertEquals(0, StickerManager.getInstance(app).indexOfMaterial(offered[0]));

        // PIP strip: Frame (is_rec, position 3) among the shapes, as an online item; Window is not
        BlurBarView pips = new BlurBarView(app);
        // StoresTestApp.picks hooks the bar's listener and returns the array that a tap fills.
        final PipResource[] picked = StoresTestApp.picks(pips);
        editor.setContentView(pips);
        StoresTestApp.layout(editor);
        List<String> strip = new ArrayList<>();
        for (PipResource res : PipRepository.getInstance(app).getDisplayList()) {
            strip.add(res.getName());
        }
        // Frame is slotted in at index 4 among the built-in shapes. Window is left out.
        assertEquals("[Blur, D-Blur, Circular, Ring, Frame, Squarebox]", strip.toString());
        RecyclerView list = (RecyclerView) pips.findViewById(R.id.blur_list);
        // Row 4 may lie past the visible rows, so the list scrolls to it and lays out again before
        // the holder is read.
        list.scrollToPosition(4);
        StoresTestApp.layout(editor);
        View frame = list.findViewHolderForAdapterPosition(4).itemView;
        // online_status is visible on this not-yet-downloaded item.
        assertEquals(View.VISIBLE, frame.findViewById(R.id.online_status).getVisibility());
        frame.findViewById(R.id.main_image).performClick();
        assertEquals("frame", picked[0].getUniqueId());
        assertEquals(ResourceItem.SourceType.ONLINE, picked[0].getSourceType());
    }
}
