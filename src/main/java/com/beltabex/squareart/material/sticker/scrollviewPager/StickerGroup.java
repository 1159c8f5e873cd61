/*
 * Describes one sticker group: its identifiers, display and ordering values, local paths, remote
 * URLs, thumbnail source type and the list of ResourceItem entries it holds. GroupPagerAdapter and
 * StickerGroupAdapter read the source type, item list, icon URL, icon name and asset path to
 * decide how many pages to build and how to load the group's thumbnail. Most members are plain
 * field accessors. setIconUrl filters its input, and copy duplicates the descriptive values into a
 * new object. The name is stored in name3, which setLocalDirName writes and getName reads.
 */
package com.beltabex.squareart.material.sticker.scrollviewPager;

import android.content.Context;

import org.cyvirix.lib.resource.ResourceItem;

import java.util.ArrayList;
import java.util.List;

public class StickerGroup extends ResourceItem{
	public int index = 0;
	private String groupId = "0";
	private String title;
	private String bannerUrl;
	private String imageUrl;
	private String iconName;
	String bannerPath = "";
	String backgroundPath = "";
	String foregroundPath = "";
	private String zipUrl;
	private int resId = 0;
	private int layoutType = 0;
	
	/**
	 * getItems returns this same list and addItem appends to it, so its size is what the pager
	 * adapters divide into pages.
	 */
	private List<ResourceItem> items = new ArrayList<ResourceItem>();
	private int style = 0;
	/**
	 * Stays null until setStickerSourceType is called, and a null type matches none of the
	 * adapters' source branches.
	 */
	private SourceType sourceType;
	/**
	 * Stays null unless setIconUrl receives a usable value.
	 */
	private String iconUrl = null;
	private int order = 0;

	/**
	 * Leaves context null. copy builds its result with this constructor.
	 */
	public StickerGroup()
	{
		
	}
	
	private Context context;
	public StickerGroup(Context context)
	{
		this.context = context;
	}
	
	public String getBannerPath() {
		return bannerPath;
	}

	public String getBackgroundPath() {
		return backgroundPath;
	}

	public String getForegroundPath() {
		return foregroundPath;
	}

	/**
	 * Builds a new group and copies the scalar, path and URL values, including the position and
	 * asset path that come from ResourceItem. The copy starts with an empty item list, a null
	 * context and a null source type. Its title and order keep their defaults, so a caller that
	 * needs those values has to set them again.
	 */
	public StickerGroup copy()
	{
		StickerGroup group = new StickerGroup();
		// getName returns name3, so this carries the local directory name across to the copy.
		group.setLocalDirName(getName());
		group.setPosition(getPosition());
		group.setGroupId(getGroupId());
		group.setOrderNo(getOrderNo());
		group.setChildCount(getChildCount());
		group.setIndex(getIndex());
		group.setLayoutType(getLayoutType());
		group.setStyle(getStyle());
		group.setPagerSize(getPagerSize());
		group.setFlags(getFlags());
		group.setSortNum(getSortNum());
		group.setLocalPath(getLocalPath());
		group.setPreviewPath(getPreviewPath());
		group.setBannerPath(getBannerPath());
		group.setThumbPath(getThumbPath());
		group.setIconName(getIconName());
		group.setAssetPath(getAssetPath());
		group.setImageUrl(getImageUrl());
		group.setBannerUrl(getBannerUrl());
		group.setZipUrl(getZipUrl());
		group.setBackgroundPath(getBackgroundPath());
		group.setResId(getResId());
		group.setForegroundPath(getForegroundPath());
		// getIconUrl returns either null, which setIconUrl ignores, or a value that already passed
		// its filter, so the copy ends up with the same icon URL.
		group.setIconUrl(getIconUrl());
		return group;
	}
	
	public void setResId(int resId) {
		this.resId = resId;
	}

	/**
	 * Sets the source type that getStickerSourceType returns and that the adapters use to choose
	 * how to load thumbnails.
	 */
	public void setStickerSourceType(SourceType sourceType)
	{
		this.sourceType = sourceType;
	}
	
	public void addItem(ResourceItem item)
	{
		items.add(item);
	}
	
	public String getIconName() {
		return iconName;
	}

	public void setOrder(int order)
	{
		this.order = order;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	
	public List<ResourceItem> getItems()
	{
		return items;
	}


	public void setStyle(int style) {
		this.style = style;
	}


	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}


	public SourceType getStickerSourceType() {
		return sourceType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}
	
	public int getResId() {
		return resId;
	}

	public void setZipUrl(String zipUrl) {
		this.zipUrl = zipUrl;
	}


	public String getGroupId() {
		return groupId;
	}


	/**
	 * This is the backing field for getName and setLocalDirName.
	 */
	String name3 = "";
	String thumbPath = "";
	int orderNo = 0;
	int childCount = 0;
	int pagerSize = 0;
	int flags = 0;
	/**
	 * Unlike the other numeric fields here, which start at 0, sortNum defaults to -1.
	 */
	int sortNum = -1;
	String localPath = "";
	String previewPath = "";

	/**
	 * The adapters load ASSERT thumbnails from app assets and SDCARD thumbnails from a file path.
	 * For ONLINE, the choice depends on whether an icon URL is set.
	 */
	public static enum SourceType
	{
		ASSERT,ONLINE,SDCARD
	}



	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}



	public int getOrder()
	{
		return order;
	}


	public void setPagerSize(int pagerSize) {
		this.pagerSize = pagerSize;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Ignores null, empty and the literal text "null", keeping the previous value. For example,
	 * setIconUrl("null") on a new group leaves getIconUrl returning null, which the adapters treat
	 * as having no icon URL.
	 */
	public void setIconUrl(String iconUrl) {
		if(iconUrl!=null && !iconUrl.isEmpty()&&!iconUrl.equals("null"))
		{
			this.iconUrl = iconUrl;
		}

	}

	public String getZipUrl() {
		return zipUrl;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}


	/**
	 * The value is stored in name3, which getName returns.
	 */
	public void setLocalDirName(String name) {
		this.name3 = name;
	}


	public String getBannerUrl() {
		return bannerUrl;
	}


	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
	
	public int getIndex() {
		return index;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}
	
	public int getStyle() {
		return style;
	}

	public void setBannerPath(String bannerPath) {
		this.bannerPath = bannerPath;
	}

	public void setBackgroundPath(String backgroundPath) {
		this.backgroundPath = backgroundPath;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setForegroundPath(String foregroundPath) {
		this.foregroundPath = foregroundPath;
	}
	



	public String getName() {
		return name3;
	}


	public int getOrderNo() {
		return orderNo;
	}


	public int getChildCount() {
		return childCount;
	}

	public int getPagerSize() {
		return pagerSize;
	}

	public int getFlags() {
		return flags;
	}
	
	public int getSortNum() {
		return sortNum;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getPreviewPath() {
		return previewPath;
	}
}
