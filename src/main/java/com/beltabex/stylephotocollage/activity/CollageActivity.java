/*
 * Hosts the collage editor on top of TemplateCollageActivity. It adds one bottom panel at a time
 * to rootLayout: template list, adjust sliders, background, ratio, blur, stickers, or the photo
 * editor in photoEditorLayout. A panel field that is null means that panel is closed. Opening a
 * panel slides the top bar, banner and image container up by toolbarOffset, and closing it slides
 * them back. The back key either leaves edit mode through hideEditors or goes to confirmExit,
 * which may show an interstitial before finishing. Sharing first goes through exitDialog, then
 * through the inherited shareImage.
 */
package com.beltabex.stylephotocollage.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.beltabex.lib.NetworkUtils;
import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.StickerAnalytics;
import com.beltabex.squareart.activity.ConstRelativeLayout;
import com.beltabex.squareart.activity.ImageSizeConfig;
import com.beltabex.squareart.activity.ShareActivity;
import com.beltabex.squareart.ad.AdConfigStore;
import com.beltabex.squareart.ad.BackAdDialog;
import com.beltabex.squareart.ad.InterstitialAdChain;
import com.beltabex.squareart.ad.SaveProgressDialog;
import com.beltabex.squareart.ad.BannerControl;
import com.beltabex.squareart.material.sticker.StickerBarView;
import com.beltabex.squareart.material.sticker.StickerManager;
import com.beltabex.squareart.material.sticker.StickerBitmapLoader;
import com.beltabex.squareart.material.sticker.online.LibStickersActivity;
import com.beltabex.squareart.material.sticker.online.OnlineDownloadView;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup;
import com.beltabex.squareart.widget.ViewSelectorBlur;
import com.beltabex.squareart.widget.background.BackgroundBitmapResource;
import com.beltabex.squareart.widget.background.BgPatternResource;
import com.beltabex.squareart.widget.background.ViewbgBar;
import com.beltabex.stylephotocollage.view.collage.FreePhotoEditorBarView;
import com.beltabex.stylephotocollage.widget.collage.ViewTemplateAdjust;
import com.beltabex.stylephotocollage.widget.collage.ViewTemplateHorizonList;
import com.beltabex.stylephotocollage.widget.collage.ViewTemplateScale;
import com.miribex.libcollage.activity.TemplateCollageActivity;
import com.miribex.libcollage.widget.collage.ViewTemplateBottomBar;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.cyvirix.instafilter.res.FilterResource;
import org.cyvirix.lib.activity.ProgressDialogFragment;
import org.cyvirix.lib.bitmap.BitmapUtils;
import org.cyvirix.lib.cache.BitmapCache;
import org.cyvirix.lib.uri.UriUtil;
import org.cyvirix.lib.resource.ColorResource;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveCallback;
import org.cyvirix.lib.bitmap.output.save.SaveDir;
import org.cyvirix.lib.screen.ScreenUtil;

/**
 * Registers itself as the template list's listener in toggleTemplateBar, so onBackClicked below
 * closes that list.
 */
public class CollageActivity extends TemplateCollageActivity implements ViewTemplateHorizonList.TemplateChangeListener {
   /**
    * Parent of every bottom panel except the photo editor. It is cast to RelativeLayout, so panels
    * use RelativeLayout params aligned to the parent bottom.
    */
   private RelativeLayout rootLayout;
     private LinearLayout adBannerLayout;
    private FrameLayout topBarContainer;
    private FrameLayout imageContainer2;
    /**
     * Panel fields: each one is non-null only while its panel exists, and the toggles open or
     * close based on that.
     */
    private ViewTemplateHorizonList horizonListView;
    private ViewTemplateAdjust adjustView;
    private ViewTemplateScale scaleView;
    private ViewSelectorBlur blurView;
    private ViewbgBar bgBar;
    private FreePhotoEditorBarView freePhotoEditorView;
   
    /**
     * Dialog shown by confirmExit on back; released in onDestroy.
     */
    private BackAdDialog adManager;
    
   
    /**
     * Shown by shareImage at most once per resume. onResume sets exitDialogEnabled back to true,
     * and shareImage clears it after each call.
     */
    private SaveProgressDialog exitDialog;
    private boolean exitDialogEnabled = true;
    private StickerBarView stickerView;
    /**
     * 50dp in pixels, set in initViews; the distance the bars move when a panel opens.
     */
    private int toolbarOffset;
    
    

    
    /**
     * Runs a translationY animation from 'from' to 'to' on the three bars over animDuration ms. On
     * API 17+ they move the full distance. On API 12 to 16 they move half of it, so -150px becomes
     * -75px. On API 11 and below nothing animates. The root's top margin is then set to 0, and the
     * cast assumes rootLayout sits in a FrameLayout.
     */
    private void animateBarsOffset(float from, float to) {
  	  Log.e("CollageActivity", Build.VERSION.SDK_INT+"");
      	    View bars[] = { topBarContainer, adBannerLayout, imageContainer2};
      		  if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
      		  for (View bar: bars) {
		      		   ObjectAnimator topHideAnim = ObjectAnimator.ofFloat(bar, "translationY", from, to);
		       	       topHideAnim.setDuration(animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
		       	       topHideAnim.start();
				}
      		  }else if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
          		  for (View bar : bars) {
          		      ObjectAnimator topHideAnim = ObjectAnimator.ofFloat(bar, "translationY",from*0.5f, 0.5f*to);
          		      topHideAnim.setDuration(animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
          		      topHideAnim.start();
          		  }
          	  }
      	   FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.rootLayout.getLayoutParams();
           lp.topMargin = 0;
      }
    
    /**
     * Duration in ms for the bar animations and the panel slide-ins.
     */
    int animDuration = 300;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch(requestCode){
	        case 8:
		    Uri uri = data.getData();
		    // The first collage photo can itself be the blur source, so blurBitmap is never
		    // recycled while it is the same object as this one.
		    Bitmap bmOriginal = bitmaps.get(0);
		    // Source lookup order: the intent's data URI, then UriUtil's URI from the intent, then
		    // a Bitmap stored under the "data" extra.
		    if(uri == null) {
		        if(data.getExtras() != null) {
		            uri = UriUtil.getUriFromIntent(data);
			    if(uri == null) {
			        Bundle extras = data.getExtras();
			        
				// Frees the previous blur source before replacing it, unless it is the collage
				// photo still in use.
				if(blurBitmap != bmOriginal && blurBitmap != null && !blurBitmap.isRecycled()){
				    blurBitmap.recycle();
				    blurBitmap = null;
				}
				blurBitmap = (Bitmap) extras.get("data");
				if(blurBitmap != null && blurView != null) {
				    blurView.setBlurImage(blurBitmap);
				}
				// Re-applies the current strength to the new source, for example blurValue 20
				// gives 0.2.
				applyBlur(blurValue / 100f);
				return;
			    }
			}
		    }
		    if(uri != null) {
			// Recycles the old source when it differs from the original. When there is no
			// original, it always recycles.
			if(blurBitmap != null && !blurBitmap.isRecycled()){
			    if(bmOriginal != null && blurBitmap != bmOriginal){
				blurBitmap.recycle();
				blurBitmap = null;
			    }
			    if(bmOriginal == null){
				blurBitmap.recycle();
				blurBitmap = null;
			    }
			}
			// Loads the picked image with 400 passed to the loader, then shows it in the panel and
			// blurs with the stored strength.
			blurBitmap = BitmapUtils.loadBitmapFromUri(this, uri, 400);
			if(blurBitmap != null && blurView != null) {
			    blurView.setBlurImage(blurBitmap);
			}
			applyBlur(blurValue / 100f);
		    }else {
			// Reached when there is no data URI and the extras either are absent or yield a URI
			// from UriUtil, and the "data" extra path did not run.
			Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
		    }
		    break;
		    case 256:
		    	 // The sticker panel reloads its content after a group download screen closes.
		    	 stickerView.onResume();
		    	break;
		    case 257:
		    	// The library screen returns the chosen group name, which the sticker panel
		    	// switches to.
		    	String title = data.getStringExtra("group_name");
		        stickerView.onTitleChanged(title);
		    	break;
            }
        }
    }

    // set to 1 once the blur value has been changed
    int blurChanged = 0;

    /**
     * Blur strength from 0 to 100, shared by the slider and image picks. It is divided by 100
     * before each applyBlur call.
     */
    int blurValue = 20;
    @Override
    protected void initViews() {
		// The superclass builds the layout first, so the lookups below find their views.
		super.initViews();
		toolbarOffset = ScreenUtil.dip2px(this, 50.0F);
	        
        rootLayout = (RelativeLayout) this.findViewById(org.cyvirix.lib.R.id.FrameLayout1);
        adBannerLayout = (LinearLayout)this.findViewById(com.beltabex.squareart.R.id.ad_banner);
        imageContainer2 = (FrameLayout)this.findViewById(com.beltabex.squareart.R.id.collage_image_container);
        topBarContainer = (FrameLayout)this.findViewById(com.beltabex.squareart.R.id.templateTopBar_container);
        
        adManager = new BackAdDialog();
        adManager.createView(this);
        // Preloads the back interstitial only when adsEnabled is false. The same flag picks the
        // banner source in shouldShowAd.
        if(!SquareArtApplication.adsEnabled)
        	loadTemplates();
        
		exitDialog = new SaveProgressDialog();
		exitDialog.createView(this);
		// onAdReady turns the dialog off and calls shareImage again, which then reaches the
		// superclass share. Dismissing the dialog logs a save and opens ShareActivity.
		exitDialog.setAdListener(new SaveProgressDialog.SaveAdListener() {
			@Override
			public void onDismissed() {
				logPagePath("save");
				StickerAnalytics.reportSaves(CollageActivity.this);
		        // jump to share view
				Intent intent = new Intent(CollageActivity.this, ShareActivity.class);
				startActivity(intent);
			}
			@Override
			public void onAdReady() {
				exitDialogEnabled = false;
				shareImage();
			}
		});
        if(templateView != null){
        	templateView.setStickerStateListener(new StickerStateTracker());
        }
        // Page-path events go out as "show" here, "save" on share and "back" on exit.
        logPagePath("show");
        
    }
    @Override
    public void setScale(float scale){
    	super.setScale(scale);
    }
    @Override
    public void onCaptured(Bitmap bitmap){

		Map<String, String> params = new HashMap<String, String>();
		params.put("collage_top_event", "share");
		FlurryAgent.logEvent("collage_top_event", params);
		BitmapCache.put("square_share_img", bitmap);
		BitmapSaver.save(this, bitmap, SaveDir.PICTURES, "SquareArt", Bitmap.CompressFormat.JPEG, new SaveCallback() {
		   @Override
		   public void onSaveSucceeded(String path, Uri uri) {
		   }
		   @Override
		   public void onSaveFailed(Exception e) {
		       // failed
		       Toast.makeText(CollageActivity.this, "Save fail", Toast.LENGTH_LONG).show();
		   }
		});
    }
    
    /**
     * Starts the panel shifted down by the given pixels and slides it to rest. Callers pass the
     * panel's height, and the parameter hides the toolbarOffset field.
     */
    protected void slideInView(View panel, int toolbarOffset ){
    	 TranslateAnimation anim = new TranslateAnimation(0, 0, toolbarOffset, 0);
         anim.setDuration(animDuration);
         panel.startAnimation(anim);
    }
	void logPagePath(String action){
  		Map<String, String> params = new HashMap<String, String>();
  		params.put("collage", action);
  		FlurryAgent.logEvent("page_path", params);
	}
	@Override
	public void clearEditors(boolean temporary) {
		super.clearEditors(temporary);
		if(stickerView != null){
			rootLayout.removeView(stickerView);
	        stickerView.release();
	        stickerView = null;
		}
	}
	@Override
	public boolean shouldShowAd(LinearLayout adBannerLayout) {
        if(!SquareArtApplication.adsEnabled){
            loadTopAd(adBannerLayout);
        }else{
            loadConfigAd(adBannerLayout);
        }
		return false;
	}

	@Override
	public AdType getAdType() {
		return AdType.TopAD;
	}
	@Override
	public void applyBlur(float blurValue) {
		GPUImageNativeLibrary.initGpuNativeLibrary(this);
		super.applyBlur(blurValue);
	}
	AdView topAdView = null;
    /**
     * Creates a new banner on each call and places it in the layout only once it loads. A failed
     * load leaves the layout unchanged.
     */
    void loadTopAd(final LinearLayout adBannerLayout) {
         topAdView=new AdView(this);

        topAdView.setAdSize(AdSize.BANNER);
        topAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        topAdView.loadAd(new AdRequest.Builder().build());
        topAdView.setAdListener(new AdListener() {
        	@Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adBannerLayout.setVisibility(View.VISIBLE);
                adBannerLayout.removeAllViews();
                adBannerLayout.addView(topAdView);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }
    
    AdView bottomAdView = null;
    /**
     * Parses the banner config JSON into a BannerControl and returns early when shouldShow is
     * false. It also returns early when the last show is within limit seconds: with limit 60, a
     * show 30000 ms ago gives 30000 < 60000, so there is no banner. The ad unit comes from the
     * label. Any exception, including a null config, is swallowed with no banner shown.
     */
    void loadConfigAd(final LinearLayout adBannerLayout){
    	String config = AdConfigStore.getInstance().getFuncBannerControl68Config(this);
    	try {
			final BannerControl controller = JSONObject.parseObject(config, BannerControl.class);
			if(!controller.shouldShow()) return;
			if(System.currentTimeMillis() - controller.getLastShowTime(this) < controller.getLimit()*1000) return;
			
			String adId = controller.getLabel();
			bottomAdView = new AdView(this);
			bottomAdView.setAdSize(AdSize.BANNER);
			bottomAdView.setAdUnitId(adId);
	        bottomAdView.loadAd(new AdRequest.Builder().build());
	        bottomAdView.setAdListener(new AdListener() {
	        	@Override
	            public void onAdLoaded() {
	                super.onAdLoaded();
	                adBannerLayout.removeAllViews();
	                adBannerLayout.addView(bottomAdView);
	                // Records the show time only on a successful load, which starts the next limit
	                // window.
	                controller.setLastShowTime(CollageActivity.this, System.currentTimeMillis());
	            }
	        	@Override
	            public void onAdClicked() {
	                super.onAdClicked();
	                // A click removes the banner from the layout.
	                adBannerLayout.removeAllViews();
	            }
	            @Override
	            public void onAdFailedToLoad(int errorCode) {
	                super.onAdFailedToLoad(errorCode);
	            }

	            @Override
	            public void onAdOpened() {
	                super.onAdOpened();
	            }
	        });
		} catch (Exception e) {
		}

    }
	@Override
	public boolean isAdVisible() {
		if (ScreenSizeUtil.isLargeScreen(this)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void shareImage() {
		if(exitDialogEnabled){
			exitDialog.show(this, true);
		}else{
			super.shareImage();
		}
		exitDialogEnabled = false;
	}
	@Override
	public void toggleTemplateBar() {
		
		if (horizonListView != null) {
        	templateView.cancelSelection();
			rootLayout.removeView(horizonListView);
     		try {
     			horizonListView.release();
     			horizonListView = null;
     		} catch (Throwable t) {
     		}
     		bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Template, false);
			animateBarsOffset(-toolbarOffset, 0);
			return;
		}
		inEditMode = true;
		hideEditors();
		animateBarsOffset(0, -toolbarOffset);
		bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Template, true);
  		horizonListView = new ViewTemplateHorizonList(this, null);
 		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) horizonListView
     			.getLayoutParams();
     	int height = ScreenUtil.dip2px(this, 194.0F);
    	if (lp == null) {
     		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
     	}
     	lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
     	horizonListView.setLayoutParams(lp);
     	TranslateAnimation anim = new TranslateAnimation(0, 0, height, 0);
     	anim.setDuration(animDuration);
     	rootLayout.addView(horizonListView);
     	horizonListView.setManager(templateManager);
     	horizonListView.setOnTemplateChangedListener(this);
     	horizonListView.startAnimation(anim);
	}
	@Override
	public void toggleAdjustBar() {

		if (adjustView != null) {
        	templateView.cancelSelection();
			rootLayout.removeView(adjustView);
			adjustView = null;
     		bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Adjust, false);
			animateBarsOffset(-toolbarOffset, 0);
			return;
		}
		inEditMode = true;
		hideEditors();
		animateBarsOffset(0, -toolbarOffset);
		bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Adjust, true);
  		adjustView = new ViewTemplateAdjust(this);
 		adjustView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
 		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adjustView
     			.getLayoutParams();
     	int height = ScreenUtil.dip2px(this, 194.0F);
    	if (lp == null) {
     		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
     	}
     	lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
     	adjustView.setLayoutParams(lp);
     	TranslateAnimation anim = new TranslateAnimation(0, 0, height, 0);
     	anim.setDuration(animDuration);
     	rootLayout.addView(adjustView);
		
		// Sliders start from the template's current values. Rotation is shifted by +15, so slider
		// 15 means 0 degrees and -5 degrees shows as 10.
		adjustView.setOuterValue((int) templateView.getOuterWidth());
		adjustView.setInnerValue((int) templateView.getInnerWidth());
		adjustView.setCornerValue((int) templateView.getRadius());
		adjustView.setRotationValue(templateView.getRotaitonDegree()+15);
		adjustView.adjustListener = new ViewTemplateAdjust.AdjustListener() {
			@Override
			public void onValueChanged(int objectID, int value) {
	        	templateView.cancelSelection();
				if (objectID == 1) {
					templateView.setBorderWidth(value, -1, value * 2);
					templateView.setRotationDegree(templateView.getRotaitonDegree());
				} else if (objectID == 2) {
					templateView.setBorderWidth(value, value, -1);
					templateView.setRotationDegree(templateView.getRotaitonDegree());
				} else if (objectID == 3) {
					int corner = ScreenUtil.dip2px(CollageActivity.this, value);
					templateView.setCornerRadius(corner);
				} else {
					// snap values close to the middle to no rotation
					if ((value >= 13) && (value <= 17)) {
						value = 15;
					}
					templateView.setRotationDegree(value-15);
				}
			}
			@Override
			public void onClose() {
	        	templateView.cancelSelection();
				rootLayout.removeView(adjustView);
				adjustView = null;
         		bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Adjust, false);

				animateBarsOffset(-toolbarOffset, 0);
			}
		};

     	adjustView.startAnimation(anim); 
	}
	@Override
	public void toggleBackgroundBar() {
		if (bgBar != null) {
			rootLayout.removeView(bgBar);
			bgBar.release();
			bgBar = null;
			animateBarsOffset(-toolbarOffset, 0);
			return;
		}
		animateBarsOffset(0, -toolbarOffset);
		inEditMode = true;
 		bgBar = new ViewbgBar(this, null);
 		bgBar = new ViewbgBar(this, null);
 		bgBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
 		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgBar
     			.getLayoutParams();
     	int height = ScreenUtil.dip2px(this, 206.0F);
    	if (lp == null) {
     		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
     	}
     	lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
     	bgBar.setLayoutParams(lp);
     	rootLayout.addView(bgBar);
     	bgBar.setBgOnClickListener(new ViewbgBar.BgActionListener() {
			@Override
			public void onItemSelect(ResourceItem bgItem, String groupName) {
	        	// Hue is reset to 0 before any background kind is applied.
	        	templateView.setHueValue(0.0f);
				if (bgItem instanceof ColorResource) {
					ColorResource colorItem = (ColorResource) bgItem;
		        	templateView.cancelSelection();
		        	templateView.setBackgroundColor(colorItem.getColor());
				}else if(bgItem instanceof BgPatternResource){
					BgPatternResource bgpItem = (BgPatternResource) bgItem;
		        	templateView.cancelSelection();
		        	templateView.setViewGradientBackground(bgpItem.getGradientDrawable());
				}else if (bgItem instanceof BackgroundBitmapResource) {
					// Copies the picked image into a new BackgroundBitmapResource with this
					// context and the same file name. Only ASSERT or CACHE source types and TITLE
					// or SCALE fit types are copied across; other values keep the new resource's
					// defaults.
					ImageResource imageItem = (ImageResource) bgItem;
					ImageResource ir = new BackgroundBitmapResource();
					ir.setContext(CollageActivity.this);
					ir.setImageFileName(imageItem.getImageFileName());
					if (imageItem.getSourceType() == ResourceItem.SourceType.ASSERT) {
						ir.setSourceType(ResourceItem.SourceType.ASSERT);
					} else if (imageItem.getSourceType() == ResourceItem.SourceType.CACHE) {
						ir.setSourceType(ResourceItem.SourceType.CACHE);
					}
					if (imageItem.getFitType() == ImageResource.FitType.TITLE) {
						ir.setFitType(ImageResource.FitType.TITLE);
					} else if (imageItem.getFitType() == ImageResource.FitType.SCALE) {
						ir.setFitType(ImageResource.FitType.SCALE);
					}

		        	templateView.setBackgroundImage(1, ir);
				}
			}
			@Override
			public void onBackClick() {
				rootLayout.removeView(bgBar);
				bgBar.release();
				bgBar = null;

				animateBarsOffset(-toolbarOffset, 0);
			}
			@Override
			public void onMoreClick() {
			}
		});
     	slideInView(bgBar, ScreenUtil.dip2px(this, 206.0F));	
	}
	@Override
	protected void toggleCommonBar() {

		if (scaleView != null) {
			rootLayout.removeView(scaleView);
			scaleView = null;
			animateBarsOffset(-toolbarOffset, 0);
			return;
		}
		animateBarsOffset(0, -toolbarOffset);
		inEditMode = true;
		scaleView = new ViewTemplateScale(this);
		scaleView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scaleView
				.getLayoutParams();
		int height = ScreenUtil.dip2px(this, 194.0F);
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		}
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		scaleView.setLayoutParams(lp);
		scaleView.setScaleOnClickListener(new ViewTemplateScale.ScaleClickListener() {
			@Override
			public void onBackClicked() {
				rootLayout.removeView(scaleView);
				scaleView.reset();
				scaleView = null;

				animateBarsOffset(-toolbarOffset, 0);
			}

			@Override
			public void onRatio1x1Selected() {
				setScale(1.0f);
			}

			@Override
			public void onRatio2x3Selected() {
				// The buttons name width:height and setScale takes height / width: 2:3 gives 1.5, 5:7 below 1.4.
				setScale(1.5f);
			}

			@Override
			public void onRatio3x4Selected() {
				setScale(4.0f / 3.0f);
			}

			@Override
			public void onRatio4x3Selected() {
				setScale(3.0f / 4.0f);
			}

			@Override
			public void onRatio5x7Selected() {
				setScale(1.4f);
			}

			@Override
			public void onRatio9x16Selected() {
				setScale(16.0f / 9.0f);
			}

			@Override
			public void onRatio3x2Selected() {
				setScale(2.0f / 3.0f);
			}
		});
		rootLayout.addView(scaleView);
		slideInView(scaleView, ScreenUtil.dip2px(this, 194.0F));	
	}
	@Override
	public void hideEditors() {
		super.hideEditors();
		if (horizonListView != null) {
			if(horizonListView.getParent() != null){
				rootLayout.removeView(horizonListView);
				animateBarsOffset(-toolbarOffset, 0);
	     		try {
	     			horizonListView.release();
	     			horizonListView = null;
	     		} catch (Throwable t) {
	     		}
			}
		}
		if(adjustView != null){
			
			if(adjustView.getParent() != null){
				rootLayout.removeView(adjustView);
				adjustView = null;
				animateBarsOffset(-toolbarOffset, 0);
			}
		}
		if (bgBar != null) {
			if(bgBar.getParent() != null){
				rootLayout.removeView(bgBar);
				bgBar.release();
				bgBar = null;
				animateBarsOffset(-toolbarOffset, 0);
			}
		}
		
		if (scaleView != null) {
			if(scaleView.getParent() != null){
				rootLayout.removeView(scaleView);
				scaleView.reset();
				scaleView = null;
				animateBarsOffset(-toolbarOffset, 0);
			}
		}
		if (blurView != null) {
			if(blurView.getParent() != null){
				rootLayout.removeView(blurView);
				// Lets the blur panel run its own back handling before the field is dropped.
				if(blurView != null) {
				    blurView.onBackClicked();
				}
				blurView = null;
				animateBarsOffset(-toolbarOffset, 0);
			}
		}
	}
	@Override
	public void toggleFrameBar() {
		if(animating) return;
		animating = true;
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animating = false;
			}
		}, 500);
		hideEditors();
		animateBarsOffset(0, -toolbarOffset);

		inEditMode = true;

		inEditMode = true;
		blurView = new ViewSelectorBlur(this, null);
		blurView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) blurView
				.getLayoutParams();
		int height = ScreenUtil.dip2px(this, 194.0F);
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		}
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		blurView.setLayoutParams(lp);
		// The slider starts at the stored strength. The add-image control stays hidden unless a
		// blur source exists, as at the end of this method.
		blurView.setBlurValue(blurValue);
		
		if(blurView != null){
			blurView.setImgAddVisible(false);
		}

		blurView.setBlurOnClickListener(new ViewSelectorBlur.BlurSelectorListener() {
		    @Override
		    public void onBlurItemClicked() {
			// Once a source exists and blur has been applied, a tap opens the gallery with request
			// 8, handled in onActivityResult. Otherwise it shows the current source and applies
			// the stored strength.
			if(blurBitmap != null && blurApplied) {
			    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			    intent.setType("image/*");
			    startActivityForResult(intent, 8);
			}else {
				if(blurBitmap != null && blurView != null) {
				    blurView.setBlurImage(blurBitmap);
				}
				if(blurView != null) {
				    blurView.setImgAddVisible(true);
				}
			    applyBlur(blurValue / 100f);
			}
		    }

		    @Override
		    public void onBack() {
		    	
				// hideEditors already removes an attached blur panel and nulls blurView, so the
				// null check guards the call that follows.
				hideEditors();
				rootLayout.removeView(blurView);
				if(blurView != null) {
				    blurView.onBackClicked();
				}
				blurView = null;

				animateBarsOffset(-toolbarOffset, 0);
				
		    }

		    @Override
		    public void onBlurStopped(int position) {
				// Final slider position is stored and applied, for example 35 gives 0.35.
				blurValue = position;
				applyBlur(position / 100f);
				blurChanged = 1;
		    }

		    @Override
		    public void onBlurChanged(int position) {
				blurValue = position;
				float blurImageValue = position / 100f;
				// While dragging, the blur is only re-applied at 0, which clears it. Other values
				// are applied once in onBlurStopped.
				if(blurImageValue == 0.0f){
				    applyBlur(blurImageValue);
				}
				blurChanged = 1;
		    }
		});
		// Applies the stored strength on opening and sets blurApplied, so the next item tap goes
		// to the gallery when a source exists.
		applyBlur(blurValue / 100f);
		if(blurBitmap != null && blurView != null) {
		    blurView.setBlurImage(blurBitmap);
		    blurView.setImgAddVisible(true);
		}
		blurApplied = true;
		rootLayout.addView(blurView);
		slideInView(blurView, ScreenUtil.dip2px(this, 194.0F));	
	}
	@Override
	public void toggleStickerBar() {

		hideEditors();
		animateBarsOffset(0, -toolbarOffset);

		inEditMode = true;

		stickerView = new StickerBarView(this);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) stickerView
				.getLayoutParams();
		int height = ScreenUtil.dip2px(this, 244.0F);
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		}
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		stickerView.setLayoutParams(lp);
		stickerView.setOnStickerItemClickListener(new StickerBarView.StickerItemClickListener() {
			@Override
			public void onBackClicked() {
				hideEditors();

				animateBarsOffset(-toolbarOffset, 0);
			}

			@Override
			public void onStickerClicked(ResourceItem sticker, final int position, final String title) {
				// The bar's items are expected to be StickerBitmapLoader, so the cast fails for
				// any other ResourceItem.
				StickerBitmapLoader fileItem = (StickerBitmapLoader) sticker;
				fileItem.loadImage(CollageActivity.this, new ImageResource.OnImageLoadListener() {
					@Override
					public void onLoadFailed() {
						Toast.makeText(CollageActivity.this, "Resource Load faile !",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onLoaded(Bitmap stickerBitmap) {

						// The collage holds at most 8 stickers; at 8 or more, a toast appears
						// instead of adding one.
						if (templateView.getStickerCount() >= 8) {
							String text =  getResources().getString(com.beltabex.squareart.R.string.max_sticker_toast);
							Toast.makeText(CollageActivity.this, text, Toast.LENGTH_LONG).show();
						}
						else {
							templateView.addSticker(stickerBitmap, title);
						}
					}
				});
			}
			@Override
			public void onStickerGroupClicked(StickerGroup item,int position) {
				Intent intent = new Intent(CollageActivity.this,OnlineDownloadView.class);
				// Opens the download screen for this group's index with download_into 1. Request
				// 256 refreshes the panel on return.
				intent.putExtra("group_order", StickerManager.getInstance(CollageActivity.this).indexOfMaterial(item));
				intent.putExtra("download_into", 1);
				CollageActivity.this.startActivityForResult(intent,256);
			}

			@Override
			public void onMoreClicked() {
				Intent intent = new Intent(CollageActivity.this, LibStickersActivity.class);
				// Opens the sticker library with mode 1 at index 0; request 257 returns the chosen
				// group's title.
				intent.putExtra("mode", 1);
				intent.putExtra("index", 0);
				startActivityForResult(intent, 257);
			}
		});
		stickerView.setCleanLayoutState(new StickerBarView.CleanLayoutListener() {
			@Override
			public void onCleanLayout(View topLayer) {
				// Cleanup is delegated only when the root is a ConstRelativeLayout; otherwise
				// nothing happens.
				if(rootLayout instanceof ConstRelativeLayout){
					((ConstRelativeLayout)rootLayout).cleanupViewTree(topLayer);
				}
			}
		});
		rootLayout.addView(stickerView);
		slideInView(stickerView, ScreenUtil.dip2px(this, 234.0F));	
	}

	

	@Override
	public void confirmExit() {
		logPagePath("back");
		adManager.show(this, new BackAdDialog.BackAdListener() {
			@Override
			public void onConfirm() {
				if(!SquareArtApplication.adsEnabled){
					if(backAdReady &&  InterstitialAdChain.getInstance().hasLoadedAd()){
						// When the check passes and the delay is positive, a progress dialog shows
						// for ImageSizeConfig.backLoadingDelayMs milliseconds. Then the ad is shown and the
						// activity finishes from the posted task, so this path returns without
						// reaching the finish below.
						if (NetworkUtils.isAvailable(ImageSizeConfig.backLoadingRate)
								&& ImageSizeConfig.backLoadingDelayMs > 0) {
							// show a progress dialog for a while before the interstitial
							loadTemplateInfo();
							uiHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									dismissProcessDialog();
									InterstitialAdChain.getInstance().showLoadedAd();
									if (!isFinishing()) {
										finish();
									}
								}
							}, ImageSizeConfig.backLoadingDelayMs);
							return;
						}
						InterstitialAdChain.getInstance().showLoadedAd();
						if (isFinishing()) {
							return;
						}
					}else{
						if (isFinishing()) {
							return;
						}
					}
				}else{
					if (isFinishing()) {
						return;
					}
				}
				finish();
			}
		});
	}
	/**
	 * Removes any existing progress fragment, then shows a new one under the "process" tag with
	 * the ad text. Exceptions from the fragment transaction are swallowed.
	 */
	public void loadTemplateInfo(){
		try {
	    	if(dlg != null){
	    		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    		ft.remove(dlg);
	            ft.addToBackStack(null);
	    		ft.commit();
	    		dlg = null;
	    	}
	    	if (dlg == null) {
	        	dlg = new ProgressDialogFragment();
	        	Bundle bundle = new Bundle();
	    		bundle.putString("text", "Showing Ads \u2026......");
	    		dlg.setArguments(bundle);
	    	}
    		dlg.show(getSupportFragmentManager(), "process");
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackClicked() {
		templateView.cancelSelection();
		rootLayout.removeView(horizonListView);
		try {
			horizonListView.release();
			horizonListView = null;
		} catch (Throwable t) {
		}
		bottomBar.setItemSelected(ViewTemplateBottomBar.BottomBarItem.Template, false);
		animateBarsOffset(-toolbarOffset, 0);
	}

 	/**
 	 * Created during construction on the main thread, so posted tasks such as the debounce reset
 	 * and the delayed ad run there.
 	 */
 	Handler uiHandler = new Handler();
 	/**
 	 * Set by toggleFrameBar and cleared 500 ms later, to ignore repeat taps.
 	 */
 	boolean animating = false;
	@Override
	protected void onDestroy() {
		// Both banners are destroyed here. Both ad dialogs are released.
		super.onDestroy();
		StickerAnalytics.clearCounts();
		adManager.release();
		exitDialog.releaseAds();
		if(topAdView != null){
			topAdView.destroy();
		}
		if(bottomAdView != null){
			bottomAdView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (instaText != null && instaText.handleBackKey()) {
				return false;
			}
			if (keyInterceptor == null
					|| !keyInterceptor.onKeyDown(keyCode, event)) {
				if(inEditMode){
					hideEditors();
					inEditMode = false;
				}else{
					confirmExit();
				}
			}

		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The banners follow the activity's pause and resume so they stop loading while hidden.
		if(topAdView != null){
			topAdView.pause();
		}
		if(bottomAdView != null){
			bottomAdView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-arms the share dialog, so each return to this screen shows it once more.
		exitDialogEnabled = true;
		
		if(topAdView != null){
			topAdView.resume();
		}
		if(bottomAdView != null){
			bottomAdView.resume();
		}
	}


    /**
     * Set by loadTemplates from the "back_inter" random config and read by confirmExit before it
     * shows an interstitial.
     */
    boolean backAdReady = false;
    /**
     * Preloads the interstitial chain only when the back ad is enabled.
     */
    void loadTemplates(){
    	backAdReady = AdConfigStore.getInstance().isRandomEnabled(this, "back_inter");
        if(!backAdReady) return;
	    InterstitialAdChain.getInstance().loadAds();
    }
    


	@Override
	public void showPhotoEditBar() {
		this.clearEditors(false);

		inEditMode = true;

		freePhotoEditorView = new FreePhotoEditorBarView(this, null);
		freePhotoEditorView.setOnViewFreePhotoEditorBarListener(new FreePhotoEditorBarView.FreePhotoEditorBarListener() {

			@Override
			public void onUpDown() {
				// onUpDown flips by 0 and onReversal by -180. onRotateLeft rotates by 90, while
				// onChangeImage rotates by -90.
				templateView.flipImage(0.0f);
			}
			@Override
			public void onReversal() {
				templateView.flipImage(-180.0f);
			}
			@Override
			public void onRotateLeft() {
				templateView.rotateImage(90.0f);
			}
			@Override
			public void onHideFilter() {
				hideEditors();
			}
			@Override
			public void onFilterApplied(ResourceItem resourceItem, String shaderCode, int textureResId, int drawResId) {
				// Only the resource is used and cast to FilterResource. The shader code and
				// resource ids are ignored.
				templateView.setFilter((FilterResource) resourceItem);
			}
			@Override
			public void onChangeImage() {
				templateView.rotateImage(-90.0f);
			}
		});

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) freePhotoEditorView
				.getLayoutParams();
		int height = ScreenUtil.dip2px(this, 141.0F);
		if (isAdVisible()) {
			height = ScreenUtil.dip2px(this, 141.0F);
		}
		if (lp == null) {
			lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		}
		freePhotoEditorView.setLayoutParams(lp);
		TranslateAnimation anim = new TranslateAnimation(0, 0, height, 0);
		anim.setDuration(animDuration);
		photoEditorLayout.addView(freePhotoEditorView);
		freePhotoEditorView.startAnimation(anim);
	}
}
