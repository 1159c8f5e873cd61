/*
 * Shows the pip resources as a two-column grid and opens PIPDownloadActivity when a cell is
 * tapped. setupList first uses what PipRepository already holds; only when that list is empty does
 * it show the progress bar and call loadOnline, which fetches the config, stores it through
 * PipConfigManager, reloads the repository and then builds the same grid. The "mode" argument
 * decides whether a tap waits for a result: in mode 1 the uniqid sent back to onActivityResult is
 * passed on to the host activity, which is then finished. The adapter is refreshed on resume and
 * has its images released on stop.
 */
package com.beltabex.squareart.material.pip.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beltabex.squareart.R;
import com.miribex.libadphotoselect.photoselect.WrapContentGridLayoutManager;
import com.beltabex.squareart.material.pip.PipConfigManager;
import com.beltabex.squareart.material.pip.PipRepository;
import com.beltabex.squareart.material.pip.PipResource;
import com.beltabex.squareart.material.sticker.online.StickerDownloader;

import org.cyvirix.lib.screen.ScreenUtil;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PipFragment extends Fragment {
    /**
     * Set in onAttach; every later step uses this context, so it must not run before the fragment
     * is attached.
     */
    private Context context = null;
    private List<PipResource> items = null;
    private PipRepository pipManager = null;
    private RecyclerView recyclerView;
    private PipListAdapter adapter = null;
    /**
     * Defaults to 1 when the "mode" argument is absent; any value other than 1 takes the branch
     * that launches without waiting for a result.
     */
    private int mode = 1;
    private int initIndex = 0;
    private ProgressBar progressBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.fragment_pip, container, false);
        // getArguments is dereferenced directly, so the fragment must be created with an arguments
        // Bundle; a missing "init_index" reads as 0.
        Bundle arg = getArguments();
        mode = arg.getInt("mode", 1);
        initIndex = arg.getInt("init_index");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.content_list);
        // The 8dp spacing is turned into pixels before it reaches the decoration, so with a
        // density of 3 the decoration receives 24px.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(ScreenUtil.dip2px(context, 8.0F)));
        progressBar = (ProgressBar) rootView.findViewById(R.id.to_online_progress);
        progressBar.setVisibility(View.GONE);


        pipManager = PipRepository.getInstance(context);
        setupList();
        return rootView;
    }

    void setupList() {
        // The repository's own list is used as the adapter data, and click positions index
        // straight into it.
        items = pipManager.getAllResources();

        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(2, LinearLayoutManager.VERTICAL));
        // A non-empty local list is shown at once with no network call; only an empty or null list
        // falls through to the online load below.
        if (items != null && items.size() > 0) {
            progressBar.setVisibility(View.GONE);
            adapter = new PipListAdapter(context, items);
            recyclerView.setAdapter(adapter);
            adapter.setItemClickListener(new PipListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("pip_item_click", items.get(position).getName());
                    FlurryAgent.logEvent("pip_item_click", parameters);
                    // In mode 1 the download screen is started for result with request code 272,
                    // which onActivityResult matches; otherwise it is started without waiting for
                    // an answer.
                    if (mode == 1) {
                        Intent intent1 = new Intent(context, PIPDownloadActivity.class);
                        intent1.putExtra("show_index", position);
                        intent1.putExtra("download_into", 1);
                        intent1.putExtra("init_page", initIndex);
                        startActivityForResult(intent1, 272);
                    } else {
                        Intent intent1 = new Intent(context, PIPDownloadActivity.class);
                        intent1.putExtra("show_index", position);
                        intent1.putExtra("download_into", 2);
                        intent1.putExtra("init_page", initIndex);
                        startActivity(intent1);
                    }
                }
            });
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        // onSuccess repeats the local-list setup using the resources the repository loaded from
        // the fresh config.
        loadOnline(new LoadCallback() {
            @Override
            public void onSuccess() {
                // items is reassigned here, so the click listener built below reads the new list
                // when it looks up names.
                items = pipManager.getAllResources();

                recyclerView.setLayoutManager(new WrapContentGridLayoutManager(2, LinearLayoutManager.VERTICAL));
                if (items != null && items.size() > 0) {
                    progressBar.setVisibility(View.GONE);
                    adapter = new PipListAdapter(context, items);
                    recyclerView.setAdapter(adapter);
                    adapter.setItemClickListener(new PipListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Map<String, String> parameters = new HashMap<>();
                            parameters.put("pip_item_click", items.get(position).getName());
                            FlurryAgent.logEvent("pip_item_click", parameters);
                            if (mode == 1) {
                                Intent intent1 = new Intent(context, PIPDownloadActivity.class);
                                intent1.putExtra("show_index", position);
                                intent1.putExtra("download_into", 1);
                                intent1.putExtra("init_page", initIndex);
                                startActivityForResult(intent1, 272);
                            } else {
                                Intent intent1 = new Intent(context, PIPDownloadActivity.class);
                                intent1.putExtra("show_index", position);
                                intent1.putExtra("download_into", 2);
                                intent1.putExtra("init_page", initIndex);
                                startActivity(intent1);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                progressBar.setVisibility(View.GONE);
                // Failure only hides the progress bar and shows a toast; the grid stays without an
                // adapter until setupList runs again.
                Toast.makeText(context, "Please check your network", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The config is saved and the repository reloaded before callback.onSuccess runs, so
     * getAllResources in the callback returns data from the new config.
     */
    void loadOnline(final LoadCallback callback) {
        StickerDownloader.create(context).fetchUrl(PipConfigManager.getInstance(context).buildRequestUrl(), new StickerDownloader.Callback() {
            @Override
            public void onFailure(IOException e) {
                callback.onFailure();
            }

            @Override
            public void onSuccess(String config) {
                PipConfigManager.getInstance(context);
                PipConfigManager.saveUpdateTime(context);
                PipConfigManager.getInstance(context).saveConfig(context, config);
                pipManager.loadSavedData(context);
                callback.onSuccess();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinds every row so the grid reflects changes made while the fragment was not in
            // front, such as images released in onStop.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.recycleAllImages();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only a successful answer to request 272 is handled; the download screen's uniqid is
            // forwarded as this activity's result and the activity closes. data must be non-null
            // here.
            if (requestCode == 272) {
                String uniqid = data.getStringExtra("uniqid");
                Intent intent = new Intent();
                intent.putExtra("uniqid", uniqid);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    public interface LoadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Gives each grid cell a full margin on its outer side and half a margin toward the other
     * column, so two neighbours add up to one full gap.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            // Even layout positions form the left column of the two-column grid. With spacing 24,
            // an even cell gets left 24 and right 12, an odd cell gets left 12 and right 24, so
            // the gap between columns is 24, the same as the outer edges.
            if (position % 2 == 0) {
                outRect.left = spacing;
                outRect.top = spacing;
                outRect.right = (int) (spacing / 2f);
            } else {
                outRect.left = (int) (spacing / 2f);
                outRect.top = spacing;
                outRect.right = spacing;
            }
            outRect.bottom = spacing;

        }
    }
}
