/*
 * Runs the app's home screen. It wires the feature buttons, a banner pager and a native ad slot,
 * and sends every feature tap through one permission gate before the matching screen starts.
 * onClick turns a tap into a request code. startFeatureForRequest launches the screen if storage
 * and camera access are held, or asks for them; the helper's grant callback then re-enters it with
 * the same code. Remote Config values are fetched at creation and pushed into AdConfigStore and
 * ImageSizeConfig. The top slot shows whichever of the native ad and the banner resources finishes
 * loading, and header bitmaps live only between onStart and onStop.
 */
package com.beltabex.squareart.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.cyvirix.lib.screen.ScreenUtil;
import com.beltabex.squareart.Application.HomeAnalytics;
import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;
import com.beltabex.squareart.StickerAnalytics;
import com.beltabex.squareart.ad.AdConfigStore;
import com.beltabex.squareart.ad.view_admob_native_view;
import com.beltabex.squareart.material.sticker.online.LibStickersActivity;
import com.beltabex.squareart.material.filters.FilterDataManager;
import com.beltabex.squareart.material.filters.online.FilterListAdapter;
import com.beltabex.squareart.material.filters.online.ViewFiltersDownloadView;
import com.beltabex.squareart.material.filters.view.FilterItem;
import com.beltabex.squareart.material.sticker.StickerManager;
import com.beltabex.squareart.material.sticker.banner.BannerPagerAdapter;
import com.beltabex.squareart.material.sticker.banner.ResourceIndex;
import com.beltabex.squareart.material.sticker.online.OnlineDownloadView;
import com.beltabex.squareart.material.sticker.online.StickerListAdapter;
import com.beltabex.squareart.material.sticker.scrollviewPager.CircleIndicator;
import com.beltabex.squareart.rate.RatePrefs;
import com.beltabex.squareart.widget.WhatsNewDialog;
import com.beltabex.stylephotocollage.activity.CollagePhotoSelector;
import com.miribex.permissionsdispatcher.PermissionHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.init.LibInitializer;
import org.cyvirix.lib.onlinestore.data.material.MaterialUpdater;
import org.cyvirix.lib.onlinestore.data.material.SdMaterialCleaner;
import org.cyvirix.lib.prefs.PrefsHelper;
import org.cyvirix.lib.uri.UriUtil;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NativeAdManager.AdPlacement;
import org.cyvirix.libnativemanager.rateinfo.AdRateInfo;
import org.json.JSONObject;

/**
 * Home activity. It handles its own clicks for the header image, the feature buttons, the sticker
 * store and settings; rate and recommendation taps use separate listeners.
 */
@SuppressLint({"NewApi"})
public class HomeActivity
  extends FragmentActivityTemplate
  implements View.OnClickListener
{
  private SharedPreferences prefs;
  private SharedPreferences.Editor prefsEditor;
  private Bitmap lastBitmap;
  private View cameraButton;
  private View collageButton;
  private View rateButton;
  private ImageView recImage;
  private TextView recText;
  private View recMatchLayout;
  private LibInitializer libHelper;
  private ImageView homeTopImage;
  // Header bitmap decoded in onStart. It is recycled in onStop, or earlier once the banner pager
  // replaces the static header image.
  private Bitmap homeTopBitmap;
  // Picked at random in each onStart. It chooses both the header picture and the request code that
  // a header tap sends (167 or 168), so the two always match.
  private boolean useEffectDefault;
  private String recButtonPath = "";
  // Recycled in onDestroy after the recommendation image view is cleared.
  Bitmap tempBitmap = null;
  // Becomes false on the first onResume.
  private boolean notResumed = true;
  private boolean fromBackHome = false;
  Handler uiHandler = new Handler();
  private int maxSize = 1200;
  FrameLayout adContainer;
  view_admob_native_view nativeAd;
  private ImageView whatsNewView;
  ViewPager bannerPager;
  CircleIndicator pagerIndicator;
  private ImageView stickerStoreView;
  private Bitmap stickerStoreBitmap = null;
  
  // Entry point for the permission helper's grant callback. It re-runs the normal feature start,
  // which now finds the permissions held.
  private void handlePermissionResult(int requestCode) {
	  startFeatureForRequest(requestCode);
  }
  
  // Set in onResume once StickerManager reports stickers; until then setupBannerEffects runs again
  // on every resume. The ad callback needs this flag and bannerReady before it places the ad
  // inside the pager.
  private boolean adSetupDone = false;
  // Firebase Remote Config
  private FirebaseRemoteConfig remoteConfig;
  // Runtime permission helper
  private PermissionHelper permissionHelper;
  // Maps a request code to the screen it opens. Nothing starts until all three permissions are
  // held; otherwise the helper asks for them, and the grant later comes back here with the same
  // code. Codes outside 161 to 168 do nothing once access is granted. Example: tapping the photo
  // button gives 161, which opens SinglePhotoSelector in mode 1.
  private void startFeatureForRequest(final int requestCode) {
    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.CAMERA"};
    // The request is registered before the check so the helper knows which code to report if it
    // must ask the user.
    permissionHelper.setRequest(permissions, requestCode);
    boolean allGranted = permissionHelper.hasPermissions();
    if (allGranted) {
      String analyticsKey = null;
      if (requestCode == 162) {
        analyticsKey = "collage";
        startActivity(new Intent(HomeActivity.this, CollagePhotoSelector.class));
      } else if (requestCode == 161) {
        analyticsKey = "gallery";
        Intent intent = new Intent(HomeActivity.this, SinglePhotoSelector.class);
        intent.putExtra("mode", 1);
        // pendingGalleryEdit is set only by the What's New action and is cleared here. Its
        // edit_func 23 extra therefore rides on one gallery launch only.
        if (pendingGalleryEdit) {
          pendingGalleryEdit = false;
          intent.putExtra("edit_func", 23);
        }
        startActivity(intent);
      } else if (requestCode == 163) {
        analyticsKey = "camera";
        startActivity(new Intent(HomeActivity.this, CameraActivity.class));
      } else if (requestCode == 164) {
        analyticsKey = "snap";
        Intent intent = new Intent(HomeActivity.this, SinglePhotoSelector.class);
        intent.putExtra("mode", 3);
        startActivity(intent);
      } else if (requestCode == 165) {
        HomeAnalytics.logHomeItemClick("effect_store");
        Intent intent = new Intent(HomeActivity.this, LibStickersActivity.class);
        intent.putExtra("mode", 2);
        intent.putExtra("index", 0);
        HomeActivity.this.startActivity(intent);
        return;
      } else if (requestCode == 166) {
        analyticsKey = "pull_down_openCream";
        startActivity(new Intent(HomeActivity.this, CameraActivity.class));
        // Passing zero for both animations opens the camera with no transition.
        overridePendingTransition(0, 0);
      } else if (requestCode == 167) {
        analyticsKey = "hometop_blur_default";
        Intent intent = new Intent(HomeActivity.this, SinglePhotoSelector.class);
        intent.putExtra("mode", 1);
        intent.putExtra("edit_func", 18);
        HomeActivity.this.startActivity(intent);
      } else if (requestCode == 168) {
        analyticsKey = "hometop_glitch_default";
        Intent intent = new Intent(HomeActivity.this, SinglePhotoSelector.class);
        intent.putExtra("mode", 1);
        intent.putExtra("edit_func", 23);
        HomeActivity.this.startActivity(intent);
      }
      // Only the branches that set a key get logged here; 165 has already logged and returned.
      if (analyticsKey != null) {
        HomeAnalytics.logHomeItemClick(analyticsKey);
      }
    } else {
      // The helper shows the system permission dialog. The outcome arrives through
      // onRequestPermissionsResult and, on grant, through the listener set in initPermissions.
      permissionHelper.requestPermissions();
    }
  }


  // Runs after every fetch attempt, whether it succeeded or not, so it reads whatever values are
  // active, including the XML defaults. Each ad key is handed to AdConfigStore unless getString
  // returns null.
  private void applyRemoteAdConfig() {
    String config;
    // 1. Ad ID config
    config = remoteConfig.getString("home_top_native");
    if (config != null) AdConfigStore.getInstance().setHomeTopNativeConfig(this, config);
    config = remoteConfig.getString("share_native");
    if (config != null) AdConfigStore.getInstance().setShareNativeConfig(this, config);
    config = remoteConfig.getString("launch_inter");
    if (config != null) AdConfigStore.getInstance().setLaunchInterConfig(this, config);
    config = remoteConfig.getString("download_inter");
    if (config != null) AdConfigStore.getInstance().setDownloadInterConfig(this, config);
    config = remoteConfig.getString("back_inter");
    if (config != null) AdConfigStore.getInstance().setBackInterConfig(this, config);
    config = remoteConfig.getString("save_native");
    if (config != null) AdConfigStore.getInstance().setSaveNativeConfig(this, config);
    config = remoteConfig.getString("download_native");
    if (config != null) AdConfigStore.getInstance().setDownloadNativeConfig(this, config);
    config = remoteConfig.getString("gallery_banner");
    if (config != null) AdConfigStore.getInstance().setGalleryBannerConfig(this, config);
    config = remoteConfig.getString("function_banner");
    if (config != null) AdConfigStore.getInstance().setFunctionBannerConfig(this, config);
    config = remoteConfig.getString("rate_rate");
    if (config != null) AdConfigStore.getInstance().setRateRateConfig(this, config);
    config = remoteConfig.getString("new_rate");
    if (config != null) AdConfigStore.getInstance().setNewRateConfig(this, config);
    // 2. Loading ads control
    String loadingControl = remoteConfig.getString("loading_ads_control");
    // Every key is read with getInt, so a missing or non-numeric field throws and is swallowed.
    // Fields assigned before the failing key keep their new values. For example, if only
    // main_loading_rate is absent, both back-loading fields are updated and the two main-loading
    // fields are not.
    if (!TextUtils.isEmpty(loadingControl)) {
      try {
        org.json.JSONObject obj = new org.json.JSONObject(loadingControl);
        ImageSizeConfig.backLoadingRate = obj.getInt("back_loading_rate");
        ImageSizeConfig.backLoadingDelayMs = obj.getInt("back_loading_times");
        ImageSizeConfig.mainLoadingRate = obj.getInt("main_loading_rate");
        ImageSizeConfig.mainLoadingDelayMs = obj.getInt("main_lading_times");
      } catch (Exception ignored) {}
    }
    // 3. Function banner control 68
    String banner68 = remoteConfig.getString("func_banner_control_68");
    // Unlike the ad keys above, an empty string is not stored here.
    if (!TextUtils.isEmpty(banner68)) AdConfigStore.getInstance().setFuncBannerControl68Config(this, banner68);
  }

  private void fetchRemoteConfig() {
    try {
      // 3600 is the cache expiration in seconds, so cached values younger than an hour are reused
      // instead of fetched again. Because the listener is tied to this activity, it is not called
      // after the activity stops.
      remoteConfig.fetch(3600L)
        .addOnCompleteListener(this, new OnCompleteListener<Void>() {
          @Override
          public void onComplete(Task<Void> task) {
            if (task.isSuccessful()) {
              try {
                // Makes the fetched values active. Only then does applyRemoteAdConfig see them
                // instead of the previous or default values.
                remoteConfig.activateFetched();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            Log.d("HomeActivity", "onComplete: firebase complete");
            applyRemoteAdConfig();
          }
        });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initRemoteConfig() {
    remoteConfig = FirebaseRemoteConfig.getInstance();
    FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
      .setDeveloperModeEnabled(false)
      .build();
    remoteConfig.setConfigSettings(configSettings);
    // Defaults from XML give getString a value before the first successful fetch.
    remoteConfig.setDefaults(R.xml.remote_config_defaults);
    fetchRemoteConfig();
  }

  private void initPermissions() {
    permissionHelper = new PermissionHelper(this);
    permissionHelper.setOnPermissionGrantedListener(new PermissionHelper.OnPermissionGrantedListener() {
      @Override
      public void onGranted(int requestCode) {
        // Runs on every grant, before the requested feature starts.
        StickerManager.getInstance(HomeActivity.this).clearCacheIfUnsorted();
        handlePermissionResult(requestCode);
      }
    });
  }

  // Finds the home views and attaches the click handlers. It also opens the "app_config"
  // preferences. It must run before onStart, which uses homeTopImage and stickerStoreView.
  public void initViews() {
    findViewById(R.id.iv_setting).setOnClickListener(this);

    stickerStoreView = (ImageView) findViewById(R.id.stickerstore);
    stickerStoreView.setOnClickListener(this);

    cameraButton = findViewById(R.id.img_camera);
    cameraButton.setOnClickListener(this);

    photoButton = findViewById(R.id.img_photo);
    photoButton.setOnClickListener(this);

    snapButton = findViewById(R.id.img_snap);
    snapButton.setOnClickListener(this);

    collageButton = findViewById(R.id.img_collage);
    collageButton.setOnClickListener(this);

    this.recImage = (ImageView) findViewById(R.id.img_rec);
    this.recText = (TextView) findViewById(R.id.txt_rec);
    this.recMatchLayout = findViewById(R.id.ly_rec_match);
    
    this.homeTopImage = (ImageView) findViewById(R.id.imageview_home_top);
    this.homeTopImage.setOnClickListener(this);

    // The editor is created once and kept for later writes to the same preferences.
    prefs = getSharedPreferences("app_config", MODE_PRIVATE);
    prefsEditor = prefs.edit();

    rateButton = findViewById(R.id.home_rate);
    rateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        HomeAnalytics.logHomeItemClick("rate");
        // RecActivity is opened in mode 18 for rating; the recommendation layout below uses mode
        // 17.
        startActivity(new Intent(HomeActivity.this, RecActivity.class)
          .putExtra("rec_mode", 18));
      }
    });

    this.recMatchLayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        startActivity(new Intent(HomeActivity.this, RecActivity.class)
          .putExtra("rec_mode", 17));
        HomeAnalytics.logHomeItemClick("recommod");
      }
    });
  }

  // Keeps this default instance unless the stored list has a HomeButton entry. If several entries
  // match, the last one wins.
  AdRateInfo homeButtonAd = new AdRateInfo();
  int randomPercent = 0;

  // Reads the ad rate JSON saved under "ad_rate_info" and keeps its HomeButton entry. The random
  // percent from 0 to 99 is drawn even when no JSON is stored. Any parse failure leaves the
  // earlier values in place.
  public void loadHomeAdConfig(AdPlacement placement) {
    String json = PrefsHelper.getString(this, "ad_rate_info", "rate_info_json");
    try {
      Random rand = new Random();
      randomPercent = rand.nextInt(100);
      // A missing value or one shorter than five characters is treated as having no configuration.
      if (json == null || json.length() < 5)
        return;
      JSONObject rate_json = new JSONObject(json);
      List<AdRateInfo> networkAdList = AdRateInfo.parse(rate_json);
      if (networkAdList != null && networkAdList.size() >= 1) {
        for (AdRateInfo ad : networkAdList) {
          if (ad.getPosition() == AdRateInfo.Position.HomeButton) {
            homeButtonAd = ad;
          }
        }
      }
    } catch (Exception e) {
    }
  }

  // Stays true after the first successful load, so the ad is placed only once. It also tells the
  // banner callback that an ad is waiting.
  private boolean homeAdLoaded = false;
  BannerPagerAdapter bannerAdapter = null;
  ResourceIndex bannerData = null;
  // Set when the banner resources finish loading.
  boolean bannerReady = false;

  // Sizes the ad container to the same box as the banner pager and header image. It then creates
  // and loads the native ad if AdConfigStore enables the "home_top_native" slot.
  public void setupHomeTopAd() {
    adContainer = (FrameLayout) findViewById(R.id.hometop_nparent);
    // Multiplication before division keeps precision. For a 1080 px screen: 8*1080/9 = 960 wide,
    // and 960*0.6375 = 612 high.
    int displayW = 8 * ScreenUtil.getScreenWidth(this) / 9;
    int adHeight = (int) ((float) displayW * 0.6375f);
    android.widget.FrameLayout.LayoutParams adParams = (android.widget.FrameLayout.LayoutParams) adContainer.getLayoutParams();
    adParams.width = displayW;
    adParams.height = adHeight;
    adContainer.setLayoutParams(adParams);

    if (!AdConfigStore.getInstance().isRandomEnabled(this, "home_top_native")) return;

    nativeAd = new view_admob_native_view(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", AdPlacement.HOMETOP);
    nativeAd.reloadAd();
    nativeAd.setNativeAdLoadSuccessListener(new NativeAdLoadSuccessListener() {
      @Override
      public void onAdLoadSuccess() {
        // Ignores any further success callbacks after the first.
        if (homeAdLoaded) return;
        homeAdLoaded = true;
        // Banner already loaded — show the ad inside the pager
        if (adSetupDone && bannerReady) {
          bannerAdapter.setTopView(nativeAd);
          bannerAdapter.rebuildBanners();
          bannerPager.setAdapter(bannerAdapter);
        } else {
          // Banner not ready yet — show ad in FrameLayout
          bannerPager.setVisibility(View.GONE);
          adContainer.removeAllViews();
          adContainer.addView(nativeAd);
          homeTopImage.setVisibility(View.GONE);
        }
      }
      @Override
      public void onAdLoadFail() {}
    });
  }

  // Builds the banner pager from ResourceIndex items. The pager and indicator stay hidden until
  // the adapter reports its resources loaded. Loading, the click listeners and the page
  // transformer are all set up only when the adapter has more than one page.
  public void setupBannerEffects() {
    bannerData = new ResourceIndex(this);
    bannerPager = (ViewPager) findViewById(R.id.banner_effect);
    // Keeps three pages on each side of the current one alive.
    bannerPager.setOffscreenPageLimit(3);
    int displayW = 8 * ScreenUtil.getScreenWidth(this) / 9;
    int bannerH = (int) ((float) displayW * 0.6375f);
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bannerPager.getLayoutParams();
    lp.width = displayW;
    lp.height = bannerH;
    bannerPager.setLayoutParams(lp);

    pagerIndicator = (CircleIndicator) findViewById(R.id.indicator);
    pagerIndicator.setVisibility(View.GONE);
    bannerPager.setVisibility(View.GONE);

    bannerAdapter = new BannerPagerAdapter(this, bannerData.getCombinedItems(), bannerData.getCombinedIndices(), bannerPager);
    
    if (bannerAdapter.getCount() > 1) {
      bannerAdapter.loadResources(new BannerPagerAdapter.LoadListener() {
        @Override
        public void onLoaded() {
          bannerReady = true;
          if (homeAdLoaded) {
            // Ad already loaded — show banners together with the ad
            adContainer.removeAllViews();
            // The ad becomes the top page only if it reports success.
            if (nativeAd != null && nativeAd.getIsSuccess()) {
              bannerAdapter.setTopView(nativeAd);
            }
            bannerPager.setVisibility(View.VISIBLE);
            pagerIndicator.setVisibility(View.VISIBLE);
            bannerPager.setAdapter(bannerAdapter);
            // Clean up static ImageView
            homeTopImage.setImageBitmap(null);
            if (homeTopBitmap != null && !homeTopBitmap.isRecycled()) homeTopBitmap.recycle();
            homeTopBitmap = null;
            homeTopImage.setVisibility(View.GONE);
            // The indicator gets a single group whose size is the adapter's page count.
            pagerIndicator.setGroupPageCounts(new int[]{bannerAdapter.getCount()});
          } else {
            // No ad — switch to ViewPager banners
            bannerPager.setVisibility(View.VISIBLE);
            pagerIndicator.setVisibility(View.VISIBLE);
            bannerPager.setAdapter(bannerAdapter);
            homeTopImage.setImageBitmap(null);
            if (homeTopBitmap != null && !homeTopBitmap.isRecycled()) homeTopBitmap.recycle();
            homeTopBitmap = null;
            homeTopImage.setVisibility(View.GONE);
            pagerIndicator.setGroupPageCounts(new int[]{bannerAdapter.getCount()});
          }
          // Links the indicator to the pager after the adapter is set in both branches.
          pagerIndicator.setViewPager(bannerPager);
        }
      });
    
    bannerAdapter.setTopEffectListener(new BannerPagerAdapter.TopEffectClickListener() {
      @Override
      public void onClicked() {
        Intent intent = new Intent(HomeActivity.this, SinglePhotoSelector.class);
        intent.putExtra("mode", 1);
        // edit_func 18 matches the blur default launch used by request code 167.
        intent.putExtra("edit_func", 18);
        startActivity(intent);
        HomeAnalytics.logHomeItemClick("hometop_blur_default");
      }
    });

    bannerAdapter.setStickerClickListener(new StickerListAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        Intent intent = new Intent(HomeActivity.this, OnlineDownloadView.class);
        // The clicked position is passed on as the group order for the download screen.
        intent.putExtra("group_order", position);
        intent.putExtra("download_into", 3);
        startActivity(intent);
      }
    });

    bannerAdapter.setFilterClickListener(new FilterListAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(FilterItem item) {
        HomeAnalytics.logHomeItemClick("hometop_" + item.getName());
        int pos = 0;
        // indexOf returns -1 if the item is not in the remote materials list.
        if (item != null) pos = FilterDataManager.getInstance(HomeActivity.this).getRemoteMaterials().indexOf(item);
        Intent intent = new Intent(HomeActivity.this, ViewFiltersDownloadView.class);
        intent.putExtra("online_pos", pos);
        intent.putExtra("download_into", 3);
        intent.putExtra("init_page", 2);
        startActivity(intent);
      }
    });


    // Cover-flow style paging. Pages more than one width from center are hidden, and nearer ones
    // shrink toward 85 percent. Example: with position 0.1, scale is 0.9; a 1000x600 page then
    // gets horzMargin 50 and vertMargin 30, so a page right of center shifts by -50 + 15 = -35 px.
    bannerPager.setPageTransformer(true, new ViewPager.PageTransformer() {
      @Override
      public void transformPage(View page, float position) {
        int pw = page.getWidth();
        int ph = page.getHeight();
        if (position < -1 || position > 1) {
          page.setAlpha(0);
        } else {
          float minScale = 0.85f;
          float scale = Math.max(minScale, 1 - Math.abs(position));
          float vertMargin = ph * (1 - scale) / 2;
          float horzMargin = pw * (1 - scale) / 2;
          if (position < 0) page.setTranslationX(horzMargin - vertMargin / 2);
          else page.setTranslationX(-horzMargin + vertMargin / 2);
          page.setScaleX(scale);
          page.setScaleY(scale);
          page.setAlpha((scale - minScale) / (1 - minScale) * 0f + 1f);
        }
      }
    });
    }
  }

  // Starts the frame animation on the What's New image. It fails with a ClassCastException if that
  // image's drawable is not an AnimationDrawable.
  void startWhatsNewAnim() {
    whatsNewView = (ImageView) findViewById(R.id.whatsnew_anim);
    AnimationDrawable frameAnimation = (AnimationDrawable) whatsNewView.getDrawable();
    frameAnimation.start();
  }



  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Camera results are handled only with RESULT_OK; a URI goes to SizeActivity as a Uri
    // extra, a raw thumbnail through the application's cached bitmap.
    if (resultCode == RESULT_OK) {
      if (requestCode == CAMERA_REQUEST) {
        // The camera is expected to have written its capture to this file under external storage.
        // The same file is deleted in onDestroy.
        Uri imageUriFromCam = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg"));
        if (imageUriFromCam == null && data.getExtras() != null) {
          imageUriFromCam = UriUtil.getUriFromIntent(data);
          if (imageUriFromCam == null) {
            Intent intent = new Intent(HomeActivity.this, SizeActivity.class);
            Bitmap bmp = (Bitmap) data.getExtras().get("data");
            // A bare thumbnail from the "data" extra is passed through the application's static
            // cache, not the intent.
            SquareArtApplication.setCachedBitmap(bmp);
            startActivity(intent);
          }
        }

        if (imageUriFromCam != null) {
          Intent intent = new Intent(HomeActivity.this, SizeActivity.class);
          intent.putExtra("uri", imageUriFromCam);
          startActivity(intent);
        }

      }
    }

    // Recommend app callback
    if (requestCode == 0 && resultCode == 0) {
      if (data != null) {
        boolean isHave = data.getBooleanExtra("recommend", true);
        if (!isHave) {
          Toast.makeText(HomeActivity.this, "Sorry,connection timed out.", Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  // Request code checked in onActivityResult for camera captures.
  static final int CAMERA_REQUEST = 2;
  private View photoButton;
  private View snapButton;

  @Override
  public void onClick(View v) {
    // Stays -1 for unhandled views, and no feature starts for them. Settings opens directly,
    // without the permission check.
    int requestCode = -1;
    switch (v.getId()) {
      case R.id.imageview_home_top:
        // The header shows the effect image when useEffectDefault is true, so a tap opens the blur
        // editor (167); otherwise it opens the glitch editor (168).
        requestCode = useEffectDefault ? 167 : 168;
        break;
      case R.id.img_photo:
        requestCode = 161;
        break;
      case R.id.img_snap:
        requestCode = 164;
        break;
      case R.id.img_collage:
        requestCode = 162;
        break;
      case R.id.img_camera:
        requestCode = 163;
        break;
      case R.id.stickerstore:
        requestCode = 165;
        break;
      case R.id.iv_setting:
        startActivity(new Intent(HomeActivity.this, HomeSettingActivity.class));
        return;
      default:
        break;
    }
    if (requestCode != -1) {
      startFeatureForRequest(requestCode);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home_page_new);

    try {
      // Loads the AsyncTask class early on the main thread; any failure is ignored.
      Class.forName("android.os.AsyncTask");
    } catch (Throwable ignore) {
    }

    if (MaterialUpdater.needsUpdate(this)) {
      MaterialUpdater.update(this);
    }

    // Runs once per install. The "yes" marker written after clearing stops later launches from
    // clearing again.
    if (PrefsHelper.getString(this, "temp", "online_store_sd_material_clear") == null) {
      SdMaterialCleaner.clear(this);
      PrefsHelper.putString(this, "temp", "online_store_sd_material_clear", "yes");
    }

    libHelper = new LibInitializer(this);
    libHelper.init();

    // Must run before the ad and permission setup below, which use the views and the click
    // targets.
    initViews();

    // Launches that come back with the "backhome" extra skip the sticker in-app analytics event.
    fromBackHome = getIntent().getBooleanExtra("backhome", false);
    if (!fromBackHome) {
      StickerAnalytics.logStickerInApp(this);
    }

    recButtonPath = new File(Environment.getExternalStorageDirectory().getPath() + "/.squareart/rec_button").getPath();
    loadHomeAdConfig(AdPlacement.BUTTON);

    // The header native ad is set up only when this application flag is false.
    if (!SquareArtApplication.adsEnabled) {
      setupHomeTopAd();
    }
    initRemoteConfig();
    startWhatsNewAnim();
    initPermissions();

    // The dialog's action marks the next gallery launch for edit_func 23 and then goes through the
    // normal permission gate with code 161.
    WhatsNewDialog.showIfNeeded(this, new WhatsNewDialog.WhatsNewListener() {
      @Override
      public void onWhatsNewAction() {
        pendingGalleryEdit = true;
        startFeatureForRequest(161);
      }
    });

    Map<String, String> params = new HashMap<>();
    params.put("home_page", "start");
    com.flurry.android.FlurryAgent.logEvent("page_path", params);
  }

  @Override
  public void onDestroy() {
    try {
      // Errors while detaching the image or releasing the ad are ignored so the cleanup below
      // still runs.
      this.recImage.setImageBitmap(null);
      if (nativeAd != null) { nativeAd.releaseResources(); nativeAd = null; }
    } catch (Exception ignored) {
    }

    try {
      File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
      if (fileUri.exists()) {
        fileUri.delete();
      }
    } catch (Throwable t) {
    }

    if (this.tempBitmap != null && !this.tempBitmap.isRecycled()) {
      this.recImage.setImageBitmap(null);
      this.tempBitmap.recycle();
    }
    this.tempBitmap = null;
    super.onDestroy();
  }

  // Starts at -1, so the first press is always more than 2000 ms after it and only shows the
  // toast.
  long lastBackPressTime = -1;

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      long currentTime = System.currentTimeMillis();
      // At least 2 times the click back button within two seconds, the program will exit
      if ((currentTime - lastBackPressTime) > 2000) {
        lastBackPressTime = currentTime;
        Toast.makeText(HomeActivity.this, "Press again to exit", Toast.LENGTH_SHORT).show();
      } else {
        finish();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  // Set by the What's New action and cleared by the next gallery launch with code 161.
  private boolean pendingGalleryEdit = false;

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Forwards the system result so the helper can fire its grant listener.
    permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onResume() {
    super.onResume();
    notResumed = false;
    try {
      // Banner setup repeats on each resume until stickers exist. Any exception in this setup or
      // in the daily rate reset is swallowed.
      if (!adSetupDone) {
        if (StickerManager.getInstance(this).hasStickers()) {
          adSetupDone = true;
        }
        setupBannerEffects();
      }

      // Once a day has passed, both rate counters are reset together.
      if (RatePrefs.isOneDayPassed(this)) {
        RatePrefs.resetInshare(this);
        RatePrefs.resetDayShow(this);
      }
    } catch (Exception ignored) {
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    if (lastBitmap != null && !lastBitmap.isRecycled()) {
      lastBitmap.recycle();
      lastBitmap = null;
    }

    // The view is cleared before the old bitmap is recycled, so it never draws a recycled bitmap.
    homeTopImage.setImageBitmap(null);
    if (homeTopBitmap != null && !homeTopBitmap.isRecycled()) {
      homeTopBitmap.recycle();
    }
    homeTopBitmap = null;
    Resources res = getResources();
    useEffectDefault = new java.util.Random().nextBoolean();
    // A new random choice on every start can switch the header picture. The tap target follows it
    // through useEffectDefault.
    homeTopBitmap = useEffectDefault
        ? BitmapLoader.loadBitmap(res, "home_top_effect_default.jpg")
        : BitmapLoader.loadBitmap(res, "home_top_glitch_default.jpg");
    homeTopImage.setImageBitmap(homeTopBitmap);

    // Set homeTopImage to 0.6375 aspect ratio from 8/9 screen width
    int homeW = 8 * ScreenUtil.getScreenWidth(this) / 9;
    FrameLayout.LayoutParams htLp = (FrameLayout.LayoutParams) homeTopImage.getLayoutParams();
    htLp.width = homeW;
    // Same 0.6375 ratio and 8/9 width as the ad container and the banner pager, so the three fill
    // one box.
    htLp.height = (int) ((float) homeW * 0.6375f);
    homeTopImage.setLayoutParams(htLp);

    stickerStoreBitmap = BitmapLoader.loadBitmap(res, "home_stikerstore.png");
    stickerStoreView.setImageBitmap(stickerStoreBitmap);
  }

  // Frees every bitmap that onStart decoded. Each view is cleared before its bitmap is recycled,
  // so the next onStart can decode fresh copies.
  @Override
  protected void onStop() {
    super.onStop();

    if (lastBitmap != null && !lastBitmap.isRecycled()) {
      lastBitmap.recycle();
      lastBitmap = null;
    }

    homeTopImage.setImageBitmap(null);
    if (homeTopBitmap != null && !homeTopBitmap.isRecycled()) {
      homeTopBitmap.recycle();
    }
    homeTopBitmap = null;

    stickerStoreView.setImageBitmap(null);
    if (stickerStoreBitmap != null && !stickerStoreBitmap.isRecycled()) {
      stickerStoreBitmap.recycle();
    }
    stickerStoreBitmap = null;
  }

}
