/*
 * Binds a list of recommendation maps to list rows: each row shows an icon and a large picture
 * loaded from asset paths, two text labels, and an install button whose clicks go to an
 * OnInstallClickListener. The image frame height is computed once in the constructor from the
 * screen width and applied to every row. Each row keeps the bitmaps it shows in its ViewHolder, so
 * they can be recycled when the row is reused or when recycleAllBitmap tears the adapter down.
 * After that call the adapter reports no rows.
 */
package org.cyvirix.lib.recommend.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.sysoperation.R;

public class RecommendAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> list;

    private OnInstallClickListener mListener;

    private int screenWidth;

    /**
     * Reference image size of 480 by 343; only the ratio between the two is used, to scale the
     * image frame to the screen width.
     */
    private int width = 480;
    private int height = 343;

    private int actualHeight;
    private int flActualHeight;

    public RecommendAdapter(Context context, List<Map<String, Object>> list) {
        super();
        this.context = context;
        this.screenWidth = ScreenUtil.getScreenWidth(context);
        // Keeps the 480:343 aspect ratio at full screen width, which works out to 343 *
        // screenWidth / 480, truncated. For a 1080-pixel screen, 480 / 1080 ≈ 0.444 and 343 /
        // 0.444 gives 771.
        this.actualHeight = (int) (height / (float) (width / (float) screenWidth));
        // Adds ScreenUtil.dip2px(context, 20) to the image height; getView applies this to ly_main
        // and builds the row height on top of it.
        this.flActualHeight = actualHeight + ScreenUtil.dip2px(context, 20);
        this.list = list;
    }

    @Override
    public int getCount() {
        // list becomes null after recycleAllBitmap, so the count falls to 0 from then on.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every holder ever created, so recycleAllBitmap can release bitmaps from all inflated rows,
     * not only those on screen.
     */
    private List<ViewHolder> holderList = new ArrayList<ViewHolder>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.view_recommend_item, parent, false);

            holder = new ViewHolder();
            holder.img_icon = convertView.findViewById(R.id.img_icon);
            holder.img_main = convertView.findViewById(R.id.image_main);
            holder.install = convertView.findViewById(R.id.txt_install);
            holder.desc = convertView.findViewById(R.id.txt_Desc);
            holder.btn = convertView.findViewById(R.id.install_btn);
            holder.ly_main = convertView.findViewById(R.id.fl_main);

            convertView.setTag(holder);

            // Registered once, at inflation; a reused view keeps its holder through the tag.
            holderList.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused row still shows the previous item's bitmaps. The view is detached from them
            // before they are recycled so it never draws a recycled bitmap, and the fields are
            // nulled so no later pass recycles them again.
            holder.img_icon.setImageBitmap(null);
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                holder.iconBitmap.recycle();
            }
            holder.iconBitmap = null;

            holder.img_main.setImageBitmap(null);
            if (holder.mainBitmap != null && !holder.mainBitmap.isRecycled()) {
                holder.mainBitmap.recycle();
            }
            holder.mainBitmap = null;
        }
        // row height is the image frame height plus 130dp
        int llActualHeight = flActualHeight + ScreenUtil.dip2px(context, 130);
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                llActualHeight));

        final Map<String, Object> item = list.get(position);
        Bitmap b = null;
        // Running out of memory while decoding leaves the icon empty instead of ending the app;
        // the main picture below is handled the same way.
        try {
            b = BitmapLoader.loadFromAssets(context.getResources(), String.valueOf(item.get("image_icon")));
        } catch (OutOfMemoryError error) {
            b = null;
        }
        // Kept so the next reuse of this row, or recycleAllBitmap, can release it.
        holder.iconBitmap = b;
        holder.img_icon.setImageBitmap(b);
        // String.valueOf shows a missing key as the text "null" rather than throwing.
        holder.install.setText(String.valueOf(item.get("txt_install")));
        holder.desc.setText(String.valueOf(item.get("txt_desc")));
        b = null;
        try {
            b = BitmapLoader.loadFromAssets(context.getResources(), String.valueOf(item.get("image_main")));
        } catch (OutOfMemoryError error) {
            b = null;
        }
        holder.mainBitmap = b;
        holder.img_main.setImageBitmap(b);

        // The frame's existing params object is changed in place to the height computed in the
        // constructor.
        FrameLayout.LayoutParams flLayoutParams = (FrameLayout.LayoutParams) holder.ly_main.getLayoutParams();
        flLayoutParams.height = flActualHeight;


        // A new listener is set on every bind, capturing this position's item, so a reused row
        // never reports the item it showed before. mListener is read at click time, so a listener
        // set after binding still receives clicks.
        holder.btn.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        int type = Integer.valueOf(String.valueOf(item.get("type")));
                        String packageName = String.valueOf(item.get("packageName"));
                        String startActivityName = String.valueOf(item.get("startActivityName"));
                        if (mListener != null) {
                            mListener.operatorEvent(packageName, startActivityName);
                        }
                    }
                }
        );
        holder.img_icon.invalidate();
        holder.img_main.invalidate();

        return convertView;
    }

    /**
     * Replaces any earlier listener; with null, clicks do nothing.
     */
    public void setInstallClickListener(OnInstallClickListener listener) {
        mListener = listener;
    }

    public interface OnInstallClickListener {
        public abstract void operatorEvent(String packageName, String startActivityName);
    }

    /**
     * Also empties the caller's list, because the adapter holds the same list object. Afterwards
     * getCount returns 0, every holder's bitmaps are recycled, and the holder list is empty.
     */
    public void recycleAllBitmap() {
        if (list != null) {
            list.clear();
            list = null;
        }

        for (int i = 0; i < holderList.size(); i++) {
            ViewHolder holder = holderList.get(i);

            holder.img_icon.setImageBitmap(null);
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                holder.iconBitmap.recycle();
            }
            holder.iconBitmap = null;

            holder.img_main.setImageBitmap(null);
            if (holder.mainBitmap != null && !holder.mainBitmap.isRecycled()) {
                holder.mainBitmap.recycle();
            }
            holder.mainBitmap = null;
        }
        holderList.clear();
    }

    /**
     * Cached child views of one row, plus the two bitmaps the row currently shows, which the
     * adapter recycles itself.
     */
    public final class ViewHolder {
        public ImageView img_icon;
        public ImageView img_main;
        public TextView install;
        public TextView desc;
        public FrameLayout btn;
        public FrameLayout ly_main;
        public Bitmap iconBitmap;
        public Bitmap mainBitmap;
    }
}
