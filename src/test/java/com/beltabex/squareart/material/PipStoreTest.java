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

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

/** The PIP store: its list, and a pack's download into the square editor's blur/PIP strip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoresTestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class PipStoreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StoresTestApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StoresTestApp.stopServer();
    }

    @Test
    public void storeFromTheEditorListsThePacksAndOpensTheTappedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoresTestApp.awaitCatalogues(app);
        Intent fromEditor = new Intent(app, LibPIPActivity.class).putExtra("mode", 1).putExtra("index", 1);
        Activity store = Robolectric.buildActivity(LibPIPActivity.class, fromEditor).setup().get();
        StoresTestApp.layout(store);

        RecyclerView list = (RecyclerView) store.findViewById(R.id.content_list);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("Window", ((TextView) second.itemView.findViewById(R.id.name)).getText().toString());
        assertEquals("Vip", ((TextView) second.itemView.findViewById(R.id.mtip)).getText().toString());

        second.itemView.performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(PIPDownloadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("show_index", -1));
        assertEquals(1, next.getIntExtra("download_into", 0));
        assertEquals(1, next.getIntExtra("init_page", 0));
    }

    @Test
    public void downloadedPackIsInstalledAndShownInTheEditorsPipStrip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoresTestApp.awaitCatalogues(app);
        final PipResource frame = PipRepository.getInstance(app).getAllResources().get(0);
        Intent fromStore = new Intent(app, PIPDownloadActivity.class)
                .putExtra("show_index", 0).putExtra("download_into", 1).putExtra("init_page", 1);
        Activity page = Robolectric.buildActivity(PIPDownloadActivity.class, fromStore).setup().get();
        StoresTestApp.layout(page);
        page.findViewById(R.id.download).performClick();
        StoresTestApp.await("the pack's install", () -> frame.getDownloadState() == 2);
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
        final PipResource[] picked = new PipResource[1];
        bar.setOnBlurKeylistener(new BlurBarView.BlurBarListener() {
            public void onNoneClick() {
            }

            public void onMoreClick() {
            }

            public void onImgAddClick() {
            }

            public void onItemSelected(PipResource item) {
                picked[0] = item;
            }

            public void onBlurProgress(int blurValue) {
            }

            public void onBlurChangeFinished(int blurValue) {
            }

            public void onBackClick() {
            }
        });
        editor.setContentView(bar);
        StoresTestApp.layout(editor);
        RecyclerView strip = (RecyclerView) bar.findViewById(R.id.blur_list);
        RecyclerView.ViewHolder row = strip.findViewHolderForAdapterPosition(2);
        assertEquals("Frame", ((TextView) row.itemView.findViewById(R.id.main_name)).getText().toString());
        row.itemView.findViewById(R.id.main_image).performClick();
        assertNotNull(picked[0]);
        assertEquals("frame", picked[0].getUniqueId());
        assertEquals(96, picked[0].getShapeLeft()); // the pack's config.json
        assertEquals(516, picked[0].getShapeBottom());
        assertEquals(612, picked[0].getMaskBitmap(app).getWidth()); // the pack's mask.pj

        // at the next start the pack is read back from its folder as installed
        PipRepository next = new PipRepository(app);
        assertEquals(2, next.getAllResources().get(0).getDownloadState());
        assertEquals("frame", next.getDisplayList().get(2).getUniqueId());
    }
}
