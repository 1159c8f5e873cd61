/*
 * Binds an array of filter resource items to rows of a layout, and marks one selected position by
 * toggling each row's overlay, label and bottom strip. getView gives each row its item bitmap,
 * unless a cached icon file for the item's filter type exists in a folder on external storage.
 * That folder is wiped whenever the version stored in preferences is lower than the static
 * cacheVersion, which the constructor derives from the app's version code. With downloading
 * enabled, a load callback shows the fetched icon only if the row still holds the same item, and
 * writes it to the cache. itemViews and holders remember inflated rows so selectItem and
 * recycleBitmaps can reach them.
 */
package com.miribex.libcollage.widget.filterbar;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.miribex.libcollage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cyvirix.instafilter.res.FilterResource;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveCallback;
import org.cyvirix.lib.prefs.PrefsHelper;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.resource.BitmapLoadCallback;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;

public class FilterBarAdapter extends ArrayAdapter<ResourceItem>{
	public int selectedPosition = -1;
	private int highlightColor = Color.rgb(0, 235, 232); 
	ImageView selectedIcon;
	ViewHolder selectedHolder;
	HashMap<Integer, View> itemViews = new HashMap<Integer, View>();
	private int iconWidth = 52;
	private int iconHeight = 52;
	private int itemHeight = 60;
	private int offsetX = 0;
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();
	
	private int shadowColor = Color.BLACK;
	private int dimColor = Color.GRAY;
	private int textColor = Color.WHITE;
	private int disabledColor = Color.GRAY;
	
	private boolean showBorder = false;
	private int borderWidth = 0;
	
	private ImageView.ScaleType iconScaleType = ImageView.ScaleType.FIT_CENTER;
	private ImageView.ScaleType filterScaleType = ImageView.ScaleType.FIT_CENTER;
	
	private boolean showLabel = false;
	
	private boolean showLike = false;
	
	private boolean clickable = false;
	
	private int lastPosition = -1;
	
	private boolean animating = false;
	
	private float animationDuration = 500;
	
	float animationScale = 5f;
	
	private boolean useCache = false;
	
	private int columns = 6;
	
	private boolean loaded = false;
	
	private Bitmap defaultBitmap = null;
	
	/**
	 * cacheVersion is static, so each construction overwrites it for every adapter: a version code
	 * of 7 gives 70. If the package lookup fails, the previous value stays, which starts at 2.
	 */
	public FilterBarAdapter(Context context, ResourceItem[] users) {
		super(context, R.layout.recyclerview_filteritem, users);
		inflater = (LayoutInflater) getContext().getSystemService(
	            Context.LAYOUT_INFLATER_SERVICE);
		
		this.context = context;
	    packageName = context.getApplicationInfo().packageName;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			cacheVersion = pInfo.versionCode * 10;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * With distance D and d = dip2px(12), view slides in translationY from D - 1.3d to 0 over 400
	 * ms, hide is removed, and show is moved up by (D - d)/2. For example, D = 126 and d = 24
	 * start view at 94.8 and move show by -51.
	 */
	private void animateIconSlide(final View view, final int distance, View show, final View hide) {
		view.setVisibility(View.VISIBLE);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[] {distance - ScreenUtil.dip2px(getContext(), 12f)*1.3f, 0f});
		animator.setDuration(400L);
		animator.start();
		hide.setVisibility(View.GONE);
		TranslateAnimation translateAnimation = new TranslateAnimation( 0,0,0, (-(distance-ScreenUtil.dip2px(getContext(), 12f)))/2f);
		show.setAnimation(translateAnimation);
		translateAnimation.setDuration(400);
		translateAnimation.start();
		// Fill-after keeps show at its translated end position instead of snapping back once the
		// animation ends.
		translateAnimation.setFillAfter(true);
		show.setVisibility(View.VISIBLE);
	}
	int selected = 0;
	
	/**
	 * Walks every holder ever inflated, not only visible rows, and clears both image views. It
	 * recycles only the bitmap stored on the holder itself.
	 */
	public void recycleBitmaps(){
		for(int i=0;i< this.holders.size();i++){
			ViewHolder holder = this.holders.get(i);
			holder.iconView.setImageBitmap(null);
			holder.filterIconView.setImageBitmap(null);
			if(holder.bitmap != null && !holder.bitmap.isRecycled() ){
				holder.bitmap.recycle();
			}
			holder.bitmap=null;
		}
	}
	public void setDisabledColor(int color) {
		this.disabledColor = color;
	}
	
	private boolean downloadEnabled = false;
    public void setDownloadEnabled(boolean enabled) {
    	this.downloadEnabled = enabled;
    }
    /**
     * Only a row already recorded in itemViews for this position is updated at once. The previous
     * selection's overlay is hidden and its label made invisible, then the new row's label is
     * shown. notifyDataSetChanged then rebinds all rows so getView reapplies the same state.
     */
    public void selectItem(int position) {
	    selectedPosition = position;
	    View view = itemViews.get(position);
	    if (view != null) {
	        ViewHolder holder = (ViewHolder)view.getTag();
	        if (holder.iconView != selectedIcon) {
	            if (selectedIcon != null && selectedHolder != null) {
	                selectedHolder.alphaLayout.setVisibility(View.GONE);
	                selectedHolder.subtitleView.setVisibility(View.INVISIBLE);
	            }
	            selectedIcon = holder.iconView;
	            selectedHolder = holder;
	        }
	        if (selectedIcon != null && selectedHolder != null) {
	            selectedHolder.alphaLayout.setVisibility(View.GONE);
	            selectedHolder.subtitleView.setVisibility(View.VISIBLE);
	        }
	    }
	    this.notifyDataSetChanged();
	}

    
	private LayoutInflater inflater;
	private Context context;
	private String packageName;
	/**
	 * Compared against the version string saved in preferences; raising it invalidates the on-disk
	 * icon cache.
	 */
	public static int cacheVersion = 2;
	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		ViewHolder holder = null;
		try {
		final ResourceItem item = this.getItem(position);
		
		// Loaded up front because it is the fallback icon whenever no cached file is used.
		Bitmap bmp = item.loadBitmap();
		// Every item must be a FilterResource. Any other type throws here and lands in the catch
		// below.
		Object entity = ((FilterResource)item).getFilterType();
		final String filterName = entity.toString();
		
		boolean mBadge = false;
		if (item instanceof ImageResource) {
		    mBadge = ((ImageResource)item).isBadge();
		}
		
		// A fresh row gets its holder built once. dimColor starts non-zero, so the overlay starts
		// hidden and the label invisible.
		if (row == null) {
			row = inflater.inflate(R.layout.recyclerview_filteritem, parent, false);
			ImageView leftImage = (ImageView)row.findViewById(R.id.item_icon);
			ImageView ivIcon = (ImageView)row.findViewById(R.id.item_icon_filter);
			ImageView likeImage = (ImageView)row.findViewById(R.id.imageLike);
			TextView textView = (TextView)row.findViewById(R.id.textView1);
			TextView tv_mid = (TextView)row.findViewById(R.id.tv_mid);
			final FrameLayout ly_alpha = (FrameLayout)row.findViewById(R.id.frameLayout_alpha);
			final FrameLayout bottom_ly_alpha = (FrameLayout)row.findViewById(R.id.bottom_ly_alpha);
			
			tv_mid.setTextColor(textColor);
			if (dimColor!=0) {
				ly_alpha.setVisibility(View.GONE);
				tv_mid.setVisibility(View.INVISIBLE);
			}
			
			holder = new ViewHolder();
			holder.iconView = leftImage;
			holder.filterIconView = ivIcon;
			holder.likeView = likeImage;
			holder.titleView = textView;
			holder.subtitleView = tv_mid;
			holder.alphaLayout = ly_alpha;
			holder.bottomLayout = bottom_ly_alpha;
			// When the selected position is inflated for the first time, the overlay is made
			// visible and slid in over a distance of 63 dp.
			if (selectedPosition == position) {
			    selectedIcon = holder.iconView;
			    selectedHolder = holder;
				ly_alpha.setVisibility(View.VISIBLE);
				animateIconSlide(ly_alpha, ScreenUtil.dip2px(getContext(), 63f), tv_mid ,  bottom_ly_alpha);
			}
			
			row.setTag(holder);
			// Kept so recycleBitmaps can later clear every row's images.
			holders.add(holder);
		} else {
			holder = (ViewHolder)row.getTag();
			holder.iconView.setTag(item);
			selectedHolder = holder;
			if (selectedPosition != position) {
			    holder.alphaLayout.setVisibility(View.GONE);
				holder.subtitleView.setVisibility(View.INVISIBLE);
				holder.bottomLayout.setVisibility(View.VISIBLE);
			} else {
			    selectedIcon = holder.iconView;
				holder.alphaLayout.setVisibility(View.GONE);
				holder.subtitleView.setVisibility(View.VISIBLE);
				holder.bottomLayout.setVisibility(View.GONE);
			}
		}
		
		// Recycles the bitmaps left in both image views from the previous bind. Any bitmap set on
		// these views therefore becomes unusable once the row is rebound.
		holder.recycle();
		// The item is the binding identity that the asynchronous callback checks before touching
		// the row.
		holder.iconView.setTag(item);
		if (mBadge) {
			
			holder.likeView.setVisibility(View.VISIBLE);
		} else {
			holder.likeView.setVisibility(View.INVISIBLE);
		}
		holder.titleView.setText(item.getTag());
		holder.subtitleView.setText(item.getTag());
		
		String sdcardPath = Environment.getExternalStorageDirectory().getPath();
		final String cachePahth = sdcardPath + "/BeSquareFilterIcon";
		String lastVersion = PrefsHelper.getString(context, "BeSquareFilterIcon", "FilterIconVersion");
		File dirFile = new File(cachePahth);
		// Drop the cached filter icons when they were written by an older app version
		if (lastVersion == null || Integer.valueOf(lastVersion) < cacheVersion) {
			// With a stored "20" and cacheVersion 70, the folder is deleted and "70" saved, so
			// later binds skip this step. A non-numeric stored value throws and ends up in the
			// outer catch.
			deleteRecursive(dirFile);
			PrefsHelper.putString(context, "BeSquareFilterIcon", "FilterIconVersion", cacheVersion + "");
		}
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		
		// Cache files are keyed by the filter type's string form plus the ".abc" suffix.
		Bitmap cacheBitmap = BitmapLoader.loadBitmap(context, cachePahth + "/" + filterName + ".abc");
		// Position 0 never uses the cache and always shows the item's own bitmap.
		if(cacheBitmap != null && position != 0) {
			holder.iconView.setImageBitmap(cacheBitmap);
		} else {
			holder.iconView.setImageBitmap(bmp);
			if (downloadEnabled) {
				final ViewHolder mHolder = holder;
				((FilterResource) item).setCallback(new BitmapLoadCallback() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap) {
						// Position 0 also ignores downloaded bitmaps, so nothing is ever cached
						// for it.
						if (position == 0) return;
						if (bitmap != null) {
							
							// A recycled row may now show another item; the reference check keeps
							// a late load from painting over it.
							if (mHolder.iconView.getTag() == item) {
							    mHolder.filterIconView.setImageBitmap(bitmap);
								mHolder.filterIconView.setVisibility(View.VISIBLE);
							}
							// The downloaded icon is written as JPEG under the ".abc" name, and
							// both success and failure are ignored.
							BitmapSaver.save(context, bitmap, cachePahth, filterName + ".abc", Bitmap.CompressFormat.JPEG, new SaveCallback() {
								
								@Override
								public void onSaveSucceeded(String path, Uri uri) {
								}
								
								@Override
								public void onSaveFailed(Exception e) {
								}
							});
						}
					}
				});
			}
			
		}
		// Maps the position to the row last returned for it, which selectItem looks up.
		itemViews.put(position, row);
		} catch(Exception e){
			e.printStackTrace();
		}
		return row;
	}
	/**
	 * Files are deleted directly. Directories are emptied depth-first and then removed, and a null
	 * listing counts as empty. A path that doesn't exist is left untouched, and each delete's
	 * result is ignored.
	 */
	public static void deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
            return;
	    }
	    if (fileOrDirectory.isDirectory()) {
	    	File[] child = fileOrDirectory.listFiles();
	    	if (child == null || child.length == 0) {
	    		fileOrDirectory.delete();
	    		return;
	    	}
	    	for (int i = 0; i < child.length; i++) {
		    	deleteRecursive(child[i]);
			}
    		fileOrDirectory.delete();
	    }
    }

    /**
     * Caches one row's child views so rebinding avoids repeated view lookups. bitmap is read only
     * by recycleBitmaps.
     */
    private class ViewHolder {
		public ImageView iconView;
		public TextView titleView;
		public TextView subtitleView;
		public Bitmap bitmap;
		public FrameLayout alphaLayout;
		public ImageView likeView;
		public FrameLayout bottomLayout;
		public ImageView filterIconView;
		
		/**
		 * Only BitmapDrawable contents are recycled. The drawable is detached first so the view
		 * never draws a recycled bitmap.
		 */
		private void recycleImage(ImageView image) {
			if (image == null) {
				return;
			}
			Drawable drawable = image.getDrawable();
			if (drawable != null && drawable instanceof BitmapDrawable) {
				Bitmap bm = ((BitmapDrawable)drawable).getBitmap();
				image.setImageDrawable(null);
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
			}
		}
		
		public void recycle(){
			recycleImage(iconView);
			recycleImage(filterIconView);
		}
	}
	
	
	

}
