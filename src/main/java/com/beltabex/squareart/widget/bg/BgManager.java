/*
 * Builds a fixed, ordered catalogue of background choices for one mode and serves it through the
 * ResourceManager interface. The constructor fills resList once: flat colors for mode 0, two-color
 * gradients for mode 1, and tiled or scaled image pairs from assets for modes 2 to 4. Every item
 * is made by one of the protected init helpers, which give it the shared context and a name used
 * for lookup by getRes(String). A separate routine can add image backgrounds found in numbered
 * subfolders of a downloaded resource's local folder, marking them as cache sources instead of
 * assets. Callers read items by position or by name; the list is never changed after construction
 * apart from that routine.
 */
package com.beltabex.squareart.widget.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import org.cyvirix.lib.onlinestore.resource.OnlineResource;
import com.beltabex.squareart.widget.background.BackgroundBitmapResource;
import com.beltabex.squareart.widget.background.BgPatternResource;
import org.cyvirix.lib.resource.ColorResource;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ImageResource.FitType;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.ResourceItem.SourceType;
import org.cyvirix.lib.resource.manager.ResourceManager;
import com.beltabex.squareart.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Items are kept in insertion order, so the order of the add calls in the constructor is the order
 * callers see through getRes(int).
 */
public class BgManager implements ResourceManager {

	/**
	 * Passed to every color, gradient and image item built by the helpers, except those made by
	 * initItemValue.
	 */
	private Context mContext;

	private List<ResourceItem> resList = new ArrayList<ResourceItem>();
	
	/**
	 * Chosen once in the constructor and never changed; getMode returns it.
	 */
	private int mMode;
	
	/**
	 * The mode picks exactly one branch below. Any value other than 0 to 4 leaves resList empty,
	 * so getCount returns 0 and getRes(int) throws IndexOutOfBoundsException for every position.
	 * The wbRes argument is not read here.
	 */
	public BgManager(Context context, int mode, List<OnlineResource> wbRes) {
		mContext = context;
		resList.clear();
		mMode = mode;
		// Mode 0 uses flat colors. Each id is resolved by initItem through
		// ColorResource.loadColor, and the key string is the name that getRes(String) matches.
		if(mMode == 0){
			resList.add(initItem("bg_fresh0", R.color.white));
			resList.add(initItem("bg_fresh30", R.color.black));
			resList.add(initItem("bg_fresh1", R.color.bg_fresh1));
			resList.add(initItem("bg_fresh2", R.color.bg_fresh2));
			resList.add(initItem("bg_fresh3", R.color.bg_fresh3));
			resList.add(initItem("bg_fresh4", R.color.bg_fresh4));
			resList.add(initItem("bg_fresh5", R.color.bg_fresh5));
			resList.add(initItem("bg_fresh6", R.color.bg_fresh6));
			resList.add(initItem("bg_fresh7", R.color.bg_fresh7));
			resList.add(initItem("bg_fresh8", R.color.bg_fresh8));
			resList.add(initItem("bg_fresh9", R.color.bg_fresh9));
			resList.add(initItem("bg_fresh10", R.color.bg_fresh10));
			resList.add(initItem("bg_fresh11", R.color.bg_fresh11));
			resList.add(initItem("bg_fresh12", R.color.bg_fresh12));
			resList.add(initItem("bg_fresh13", R.color.bg_fresh13));
			resList.add(initItem("bg_fresh14", R.color.bg_fresh14));
			resList.add(initItem("bg_fresh15", R.color.bg_fresh15));
			resList.add(initItem("bg_fresh16", R.color.bg_fresh16));
			resList.add(initItem("bg_fresh17", R.color.bg_fresh17));
			resList.add(initItem("bg_fresh18", R.color.bg_fresh18));
			resList.add(initItem("bg_fresh19", R.color.bg_fresh19));
			resList.add(initItem("bg_fresh20", R.color.bg_fresh20));
			resList.add(initItem("bg_fresh21", R.color.bg_fresh21));
			resList.add(initItem("bg_fresh22", R.color.bg_fresh22));
			resList.add(initItem("bg_fresh23", R.color.bg_fresh23));
			resList.add(initItem("bg_fresh24", R.color.bg_fresh24));
			resList.add(initItem("bg_fresh25", R.color.bg_fresh25));
			resList.add(initItem("bg_fresh27", R.color.bg_fresh27));
			resList.add(initItem("bg_fresh28", R.color.bg_fresh28));
			resList.add(initItem("bg_fresh29", R.color.bg_fresh29));
		}
		else if(mMode == 1){
			// Mode 1 uses gradients. The icon comes from the gradient folder in assets, and the
			// two color ids are resolved right away into an int array in the order given. For
			// GradientDrawable the first color is the start color, so gradient3 with TR_BL starts
			// at the top right with bg_gradient_3_2 and ends at the bottom left with
			// bg_gradient_3_1.
			resList.add(initGradientItem("gradient1", "gradient/1.png", R.color.bg_gradient_1_1, R.color.bg_gradient_1_2, GradientDrawable.Orientation.TOP_BOTTOM,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient2", "gradient/2.png", R.color.bg_gradient_2_1, R.color.bg_gradient_2_2, GradientDrawable.Orientation.LEFT_RIGHT,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient3", "gradient/3.png", R.color.bg_gradient_3_2, R.color.bg_gradient_3_1, GradientDrawable.Orientation.TR_BL,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient4", "gradient/4.png", R.color.bg_gradient_4_1, R.color.bg_gradient_4_2, GradientDrawable.Orientation.TL_BR,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient5", "gradient/5.png", R.color.bg_gradient_5_2, R.color.bg_gradient_5_1, GradientDrawable.Orientation.TOP_BOTTOM,GradientDrawable.RADIAL_GRADIENT));
			resList.add(initGradientItem("gradient6", "gradient/6.png", R.color.bg_gradient_6_1, R.color.bg_gradient_6_2, GradientDrawable.Orientation.TOP_BOTTOM,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient7", "gradient/7.png", R.color.bg_gradient_7_1, R.color.bg_gradient_7_2, GradientDrawable.Orientation.LEFT_RIGHT,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient8", "gradient/8.png", R.color.bg_gradient_8_2, R.color.bg_gradient_8_1, GradientDrawable.Orientation.TR_BL,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient9", "gradient/9.png", R.color.bg_gradient_9_1, R.color.bg_gradient_9_2, GradientDrawable.Orientation.TL_BR,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient10", "gradient/10.png", R.color.bg_gradient_10_2, R.color.bg_gradient_10_1, GradientDrawable.Orientation.TOP_BOTTOM,GradientDrawable.RADIAL_GRADIENT));
			resList.add(initGradientItem("gradient11", "gradient/11.png", R.color.bg_gradient_11_1, R.color.bg_gradient_11_2, GradientDrawable.Orientation.TOP_BOTTOM,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient12", "gradient/12.png", R.color.bg_gradient_12_1, R.color.bg_gradient_12_2, GradientDrawable.Orientation.LEFT_RIGHT,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient13", "gradient/13.png", R.color.bg_gradient_13_2, R.color.bg_gradient_13_1, GradientDrawable.Orientation.TR_BL,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient14", "gradient/14.png", R.color.bg_gradient_14_1, R.color.bg_gradient_14_2, GradientDrawable.Orientation.TL_BR,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient15", "gradient/15.png", R.color.bg_gradient_15_2, R.color.bg_gradient_15_1, GradientDrawable.Orientation.TOP_BOTTOM,GradientDrawable.RADIAL_GRADIENT));
			resList.add(initGradientItem("gradient16", "gradient/16.png", R.color.bg_gradient_16_1, R.color.bg_gradient_16_2, GradientDrawable.Orientation.LEFT_RIGHT,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient17", "gradient/17.png", R.color.bg_gradient_17_1, R.color.bg_gradient_17_2, GradientDrawable.Orientation.TOP_BOTTOM,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient18", "gradient/18.png", R.color.bg_gradient_18_1, R.color.bg_gradient_18_2, GradientDrawable.Orientation.BL_TR,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient19", "gradient/19.png", R.color.bg_gradient_19_1, R.color.bg_gradient_19_2, GradientDrawable.Orientation.TL_BR,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient20", "gradient/20.png", R.color.bg_gradient_20_1, R.color.bg_gradient_20_2, GradientDrawable.Orientation.LEFT_RIGHT,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient21", "gradient/21.png", R.color.bg_gradient_21_1, R.color.bg_gradient_21_2, GradientDrawable.Orientation.TOP_BOTTOM,GradientDrawable.LINEAR_GRADIENT));
			resList.add(initGradientItem("gradient22", "gradient/22.png", R.color.bg_gradient_22_1, R.color.bg_gradient_22_2, GradientDrawable.Orientation.BL_TR,GradientDrawable.LINEAR_GRADIENT));
		}else if(mMode == 2){
			// Mode 2 pairs a small icon from bg/01/1/ with the full image from bg/01/. TITLE or
			// SCALE is stored as the item's fit type and decides how the image fills the
			// background.
			resList.add(initAssetItem("B1",ImageResource.FitType.TITLE,"bg/01/1/bgi1_1.png","bg/01/bg1_1.png"));
			resList.add(initAssetItem("B2",ImageResource.FitType.TITLE,"bg/01/1/bgi1_2.png","bg/01/bg1_2.png"));
			resList.add(initAssetItem("B3",ImageResource.FitType.TITLE,"bg/01/1/bgi1_3.png","bg/01/bg1_3.png"));
			resList.add(initAssetItem("B4",ImageResource.FitType.TITLE,"bg/01/1/bgi1_4.png","bg/01/bg1_4.png"));
			resList.add(initAssetItem("B5",ImageResource.FitType.SCALE,"bg/01/1/bgi1_5.png","bg/01/bg1_5.png"));
			resList.add(initAssetItem("B6",ImageResource.FitType.TITLE,"bg/01/1/bgi1_6.png","bg/01/bg1_6.png"));
			resList.add(initAssetItem("B7",ImageResource.FitType.SCALE,"bg/01/1/bgi1_7.png","bg/01/bg1_7.png"));
			resList.add(initAssetItem("B8",ImageResource.FitType.SCALE,"bg/01/1/bgi1_8.png","bg/01/bg1_8.png"));
			resList.add(initAssetItem("B9",ImageResource.FitType.TITLE,"bg/01/1/bgi1_9.png","bg/01/bg1_9.jpg"));
			resList.add(initAssetItem("B10",ImageResource.FitType.TITLE,"bg/01/1/bgi1_10.png","bg/01/bg1_10.png"));
			resList.add(initAssetItem("B11",ImageResource.FitType.TITLE,"bg/01/1/bgi1_11.png","bg/01/bg1_11.jpg"));
			resList.add(initAssetItem("B12",ImageResource.FitType.TITLE,"bg/01/1/bgi1_12.png","bg/01/bg1_12.jpg"));
			resList.add(initAssetItem("B13",ImageResource.FitType.TITLE,"bg/01/1/bgi1_13.png","bg/01/bg1_13.jpg"));
			resList.add(initAssetItem("B14",ImageResource.FitType.TITLE,"bg/01/1/bgi1_14.png","bg/01/bg1_14.jpg"));
			resList.add(initAssetItem("B15",ImageResource.FitType.TITLE,"bg/01/1/bgi1_15.png","bg/01/bg1_15.png"));
			resList.add(initAssetItem("B16",ImageResource.FitType.TITLE,"bg/01/1/bgi1_16.png","bg/01/bg1_16.jpg"));
			resList.add(initAssetItem("B17",ImageResource.FitType.TITLE,"bg/01/1/bgi1_17.png","bg/01/bg1_17.jpg"));
			resList.add(initAssetItem("B18",ImageResource.FitType.SCALE,"bg/01/1/bgi1_18.png","bg/01/bg1_18.jpg"));
			resList.add(initAssetItem("B19",ImageResource.FitType.SCALE,"bg/01/1/bgi1_19.png","bg/01/bg1_19.jpg"));
			resList.add(initAssetItem("B20",ImageResource.FitType.SCALE,"bg/01/1/bgi1_20.png","bg/01/bg1_20.jpg"));
			resList.add(initAssetItem("B21",ImageResource.FitType.TITLE,"bg/01/1/bgi1_21.png","bg/01/bg1_21.jpg"));
		} else if (mMode == 3) {
			// Mode 3 uses the bg/02 set. The name B21 also appears in mode 2, but each manager
			// holds a single mode, so a name lookup in one instance cannot see both.
			resList.add(initAssetItem("B21",ImageResource.FitType.TITLE,"bg/02/2/bgi2_1.png","bg/02/bg2_1.png"));
			resList.add(initAssetItem("B22",ImageResource.FitType.TITLE,"bg/02/2/bgi2_2.png","bg/02/bg2_2.png"));
			resList.add(initAssetItem("B23",ImageResource.FitType.TITLE,"bg/02/2/bgi2_3.png","bg/02/bg2_3.png"));
			resList.add(initAssetItem("B24",ImageResource.FitType.TITLE,"bg/02/2/bgi2_4.png","bg/02/bg2_4.png"));
			resList.add(initAssetItem("B25",ImageResource.FitType.TITLE,"bg/02/2/bgi2_5.png","bg/02/bg2_5.png"));
			resList.add(initAssetItem("B26",ImageResource.FitType.TITLE,"bg/02/2/bgi2_6.png","bg/02/bg2_6.png"));
			resList.add(initAssetItem("B27",ImageResource.FitType.TITLE,"bg/02/2/bgi2_7.png","bg/02/bg2_7.png"));
			resList.add(initAssetItem("B28",ImageResource.FitType.TITLE,"bg/02/2/bgi2_8.png","bg/02/bg2_8.png"));
			resList.add(initAssetItem("B29",ImageResource.FitType.TITLE,"bg/02/2/bgi2_9.png","bg/02/bg2_9.jpg"));
			resList.add(initAssetItem("B210",ImageResource.FitType.TITLE,"bg/02/2/bgi2_10.png","bg/02/bg2_10.jpg"));
			resList.add(initAssetItem("B211",ImageResource.FitType.TITLE,"bg/02/2/bgi2_11.png","bg/02/bg2_11.png"));
			resList.add(initAssetItem("B212",ImageResource.FitType.TITLE,"bg/02/2/bgi2_12.png","bg/02/bg2_12.jpg"));
			resList.add(initAssetItem("B213",ImageResource.FitType.TITLE,"bg/02/2/bgi2_13.png","bg/02/bg2_13.jpg"));
			resList.add(initAssetItem("B214",ImageResource.FitType.TITLE,"bg/02/2/bgi2_14.png","bg/02/bg2_14.jpg"));
			resList.add(initAssetItem("B215",ImageResource.FitType.TITLE,"bg/02/2/bgi2_15.png","bg/02/bg2_15.png"));
			resList.add(initAssetItem("B216",ImageResource.FitType.TITLE,"bg/02/2/bgi2_16.png","bg/02/bg2_16.png"));
		} else if (mMode == 4) {
			// Mode 4 uses the bg/03 set and mixes TITLE and SCALE entries in the same way.
			resList.add(initAssetItem("B31",ImageResource.FitType.TITLE,"bg/03/3/bgi3_1.png","bg/03/bg3_1.jpg"));
			resList.add(initAssetItem("B32",ImageResource.FitType.TITLE,"bg/03/3/bgi3_2.png","bg/03/bg3_2.jpg"));
			resList.add(initAssetItem("B33",ImageResource.FitType.TITLE,"bg/03/3/bgi3_3.png","bg/03/bg3_3.jpg"));
			resList.add(initAssetItem("B34",ImageResource.FitType.TITLE,"bg/03/3/bgi3_4.png","bg/03/bg3_4.png"));
			resList.add(initAssetItem("B35",ImageResource.FitType.SCALE,"bg/03/3/bgi3_5.png","bg/03/bg3_5.jpg"));
			resList.add(initAssetItem("B36",ImageResource.FitType.SCALE,"bg/03/3/bgi3_6.png","bg/03/bg3_6.jpg"));
		}
	}

	/**
	 * Does nothing unless the resource reports itself downloaded. Each subfolder with an all-digit
	 * name becomes one image background. The folder names are sorted as integers, so folder 2
	 * comes before folder 10, which plain string order would reverse. For example, unique name "x"
	 * and folder 3 give the name "x_name_3", the icon localPath/3/icon.pdata and the image
	 * localPath/3/main.jdata.
	 */
	private void addDownloadedBackgrounds(OnlineResource res) {
		if (res.isDownloaded()) {
			File fold = new File(res.getLocalPath());
			// File.list returns null when the path is not a readable directory, and the null check
			// below then skips the whole folder.
			String[] list = fold.list(); // 列出该目录下的文件名
			List<Integer> nameList = new ArrayList<Integer>();
			if (list != null) {
				for (String name : list) {
					if (isNumeric(name))
						nameList.add(Integer.valueOf(name));
				}
				// Sorting here decides the order in which these items are appended after the
				// built-in ones.
				Collections.sort(nameList);
				for (int name : nameList) {
					// SCALE is the default. It stays in place when params is missing or empty,
					// when its first element is not a String, or when that String is anything
					// other than 0 or 1.
					FitType fitType = FitType.SCALE;
					Object[] backups = res.getParams();
					if (backups != null && backups.length > 0
							&& backups[0] != null
							&& backups[0] instanceof String) {
						// backups[0]: 0 scales the image, 1 tiles it
						if (isNumeric((String) backups[0])
								&& Integer.valueOf((String) backups[0]) == 0) {
							// With params[0] = "0" the fit stays SCALE; with "1" it becomes TITLE.
							fitType = FitType.SCALE;
						} else if (isNumeric((String) backups[0])
								&& Integer.valueOf((String) backups[0]) == 1) {
							fitType = FitType.TITLE;
						}
					}
					// initAssetItem sets both source types to ASSERT, so the two setters below
					// must run after it to switch the icon and image over to cache loading.
					BackgroundBitmapResource bg = initAssetItem(res.getUniqueName() + "_name_"
							+ name, fitType, res.getLocalPath() + "/"
							+ name + "/" + "icon.pdata", res.getLocalPath()
							+ "/" 
									+ name + "/" + "main.jdata");
					// The image type and the source type are both set to CACHE, so the icon and
					// the full image are read from the downloaded folder.
					bg.setImageType(SourceType.CACHE);
					bg.setSourceType(SourceType.CACHE);
					resList.add(bg);
				}
			}
		}
	}

	/**
	 * Walks backward from the last character. It returns true once the index goes below zero,
	 * meaning no non-digit was found. Any sign, space or letter stops the loop and gives false, so
	 * "12" passes while "-3" and "1a" do not.
	 */
	private boolean isNumeric(String str) {
		int i = str.length();
		do {
			if (--i < 0)
				return true;
		} while (Character.isDigit(str.charAt(i)));
		return false;
	}
	
	/**
	 * Stores two separate source pairs. The icon goes through assetPath with sourceType, and the
	 * full picture goes through imageFileName with imageType, so each can be switched
	 * independently as addDownloadedBackgrounds does.
	 */
	protected BackgroundBitmapResource initAssetItem(String key, FitType fitType,
			String iconFile, String imageFile) {
		BackgroundBitmapResource temp = new BackgroundBitmapResource();
		temp.setContext(mContext);
		temp.setName(key);

		temp.setAssetPath(iconFile);
		temp.setSourceType(SourceType.ASSERT);

		temp.setImageFileName(imageFile);
		temp.setImageType(SourceType.ASSERT);
		temp.setFitType(fitType);
		return temp;
	}

	/**
	 * Takes a color resource id and hands it to loadColor. Use initItemValue instead when the
	 * color is already an ARGB value.
	 */
	protected ColorResource initItem(String key, int colorID) {
		ColorResource temp = new ColorResource();
		temp.setContext(mContext);
		temp.setName(key);

		temp.loadColor(colorID);
		return temp;
	}
            
	/**
	 * Unlike initItem, this sets no context and stores the int directly as the color.
	 */
	protected ColorResource initItemValue(String key, int color) {
		ColorResource temp = new ColorResource();
		temp.setName(key);
		temp.setColor(color);
		return temp;
	}
	
	/**
	 * The colors array is stored as given, so its length and order define the gradient. graType is
	 * a GradientDrawable constant such as LINEAR_GRADIENT or RADIAL_GRADIENT.
	 */
	protected BgPatternResource initGradientItem(String key, String iconFileName,
			int[] colors,GradientDrawable.Orientation orient, int graType) {
		BgPatternResource temp = new BgPatternResource();
		temp.setContext(mContext);
		temp.setName(key);
		temp.setAssetPath(iconFileName);
		temp.setSourceType(SourceType.ASSERT);
		temp.setColors(colors);
		temp.setOrientation(orient);
		temp.setGradientType(graType);
		return temp;
	}
	
	protected BgPatternResource initGradientItem(String key, String iconFileName,
			int colorResId1,int colorResId2, GradientDrawable.Orientation orient, int graType) {
		// The ids are resolved at build time through the context's Resources, and an unknown id
		// throws Resources.NotFoundException inside the constructor. colorResId1 becomes the start
		// color.
		int[] colors = new int[]{mContext.getResources().getColor(colorResId1),
				mContext.getResources().getColor(colorResId2)};
		
		BgPatternResource temp = new BgPatternResource();
		temp.setContext(mContext);
		temp.setName(key);
		temp.setAssetPath(iconFileName);
		temp.setSourceType(SourceType.ASSERT);
		temp.setColors(colors);
		temp.setOrientation(orient);
		temp.setGradientType(graType);
		return temp;
	}

	@Override
	public int getCount() {
		// This is the size after construction, or 0 for an unknown mode.
		return resList.size();
	}

	@Override
	public ResourceItem getRes(int pos) {
		// Valid positions run from 0 to getCount() - 1, and any other position throws
		// IndexOutOfBoundsException.
		return resList.get(pos);
	}

	/**
	 * Does a linear scan in list order and returns the first item whose name exactly equals mId,
	 * or null when nothing matches. A null mId throws NullPointerException from compareTo as soon
	 * as the list holds any item.
	 */
	public ResourceItem getRes(String mId) {
		ResourceItem resOut = null;
		for (int i = 0; i < resList.size(); i++) {
			ResourceItem resTemp = resList.get(i);
			// compareTo returning 0 means the two strings are equal character for character, so
			// the match is case-sensitive.
			if (resTemp.getName().compareTo(mId) == 0) {
				resOut = resTemp;
				break;
			}
		}
		return resOut;
	}

	public boolean isRes(String mId) {
		// Gives false for any id without looking at resList.
		return false;
	}

	public int getMode() {
		// Returns the mode passed to the constructor, which also tells which branch filled the
		// list.
		return mMode;
	}
	

}
