/*
 * Robolectric tests of the PIP store against the stub server. The first test lists the two packs
 * and checks the intent sent for the tapped Window row. The second downloads Frame from the
 * download page and checks its folder, the Apply result, and its place in the blur/PIP strip. It
 * also checks the shape and mask values read from the pack, and the state a new repository reads
 * back from disk. The strip is built only after the install finishes, so it shows the installed
 * pack.
 */
package com.beltabex.squareart.material;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.pip.PipPathHelper;
import com.beltabex.squareart.material.pip.PipRepository;
import com.beltabex.squareart.material.pip.PipResource;
import com.beltabex.squareart.material.pip.online.LibPIPActivity;
import com.beltabex.squareart.material.pip.online.PIPDownloadActivity;
import com.beltabex.squareart.material.pip.view.BlurBarView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

/** The PIP store: its list, and a pack's download into the square editor's blur/PIP strip. */
public class PipStoreTest extends StoresTestApp.WithServer {

    @Test
    public void storeFromTheEditorListsThePacksAndOpensTheTappedOne() throws Exception {
        Application app = StoresTestApp.awaitCatalogues();
        // The asserts below expect index 1 to come back as both download_into and init_page.
        Activity store = StoresTestApp.open(LibPIPActivity.class, new Intent().putExtra("mode", 1).putExtra("index", 1));

        RecyclerView list = (RecyclerView) store.findViewById(R.id.content_list);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("Window", ((TextView) second.itemView.findViewById(R.id.name)).getText().toString());
        assertEquals("Vip", ((TextView) second.itemView.findViewById(R.id.mtip)).getText().toString());

        // In this store the whole row takes the click.
        second.itemView.performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(PIPDownloadActivity.class.getName(), next.getComponent().getClassName());
        // show_index is the tapped adapter position 1.
        assertEquals(1, next.getIntExtra("show_index", -1));
        assertEquals(1, next.getIntExtra("download_into", 0));
        assertEquals(1, next.getIntExtra("init_page", 0));
    }

    @Test
    public void downloadedPackIsInstalledAndShownInTheEditorsPipStrip() throws Exception {
        Application app = StoresTestApp.awaitCatalogues();
        // Frame is index 0 of all resources. It is captured before the download so the await can
        // watch its state.
        final PipResource frame = PipRepository.getInstance(app).getAllResources().get(0);
        Activity page = StoresTestApp.open(PIPDownloadActivity.class,
                new Intent().putExtra("show_index", 0).putExtra("download_into", 1).putExtra("init_page", 1));
        page.findViewById(R.id.download).performClick();
        // A download state of 2 means installed, the same value the new repository reports at the
        // end.
        StoresTestApp.await("the pack's install", () -> frame.getDownloadState() == 2);
        // The install folder's name joins the unique id and the display name with a colon.
        File installed = new File(PipPathHelper.getPipDir(app), "frame:Frame");
        String[] files = installed.list();
        Arrays.sort(files);
        assertArrayEquals(new String[]{"config.json", "mask.pj", "overlay.pj"}, files);

        page.findViewById(R.id.download).performClick(); // now "Apply"
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("frame", shadowOf(page).getResultIntent().getStringExtra("uniqid"));

        // the square editor's strip, built as SizeActivity builds it: Blur, D-Blur, then the pack
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        BlurBarView bar = new BlurBarView(editor.getApplicationContext());
        final PipResource[] picked = StoresTestApp.picks(bar);
        editor.setContentView(bar);
        StoresTestApp.layout(editor);
        RecyclerView strip = (RecyclerView) bar.findViewById(R.id.blur_list);
        // Once installed, Frame sits at position 2, right after Blur and D-Blur. Before its
        // download, MaterialCataloguesTest finds it at 4 as an online item.
        RecyclerView.ViewHolder row = strip.findViewHolderForAdapterPosition(2);
        assertEquals("Frame", ((TextView) row.itemView.findViewById(R.id.main_name)).getText().toString());
        row.itemView.findViewById(R.id.main_image).performClick();
        assertNotNull(picked[0]);
        assertEquals("frame", picked[0].getUniqueId());
        // The shape bounds 96 and 516 come from the pack's config.json.
        assertEquals(96, picked[0].getShapeLeft()); // the pack's config.json
        assertEquals(516, picked[0].getShapeBottom());
        assertEquals(612, picked[0].getMaskBitmap(app).getWidth()); // the pack's mask.pj

        // at the next start the pack is read back from its folder as installed
        PipRepository next = new PipRepository(app);
        // A new PipRepository is used instead of getInstance, so the installed state must come
        // from the folder on disk.
        assertEquals(2, next.getAllResources().get(0).getDownloadState());
        assertEquals("frame", next.getDisplayList().get(2).getUniqueId());
    }
}
