/*
 * Hosts the sticker library screen: a ViewPager holding a single StickersLibFragment, back and
 * settings buttons, and an optional interstitial ad on leaving. onCreate reads the mode and index
 * extras, builds the views and pager, and loads the ad when SquareArtApplication.adsEnabled is
 * false. Leaving goes through onBackPressed, which either shows a loaded ad after a one-second
 * progress dialog, with the ad's close callback finishing the activity, or finishes directly. A
 * result from request code 272 is passed back to the caller with its group name.
 */
package com.beltabex.squareart.material.sticker.online;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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

public class LibStickersActivity extends FragmentActivity implements
        View.OnClickListener {
    private Context context = null;
    private TextView titleView;
    private ViewPager pager;
    /**
     * Tracks the selected pager page; initialIndex keeps the index from the launching intent and
     * is handed to the fragment unchanged.
     */
    private int currentIndex = 0;
    private int initialIndex = 0;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private View backButton;
    private View settingButton;
    private StickersLibFragment materialFragment = null;
    private int mode = 1;

    InterstitialAd interstitialAd;

    /**
     * Loads an interstitial only when the ad config enables it for back_inter; otherwise
     * interstitialAd stays null and a back press finishes without an ad.
     */
    private void loadInterstitialAd() {
        boolean enabled = AdConfigStore.getInstance().isRandomEnabled(this, "back_inter");
        if (!enabled) {
            return;
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad completes the back navigation that onBackPressed deferred.
                if (!LibStickersActivity.this.isFinishing()) {
                    LibStickersActivity.this.finish();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });

    }


    void initViews() {
        backButton = findViewById(R.id.material_back);
        backButton.setOnClickListener(this);
        settingButton = findViewById(R.id.material_setting);
        settingButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.title_stickers);
        pager = (ViewPager) findViewById(R.id.material_pager);
    }

    /**
     * Builds one fragment carrying mode and init_index, then resets currentIndex to 0 when it lies
     * beyond the single page. An intent index of 3 reaches the fragment as 3 but selects page 0.
     */
    void setupPager() {
        Bundle bundles = new Bundle();
        bundles.putInt("mode", mode);
        bundles.putInt("init_index", initialIndex);

        materialFragment = new StickersLibFragment();
        materialFragment.setArguments(bundles);
        fragments.add(materialFragment);

        MaterialPagerAdapter adapter = new MaterialPagerAdapter(
                getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);

        if (currentIndex >= fragments.size()) {
            currentIndex = 0;
        }
        pager.setCurrentItem(currentIndex);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                currentIndex = index;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    protected ProgressDialogFragment progressDialog;

    /**
     * Removes any existing dialog in a transaction and shows a new one with the given text
     * argument; any exception is caught and ignored.
     */
    public void showProgressDialog() {
        try {
            if (progressDialog != null) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.remove(progressDialog);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                progressDialog = null;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", "Showing Ads \u2026......");
                progressDialog.setArguments(bundle);
            }
            progressDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {

        }
    }

    /**
     * Dismisses while allowing state loss, also removes the fragment in a transaction, and clears
     * the field so the next show creates a fresh dialog; exceptions are caught and ignored.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                if (progressDialog != null && fragmentTransaction != null) {
                    fragmentTransaction.remove(progressDialog);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                progressDialog = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from request code 272 is forwarded: its group_name extra is
        // copied into this activity's result before it finishes.
        if (resultCode == RESULT_OK
                && requestCode == 272) {
            String effectGroupName = data.getStringExtra("group_name");
            Intent intent = new Intent();
            intent.putExtra("group_name", effectGroupName);
            setResult(RESULT_OK, intent);
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Each back press sets OK with an empty intent, so the caller receives no group name on
        // this path.
        setResult(RESULT_OK, intent);

        if(!SquareArtApplication.adsEnabled){
            // With an ad ready, the progress dialog shows for 1000 ms before the ad. Returning
            // skips super, so the activity stays open until the ad's onAdClosed finishes it.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
            showProgressDialog();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            }, 1000);
            return;
        } else {
            if (!isFinishing()) {
                finish();
            }
        }}else {
            if (!isFinishing()) {
                finish();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.material_back:
                onBackPressed();
                break;

            case R.id.material_setting:
                Intent intent = new Intent(this, LibMaterialSetting.class);
                // The settings screen receives the current page index.
                intent.putExtra("index", currentIndex);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, which Android enforces by throwing
        // otherwise.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.context = LibStickersActivity.this;
        setContentView(R.layout.activity_cate_material_lib);
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 1);
        currentIndex = intent.getIntExtra("index", 0);
        initialIndex = currentIndex;
        initViews();
        setupPager();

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
            // Only the first key-down of a press triggers back handling; repeats from holding the
            // key are consumed without effect.
            if (event.getRepeatCount() == 0) {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
