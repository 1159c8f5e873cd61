package com.beltabex.squareart.material;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.sticker.online.StickersSettingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Managing the downloaded materials: the pages of the material libraries' settings, opened at the
 * page index the library was on. Page 0 re-orders and deletes the downloaded sticker groups; an
 * index past the pages opens page 0, as in the libraries.
 */
public class LibMaterialSetting extends FragmentActivity implements View.OnClickListener {
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cate_material_lib);

        findViewById(R.id.material_back).setOnClickListener(this);
        findViewById(R.id.material_setting).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText(R.string.title_material_setting);

        fragments.add(new StickersSettingFragment());
        ViewPager pager = (ViewPager) findViewById(R.id.material_pager);
        pager.setAdapter(new MaterialPagerAdapter(getSupportFragmentManager(), fragments));
        int index = getIntent().getIntExtra("index", 0);
        pager.setCurrentItem(index < fragments.size() ? index : 0);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
