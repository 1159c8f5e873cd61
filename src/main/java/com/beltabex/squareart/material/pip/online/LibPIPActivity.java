package com.beltabex.squareart.material.pip.online;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.MaterialPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The online PIP library: one PipFragment in the material pager, like the filter and sticker
 * libraries. The editors start it with mode 1 and wait for the picked pack's uniqid, which the
 * fragment sets as this screen's result.
 */
public class LibPIPActivity extends FragmentActivity implements View.OnClickListener {
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cate_material_lib);

        Intent intent = getIntent();
        Bundle args = new Bundle();
        args.putInt("mode", intent.getIntExtra("mode", 1));
        args.putInt("init_index", intent.getIntExtra("index", 0));

        findViewById(R.id.material_back).setOnClickListener(this);
        // PIP packs have no settings page
        findViewById(R.id.material_setting).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText(R.string.title_pips);

        PipFragment fragment = new PipFragment();
        fragment.setArguments(args);
        fragments.add(fragment);
        ViewPager pager = (ViewPager) findViewById(R.id.material_pager);
        pager.setAdapter(new MaterialPagerAdapter(getSupportFragmentManager(), fragments));
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.material_back) {
            onBackPressed();
        }
    }
}
