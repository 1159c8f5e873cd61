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

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The catalogues the app fetches at start, what it builds on them, and the rules of their refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoresTestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MaterialCataloguesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StoresTestApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StoresTestApp.clearProxy();
    }

    @Test
    public void appStartFetchesAndStoresTheThreeCatalogues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoresTestApp.awaitCatalogues(app);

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
        Application app = RuntimeEnvironment.getApplication();
        StoresTestApp.awaitCatalogues(app);
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity home = HomeActivityTest.startFromLauncher();
        final ViewPager banner = (ViewPager) home.findViewById(R.id.banner_effect);
        StoresTestApp.await("the banner covers", () -> banner.getVisibility() == View.VISIBLE);
        StoresTestApp.layout(home);

        // the default page, then the packs marked is_h_banner: the Retro filters, Stars and Hearts
        assertEquals(4, banner.getAdapter().getCount());
        assertEquals(true, new File(FilterPaths.getFilterBannerPath(app), "retro").isFile());
        assertEquals(true, new File(StickerPaths.getStickersBannerPath(app), "Stars").isFile());
        assertEquals(true, new File(StickerPaths.getStickersBannerPath(app), "Hearts").isFile());
        for (int i = 0; i < banner.getChildCount(); i++) {
            ImageView cover = (ImageView) banner.getChildAt(i).findViewById(R.id.image_banner);
            assertNotNull("page " + i + " shows no picture", cover.getDrawable());
        }
    }
}
