package com.beltabex.squareart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.beltabex.squareart.activity.HomeActivityTest;
import com.beltabex.squareart.material.StoresTestApp;
import com.beltabex.squareart.material.sticker.StickerManager;

import org.cyvirix.lib.prefs.PrefsHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the material server and makes it the HTTP proxy, starts
 * the app as the launcher does, lays the screen it shows out at a phone's size, and writes a picture
 * of it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @BeforeClass
    public static void startMaterialServer() throws Exception {
        System.out.println("material server on 127.0.0.1:" + StoresTestApp.startServer());
    }

    @AfterClass
    public static void stopMaterialServer() {
        StoresTestApp.stopServer();
    }

    @Test
    public void start() throws Exception {
        final android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The app fetched the catalogues as it started; the home screen comes once they are in.
        StoresTestApp.waitFor(() -> StickerManager.getInstance(app).hasStickers()
                && PrefsHelper.getString(app, "filtersconfig", "filters_data") != null);
        Activity activity = HomeActivityTest.startFromLauncher();
        final View banner = activity.findViewById(R.id.banner_effect);
        if (StoresTestApp.waitFor(() -> banner.getVisibility() == View.VISIBLE)) {
            // a swipe past the default page to the first of the catalogue's packs
            ((android.support.v4.view.ViewPager) banner).setCurrentItem(1, false);
        }
        View root = StoresTestApp.layout(activity);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/home.png").getAbsoluteFile();
        FileOutputStream os = new FileOutputStream(out);
        shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        System.out.println("screenshot of " + activity.getClass().getName() + ": " + out);
    }
}
