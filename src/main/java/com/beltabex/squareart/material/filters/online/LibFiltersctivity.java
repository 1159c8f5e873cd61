/*
 * A full-screen activity that shows the filter list in a ViewPager, passes a chosen group name
 * back to its caller, and may show an interstitial ad before it closes. onCreate reads mode and
 * index from the launching intent, builds the views and puts one FilterListFragment into the
 * pager. It loads the ad only when SquareArtApplication.adsEnabled is false. The back key and the
 * back button both go through onBackPressed, which shows a loaded ad and lets the ad's close
 * callback finish the activity, or otherwise finishes at once.
 */
package com.beltabex.squareart.material.filters.online;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;
import com.beltabex.squareart.ad.AdConfigStore;
import com.beltabex.squareart.material.LibMaterialSetting;
import com.beltabex.squareart.material.MaterialPagerAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.cyvirix.lib.activity.ProgressDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class LibFiltersctivity extends FragmentActivity implements View.OnClickListener {

    private Context context = null;
    private View backButton = null;
    private View settingButton = null;
    private TextView titleView = null;

    private ViewPager pager = null;

    private List<Fragment> fragments = new ArrayList<Fragment>();

    private FilterListFragment materialFragment = null;

    /**
     * currentIndex follows the page the pager shows; initialIndex keeps the raw index from the
     * intent for the fragment's arguments.
     */
    private int currentIndex = 0;
    private int initialIndex = 0;

    /**
     * Passed to the fragment as its mode argument; 1 when the intent has no mode extra.
     */
    private int mode = 1;

    InterstitialAd interstitialAd;

    private void loadInterstitialAd() {
        // No ad object is created unless the config store's random check for the back_inter key
        // passes, and interstitialAd then stays null, so back exits directly.
        if (!AdConfigStore.getInstance().isRandomEnabled(LibFiltersctivity.this, "back_inter")) {
            return;
        }
        interstitialAd = new InterstitialAd(this);
        //设置单位id
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        //加载广告
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad is what ends the activity on the ad path, because onBackPressed
                // returns there without finishing.
                if(!LibFiltersctivity.this.isFinishing()){
                    LibFiltersctivity.this.finish();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

    /**
     * 进行ui组件的初始化
     */
    void initViews() {
        backButton = findViewById(R.id.material_back);
        backButton.setOnClickListener(this);

        settingButton = findViewById(R.id.material_setting);
        settingButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.filter);

        pager = (ViewPager) findViewById(R.id.material_pager);
    }

    /**
     * 进行内容的设置
     */
    void setupPager() {
        // The fragment receives the intent's mode and original index; the pager only ever holds
        // this one page.
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putInt("init_index", initialIndex);
        materialFragment = new FilterListFragment();
        materialFragment.setArguments(args);
        fragments.add(materialFragment);

        pager.setAdapter(new MaterialPagerAdapter(getSupportFragmentManager(), fragments));
        // With a single fragment, any index of 1 or more becomes 0: an intent index of 3 opens
        // page 0 while the fragment still gets init_index 3.
        if (currentIndex >= fragments.size())
            currentIndex = 0;
        pager.setCurrentItem(currentIndex);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                currentIndex = index;
            }
        });
    }

    protected ProgressDialogFragment progressDialog;

    public void showProgressDialog() {
        // Any exception is swallowed, so a failure only means that no dialog appears.
        try {
            // Any dialog already tracked is removed in a back-stack transaction before a new one
            // is made, so the field holds at most one dialog.
            if (progressDialog != null) {
                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();
                ft.remove(progressDialog);
                ft.addToBackStack(null);
                ft.commit();
                progressDialog = null;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialogFragment();
                Bundle b = new Bundle();
                b.putString("text", "Showing Ads \u2026......");
                progressDialog.setArguments(b);
            }

            // 显示或创建并显示DialogFragment

            progressDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }

    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {

                // dismissAllowingStateLoss lets the dismiss go through even after the activity
                // state is saved; the fragment is then removed and the field cleared.
                progressDialog.dismissAllowingStateLoss();

                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();
                if (progressDialog != null && ft != null) {
                    ft.remove(progressDialog);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                progressDialog = null;
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 0x110 is handled: its group_name extra is
        // copied into this activity's own result before finishing.
        if (resultCode == RESULT_OK && requestCode == 0x110) {
            String groupName = data.getStringExtra("group_name");
            Intent backIntent = new Intent();
            backIntent.putExtra("group_name", groupName);
            setResult(RESULT_OK, backIntent);
            if(!LibFiltersctivity.this.isFinishing()){
                LibFiltersctivity.this.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK with an empty intent whenever the user leaves by back.
        Intent backIntent = new Intent();
        setResult(RESULT_OK, backIntent);
        if(!SquareArtApplication.adsEnabled){
            // Ad path: the progress dialog covers a one-second wait, then the ad shows if it is
            // still loaded; if it is not, the dialog is only dismissed.
            if (interstitialAd!=null&&interstitialAd.isLoaded()){
                showProgressDialog();//等待1s显示广告
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (interstitialAd!=null&&interstitialAd.isLoaded()){
                            interstitialAd.show();
                        }
                    }
                },1000);
                // Returning skips super.onBackPressed, so the activity stays open until the ad's
                // close callback finishes it.
                return;
            }else{
                if(!LibFiltersctivity.this.isFinishing()){
                    LibFiltersctivity.this.finish();
                }
            }
        }else{
            if(!LibFiltersctivity.this.isFinishing()){
                LibFiltersctivity.this.finish();
            }
        }
        // Reached only on the paths without an ad, after finish has already been requested.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.material_back:
                onBackPressed();
                break;
            case R.id.material_setting:
                Intent settingIntent = new Intent(this, LibMaterialSetting.class);
                // The settings screen gets the index of the page the pager currently shows.
                settingIntent.putExtra("index", currentIndex);
                startActivity(settingIntent);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to be called before setContentView, so the window is set up first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        setContentView(R.layout.activity_cate_material_lib);

        Intent intent = getIntent();

        mode = intent.getIntExtra("mode", 1);

        currentIndex = intent.getIntExtra("index", 0);

        initialIndex = currentIndex;

        initViews();
        setupPager();

        // The ad loads only when adsEnabled is false; otherwise interstitialAd stays null and
        // onBackPressed finishes directly.
        if(!SquareArtApplication.adsEnabled){
            loadInterstitialAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first event of a held back key leads to onBackPressed; repeated events are
            // still consumed by returning true.
            if (event.getRepeatCount() == 0) {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
