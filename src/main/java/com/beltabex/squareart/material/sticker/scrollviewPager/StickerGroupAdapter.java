/*
 * Shows one thumbnail cell per sticker group and tracks a selected position, whose cell gets a
 * highlighted background. Each bind picks the thumbnail source from the group's source type and
 * item list: app assets, a local file, a cached icon file, or a download into the stickers icons
 * folder. A click passes the tapped position to the listener, then updates the selection and
 * redraws every cell. Each decoded bitmap is appended to bitmaps and removed again when its view
 * is rebound, and recycleBitmaps walks that list.
 */
package com.beltabex.squareart.material.sticker.scrollviewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.sticker.StickerPaths;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup.SourceType;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.onlineImage.OnlineImageLoader;
import org.cyvirix.lib.screen.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.GroupViewHolder> {

    /**
     * Receives the position of a tapped group cell.
     */
    public static interface OnGroupSelectListener {
        public void onGroupSelected(int index);
    }

    private OnGroupSelectListener listener;


    private Context     context;
    private List<StickerGroup> groups;

    /**
     * Starts at 0, so the first group is highlighted before any click or setSelectedPosition call.
     */
    private int selectedPosition = 0;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public StickerGroupAdapter(Context context, List<StickerGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        GroupViewHolder holder = new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.view_bg_group_item, parent, false));

        return holder;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh makes both the previously selected cell and the new one repaint their
        // backgrounds.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        // Passes the adapter's own list, and bindData also checks the position against that list.
        holder.bindData(groups, position);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    //notified on each item click
    public void setListener(OnGroupSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Every bitmap loaded in bindData is appended here. An entry is removed when the view showing
     * it is rebound.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    public void recycleBitmaps() {
        if (bitmaps!=null && bitmaps.size()>0) {

            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bmp = bitmaps.get(i);
                if (bmp != null) {
                    //only checked, the bitmaps are not recycled here
                    bmp.isRecycled();
                }
            }

        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {

        FrameLayout rootView;
        ImageView thumbView;
        int itemSize;

        public GroupViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.img_main);
            rootView = (FrameLayout) itemView.findViewById(R.id.ly_root_container);

            //item click event
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        // The listener runs before selectedPosition changes, so calling
                        // getSelectedPosition inside it still returns the previous selection.
                        listener.onGroupSelected(getLayoutPosition());//group index
                    }
                    selectedPosition = getLayoutPosition();
                    // Redraws every cell so that only the new selection keeps the highlight.
                    notifyDataSetChanged();
                }
            });

            // itemSize holds the full screen width in pixels, and the cell and margin sizes are
            // fractions of it.
            itemSize = ScreenUtil.getScreenWidth(context);

            //item layout
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Each cell is a sixth of the screen wide and 50 dp tall. On a 1080 px wide screen it
            // is 180 px wide.
            params.width = itemSize/6;
            params.height = ScreenUtil.dip2px(context,50.0F);

            //thumbnail layout
            FrameLayout.LayoutParams thumbParams = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
            // Horizontal margins are width/24 and vertical margins width/72: 45 px and 15 px on a
            // 1080 px wide screen.
            thumbParams.setMargins(itemSize / 24, itemSize / 72, itemSize / 24, itemSize / 72);
        }

        public void bindData(List<StickerGroup> groups, int position) {

            // For a position past the end of the list, returns without touching the view, so its
            // old image and background stay.
            if (position >= StickerGroupAdapter.this.groups.size()) {
                return;
            }

            StickerGroup obj = groups.get(position);
            // The bitmap this reused view was showing is taken out of bitmaps before the new
            // thumbnail is chosen.
            Drawable oldDrawable = thumbView.getDrawable();
            if (oldDrawable instanceof BitmapDrawable)
                bitmaps.remove(((BitmapDrawable) oldDrawable).getBitmap());
            // Clearing the tag makes a download started for this view's previous position ignore
            // its result.
            thumbView.setTag(null);

            FrameLayout.LayoutParams thumbParams = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
            // Margins are reapplied on every bind, with the same values the constructor uses.
            thumbParams.setMargins(itemSize / 24, itemSize / 72, itemSize / 24, itemSize / 72);

            // Groups that already have items show a local thumbnail. Groups with no items fall
            // through to the download-icon branch below.
            if(obj != null && obj.getItems() != null &&obj.getItems().size()>0)
            {

                // Here the asset path is read as a path inside the app's assets. A null path or a
                // failed load sets an empty image.
                if(obj.getStickerSourceType() == SourceType.ASSERT){
                    Bitmap bmp = null;
                    if(obj.getAssetPath() != null)
                        bmp  = BitmapLoader.loadFromAssets(context.getResources(), obj.getAssetPath());
                    if (bmp != null && !bmp.isRecycled())
                        bitmaps.add(bmp);
                    thumbView.setImageBitmap(bmp);
                }else if(obj.getStickerSourceType() == SourceType.SDCARD){
                    // For SDCARD groups the asset path is read as a file path instead.
                    Bitmap bmp = null;
                    if(obj.getAssetPath() != null)
                        bmp  = BitmapLoader.loadFromFile(context, obj.getAssetPath());
                    if (bmp != null && !bmp.isRecycled())
                        bitmaps.add(bmp);
                    thumbView.setImageBitmap(bmp);
                }else if(obj.getStickerSourceType() == SourceType.ONLINE && (obj.getIconUrl()==null || obj.getIconUrl().isEmpty()||obj.getIconUrl().equals("null"))){
                    Bitmap bmp = null;
                    if(obj.getAssetPath() != null)
                        bmp  = BitmapLoader.loadFromAssets(context.getResources(), obj.getAssetPath());
                    if (bmp != null && !bmp.isRecycled())
                        bitmaps.add(bmp);
                    thumbView.setImageBitmap(bmp);
                }else {
                    // An online group that has an icon URL shows no thumbnail in this branch.
                    thumbView.setImageBitmap(null);
                }

            }else {
                //display download icon by online
                if(obj != null && obj.getStickerSourceType() == SourceType.ONLINE){
                    String url = obj.getAssetPath(); //get icon remote url
                    // The icon is cached as icons/<iconName> under the stickers folder, so later
                    // binds read it from disk instead of downloading it again.
                    String tmpPath = StickerPaths.getStickersPath(context);
                    File tmpDir = new File(tmpPath + "/icons");
                    if (!tmpDir.exists())
                        tmpDir.mkdirs();
                    final File outFile = new File(tmpDir.getAbsolutePath()+"/"+obj.getIconName());
                    if (outFile.exists()) {     //direct loaded from local
                        Bitmap bmp = BitmapLoader.loadFromFile(context, outFile.getAbsolutePath());
                        if (bmp != null) {
                            bitmaps.add(bmp);
                            thumbView.setImageBitmap(bmp);
                        }
                    }else {      //req icon from server
                        // The image is cleared first so a reused view does not keep showing
                        // another group's icon while this one downloads.
                        thumbView.setImageBitmap(null);
                        // The tag records which file this view now waits for, and onImageLoaded
                        // compares against it.
                        thumbView.setTag(outFile.getAbsolutePath());
                        OnlineImageLoader.getInstance()
                                .download(context, url, outFile.getAbsolutePath(), new OnlineImageLoader.OnImageLoadListener() {
                                    @Override
                                    public void onImageLoadFailed(Exception e) {
                                    }

                                    @Override
                                    public void onImageLoaded(String path) {
                                        // This can run after the holder is rebound to another
                                        // position, so the image is set only while the view still
                                        // waits for this file. On failure the thumbnail is left
                                        // unchanged.
                                        if (!outFile.getAbsolutePath().equals(thumbView.getTag()))
                                            return;
                                        // Decodes from the path that the loader reports, not from
                                        // outFile directly.
                                        Bitmap bmp = BitmapLoader.loadFromFile(context, path);
                                        if (bmp != null) {
                                            bitmaps.add(bmp);
                                            thumbView.setImageBitmap(bmp);
                                        }


                                    }
                                });
                    }
                }

            }


            // This runs on every bind that passes the position check, so a reused view drops the
            // highlight of its previous position.
            if (selectedPosition == position){
                rootView.setBackgroundColor(0xffeee9e9);
            } else {
                rootView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

}
