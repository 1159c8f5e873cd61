/*
 * Shows the online filter list in a RecyclerView and opens the download screen for a tapped
 * filter. onAttach stores the context, and onCreateView reads the mode and start page from the
 * arguments and then calls loadFilters. loadFilters uses the manager's remote list at once when it
 * is non-empty. Otherwise it shows a progress bar, calls fetchFilters, and builds the adapter only
 * in the success callback. In mode 1 the download screen is opened for a result, and
 * onActivityResult passes the returned uniqid back as the host activity's result and finishes it.
 */
package com.beltabex.squareart.material.filters.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.beltabex.squareart.material.WrapContentLinearLayoutManager;
import com.beltabex.squareart.material.filters.FilterConfigLoader;
import com.beltabex.squareart.material.filters.FilterDataManager;
import com.beltabex.squareart.material.filters.view.FilterItem;
import com.beltabex.squareart.material.sticker.online.StickerDownloader;

import java.io.IOException;
import java.util.List;

/**
 * Filter List
 */
public class FilterListFragment extends Fragment {
    private Context context;
    private ProgressBar progressBar;
    private RecyclerView contentList;
    private List<FilterItem> filters;
    private FilterListAdapter adapter;
    private FilterDataManager filterManager;
    /**
     * A value of 1 opens the download screen for a result, and any other value opens it without
     * one; onCreateView overwrites it from the "mode" argument.
     */
    private int mode = 1;
    /**
     * Passed unchanged to the download screen as init_page; onCreateView reads it from the
     * init_index argument with a default of 2.
     */
    private int initPage = 0;

    /**
     * Needs context and filterManager to be set, because the success path uses both; onCreateView
     * sets them before loadFilters can call this.
     */
    void fetchFilters(final LoadCallback callback) {
        final FilterConfigLoader configLoader = FilterConfigLoader.getInstance(context);
        StickerDownloader downloader = StickerDownloader.create(context);
        downloader.fetchUrl(configLoader.buildRequestUrl(), new StickerDownloader.Callback() {
            @Override
            public void onSuccess(String response) {
                // These steps run in this order before callback.onLoadSuccess, which then reads
                // getRemoteMaterials from the same manager. An IOException skips all of them and
                // only calls onLoadFailed.
                FilterConfigLoader.recordUpdateTime(context);
                configLoader.saveFilterData(context, response);
                filterManager.loadRemoteMaterials(context);
                filterManager.refreshMergedGroups(context);
                callback.onLoadSuccess();
            }
            @Override
            public void onFailure(IOException e) {
                callback.onLoadFailed();
            }
        });
    }

    public void loadFilters() {
        /**
         * Check RemoteMaterials
         */
        filters = filterManager.getRemoteMaterials();
        // The layout manager is set in both branches before any adapter, so the list is ready when
        // the adapter from a later fetch arrives.
        contentList.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // A null or empty cached list triggers a network fetch instead of showing an empty
        // adapter.
        if(filters != null && filters.size() > 0)
        {
            progressBar.setVisibility(View.GONE);
            adapter = new FilterListAdapter(context, filters);
            contentList.setAdapter(adapter);
            adapter.setItemClickListener(new FilterListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(FilterItem filter) {
                    // index is 0 when the tapped filter is null, and -1 when it is not in the
                    // current filters list, because indexOf returns -1 for a missing element.
                    int index = 0;
                    if(filter != null)
                    {
                        index = filters.indexOf(filter);
                    }
                    if(mode == 1) {
                        Intent intent = new Intent(context, ViewFiltersDownloadView.class);
                        intent.putExtra("online_pos", index);
                        intent.putExtra("download_into", 2);
                        intent.putExtra("init_page", initPage);
                        // Request code 273 is the only one onActivityResult forwards.
                        startActivityForResult(intent, 273);
                    }
                    else {
                        Intent intent2 = new Intent(context, ViewFiltersDownloadView.class);
                        intent2.putExtra("online_pos", index);
                        intent2.putExtra("download_into", 3);
                        intent2.putExtra("init_page", initPage);
                        // No result is requested here, so a choice made on that screen never
                        // reaches onActivityResult.
                        startActivity(intent2);
                    }
                }
            });
        }
        else
        {
            /**
             * Fetch RemoteMaterials
             */
            progressBar.setVisibility(View.VISIBLE);
            fetchFilters(new LoadCallback() {
                @Override
                public void onLoadSuccess() {
                    progressBar.setVisibility(View.GONE);
                    // The list is read again after the fetch, replacing the empty or null one, and
                    // the click handler below looks up indexes in this new list.
                    filters = filterManager.getRemoteMaterials();
                    adapter = new FilterListAdapter(context, filters);
                    contentList.setAdapter(adapter);
                    adapter.setItemClickListener(new FilterListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(FilterItem filter) {
                            // Follows the same index and launch rules as the handler for the
                            // cached list.
                            int index = 0;
                            if(filter != null)
                            {
                                index = filters.indexOf(filter);
                            }
                            if(mode == 1) {
                                Intent intent = new Intent(context, ViewFiltersDownloadView.class);
                                intent.putExtra("online_pos", index);
                                intent.putExtra("download_into", 2);
                                intent.putExtra("init_page", initPage);
                                startActivityForResult(intent, 273);
                            }
                            else {
                                Intent intent2 = new Intent(context, ViewFiltersDownloadView.class);
                                intent2.putExtra("online_pos", index);
                                intent2.putExtra("download_into", 3);
                                intent2.putExtra("init_page", initPage);
                                startActivity(intent2);
                            }
                        }
                    });
                }
                @Override
                public void onLoadFailed() {
                    // The progress bar is hidden after a failure, and nothing retries until
                    // loadFilters is called again.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, "Bad network", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 二级界面返回时会调用这个方法
     *
     * @param requestCode 请求二级界面传入的状态码
     * @param resultCode  二级界面返回的状态码
     * @param data        二级界面返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK from request 273, started in mode 1, is forwarded; other codes and
            // results are ignored.
            if (requestCode == 273) {
                String uniqid = data.getStringExtra("uniqid");
                Intent intent = new Intent();
                intent.putExtra("uniqid", uniqid);
                // The host activity's result carries only the uniqid, and the activity is finished
                // right after it is set.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because onCreateView and the adapter callbacks use this field rather than
        // getContext.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pip, container, false);
        Bundle bt = getArguments();
        // getArguments must not be null, because getInt is called on it directly.
        mode = bt.getInt("mode", 1);
        initPage = bt.getInt("init_index", 2);
        contentList = (RecyclerView) rootView.findViewById(R.id.content_list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.to_online_progress);
        // Hidden before loadFilters, which shows it again only when a fetch is needed.
        progressBar.setVisibility(View.GONE);
        filterManager = FilterDataManager.getInstance(context);
        loadFilters();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinding calls bind again, which puts the placeholder back and passes each banner
            // to the loader after onStop cleared them.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            // Clears every created row's banner while the fragment is stopped; onResume rebinds
            // them.
            adapter.recycleAll();
        }
    }

    public interface LoadCallback {
        void onLoadSuccess();
        void onLoadFailed();
    }
}
