package com.beltabex.squareart.material.pip.online;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.pip.PipRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The PIP pack pages: one PipDownloadFragment per pack of the repository, opened at show_index.
 * Each page gets download_into and init_page; applying a downloaded pack sets the result uniqid
 * and closes this screen. init_page defaults to 1, the PIP page of the material screens, so the
 * editors' PIP strip, which starts this screen without it, gets its result back.
 */
public class PIPDownloadActivity extends FragmentActivity implements View.OnClickListener {
    private NoScrollViewPager pager;
    private PipPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pip_download);
        // a download left running by an earlier visit no longer holds the pages
        NoScrollViewPager.noScroll = false;

        Intent intent = getIntent();
        int showIndex = intent.getIntExtra("show_index", 0);
        int downloadInto = intent.getIntExtra("download_into", 1);
        int initPage = intent.getIntExtra("init_page", 1);

        List<PipDownloadFragment> pages = new ArrayList<>();
        int count = PipRepository.getInstance(this).getAllResources().size();
        for (int i = 0; i < count; i++) {
            Bundle args = new Bundle();
            args.putInt("show_index", i);
            args.putInt("download_into", downloadInto);
            args.putInt("init_page", initPage);
            PipDownloadFragment page = new PipDownloadFragment();
            page.setArguments(args);
            pages.add(page);
        }
        adapter = new PipPagerAdapter(getSupportFragmentManager(), pages);
        pager = (NoScrollViewPager) findViewById(R.id.pip_download_pager);
        pager.setAdapter(adapter);
        if (showIndex > 0 && showIndex < count) {
            pager.setCurrentItem(showIndex);
        }
        findViewById(R.id.pip_download_back).setOnClickListener(this);
    }

    /**
     * Back first closes the download panel of the page in view.
     */
    @Override
    public void onBackPressed() {
        PipDownloadFragment page = adapter.getPage(pager.getCurrentItem());
        if (page != null && !page.isDialogHidden()) {
            page.hideDialog();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
