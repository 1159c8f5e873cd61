/*
 * Stores and reads ad placement settings as strings in the "config_info" preferences through
 * PrefsHelper, behind a lazily created shared instance. Each setter writes under a fixed key only
 * when it is given a non-empty value, so null or "" leaves the earlier value in place. Getters
 * fall back to "0" when their key is missing or empty, except func_banner_control_68, which falls
 * back to "". isRandomEnabled reads any of these keys as a whole-number percentage and draws
 * against it, and SaveProgressDialog uses it this way to gate its "save_native" ads.
 */
package com.beltabex.squareart.ad;

import android.content.Context;
import android.text.TextUtils;

import org.cyvirix.lib.prefs.PrefsHelper;

import java.util.Random;

public class AdConfigStore {
    static AdConfigStore instance;
    /**
     * Creates the instance on the first call and returns the same object afterwards; the store
     * holds no state of its own, so every read goes to preferences.
     */
    public static AdConfigStore getInstance(){

        if (instance == null){
            instance = new AdConfigStore();
        }

        return instance;
    }

    public String getDownloadNativeConfig(Context ctx){
        String config_download_native = PrefsHelper.getString(ctx,"config_info","download_native");
        // A missing or empty download_native reads as "0", the same as an explicit "0".
        if (config_download_native == null || config_download_native.isEmpty()) {
            return "0";
        }else{
            return config_download_native;
        }
    }

    public void setHomeTopNativeConfig(Context ctx,String config){
        if (config != null && !config.isEmpty()) {
            PrefsHelper.putString(ctx, "config_info", "home_top_native",config);
        }
    }

    public String getGalleryBannerConfig(Context ctx){
        String config_banner = PrefsHelper.getString(ctx,"config_info","gallery_banner");
        if (config_banner == null || config_banner.isEmpty()) {
            return "0";
        }else{
            return config_banner;
        }
    }

    public void setShareNativeConfig(Context ctx,String config){
        if (config != null && !config.isEmpty()) {
            PrefsHelper.putString(ctx, "config_info", "share_native",config);
        }
    }

    public String getFunctionBannerConfig(Context ctx){
        String config_function_banner = PrefsHelper.getString(ctx,"config_info","function_banner");
        if (config_function_banner == null || config_function_banner.isEmpty()) {
            return "0";
        }else{
            return config_function_banner;
        }
    }

    public void setDownloadNativeConfig(Context ctx,String config){
        if (config != null && !config.isEmpty()) {
            PrefsHelper.putString(ctx, "config_info", "download_native",config);
        }
    }

    /**
     * Unlike the other getters, a missing or empty value reads as "" rather than "0".
     */
    public String getFuncBannerControl68Config(Context ctx){
        String config_banner_control = PrefsHelper.getString(ctx,"config_info","func_banner_control_68");
        if (TextUtils.isEmpty(config_banner_control)){
            return "";
        }else{
            return config_banner_control;
        }
    }

    public void setLaunchInterConfig(Context ctx,String config){
        if (config != null && !config.isEmpty()) {
            PrefsHelper.putString(ctx, "config_info", "launch_inter", config);
        }
    }

    public void setDownloadInterConfig(Context ctx,String config){
        if (config != null && !config.isEmpty()) {
            PrefsHelper.putString(ctx, "config_info", "download_inter", config);
        }
    }

    public void setBackInterConfig(Context ctx,String config){
        if (config != null && !config.isEmpty()) {
            PrefsHelper.putString(ctx, "config_info", "back_inter", config);
        }
    }

    public void setSaveNativeConfig(Context ctx,String config){
        if (config != null && !config.isEmpty()) {
            PrefsHelper.putString(ctx, "config_info", "save_native",config);
        }
    }



    // The stored value is a percentage chance of enabling the placement
    public boolean isRandomEnabled(Context ctx,String config_name){
        // An absent or empty value returns false before any draw is made.
        String config = PrefsHelper.getString(ctx,"config_info",config_name);
        Random random = new Random();
        if(config == null || config.length() <= 0)
            return false;
        // parseInt throws NumberFormatException for a non-numeric value such as "abc", so only
        // whole numbers should be stored under keys read here.
        int percent = Integer.parseInt(config);
        int result = random.nextInt(100);
        // nextInt(100) gives 0 to 99, so "30" is true for the 30 draws 0..29, "0" or any negative
        // value is never true, and "100" or more is always true.
        return result < percent;
    }


    public void setGalleryBannerConfig(Context ctx,String config){
        if (config != null && !config.isEmpty()) {
            PrefsHelper.putString(ctx, "config_info", "gallery_banner",config);
        }
    }

    public void setRateRateConfig(Context ctx,String config){
        if (config != null && !config.isEmpty()) {
            PrefsHelper.putString(ctx, "config_info", "rate_rate",config);
        }
    }

    public void setFunctionBannerConfig(Context ctx,String config){
        if (config != null && !config.isEmpty()) {
            PrefsHelper.putString(ctx, "config_info", "function_banner",config);
        }
    }

    public void setNewRateConfig(Context ctx,String config){
        if (config != null && !config.isEmpty()) {
            PrefsHelper.putString(ctx, "config_info", "new_rate",config);
        }
    }

    public void setFuncBannerControl68Config(Context ctx,String config){
        // TextUtils.isEmpty treats null and "" alike, which matches the other setters' checks.
        if (TextUtils.isEmpty(config)) {
            return;
        }
        PrefsHelper.putString(ctx, "config_info", "func_banner_control_68",config);
    }

}
