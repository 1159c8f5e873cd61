/*
 * Holds a description of a user's app and device as mutable fields: a uuid, the app name, version
 * name and version code, the device brand and model, and system info. Each setter stores its
 * argument as given, with no checks. Nothing here fills the values, so a caller must set each
 * field before reading it.
 */
package com.welbetec.libadrealize.bean;

public class NewUserBean {

    private String uuid; //用户uuid
    private String appName; //app名称
    private String appVersionName; //app版本名称
    /**
     * A primitive int, so an unset version code reads as 0, while the String fields read as null.
     */
    private int appVersionCode; //app版本号
    private String mobileBrand; //移动设备品牌
    private String mobileModel; //移动设备型号
    /**
     * Free-form text, since no format is enforced here.
     */
    private String sysInfo; //移动设备系统信息

    public String getAppName() {
        return appName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getMobileBrand() {
        return mobileBrand;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public String getSysInfo() {
        return sysInfo;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setMobileBrand(String mobileBrand) {
        this.mobileBrand = mobileBrand;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public void setSysInfo(String sysInfo) {
        this.sysInfo = sysInfo;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
