/*
 * Builds a fixed, ordered catalog of border resources once, at construction, and serves it by
 * position through the ResourceManager methods getCount and getRes. The constructor stores the
 * Context and BorderType and then fills the shared items list. For IMAGE, the list gets one
 * colored entry with no edge pieces, then single-image borders whose fill is either one solid
 * color or a two-color gradient, with colors read from resources. Any other type yields eleven
 * nine-piece borders whose piece paths are built from a folder name. Insertion order in
 * populateBorders is the index order that getRes exposes.
 */
package com.beltabex.border;

import android.content.Context;
import android.graphics.drawable.GradientDrawable.Orientation;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.R;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.ResourceItem.SourceType;
import org.cyvirix.lib.resource.manager.ResourceManager;
import com.beltabex.border.resource.BorderItem;
import com.beltabex.border.resource.BorderItem.BorderType;
import com.beltabex.border.resource.BorderItem.FillType;

public class BorderAdapter implements ResourceManager{
	/**
	 * Passed to every created item, and in the IMAGE branch used for every color lookup through
	 * getResources.
	 */
	private Context context;
	/**
	 * Filled only by populateBorders during construction; the position of each add is the index
	 * later given to getRes.
	 */
	private List<BorderItem> items = new ArrayList<BorderItem>();
	/**
	 * The IMAGE default is always overwritten by the constructor; any value other than IMAGE takes
	 * the nine-piece branch of populateBorders.
	 */
	private BorderType type = BorderType.IMAGE;

	public BorderAdapter(Context context, BorderType type) {
		this.context = context;
		this.type = type;
		// Must run after type is assigned, because populateBorders branches on it.
		populateBorders();
	}
	
	/**
	 * Makes a single-image border with a solid fill. Only nInts[0] is read, and calling with no
	 * int throws ArrayIndexOutOfBoundsException. The preview icon goes to the asset path and the
	 * full image to the image file name, both as asset sources.
	 */
	private BorderItem createImageBorder(String name, String assetPath ,String imagePath, int ... nInts)
	{
		BorderItem item = new BorderItem();
		item.setContext(context);
		item.setName(name);
		item.setSourceType(SourceType.ASSERT);
		item.setAssetPath(assetPath);
		item.setImageType(SourceType.ASSERT);
		item.setImageFileName(imagePath);
		item.setBorderType(BorderType.IMAGE);
		item.setFillType(FillType.NORMAL);
		item.setColor(nInts[0]);
		Orientation ori = Orientation.LEFT_RIGHT;
		// compareTo returns 0 only for an identical string, so only the exact name
		// img_border_bd_24 gets a vertical orientation; a null name throws NullPointerException
		// here.
		if(name.compareTo("img_border_bd_24") == 0)
		{
			ori = Orientation.TOP_BOTTOM;
		}
		item.setOrientation(ori);
		return item;
	}
	
	/**
	 * Like createImageBorder, but with FillType.GRADIENT and two colors taken from nInts[0] and
	 * nInts[1], so fewer than two ints throws. The border type stays IMAGE, and only the fill type
	 * tells the two kinds apart. Passing one color twice, as for bd_17, bd_14 and bd_13, gives a
	 * gradient with no visible change.
	 */
	private BorderItem createGradientBorder(String name, String proviewImage,String imgImage, int ... nInts)
	{
		BorderItem item = new BorderItem();
		item.setContext(context);
		item.setName(name);
		item.setSourceType(SourceType.ASSERT);
		item.setAssetPath(proviewImage);
		item.setImageType(SourceType.ASSERT);
		item.setImageFileName(imgImage);
		item.setBorderType(BorderType.IMAGE);
		item.setFillType(FillType.GRADIENT);
		// The order matters: the first entry is the start color and the second is the end color of
		// the gradient.
		List<Integer> colors = new ArrayList<Integer>();
		colors.add(nInts[0]);
		colors.add(nInts[1]);
		item.setColors(colors);
		// The gradient direction depends on the border name
		Orientation ori = Orientation.LEFT_RIGHT;
		// Example: img_border_bg_36 fails the first test and matches the second, giving TL_BR.
		// img_border_bg_42 gives BL_TR. img_border_bd_14 matches no test and keeps LEFT_RIGHT.
		if(name.compareTo("img_border_bd_24") == 0)
		{
			ori = Orientation.TOP_BOTTOM;
		}
		else if(name.compareTo("img_border_bg_33") == 0
				|| name.compareTo("img_border_bg_34") == 0
				|| name.compareTo("img_border_bg_35") == 0
				|| name.compareTo("img_border_bg_36") == 0
				|| name.compareTo("img_border_bg_37") == 0
				|| name.compareTo("img_border_bg_38") == 0
				|| name.compareTo("img_border_bg_39") == 0
				|| name.compareTo("img_border_bg_40") == 0 )
		{
			ori = Orientation.TL_BR;
		}
		else if(name.compareTo("img_border_bg_42") == 0)
		{
			ori = Orientation.BL_TR;
		}
		item.setOrientation(ori);
		return item;
	}

	
	/**
	 * Makes a NINE border from eight separate piece paths: four edges and four corners. It sets no
	 * color and no single image file. The argument order is left, right, top, bottom, then the
	 * corners left-top, left-bottom, right-top, right-bottom.
	 */
	private BorderItem createNineBorder(String name, String proviewImage, 
			String left, String right, String top, String bottom,
			String leftTop, String leftBottom, String rightTop, String rightBottom)
	{
		BorderItem borderItem = new BorderItem();
		borderItem.setContext(context);
		borderItem.setName(name);
		borderItem.setSourceType(SourceType.ASSERT);
		borderItem.setAssetPath(proviewImage);
		borderItem.setLeftPath(left);
		borderItem.setRightPath(right);
		borderItem.setTopPath(top);
		borderItem.setBottomPath(bottom);
		borderItem.setTopLeftPath(leftTop);
		borderItem.setBottomLeftPath(leftBottom);
		borderItem.setTopRightPath(rightTop);
		borderItem.setBottomRightPath(rightBottom);
		borderItem.setBorderType(BorderType.NINE);
		return borderItem;
	}
	
	/**
	 * Same as createNineBorder, but also sets one color.
	 */
	private BorderItem createNineBorderSized(String name, String proviewImage, 
			String left, String right, String top, String bottom,
			String leftTop, String leftBottom, String rightTop, String rightBottom, int rgbColor)
	{
		BorderItem borderItem = new BorderItem();
		borderItem.setContext(context);
		borderItem.setName(name);
		borderItem.setSourceType(SourceType.ASSERT);
		borderItem.setAssetPath(proviewImage);
		borderItem.setLeftPath(left);
		borderItem.setRightPath(right);
		borderItem.setTopPath(top);
		borderItem.setBottomPath(bottom);
		borderItem.setTopLeftPath(leftTop);
		borderItem.setBottomLeftPath(leftBottom);
		borderItem.setTopRightPath(rightTop);
		borderItem.setBottomRightPath(rightBottom);
		borderItem.setColor(rgbColor);
		borderItem.setBorderType(BorderType.NINE);
		return borderItem;
	}
	
	private void populateBorders()
	{
		if(type == BorderType.IMAGE)
		{
			String name = "ori";
			String pImage = "border/border00/icon.png";
			// The only call passes null for all eight piece paths, so this first entry (index 0)
			// carries just its preview icon and a brown color.
			BorderItem item = createNineBorderSized(name, pImage, null, null,
					null, null, null, null,
					null,
					null,context.getResources().getColor(R.color.bg_brown1));
			items.add(item);
			
			// Colors here come from a different R class than the one used for the first entry;
			// each is resolved once and copied into its item as an int.
			int color = context.getResources().getColor(com.beltabex.squareart.R.color.border_17);
			name = "img_border_bd_17";
			pImage = "border/scale/17/icon.png";
			String fullImg = "border/scale/17/b.png";
			// The same color is passed as both start and end, so this gradient is flat.
			item = createGradientBorder(name,pImage,fullImg,color,color);
			
			items.add(item);
			
			name = "img_border_bd_32";
			pImage = "border/scale/32/icon.png";
			fullImg = "border/scale/32/b.png";
			color = context.getResources().getColor(com.beltabex.squareart.R.color.border_14);
			// Image borders take exactly one color, which is read as nInts[0].
			item = createImageBorder(name, pImage, fullImg, color);
			items.add(item);
			
			name = "img_border_bg_36";
			pImage = "border/scale/36/icon.png";
			fullImg = "border/scale/36/b.png";
			int color1 = context.getResources().getColor(com.beltabex.squareart.R.color.border_36_start);
			int color2 = context.getResources().getColor(com.beltabex.squareart.R.color.border_36_end);
			item = createGradientBorder(name, pImage, fullImg,color1, color2);
			items.add(item);

			color1 = context.getResources().getColor(com.beltabex.squareart.R.color.border_14);
			item = createGradientBorder("img_border_bd_14",
					"border/scale/14/icon.png",
					"border/scale/14/b.png", color1, color1);
			items.add(item);

			name = "img_border_bg_37";
			pImage = "border/scale/37/icon.png";
			fullImg = "border/scale/37/b.png";
			color1 = context.getResources().getColor(com.beltabex.squareart.R.color.border_37_start);
			color2 = context.getResources().getColor(com.beltabex.squareart.R.color.border_37_end);
			item = createGradientBorder(name, pImage, fullImg,color1,color2);
			items.add(item);
	
			name = "img_border_bd_24";
			pImage = "border/scale/24/icon.png";
			fullImg = "border/scale/24/b.png";
			color1 = context.getResources().getColor(com.beltabex.squareart.R.color.border_24_start);
			color2 = context.getResources().getColor(com.beltabex.squareart.R.color.border_24_end);
			item = this.createGradientBorder(name, pImage, fullImg,color1,color2);
			items.add(item);
	
			name = "img_border_bg_40";
			pImage = "border/scale/40/icon.png";
			fullImg = "border/scale/40/b.png";
			color1 = context.getResources().getColor(com.beltabex.squareart.R.color.border_40_start);
			color2 = context.getResources().getColor(com.beltabex.squareart.R.color.border_40_end);
			item = createGradientBorder(name, pImage, fullImg,color1,color2);
			items.add(item);
	
			name = "img_border_bg_38";
			pImage = "border/scale/38/icon.png";
			fullImg = "border/scale/38/b.png";
			color1 = context.getResources().getColor(com.beltabex.squareart.R.color.border_38_start);
			color2 = context.getResources().getColor(com.beltabex.squareart.R.color.border_38_end);
			item = createGradientBorder(name, pImage, fullImg,color1,color2);
			items.add(item);
	
			name = "img_border_bg_35";
			pImage = "border/scale/35/icon.png";
			fullImg = "border/scale/35/b.png";
			color1 = context.getResources().getColor(com.beltabex.squareart.R.color.border_35_start);
			color2 = context.getResources().getColor(com.beltabex.squareart.R.color.border_35_end);
			item = createGradientBorder(name, pImage, fullImg,color1,color2);
			items.add(item);
	
			name = "img_border_bg_41";
			pImage = "border/scale/41/icon.png";
			fullImg = "border/scale/41/b.png";
			color1 = context.getResources().getColor(com.beltabex.squareart.R.color.border_41);
			item = createImageBorder(name, pImage, fullImg,color1);
			items.add(item);
	
			name = "img_border_bg_39";
			pImage = "border/scale/39/icon.png";
			fullImg = "border/scale/39/b.png";
			color1 = context.getResources().getColor(com.beltabex.squareart.R.color.border_39_start);
			color2 = context.getResources().getColor(com.beltabex.squareart.R.color.border_39_end);
			item = createGradientBorder(name, pImage, fullImg,color1,color2);
			items.add(item);
	
			name = "img_border_bg_42";
			pImage = "border/scale/42/icon.png";
			fullImg = "border/scale/42/b.png";
			color1 = context.getResources().getColor(com.beltabex.squareart.R.color.border_42_start);
			color2 = context.getResources().getColor(com.beltabex.squareart.R.color.border_42_end);
			item = createGradientBorder(name, pImage, fullImg,color1,color2);
			items.add(item);
	
			name = "img_border_bg_43";
			pImage = "border/scale/43/icon.png";
			fullImg = "border/scale/43/b.png";
			color1 = context.getResources().getColor(com.beltabex.squareart.R.color.border_14);
			item = createImageBorder(name, pImage, fullImg,color1);
			items.add(item);
	
			name = "img_border_bg_34";
			pImage = "border/scale/34/icon.png";
			fullImg = "border/scale/34/b.png";
			color1 = context.getResources().getColor(com.beltabex.squareart.R.color.border_34_start);
			color2 = context.getResources().getColor(com.beltabex.squareart.R.color.border_34_end);
			item = createGradientBorder(name, pImage, fullImg,color1,color2);
			items.add(item);
	
			name = "img_border_bd_01";
			pImage = "border/scale/1/icon.png";
			fullImg = "border/scale/1/b.png";
			color1 = context.getResources().getColor(com.beltabex.squareart.R.color.border_bg_1);
			item = createImageBorder(name, pImage, fullImg,color1);
			items.add(item);
			
			name = "img_border_bd_13";
			pImage = "border/scale/13/icon.png";
			fullImg = "border/scale/13/b.png";
			color1 = context.getResources().getColor(com.beltabex.squareart.R.color.border_13);
			item = createGradientBorder(name, pImage, fullImg,color1,color1);
			items.add(item);

			name = "img_border_bd_28";
			pImage = "border/scale/28/icon.png";
			fullImg = "border/scale/28/b.png";
			color1 = context.getResources().getColor(com.beltabex.squareart.R.color.border_28);
			item = createImageBorder(name, pImage, fullImg,color1);
			items.add(item);
			
			name = "img_border_bd_30";
			pImage = "border/scale/30/icon.png";
			fullImg = "border/scale/30/b.png";
			color1 = context.getResources().getColor(com.beltabex.squareart.R.color.border_14);
			item = createImageBorder(name, pImage, fullImg,color1);
			// The IMAGE branch adds 19 entries in all, including the first one.
			items.add(item);
		}
		else
		{
			
			// Runs i from 11 to 21 inclusive, giving 11 items. For i = 11 the name is border11,
			// the icon is border/border11/icon.png, and the corner paths are like
			// border/border11/l-t.png.
			for(int i=11; i< 22; i++)
			{
				String name = "border" + String.valueOf(i);
				String pImage = "border/" + name + "/icon.png";
				String left = "border/" + name + "/l.png";
				String right = "border/" + name + "/r.png";
				String top = "border/" + name + "/t.png";
				String bottom = "border/" + name + "/b.png";
				String lt = "border/" + name + "/l-t.png";
				String lb = "border/" + name + "/l-b.png";
				String rt = "border/" + name + "/r-t.png";
				String rb = "border/" + name + "/r-b.png";
				BorderItem item = createNineBorder(name,pImage, left, right, top, bottom, lt, lb, rt, rb);
				items.add(item);
			}
		}
	}

	/**
	 * Returns 19 for IMAGE and 11 for any other type, because the list never changes after
	 * construction.
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ResourceItem getRes(int index) {
		return items.get(index);
	}

}
