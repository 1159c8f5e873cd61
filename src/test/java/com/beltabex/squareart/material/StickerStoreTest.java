/*
 * Robolectric tests of the sticker store against the stub server. They cover the list opened from
 * home, the list opened from an editor that passes an applied pack's name back, and a download
 * through the shared download helper. They also cover the editor's sticker bar afterwards, a
 * pack's removal from the settings screen, and two failing installs. A group's order is 0 before
 * its install and 2 after it. The download helper asserts the first and waits for the second, so
 * each group can be downloaded with it only once per test.
 */
package com.beltabex.squareart.material;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.sticker.StickerBarView;
import com.beltabex.squareart.material.sticker.StickerManager;
import com.beltabex.squareart.material.sticker.StickerPaths;
import com.beltabex.squareart.material.sticker.online.LibStickersActivity;
import com.beltabex.squareart.material.sticker.online.OnlineDownloadView;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup;

import org.cyvirix.lib.resource.ResourceItem;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The sticker store: its list, a pack's download into the editors' sticker bar, and its removal. */
public class StickerStoreTest extends StoresTestApp.WithServer {

    @Test
    public void storeOpenedFromHomeListsThePacksAndOpensTheTappedOne() throws Exception {
        Application app = StoresTestApp.awaitCatalogues();
        // Mode 2 opens the store as from home. The next test uses mode 1, as from an editor, and
        // there the same kind of tap gives download_into 2 instead of 3.
        Activity store = StoresTestApp.open(LibStickersActivity.class, new Intent().putExtra("mode", 2).putExtra("index", 0));

        RecyclerView list = (RecyclerView) store.findViewById(R.id.content_list);
        assertEquals(4, list.getAdapter().getItemCount()); // the banner header and three packs
        // Row 0 is the banner header, so adapter position 2 is Hearts, the group at order index 1.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        assertEquals("Hearts", ((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
        assertEquals("Vip", ((TextView) row.itemView.findViewById(R.id.mtip)).getText().toString());

        // A plain start here, since the store was opened from home. The editor case below starts
        // the page for a result.
        row.itemView.performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(OnlineDownloadView.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("group_order", -1));
        assertEquals(3, next.getIntExtra("download_into", 0));

        // a reload publishes the list again: the rows keep one spacing between them
        final StickerManager manager = StickerManager.getInstance(app);
        // Hearts is kept so the await below can tell when the reload has put a new object in its
        // place.
        final StickerGroup hearts = manager.getMaterialAt(1);
        manager.reload();
        StoresTestApp.await("the reload", () -> manager.getMaterialAt(1) != null && manager.getMaterialAt(1) != hearts);
        StoresTestApp.layout(store);
        // A count of 1 after the second publish shows the spacing was not added again with the new
        // list.
        assertEquals(1, list.getItemDecorationCount());
    }

    @Test
    public void storeOpenedFromAnEditorHandsTheAppliedPackBack() throws Exception {
        Application app = StoresTestApp.awaitCatalogues();
        Activity store = StoresTestApp.open(LibStickersActivity.class, new Intent().putExtra("mode", 1).putExtra("index", 0));

        RecyclerView list = (RecyclerView) store.findViewById(R.id.content_list);
        // Position 3 minus the header row is group_order 2, Bubbles.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        ShadowActivity.IntentForResult next = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(OnlineDownloadView.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2, next.intent.getIntExtra("group_order", -1));
        assertEquals(2, next.intent.getIntExtra("download_into", 0));

        // the download page applies the pack and answers with its name, which goes to the editor
        shadowOf(store).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("group_name", "Bubbles"));
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertEquals("Bubbles", shadowOf(store).getResultIntent().getStringExtra("group_name"));
        assertTrue(store.isFinishing());
    }

    /** Downloads the pack at group_order from the editors' bar (download_into 1) and applies it. */
    static OnlineDownloadView download(Application app, int groupOrder) throws Exception {
        Intent fromBar = new Intent(app, OnlineDownloadView.class)
                .putExtra("group_order", groupOrder).putExtra("download_into", 1);
        // setup() takes the page through create, start and resume, so its views exist before the
        // click.
        final OnlineDownloadView page = Robolectric.buildActivity(OnlineDownloadView.class, fromBar).setup().get();
        final StickerGroup group = StickerManager.getInstance(app).getMaterialAt(groupOrder);
        // The pack must not already be installed. A second download() of the same group in one
        // test fails here.
        assertEquals(0, group.getOrder());
        page.findViewById(R.id.download).performClick();
        // Order 2 marks the install as finished.
        StoresTestApp.await("the pack's install", () -> group.getOrder() == 2);
        return page;
    }

    @Test
    public void downloadedPackIsInstalledAndLeadsTheEditorsStickerBar() throws Exception {
        Application app = StoresTestApp.awaitCatalogues();
        // Bubbles is kept so the reload at the end can be told apart from the old object.
        final StickerGroup bubbles = StickerManager.getInstance(app).getMaterialAt(2);
        OnlineDownloadView page = download(app, 2);

        // After install, the sticker path holds a Bubbles folder with the three stickers, plus
        // icons/Bubbles holding the group icon.
        File packs = new File(StickerPaths.getStickersPath(app));
        String[] files = new File(packs, "Bubbles").list();
        Arrays.sort(files);
        assertArrayEquals(new String[]{"1.png", "2.png", "3.png"}, files);
        File icon = new File(packs, "icons/Bubbles");
        // The stub file path is relative to the test's working directory, and the saved icon must
        // match it byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/materialserver/packs/stickers/bubbles/icon.png").toPath()),
                Files.readAllBytes(icon.toPath()));
        // The downloaded zip is removed once its files are extracted.
        assertFalse(new File(packs, "Bubbles.zip").exists());

        page.findViewById(R.id.download).performClick(); // now "Apply"
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());

        // the editor's sticker bar, built as the editors build it
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        StickerBarView bar = new StickerBarView(editor);
        editor.setContentView(bar);
        StoresTestApp.layout(editor);
        RecyclerView strip = (RecyclerView) bar.findViewById(R.id.recyclerview_1);
        ImageView first = (ImageView) strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_main);
        Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
        Bitmap expected = BitmapFactory.decodeFile(icon.getPath());
        // Only the centre pixel is compared, so the strip's bitmap still matches if it is drawn at
        // another size.
        assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // a tap on the pack's first sticker hands the editor that sticker of the installed pack
        final Object[] picked = new Object[2];
        bar.setOnStickerItemClickListener(new StickerBarView.StickerItemClickListener() {
            @Override
            public void onStickerClicked(ResourceItem item, int position, String groupName) {
                // picked[0] receives the tapped item and picked[1] its group name.
                picked[0] = item;
                picked[1] = groupName;
            }

            @Override
            public void onMoreClicked() {
            }

            @Override
            public void onBackClicked() {
            }

            @Override
            public void onStickerGroupClicked(StickerGroup group, int position) {
            }
        });
        // The pager's first page shows the newly installed pack, so position 0 is its first
        // sticker.
        RecyclerView firstPage = (RecyclerView) ((ViewPager) bar.findViewById(R.id.viewpager_1)).getChildAt(0);
        firstPage.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Bubbles", picked[1]);
        File sticker = new File(((ResourceItem) picked[0]).getAssetPath());
        // The sticker's asset path points at a file inside the installed Bubbles folder.
        assertEquals(new File(packs, "Bubbles"), sticker.getParentFile());
        assertTrue(sticker.isFile());

        // at the next start the pack is read back from its folder as installed, ahead of the rest
        final StickerManager manager = StickerManager.getInstance(app);
        // The reload rereads the folders. The await waits for a new object at index 2 so the
        // asserts see the reloaded state.
        manager.reload();
        StoresTestApp.await("the reload", () -> manager.getMaterialAt(2) != null && manager.getMaterialAt(2) != bubbles);
        assertEquals(2, manager.getMaterialAt(2).getOrder());
        assertEquals("Bubbles", manager.getDisplayList().get(0).getIconName());
    }

    @Test
    public void settingsDeleteAnInstalledPack() throws Exception {
        Application app = StoresTestApp.awaitCatalogues();
        // The pack is installed first, because the settings list shows only installed packs: after
        // this single download it has one row.
        download(app, 2);
        File folder = new File(StickerPaths.getStickersPath(app), "Bubbles");
        assertTrue(folder.isDirectory());

        Activity settings = StoresTestApp.open(LibMaterialSetting.class, new Intent().putExtra("index", 0));
        android.widget.ListView list = (android.widget.ListView) settings.findViewById(R.id.content_list);
        assertEquals(1, list.getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        // The latest dialog is the delete confirmation, and its positive button carries out the
        // removal.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Layout lets the list rebind after the deletion, before its count is read.
        StoresTestApp.layout(settings);

        assertFalse(folder.exists());
        assertEquals(0, list.getAdapter().getCount());
        StickerGroup bubbles = StickerManager.getInstance(app).getMaterialAt(2);
        // The group goes back to order 0 and drops out of the display list.
        assertEquals(0, bubbles.getOrder());
        assertFalse(StickerManager.getInstance(app).getDisplayList().contains(bubbles));
    }

    @Test
    public void aMissingIconStillFinishesTheInstallAndAPackOfTheWrongSizeLeavesNothing() throws Exception {
        Application app = StoresTestApp.awaitCatalogues();
        File packs = new File(StickerPaths.getStickersPath(app));

        // the group icon is missing on the server: the pack installs without its strip icon
        StickerGroup bubbles = StickerManager.getInstance(app).getMaterialAt(2);
        // The icon's asset path is rewritten to a file name the stub server does not have.
        bubbles.setAssetPath(bubbles.getAssetPath().replace("icon.png", "missing.png"));
        download(app, 2);
        // All three stickers are still installed without the icon.
        assertEquals(3, new File(packs, "Bubbles").list().length);
        assertFalse(new File(packs, "icons/Bubbles").exists());

        // the zip does not hold data_number files: the download fails, can be tried again, and
        // leaves no folder and no zip
        final StickerGroup hearts = StickerManager.getInstance(app).getMaterialAt(1);
        // With resId at 4, Hearts' install fails its check.
        hearts.setResId(4);
        // The page is built by hand here, because download() would wait for order 2, which never
        // comes on a failure.
        Intent fromBar = new Intent(app, OnlineDownloadView.class).putExtra("group_order", 1).putExtra("download_into", 1);
        Activity page = Robolectric.buildActivity(OnlineDownloadView.class, fromBar).setup().get();
        final TextView tip = (TextView) page.findViewById(R.id.download_tip);
        page.findViewById(R.id.download).performClick();
        // The tip's text is the only sign of failure the page gives, so the test waits on it.
        StoresTestApp.await("the failure", () -> "DownLoad Failed".equals(tip.getText().toString()));
        // The order stays at 0, so the pack is still offered for download.
        assertEquals(0, hearts.getOrder());
        assertFalse(new File(packs, "Hearts").exists());
        assertFalse(new File(packs, "Hearts.zip").exists());
    }
}
