/*
 * Robolectric tests run with the stub server stopped before any test in the class. They check that
 * all three material managers end up empty, that each store shows its network toast with an empty
 * list, and that the home banner stays hidden. The waits key on the toast text and on the sticker
 * list appearing, since nothing signals that a failed fetch has finished.
 */
package com.beltabex.squareart.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltabex.squareart.R;
import com.beltabex.squareart.activity.HomeActivityTest;
import com.beltabex.squareart.material.filters.FilterDataManager;
import com.beltabex.squareart.material.filters.online.LibFiltersctivity;
import com.beltabex.squareart.material.pip.PipRepository;
import com.beltabex.squareart.material.pip.online.LibPIPActivity;
import com.beltabex.squareart.material.sticker.StickerManager;
import com.beltabex.squareart.material.sticker.online.LibStickersActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The material servers cannot be reached: the app starts, and the stores say so and stay empty. */
public class ServerDownTest extends StoresTestApp.WithServer {

    @BeforeClass
    public static void serverDown() {
        StoresTestApp.stopServer(); // the one the base started: the proxy now points at a closed port
    }

    /**
     * Opens a store, waits for its toast, checks that its list is empty, and clears the toasts for
     * the next call.
     */
    private static void assertStoreEmpty(Class<? extends Activity> type, Intent extras, final String toast)
            throws Exception {
        Activity store = StoresTestApp.open(type, extras);
        StoresTestApp.await("the store's network message", () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = (RecyclerView) store.findViewById(R.id.content_list);
        // With nothing loaded, the store may never set an adapter, so a null adapter also counts
        // as empty.
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
        // The sticker and PIP stores share one message. Without this reset, the PIP store's await
        // would pass on the sticker store's old toast.
        ShadowToast.reset();
    }

    @Test
    public void withTheServersDownTheStoresStayEmptyWithoutACrash() throws Exception {
        // The application is used directly here, and the only wait is for the sticker list below.
        final Application app = RuntimeEnvironment.getApplication();
        // getAllMaterials stays null until the reload ends, so the test waits for it to be
        // non-null before checking that its size is zero.
        StoresTestApp.await("the sticker reload", () -> StickerManager.getInstance(app).getAllMaterials() != null);
        assertEquals(0, StickerManager.getInstance(app).getAllMaterials().size());
        assertEquals(0, FilterDataManager.getInstance(app).getRemoteMaterials().size());
        assertEquals(0, PipRepository.getInstance(app).getAllResources().size());

        assertStoreEmpty(LibStickersActivity.class, new Intent().putExtra("mode", 2), "Please check your network");
        // The filter store's message differs from the other two.
        assertStoreEmpty(LibFiltersctivity.class, new Intent().putExtra("mode", 1).putExtra("index", 2), "Bad network");
        assertStoreEmpty(LibPIPActivity.class, new Intent().putExtra("mode", 1).putExtra("index", 1), "Please check your network");

        // the home screen keeps its default top picture
        Activity home = HomeActivityTest.startFromLauncher();
        assertEquals(View.GONE, home.findViewById(R.id.banner_effect).getVisibility());
    }
}
