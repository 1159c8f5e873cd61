/*
 * Shows filter items in a RecyclerView as one flat list, where level-0 items are group headers and
 * level-1 items are the filters inside a group. In header mode the list starts from the data
 * manager's merged groups, otherwise from its asset groups. Clicking a header expands or collapses
 * its group by moving children between the flat list and the header's own children list, then
 * resets the whole adapter range, scrolls to the header and marks it selected. Clicking a child
 * marks it selected, redraws, slides an overlay into view and reports the filter to the listener.
 * Rendered child icons are cached as files on external storage and discarded when the stored icon
 * version is older than iconVersion. Selection redraws and scrolling only take effect after
 * attachRecyclerView has supplied the list.
 */
package com.beltabex.squareart.material.filters.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.WrapContentLinearLayoutManager;
import com.beltabex.squareart.material.filters.FilterDataManager;
import com.beltabex.squareart.material.loader.ImageLoader;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveCallback;
import org.cyvirix.lib.resource.BitmapLoadCallback;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.prefs.PrefsHelper;
import org.cyvirix.lib.screen.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds the flat filter list to header and child holders and keeps the expand and selection state
 * that both holder types read and change.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    private FilterDataManager filterManager = null;

    /**
     * Flat display list: each header is followed by its visible level-1 children, while a
     * collapsed header keeps its children in its own children list instead.
     */
    private List<FilterItem> filters;

    /**
     * Every header holder created is recorded here so that clearImages can reach its icon; entries
     * are never removed.
     */
    private List<FilterHeaderHolder> headerHolders = new ArrayList<FilterAdapter.FilterHeaderHolder>();

    private List<FilterChildHolder> childHolders = new ArrayList<FilterAdapter.FilterChildHolder>();

    /**
     * Compared with the version saved in preferences; raising it makes the next bind of a filtered
     * child delete the whole icon cache directory.
     */
    public static int iconVersion = 2;
    /**
     * Only read by the constructor, so changing it later does not reload the list.
     */
    public boolean headerMode = true;

    RecyclerView recyclerView;
    /**
     * Headers and children are matched against these selections by object identity, not by equals.
     */
    private FilterItem selectedHeader;
    private FilterItem selectedChild;
    /**
     * When set, the next time scrolling becomes idle the list smooth-scrolls to
     * pendingScrollPosition.
     */
    private boolean pendingScroll = false;
    private int pendingScrollPosition = 0;


    private FilterSelectListener filterSelectListener = null;

    public interface FilterSelectListener {
        void onFilterSelected(FilterItem filterItem);

    }

    public FilterAdapter(Context context, boolean hMode) {
        this.context = context;
        this.headerMode = hMode;
        filterManager = FilterDataManager.getInstance(this.context);
        if (headerMode) {
            this.filters = filterManager.getMergedGroups();
        } else {
            this.filters = filterManager.getAssetGroups();
        }

    }

    public FilterItem getSelectedHeader() {
        return selectedHeader;
    }

    /**
     * The selection is always stored, but the row is only redrawn while the list is idle and not
     * in a layout pass, because RecyclerView rejects change notifications during layout; otherwise
     * the new state shows at the next bind.
     */
    public void setSelectedHeaderAt(int position, FilterItem selectedHeader) {
        this.selectedHeader = selectedHeader;
        if (recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
            this.notifyItemChanged(position);
        }
    }


    /**
     * Each call adds another scroll listener. The listener runs a deferred scroll only once
     * scrolling has settled, so it does not fight an active fling.
     */
    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (pendingScroll && pendingScrollPosition >= 0) {
                        pendingScroll = false;
                        smoothScrollTo(FilterAdapter.this.recyclerView, pendingScrollPosition);
                    }
                }
            }

        });
    }

    /**
     * The layout manager is assumed to be a WrapContentLinearLayoutManager; any exception, such as
     * a failed cast, is swallowed and the scroll is simply skipped.
     */
    private void smoothScrollTo(RecyclerView recyclerView, int position) {
        if (recyclerView == null) return;
        try {
            LinearSmoothScroller p = new PositionSmoothScroller(context);
            p.setTargetPosition(position);
            ((WrapContentLinearLayoutManager) recyclerView.getLayoutManager()).startSmoothScroll(p);
        } catch (Exception ignored) {
        }
    }

    /**
     * Scrolls horizontally until the target item's leading edge lines up with the start of the
     * list, instead of moving the least distance needed to reveal it.
     */
    class PositionSmoothScroller extends LinearSmoothScroller {
        public PositionSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }


    /**
     * Moves slideView from one full parent height below its place (from Y 1.0 relative to parent)
     * up to its laid-out position over 400 ms. The label swap is applied at once, not when the
     * animation ends.
     */
    private void animateSlide(View slideView, int marginEnd, View showView, View hideView) {
        slideView.setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0.0f);
        anim.setDuration(400);
        slideView.startAnimation(anim);
        hideView.setVisibility(View.GONE);
        showView.setVisibility(View.VISIBLE);
    }


    /**
     * Detaches a bitmap from the view; drawables that are not BitmapDrawable stay in place.
     */
    public void clearImage(ImageView imageView) {
        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            imageView.setImageBitmap(null);
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                }
            }
        }
    }

    /**
     * Walks every holder ever created, including ones not currently shown; any exception ends the
     * pass silently.
     */
    public void clearImages() {
        try {
            if (headerHolders.size() > 0) {
                for (int i = 0; i < headerHolders.size(); i++) {
                    FilterHeaderHolder headerHolder = headerHolders.get(i);
                    if (headerHolder != null) {
                        clearImage(headerHolder.headIcon);
                    }
                }
            }
            if (childHolders.size() > 0) {
                for (int i = 0; i < childHolders.size(); i++) {
                    FilterChildHolder childHolder = childHolders.get(i);
                    if (childHolder != null) {
                        clearImage(childHolder.headIcon);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the header setter this redraws every row, under the same idle and layout guard, so
     * the old and new child both refresh.
     */
    public void setSelectedChild(final FilterItem selectedChild) {
        this.selectedChild = selectedChild;
        if (recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
            this.notifyDataSetChanged();
        }
    }


    public void setFilterSelectListener(FilterSelectListener listener) {
        this.filterSelectListener = listener;
    }

    public FilterItem getSelectedChild() {
        return selectedChild;
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        if (filters != null) {
            return filters.size();
        }
        return 0;
    }

    /**
     * The holder type is checked before casting because unknown view types get a header holder;
     * items with a level other than 0 or 1 are not bound at all.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FilterItem group = filters.get(position);
        final int viewType = group.getLevel();
        switch (viewType) {
            case 0:
                if (viewHolder instanceof FilterHeaderHolder) {
                    FilterHeaderHolder headerHolder = (FilterHeaderHolder) viewHolder;
                    headerHolder.bindFilter(group);
                }
                break;
            case 1:
                if (viewHolder instanceof FilterChildHolder) {
                    FilterChildHolder childHolder = (FilterChildHolder) viewHolder;
                    childHolder.bindFilter(group);
                }
                break;
        }
    }

    // Level 0 is a group header, level 1 a child filter.
    @Override
    public int getItemViewType(int position) {
        // Positions past the end fall back to the header type.
        if (filters != null && position < getItemCount()) {
            return filters.get(position).getLevel();
        } else {
            return 0;
        }
    }

    /**
     * Header and child holders are recorded for clearImages; the fallback holder for unknown types
     * uses the header layout but is not recorded.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (viewType) {
            case 0:
                View headerView = inflater.inflate(R.layout.item_filter_header, viewGroup, false);
                FilterHeaderHolder headerHolder = new FilterHeaderHolder(headerView);
                headerHolders.add(headerHolder);
                return headerHolder;
            case 1:
                View view = inflater.inflate(R.layout.item_filter_child, viewGroup, false);
                FilterChildHolder holder = new FilterChildHolder(view);
                childHolders.add(holder);
                return holder;
            default:
                View blankView = inflater.inflate(R.layout.item_filter_header, viewGroup, false);
                return new FilterHeaderHolder(blankView);
        }

    }

    /**
     * Holder for a group header row: icon, title, selection marker and an online-status image.
     */
    class FilterHeaderHolder extends RecyclerView.ViewHolder {
        FrameLayout root;
        ImageView headIcon;
        TextView nameText;
        ImageView onlineStatus;
        ImageView selStatus;


        FilterItem filter;

        public FilterHeaderHolder(View view) {
            super(view);
            root = (FrameLayout) view.findViewById(R.id.root);

            headIcon = (ImageView) view.findViewById(R.id.filter_head);
            nameText = (TextView) view.findViewById(R.id.filter_name);

            onlineStatus = (ImageView) view.findViewById(R.id.online_status);
            selStatus = (ImageView) view.findViewById(R.id.sel_status);

            // Fixed sizes in dp, converted to pixels: the root is 90 wide by 80 high, the icon and
            // selection overlay are 80 square and the title is 80 wide.
            ViewGroup.LayoutParams rootParams = root.getLayoutParams();

            rootParams.height = ScreenUtil.dip2px(context, 80);
            rootParams.width = ScreenUtil.dip2px(context, 90);
            root.setLayoutParams(rootParams);

            ViewGroup.LayoutParams imgParams = headIcon.getLayoutParams();

            imgParams.height = ScreenUtil.dip2px(context, 80);
            imgParams.width = ScreenUtil.dip2px(context, 80);

            headIcon.setLayoutParams(imgParams);

            ViewGroup.LayoutParams selParams = selStatus.getLayoutParams();

            selParams.width = ScreenUtil.dip2px(context, 80);
            selParams.height = ScreenUtil.dip2px(context, 80);

            selStatus.setLayoutParams(selParams);

            ViewGroup.LayoutParams nameParams = nameText.getLayoutParams();

            nameParams.width = ScreenUtil.dip2px(context, 80);
            nameText.setLayoutParams(nameParams);
        }

        /**
         * The item gets the adapter's context before use. The click listener is replaced on every
         * bind, so it always acts on the item bound last.
         */
        public void bindFilter(final FilterItem filterItem) {
            filterItem.setContext(context);
            filter = filterItem;

            // The marker shows only when this exact object is the selected header.
            if (FilterAdapter.this.getSelectedHeader() != null && FilterAdapter.this.getSelectedHeader() == filter) {
                selStatus.setVisibility(View.VISIBLE);
            } else {
                selStatus.setVisibility(View.GONE);
            }

            // Source types other than asset and cache leave headIcon as it was.
            if (filter.getSourceType() == ResourceItem.SourceType.ASSERT) {
                ImageLoader.getInstance().loadAssetImage(context, filter.getAssetPath(), headIcon, 1);
            } else if (filter.getSourceType() == ResourceItem.SourceType.CACHE) {
                ImageLoader.getInstance().loadFileImage(context, filter.getAssetPath(), headIcon, 1);
            }
            nameText.setText(filter.getTitle());

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edits a copy so that filters can later be cleared and refilled in one step.
                    List<FilterItem> filterItems = new ArrayList<FilterItem>();
                    filterItems.addAll(filters);
                    int oldSize = filters.size();
                    try {
                        // Collapse the previously selected header by moving its children into its own list
                        FilterItem lastItem = FilterAdapter.this.getSelectedHeader();
                        if (lastItem != null && lastItem != filter) {
                            // A null children list means the header is expanded. The loop takes
                            // the run of level-1 items after it; for example [H0, c, c, H1] with
                            // H0 at 0 removes index 1 twice and stops at H1.
                            if (lastItem != null && lastItem.getLevel() == 0 && lastItem.children == null) {
                                int lastPos = FilterDataManager.indexOfFilter(filterItems, FilterAdapter.this.getSelectedHeader());
                                Log.e("hhh", "lastPos=" + lastPos);
                                lastItem.children = new ArrayList<>();
                                while (filterItems.size() > lastPos + 1 && filterItems.get(lastPos + 1).getLevel() == 1) {
                                    lastItem.children.add(filterItems.remove(lastPos + 1));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        // Looked up after the collapse, so a header below the old group has moved
                        // up; in the example above H1 moves from position 3 to 1.
                        int curPos = FilterDataManager.indexOfFilter(filterItems, filter);
                        Log.e("hhh", "curPos=" + curPos);

                        // Toggle: an expanded header (children null) is collapsed, a collapsed one
                        // has its stored children put back right after it in order.
                        if (filter.children == null) {
                            Log.e("hhh", "invisibleChildren null");

                            filter.children = new ArrayList<FilterItem>();
                            while (filterItems.size() > curPos + 1 && filterItems.get(curPos + 1).getLevel() == 1) {
                                filter.children.add(filterItems.remove(curPos + 1));
                            }

                        } else {
                            Log.e("hhh", "invisibleChildren not null");
                            int newPos = curPos + 1;
                            for (FilterItem item : filter.children) {
                                filterItems.add(newPos, item);
                                filter.children = null;
                                newPos += 1;
                            }
                        }
                        // The whole range is reported as removed and re-inserted rather than as
                        // the exact rows that moved.
                        filters.clear();
                        FilterAdapter.this.notifyItemRangeRemoved(0, oldSize);

                        filters.addAll(filterItems);
                        FilterAdapter.this.notifyItemRangeInserted(0, filters.size());

                        filterItems.clear();

                        // Clicking the already selected expanded header collapses it and leaves it
                        // selected.
                        smoothScrollTo(FilterAdapter.this.recyclerView, curPos);
                        FilterAdapter.this.setSelectedHeaderAt(curPos, filter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        }
    }


    /**
     * Holder for a child filter row: icon, name below it, and a translucent overlay with a
     * centered name shown when selected.
     */
    class FilterChildHolder extends RecyclerView.ViewHolder {
        FrameLayout root;
        ImageView headIcon;
        TextView nameText;
        FilterItem filter;

        View alphaView;
        TextView midText;

        public FilterChildHolder(View view) {
            super(view);
            root = (FrameLayout) view.findViewById(R.id.root);
            headIcon = (ImageView) view.findViewById(R.id.filter_head);
            nameText = (TextView) view.findViewById(R.id.filter_name);

            alphaView = view.findViewById(R.id.frameLayout_alpha);
            midText = (TextView) view.findViewById(R.id.tv_mid);

            // The root is 84 wide by 80 high; the icon, name width and overlay all use 74 dp.
            ViewGroup.LayoutParams rootParams = root.getLayoutParams();

            rootParams.height = ScreenUtil.dip2px(context, 80);
            rootParams.width = ScreenUtil.dip2px(context, 84);

            root.setLayoutParams(rootParams);

            ViewGroup.LayoutParams imgParams = headIcon.getLayoutParams();

            imgParams.height = ScreenUtil.dip2px(context, 74);
            imgParams.width = ScreenUtil.dip2px(context, 74);

            headIcon.setLayoutParams(imgParams);

            ViewGroup.LayoutParams nameParams = nameText.getLayoutParams();
            nameParams.width = ScreenUtil.dip2px(context, 74);
            nameText.setLayoutParams(nameParams);

            ViewGroup.LayoutParams alphaParams = alphaView.getLayoutParams();

            alphaParams.height = ScreenUtil.dip2px(context, 74);
            alphaParams.width = ScreenUtil.dip2px(context, 74);

            alphaView.setLayoutParams(alphaParams);


        }

        /**
         * Icons for filtered items come from a file cache or from a rendered bitmap delivered
         * through a callback; cache-sourced items load through ImageLoader.
         */
        public void bindFilter(final FilterItem filterItem) {
            filterItem.setContext(context);
            filter = filterItem;
            if (filter.getSourceType() == ResourceItem.SourceType.FILTERED) {
                final String fileName = filter.getFilterType().toString();
                Bitmap _picSource = BitmapLoader.loadFromAssets(context.getResources(), filter.getAssetPath());
                // The version is stored as a string and parsed here; a missing value counts as
                // older than the current version.
                String v = PrefsHelper.getString(context, "SquareArtFilterIcon", "FilterIconVersion");
                final String iconDirPath = Environment.getExternalStorageDirectory().getPath() + "/SquareArtFilterIcon";
                final File iconDir = new File(iconDirPath);
                // Drop the cached icons when they were written by an older icon version
                if (v == null || Integer.valueOf(v) < FilterAdapter.this.iconVersion) {
                    deleteRecursively(iconDir);
                    PrefsHelper.putString(context, "SquareArtFilterIcon", "FilterIconVersion", FilterAdapter.this.iconVersion + "");
                }
                // Recreates the directory after a wipe or on first use so later saves have a place
                // to go.
                if (!iconDir.exists()) {
                    iconDir.mkdirs();
                }
                // One cache file per filter type, named after the type's string form.
                Bitmap _iconCache = BitmapLoader.loadFromFile(context, iconDirPath + "/" + fileName + ".abc");
                // The filter type with ordinal 0 always shows the source picture, and its callback
                // returns early, so it is never cached.
                if (_iconCache != null && filter.getFilterType().ordinal() != 0) {
                    headIcon.setImageBitmap(_iconCache);
                } else {
                    headIcon.setImageBitmap(_picSource);
                    // The source picture is shown until the item delivers its rendered bitmap
                    // through this callback.
                    filter.setCallback(new BitmapLoadCallback() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap) {
                            if (filterItem.getFilterType().ordinal() == 0) {
                                return;
                            }
                            if (bitmap != null) {
                                // The holder may have been rebound to another item before the
                                // bitmap arrives, so only a matching item updates the view; the
                                // bitmap is cached either way.
                                if (filter == filterItem) {
                                    headIcon.setImageBitmap(bitmap);
                                    headIcon.setVisibility(View.VISIBLE);
                                }
                                // Saved as JPEG so that the next bind finds it in the cache; the
                                // result of the save is ignored.
                                BitmapSaver.save(context, bitmap, iconDirPath, fileName + ".abc", Bitmap.CompressFormat.JPEG, new SaveCallback() {
                                    @Override
                                    public void onSaveFailed(Exception e) {
                                    }

                                    @Override
                                    public void onSaveSucceeded(String s, Uri uri) {
                                    }
                                });
                            }

                        }
                    });
                }
            } else if (filter.getSourceType() == ResourceItem.SourceType.CACHE) {
                // Index 0 passes 1 to ImageLoader and every other index passes 4.
                if (filter.getIndex() == 0) {
                    ImageLoader.getInstance().loadFileImage(context, filter.getAssetPath(), headIcon, 1);
                } else {
                    ImageLoader.getInstance().loadFileImage(context, filter.getAssetPath(), headIcon, 4);
                }

            }
            nameText.setText(filter.getTitle());

            midText.setText(filter.getTitle());

            // Selection visuals change only once some child is selected; before that the views
            // keep whatever state they already had.
            if (FilterAdapter.this.getSelectedChild() != null) {
                if (FilterAdapter.this.getSelectedChild() == filter) {
                    alphaView.setVisibility(View.VISIBLE);
                    nameText.setVisibility(View.GONE);
                    midText.setVisibility(View.VISIBLE);
                } else {
                    alphaView.setVisibility(View.GONE);
                    nameText.setVisibility(View.VISIBLE);
                    midText.setVisibility(View.GONE);
                }
            }


            // Only the icon is clickable, not the whole row.
            headIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The previous child is read before setSelectedChild replaces it so its row
                    // can be redrawn even when the full refresh is skipped because the list is not
                    // idle.
                    FilterItem lastItem = FilterAdapter.this.getSelectedChild();

                    FilterAdapter.this.setSelectedChild(filter);
                    if (lastItem != null) {
                        int oldPos = filters.indexOf(lastItem);
                        if (oldPos >= 0) {
                            FilterAdapter.this.notifyItemChanged(oldPos);
                        }
                    }

                    // Runs on this holder's views right away, before any rebind caused by the
                    // notifications above.
                    animateSlide(alphaView, ScreenUtil.dip2px(context, 74), midText, nameText);


                    if (filterSelectListener != null) {
                        filterSelectListener.onFilterSelected(filter);
                    }
                }
            });

        }
    }

    /**
     * Depth-first delete: a file is removed, a directory is emptied and then removed, and a path
     * that is neither does nothing. If listing fails the directory delete is tried directly.
     * Return values of delete are ignored.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                deleteRecursively(childFiles[i]);
            }
            file.delete();
        }
    }

    /**
     * Collapses the selected header in place, using the same rule as a header click, but sends no
     * adapter notification. Nothing happens if no header is selected, the header is not found, or
     * it is already collapsed.
     */
    public void collapseHeader() {
        try {
            if (filters != null && filters.size() > 0) {
                if (FilterAdapter.this.getSelectedHeader() == null) return;
                int pos = FilterDataManager.indexOfFilter(filters, FilterAdapter.this.getSelectedHeader());
                if (pos != -1) {
                    FilterItem lastItem = filters.get(pos);
                    if (lastItem != null && lastItem.getLevel() == 0 && lastItem.children == null) {
                        lastItem.children = new ArrayList<>();
                        // getItemCount reads filters, so the bound shrinks as each child is
                        // removed.
                        while (this.getItemCount() > pos + 1 && filters.get(pos + 1).getLevel() == 1) {
                            lastItem.children.add(filters.remove(pos + 1));
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

    }
}
