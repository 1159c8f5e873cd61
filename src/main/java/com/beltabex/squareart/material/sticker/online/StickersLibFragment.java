/*
 * Hosts the online sticker library screen. It reads mode and init_index from its arguments, then
 * observes StickerManager's data and per-item change streams. When the manager holds no groups, it
 * fetches the sticker config once through StickerDownloader, stores the response and a timestamp
 * in preferences and asks the manager to reload. When groups exist, it rebuilds the two-column
 * grid and its adapter. A tap on a group opens OnlineDownloadView with that group's index,
 * launched in a way that depends on mode.
 */
package com.beltabex.squareart.material.sticker.online;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beltabex.squareart.R;
import com.miribex.libadphotoselect.photoselect.WrapContentGridLayoutManager;
import com.beltabex.squareart.material.sticker.StickerManager;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup;
import org.cyvirix.lib.prefs.PrefsHelper;
import org.cyvirix.lib.screen.ScreenUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class StickersLibFragment extends Fragment implements View.OnClickListener {

    private Context context = null;
    private RecyclerView contentList;
    private ProgressBar progressBar;
    private StickerListAdapter adapter = null;
    /**
     * 1 launches the download screen through the activity for a result, 2 launches it directly,
     * and any other value makes taps do nothing.
     */
    private int mode = 1;
    private int initIndex = 0;
    private int screenWidth = 0;
    private View backButton;
    private View settingButton;
    /**
     * Set before the first fetch, so an empty list triggers at most one fetch per fragment
     * instance, even across repeated empty changes or a failed fetch.
     */
    private boolean errorShown = false;
    private List<StickerGroup> stickers;

    private static void recordLastTime(Context mContext) {
        // Stores the current time as milliseconds since the epoch, written as a decimal string.
        long timestamp = new Date().getTime();
        String s = String.valueOf(timestamp);
        PrefsHelper.putString(mContext, "rec_apps_onsticker", "last_time_dy", s);
    }

    void observeData() {
        StickerManager.getInstance(context).observeData(this, new Observer<StickerManager.StickerData>() {
            @Override
            public void onChanged(StickerManager.StickerData data) {
                stickers = StickerManager.getInstance(context).getAllMaterials();
                // Runs on every data change; the stickers reference is replaced each time, and the
                // adapter below is rebuilt from it.
                if (stickers.size() <= 0) {
                    // nothing cached yet: fetch the config once
                    if (!errorShown) {
                        errorShown = true;
                        progressBar.setVisibility(View.VISIBLE);
                        fetchStickerConfig(new StickersLibFragment.OnLoadFailedListener() {
                            @Override
                            public void onFailure() {
                                // Failure only hides the spinner and shows a toast; errorShown
                                // stays true, so this fragment does not try again.
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                Toast.makeText(context, "Please check your network", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    // Layout manager and adapter are replaced on each non-empty change rather than
                    // updated in place.
                    contentList.setLayoutManager(new WrapContentGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    adapter = new StickerListAdapter(context, stickers);
                    contentList.setAdapter(adapter);
                    // Decorations accumulate on a RecyclerView, so adding the spacing on every
                    // change would stack the offsets.
                    if (contentList.getItemDecorationCount() == 0) {
                        contentList.addItemDecoration(new SpacingItemDecoration(ScreenUtil.dip2px(context, 8.0F)));
                    }
                    adapter.setListener(new StickerListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (mode == 1) {
                                Intent intent = new Intent(context, OnlineDownloadView.class);
                                // group_order is the group's index in the manager's list; request
                                // code 272 tags the result returned to the hosting activity.
                                intent.putExtra("group_order", position);
                                intent.putExtra("download_into", 2);
                                intent.putExtra("init_page", initIndex);
                                getActivity().startActivityForResult(intent, 272);
                            } else if (mode == 2) {
                                Intent intent = new Intent(context, OnlineDownloadView.class);
                                intent.putExtra("group_order", position);
                                intent.putExtra("download_into", 3);
                                intent.putExtra("init_page", initIndex);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        });

        StickerManager.getInstance(context).observeChange(this, new Observer<StickerManager.StickerChange>() {
            @Override
            public void onChanged(StickerManager.StickerChange change) {
                // list positions are shifted by one for the banner header
                if (change != null && change.position != -1) {
                    // A change without a position (-1), or one that arrives before any adapter
                    // exists, is ignored.
                    if (adapter != null) {
                        adapter.notifyItemChanged(change.position + 1);
                    }
                }
            }
        });
    }

    void initViews(View rootView) {
        this.backButton = rootView.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        this.settingButton = rootView.findViewById(R.id.setting);
        settingButton.setOnClickListener(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.to_online_progress);
        progressBar.setVisibility(View.GONE);
        contentList = (RecyclerView) rootView.findViewById(R.id.content_list);
    }

    public void fetchStickerConfig(final StickersLibFragment.OnLoadFailedListener listener){
        StickerDownloader.create(context).fetchStickers(new StickerDownloader.Callback() {
            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onSuccess(String response) {
                // Success leaves the spinner visible; only a later data change with groups hides
                // it.
                recordLastTime(context);
                PrefsHelper.putString(context, "config", "stickerconfig", response);
                StickerManager.getInstance(getActivity()).reload();
            }
        });
    }

    public interface OnLoadFailedListener{
        void onFailure();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_stickers_lib, container, false);
        Bundle bundle = getArguments();
        // getArguments must be non-null; a missing mode falls back to 1 and a missing init_index
        // to 0.
        mode = bundle.getInt("mode", 1);
        initIndex = bundle.getInt("init_index");
        context = getContext();
        screenWidth = ScreenUtil.getScreenWidth(context);
        // Views are bound before observeData because the observers use progressBar and
        // contentList.
        initViews(rootView);
        observeData();
        return rootView;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // the banner header at position 0 gets no spacing
            if (parent.getChildLayoutPosition(view) < 1) {
                return;
            }
            // Odd positions get full spacing on the left and half on the right, and even ones the
            // reverse. With 24px spacing, an odd and an even cell side by side have a 12 + 12 =
            // 24px inner gap, matching the 24px outer edges.
            if (parent.getChildLayoutPosition(view) % 2 == 1) {
                outRect.left = spacing;
                outRect.right = (int)(spacing/2f);
            } else {
                outRect.left = (int)(spacing/2f);
                outRect.right = spacing;
            }
            // Every cell gets full spacing above and below, so the gap between stacked cells is
            // twice the spacing.
            outRect.top = spacing;
            outRect.bottom = spacing;
        }
    }
}
