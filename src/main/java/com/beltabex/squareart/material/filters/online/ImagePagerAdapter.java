/*
 * Pages through square images stored as numbered .data files in one folder. The constructor
 * computes the square side from the screen width and calls loadImages. loadImages builds the path
 * list and one ImageView per page only when the folder holds exactly pageCount + 2 entries.
 * instantiateItem decodes a page's file into its prebuilt view, and destroyItem recycles that
 * bitmap and removes the view, so each return to a page decodes the file again.
 */
package com.beltabex.squareart.material.filters.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.cyvirix.lib.screen.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapLoader;

/**
 * 图片滑动适配器
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context context = null;
    private int pageCount = 0;
    private String folderPath = "";
    private List<String> imagePaths;
    /**
     * Screen width less 40 dp, used as both the width and the height of every page view.
     */
    private int imageSize;
    private List<ImageView> views;

    public ImagePagerAdapter(Context context, int pageCount, String folderPath) {
        this.context = context;
        this.pageCount = pageCount;
        this.folderPath = folderPath;
        imageSize = ScreenUtil.getScreenWidth(this.context) - ScreenUtil.dip2px(this.context, 40.0F);
        views = new ArrayList<>();
        loadImages();
    }

    public void loadImages()
    {
        // With an empty path, a pageCount of zero or less, or a path that is not a directory,
        // imagePaths stays null and getCount returns 0.
        if(!folderPath.isEmpty() && pageCount > 0)
        {
            File folder = new File(folderPath);
            if(folder.isDirectory()) {
                imagePaths = new ArrayList<String>();
                File[] fs = folder.listFiles();
                // The entry count must match exactly: with pageCount 3 the folder needs 5 entries,
                // and the pages are 1.data, 2.data and 3.data. On a mismatch imagePaths is left as
                // an empty list, so the pager shows no pages.
                if(fs.length == pageCount + 2)
                {
                    for(int k = 1; k <= pageCount; k++)
                    {
                        String oldPath = folderPath + "/" + k + ".data";
                        imagePaths.add(oldPath);
                        ImageView iv = new ImageView(context);
                        ViewGroup.LayoutParams lp = iv.getLayoutParams();
                        // A newly created ImageView has no layout params yet, so new ones are
                        // made; the size is then set in either case.
                        if(lp == null)
                        {
                            lp = new ViewGroup.LayoutParams(imageSize, imageSize);
                        }
                        lp.width = imageSize;
                        lp.height = imageSize;
                        iv.setLayoutParams(lp);
                        views.add(iv);
                    }
                }
            }
        }
    }

    /**
     * 回收图片
     */
    public void recycleImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable d = imageView.getDrawable();
        if (d != null && d instanceof BitmapDrawable) {
            Bitmap bp = ((BitmapDrawable) (d)).getBitmap();
            imageView.setImageBitmap(null);
            if (bp != null && !bp.isRecycled()) {
                // The view is cleared before the bitmap is recycled, so it never draws a recycled
                // bitmap.
                bp.recycle();
            }
        }
    }

    public void recycleAll() {
        for (int k = 0; k < views.size(); k++) {
            ImageView img = views.get(k);
            recycleImage(img);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are looked up by position, as in instantiateItem, so the same ImageView is reused
        // each time a page comes back.
        ImageView imageView = views.get(position);
        recycleImage(imageView);
        container.removeView(imageView);
    }

    @Override
    public int getCount() {
        if (imagePaths != null) {
            return imagePaths.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView img = views.get(position);
        String bkpath = imagePaths.get(position);
        // A null or already recycled bitmap leaves the view empty, but the view is still added, so
        // the page exists without an image.
        Bitmap bmp = BitmapLoader.loadBitmap(context, bkpath);
        if(bmp != null && !bmp.isRecycled())
        {
            img.setImageBitmap(bmp);
        }
        container.addView(img);
        return img;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }
}
