package com.beltabex.squareart.ad;

import android.content.Context;

import org.cyvirix.lib.prefs.PrefsHelper;

/**
 * The editors' banner switch, read with fastjson from the "func_banner_control_68" remote config:
 * {"show":true,"limit":3600,"label":"ad unit id"}. limit is the least time in seconds between two
 * banners; the time of the last one is kept in the "config_info" prefs.
 */
public class BannerControl {
    public boolean show;
    public long limit;
    public String label;

    public boolean shouldShow() {
        return show;
    }

    public long getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    /**
     * 0 when no banner has been shown.
     */
    public long getLastShowTime(Context context) {
        String time = PrefsHelper.getString(context, "config_info", "func_banner_last_show");
        try {
            return time == null ? 0 : Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setLastShowTime(Context context, long time) {
        PrefsHelper.putString(context, "config_info", "func_banner_last_show", String.valueOf(time));
    }
}
