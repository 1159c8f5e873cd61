package com.beltabex.squareart.activity;

import android.view.View;

import com.beltabex.squareart.R;

import org.cyvirix.lib.activity.FragmentActivityTemplate;

/**
 * Base of the snap and share screens: FragmentActivityTemplate plus hiding and showing the
 * screen's ad banner container (R.id.ad_banner), where the layout has one.
 */
public class ActivityFather extends FragmentActivityTemplate {

    public void hideAdBanner() {
        setAdBannerVisibility(View.GONE);
    }

    public void showAdBanner() {
        setAdBannerVisibility(View.VISIBLE);
    }

    private void setAdBannerVisibility(int visibility) {
        View banner = findViewById(R.id.ad_banner);
        if (banner != null) {
            banner.setVisibility(visibility);
        }
    }
}
