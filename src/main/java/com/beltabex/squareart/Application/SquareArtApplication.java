package com.beltabex.squareart.Application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.beltabex.squareart.R;
import com.beltabex.squareart.ad.InterstitialAdChain;
import com.beltabex.squareart.levelpart.AppOpenManager;
import com.beltabex.squareart.material.filters.FilterConfigLoader;
import com.beltabex.squareart.material.pip.PipConfigManager;
import com.beltabex.squareart.material.sticker.online.StickerConfigUpdater;

import org.cyvirix.lib.prefs.PrefsHelper;

import java.util.Arrays;

import appopen.AppOpenAdLoader;

/**
 * The application: app-wide switches, the app context, and a slot that hands one bitmap from a
 * screen to the next. At start it restores the debug switch HomeSettingActivity stores and sets up
 * the app-open and interstitial ads.
 */
public class SquareArtApplication extends Application {

    /** true turns every ad off: callers load and show ads only while it is false. */
    public static boolean adsEnabled = false;
    public static boolean debugMode = false;
    public static boolean enabled = false;
    public static boolean isAdFree = false;
    public static boolean limitedAds = false;
    public static boolean showLeftEntry = false;
    public static AppOpenAdLoader appOpenAdLoader;

    private static Context appContext;
    private static Bitmap cachedBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        debugMode = "1".equals(PrefsHelper.getString(this, "debug_mode", "is_debug"));

        if (!adsEnabled) {
            new AppOpenManager(this);
        }
        // The interstitial chain builds its ads from this context, so it is set first.
        InterstitialAdChain chain = InterstitialAdChain.getInstance();
        chain.setContext(appContext);
        chain.setAdUnits(Arrays.asList("ca-app-pub-0000000000000000/0000000000"));
        chain.setSingleAdUnit("ca-app-pub-0000000000000000/0000000000");

        // The sticker, filter and PIP catalogues refresh at start, each when its own interval is
        // due (12 h, 24 h, 12 h); otherwise their managers load the stored ones.
        StickerConfigUpdater.refreshConfig(this, "", null);
        FilterConfigLoader.getInstance(this);
        PipConfigManager.getInstance(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    public static void setCachedBitmap(Bitmap bitmap) {
        cachedBitmap = bitmap;
    }

    /**
     * The selected-state version of a toolbar icon: its visible pixels in the app's main colour,
     * as a new bitmap. The icon passed in is recycled.
     */
    public static Bitmap tintBitmap(Bitmap icon) {
        Bitmap tinted = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        int color = appContext.getResources().getColor(R.color.app_color_main);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(icon, 0, 0, paint);
        icon.recycle();
        return tinted;
    }
}
