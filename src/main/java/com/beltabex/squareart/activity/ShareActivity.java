/*
 * Presents a finished image for sharing. onCreate sets a full-screen window; initViews then picks
 * the bitmap and wires the preview, share strip and continue buttons, and setupNativeAd fills the
 * ad slot. Half a second later a share counter for the rating prompt is bumped, and the prompt may
 * appear. ShareOp reports taps through onShareItemSelected, which hands the same shareBitmap to
 * the chosen share helper. The bitmap, the cache entries and the native ad are released in
 * onDestroy.
 */
package com.beltabex.squareart.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;
import com.beltabex.squareart.ad.CommonNativeAdView;
import com.beltabex.squareart.ad.level.LevelAdManager;
import com.beltabex.squareart.ad.level.NativeLevelAd;
import com.beltabex.squareart.ad.view_admob_native_view;
import com.beltabex.squareart.rate.RateDialogLauncher;
import com.beltabex.squareart.rate.RatePrefs;
import com.beltabex.squareart.widget.ShareOp;
import com.google.android.gms.ads.AdListener;

import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.bitmap.BitmapUtils;
import org.cyvirix.lib.cache.BitmapCache;
import org.cyvirix.lib.packages.SharePackages;
import org.cyvirix.lib.recommend.local.RecommendAdapter;
import org.cyvirix.lib.recommend.local.RecommendManager;
import org.cyvirix.lib.sns.share.image.ChannelShare;
import org.cyvirix.lib.sns.share.image.FacebookShare;
import org.cyvirix.lib.sns.share.image.InstagramShare;
import org.cyvirix.lib.sns.share.image.ShareSupport;
import org.cyvirix.lib.sns.share.image.SystemShare;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.libnativemanager.NativeAdManager.AdPlacement;

/**
 * Final screen for a finished image, offering share targets, a full-size preview and a native ad.
 * The bitmap arrives as a picture Uri in the String extra "uri" (the AI box), else through
 * SquareArtApplication's cache or BitmapCache key "square_share_img", and this activity recycles it
 * on destroy.
 */
public class ShareActivity extends ActivityFather implements ShareOp.OnShareOpListener
{
	ImageView previewImage;
	ImageView picShowImage;
	View picShowContainer;
	View topBackView;
	View homeView;
	ShareOp shareOp;
	Bitmap shareBitmap;
	/** The picture saved last (the AI box also hands it over as the "uri" extra). */
	public static Uri savedImageUri;
	RecommendManager recManager;
	RecommendAdapter recAdapter;
	
	FrameLayout homeNativeAdLayout;
	private View nativeAdView;
	private NativeLevelAd nativeAd;
	
	/**
	 * Created on the main thread while the activity is constructed, so the delayed rating task
	 * runs on the UI thread.
	 */
	Handler handler = new Handler();
	private void prepareShareOp()
	{
	}

	private void shareToInstagram() {
		InstagramShare.share(this, shareBitmap, false);
	}
	
	private void shareToFacebook() {
		FacebookShare.share(this, shareBitmap);
	}
	
	private void shareToMore() {
		SystemShare.share(this, shareBitmap);
	}
	
	@Override
	public void onShareItemSelected(int index) {
		String type = "";
		switch (index) {
		case 1:
			type = "Share_InstaGram";
			shareToInstagram();
			break;
		case 2:
			shareToFacebook();
			break;
		case 3:
			prepareShareOp();
			ChannelShare.share(this, SharePackages.TWITTER, "shareTwitter", ShareSupport.getShareText(this), shareBitmap);
			break;
		case 4:
			prepareShareOp();
			SystemShare.share(this, shareBitmap);
			break;
		case 5:
			prepareShareOp();
			ChannelShare.share(this, SharePackages.WHATSAPP, "shareWhatsapp", ShareSupport.getShareText(this), shareBitmap);
			break;
		case 6:
			type = "Share_More";
			shareToMore();
			break;
		}
		
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("ShareUse", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * CLEAR_TOP brings an existing HomeActivity in this task to the front and finishes the
	 * activities above it, including this one; the intent carries the "backhome" extra set to
	 * true.
	 */
	private void goHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("backhome", true);
		startActivity(intent);
	}
	
	public void toggleSharePreview(final ImageView starView) {
		// The enlarged view scales the 80 dp thumbnail up to the screen width: on a 1080 px wide
		// screen at density 3, 80 dp is 240 px, so scale is 4.5.
		float size = ScreenUtil.getScreenWidth(this);
		float starsize = ScreenUtil.dip2px(this, 80.0F);
		
		float scale = (size  * 1.f) /starsize * 1.f;
		
		AnimationSet animationSet;
		Animation animationScale;
		Animation animationTranslate;
		// The container's current visibility picks the direction. If it is visible, the image
		// shrinks from scale to 1 while moving from 500 px down back to 0. Otherwise the container
		// is shown first, and the image grows while moving 500 px down.
		if(picShowContainer.getVisibility() == View.VISIBLE) {
			animationScale = new ScaleAnimation(scale, 1f, scale, 1f,Animation.RELATIVE_TO_SELF ,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animationTranslate = new TranslateAnimation(
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
					500, Animation.ABSOLUTE, 0);
			animationTranslate.setAnimationListener(new AnimationListener(){
				public void onAnimationStart(Animation animation) {
				}
				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
					picShowContainer.setVisibility(View.INVISIBLE);
				}
			});
		}else {
			picShowContainer.setVisibility(View.VISIBLE);
			animationScale = new ScaleAnimation(1, scale, 1, scale, Animation.RELATIVE_TO_SELF ,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animationTranslate = new TranslateAnimation(
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
					0, Animation.ABSOLUTE, 500);
		}
		animationScale.setDuration(500);
		animationTranslate.setDuration(500);
		animationSet = new AnimationSet(true);
		animationSet.addAnimation(animationScale);
		animationSet.addAnimation(animationTranslate);
		// Both steps run together for 500 ms, and fillAfter keeps the final scale and offset on
		// the view after the set ends, so the enlarged state stays until the next toggle.
		animationSet.setFillAfter(true);
		starView.startAnimation(animationSet);
	}
	
	public void initViews() {
		topBackView = findViewById(R.id.vTopBack_share);
		topBackView.setOnClickListener(new TopBackListener());
		homeView = findViewById(R.id.ly_home);
		homeView.setOnClickListener(new HomeClickListener());
		shareOp = (ShareOp)findViewById(R.id.share_op);
		shareOp.setOnShareOpListener(this);
		previewImage = (ImageView)findViewById(R.id.iv_preview);
		picShowImage = (ImageView)findViewById(R.id.iv_picshow);
		
		// Sources are tried in order: the application cache first, then a "uri" extra that
		// replaces it when present, then BitmapCache, but only when the result is still null or
		// already recycled. A throw from BitmapCache leaves the earlier value in place.
		this.shareBitmap = SquareArtApplication.getCachedBitmap();
		String uri = getIntent().getStringExtra("uri");
		if (uri != null) this.shareBitmap = BitmapUtils.loadBitmapFromUri(this, Uri.parse(uri), 0);
		if(shareBitmap == null || (shareBitmap != null && shareBitmap.isRecycled())) {
			try {
				this.shareBitmap = BitmapCache.getBitmap("square_share_img");
			}catch(Throwable e) {
				
			}
		}
		// The same bitmap instance backs both the thumbnail and the enlarged view, so recycling it
		// in onDestroy affects both.
		previewImage.setImageBitmap(shareBitmap);
		picShowImage.setImageBitmap(shareBitmap);
		previewImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// picShowContainer is assigned just below; that is enough because this listener
				// only runs after initViews has returned.
				toggleSharePreview(picShowImage);
			}
		});
		
		picShowContainer = findViewById(R.id.fl_picshow);
		picShowContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSharePreview(picShowImage);
			}
		});
		
		findViewById(R.id.view_edit_continue).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(ShareActivity.this,HomeActivity.class);
				 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 intent.putExtra("backhome", true);
				
                 Intent selectorIntent = new Intent(ShareActivity.this,SinglePhotoSelector.class);  
                 selectorIntent.putExtra("mode", 1);
                 // startActivities places HomeActivity, cleared to the top, under the selector, so
                 // leaving the selector lands on the home screen. The blur button below sends the
                 // same pair plus an "edit_func" extra.
                 startActivities(new Intent[]{ intent,selectorIntent});
			}
		});
		findViewById(R.id.view_blur_continue).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                 Intent intent = new Intent(ShareActivity.this,HomeActivity.class);
				 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 intent.putExtra("backhome", true);
				
                 Intent selectorIntent = new Intent(ShareActivity.this,SinglePhotoSelector.class);  
                 selectorIntent.putExtra("mode", 1);
                 selectorIntent.putExtra("edit_func", 18);
                 startActivities(new Intent[]{ intent,selectorIntent});
			}
		});
	}
	
	protected void setupNativeAd() {
		homeNativeAdLayout = (FrameLayout) findViewById(R.id.ly_home_nativead);
		// The ad is loaded only on API levels above ICE_CREAM_SANDWICH; on older ones the
		// container stays empty.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			loadNativeAd();
		}
	}
	public void loadNativeAd() {
		homeNativeAdLayout.removeAllViews();
		// A placeholder view is shown at once and opens a store listing when tapped, so the slot
		// is filled even if no real ad arrives.
		nativeAdView = new CommonNativeAdView(this, AdPlacement.SHARE);
		nativeAdView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.squareeditor.bestcutout.effect"));
				startActivity(it);
			}
		});
		homeNativeAdLayout.addView(nativeAdView);
		nativeAd = LevelAdManager.getInstance().getLevel("SHARE_NATIVE");
		// With no "SHARE_NATIVE" level available, the placeholder stays for the life of the
		// screen.
		if(nativeAd == null) {
			return;
		}
		nativeAd.load(ShareActivity.this, AdPlacement.SHARE, new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				try {
					// The callback can arrive after the user has left; a finishing activity keeps
					// its current views.
					if(ShareActivity.this.isFinishing()) {
						return;
					}
				}catch(Throwable e) {
					e.printStackTrace();
				}
				try {
					view_admob_native_view adView = nativeAd.getNativeView();
					if(adView != null) {
						// The placeholder is dropped before the real ad view is added at full
						// width with wrapped height; nativeAdView is nulled so it is not removed a
						// second time.
						if(nativeAdView != null) {
							homeNativeAdLayout.removeView(nativeAdView);
							nativeAdView = null;
						}
						homeNativeAdLayout.addView(adView, new FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					}
				}catch(Throwable e) {
					e.printStackTrace();
				}
			}
    	});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		setContentView(R.layout.activity_share);
		initViews();
		setupNativeAd();
		// Runs 500 ms after creation; the counter is incremented first so that showIfNeeded sees
		// this visit.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RatePrefs.incrementInshare(ShareActivity.this);
				RateDialogLauncher.showIfNeeded(ShareActivity.this);
			}
		}, 500L);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Both caches are cleared before the recycle below, so neither keeps handing out this
		// bitmap once it is recycled.
		SquareArtApplication.setCachedBitmap(null);
		try {
			BitmapCache.removeBitmap("square_share_img");
		}catch(Throwable e) {
			
		}
		// Recycled only if still live; setting the field to null marks it as released.
		if(shareBitmap != null && !shareBitmap.isRecycled()) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
		if(recAdapter != null) {
			recAdapter.recycleAllBitmap();
			recManager = null;
			recAdapter = null;
		}
		try {
			// A throw from releasing the ad is swallowed.
			if(nativeAd != null) {
				nativeAd.release();
			}
			nativeAd = null;
		}catch(Throwable e) {
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly rather than going through the superclass handler; every key, back
		// included, is reported as unhandled by returning false.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		hideAdBanner();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	protected class TopBackListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// While the enlarged preview is up, the top back button only hides it instead of
			// leaving the screen.
			if(picShowContainer.getVisibility() == View.VISIBLE) {
				picShowContainer.setVisibility(View.GONE);
			}else {
				finish();
			}
		}
	}
	class HomeClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Going home asks for confirmation first; the negative button does nothing beyond the
			// dialog's own dismissal.
			AlertDialog.Builder alert = new AlertDialog.Builder(ShareActivity.this);
			alert.setMessage(getString(R.string.share_tohome_message));
			alert.setTitle(getString(R.string.share_tohome_title));
			
			alert.setPositiveButton(getString(R.string.share_tohome_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					goHome();
				}
			});
			
			alert.setNegativeButton(getString(R.string.share_tohome_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog dialog = alert.create();
			dialog.show();
		}
	}
}
