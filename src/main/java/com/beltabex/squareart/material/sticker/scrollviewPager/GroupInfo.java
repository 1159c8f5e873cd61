/*
 * Plain holder for a titled set of sticker groups with a subtitle, thumbnail URL, description and
 * count. Every field starts as an empty string, zero or an empty list, and each setter replaces
 * one field.
 */
package com.beltabex.squareart.material.sticker.scrollviewPager;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo {
	String title = "";
	String subtitle = "";
	String thumbUrl = "";
	int count = 0;
	String description = "";
	List<StickerGroup> groups = new ArrayList<StickerGroup>();
	
	public void setCount(int count) {
		this.count = count;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setGroups(List<StickerGroup> groups) {
		this.groups = groups;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
}
