/*
 * Builds a fixed palette of 33 background colors from app color resources once, at construction,
 * and exposes them by index through the ResourceManager interface so adapters such as
 * BgColorAdapter can count and fetch them. Each entry is a ColorResource given the context and a
 * name before its color is loaded.
 */
package com.beltabex.squareart.widget.background;

import android.content.Context;

import com.beltabex.squareart.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.ColorResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class BgColorProvider implements ResourceManager {

	/**
	 * List order is display order: index 0 holds bg_color_01 and index 32 holds bg_color_33.
	 */
	private List<ColorResource> resources = new ArrayList<>();

	/**
	 * Colors are resolved right here rather than on first use, so building this object does 33
	 * resource lookups with the given context.
	 */
	public BgColorProvider(Context context) {
		resources.add(createColorResource("bg_color_01", R.color.bg_color_01,context));
		resources.add(createColorResource("bg_color_02", R.color.bg_color_02,context));
		resources.add(createColorResource("bg_color_03", R.color.bg_color_03,context));
		resources.add(createColorResource("bg_color_04", R.color.bg_color_04,context));
		resources.add(createColorResource("bg_color_05", R.color.bg_color_05,context));
		resources.add(createColorResource("bg_color_06", R.color.bg_color_06,context));
		resources.add(createColorResource("bg_color_07", R.color.bg_color_07,context));
		resources.add(createColorResource("bg_color_08", R.color.bg_color_08,context));
		resources.add(createColorResource("bg_color_09", R.color.bg_color_09,context));
		resources.add(createColorResource("bg_color_10", R.color.bg_color_10,context));
		resources.add(createColorResource("bg_color_11", R.color.bg_color_11,context));
		resources.add(createColorResource("bg_color_12", R.color.bg_color_12,context));
		resources.add(createColorResource("bg_color_13", R.color.bg_color_13,context));
		resources.add(createColorResource("bg_color_14", R.color.bg_color_14,context));
		resources.add(createColorResource("bg_color_15", R.color.bg_color_15,context));
		resources.add(createColorResource("bg_color_16", R.color.bg_color_16,context));
		resources.add(createColorResource("bg_color_17", R.color.bg_color_17,context));
		resources.add(createColorResource("bg_color_18", R.color.bg_color_18,context));
		resources.add(createColorResource("bg_color_19", R.color.bg_color_19,context));
		resources.add(createColorResource("bg_color_20", R.color.bg_color_20,context));
		resources.add(createColorResource("bg_color_21", R.color.bg_color_21,context));
		resources.add(createColorResource("bg_color_22", R.color.bg_color_22,context));
		resources.add(createColorResource("bg_color_23", R.color.bg_color_23,context));
		resources.add(createColorResource("bg_color_24", R.color.bg_color_24,context));
		resources.add(createColorResource("bg_color_25", R.color.bg_color_25,context));
		resources.add(createColorResource("bg_color_26", R.color.bg_color_26,context));
		resources.add(createColorResource("bg_color_27", R.color.bg_color_27,context));
		resources.add(createColorResource("bg_color_28", R.color.bg_color_28,context));
		resources.add(createColorResource("bg_color_29", R.color.bg_color_29,context));
		resources.add(createColorResource("bg_color_30", R.color.bg_color_30,context));
		resources.add(createColorResource("bg_color_31", R.color.bg_color_31,context));
		resources.add(createColorResource("bg_color_32", R.color.bg_color_32,context));
		resources.add(createColorResource("bg_color_33", R.color.bg_color_33,context));
	}

	/**
	 * Context and name are set first, then loadColor is called with resId, so the returned item is
	 * fully set up by the time it is added to the list.
	 */
	private ColorResource createColorResource(String name,int resId, Context context) {
		ColorResource colorResource = new ColorResource();
		colorResource.setContext(context);
		colorResource.setName(name);
		colorResource.loadColor(resId);
		return colorResource;
	}

	/**
	 * Always 33 after construction, since the list is filled only in the constructor.
	 */
	@Override
	public int getCount() {
		return resources.size();
	}

	/**
	 * Out-of-range positions such as -1 or 33 return null instead of throwing, so callers that
	 * cast or dereference the result, like BgColorAdapter.getView, must pass a position below
	 * getCount.
	 */
	@Override
	public ResourceItem getRes(int position) {
		if (position >= 0 && position < resources.size()) {
			return resources.get(position);
		} else {
			return null;
		}
	}
}
