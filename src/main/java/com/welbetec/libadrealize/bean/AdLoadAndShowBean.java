/*
 * Holds one record of an ad unit's load and show outcome as plain mutable fields, each with a
 * getter and setter: identifiers, unit version, network and placement names, revenue, failure
 * messages and load time. Nothing is validated or derived, since each setter stores its argument
 * as given. Fields never set keep Java defaults: null for the String and Integer fields, 0 for
 * numbers and false for flags.
 */
package com.welbetec.libadrealize.bean;

public class AdLoadAndShowBean {

    private String uuid;

    /**
     * Boxed, so it stays null until setId is called, while the primitive fields start at 0 or
     * false.
     */
    private Integer id; //数据id

    /**
     * The two flags are independent, so a record can be marked loaded but not shown, and both
     * start as false.
     */
    private boolean isShow; //是否展示
    private boolean isLoaded; //是否加载成功

    private String adUnitId; //广告单元id
    private int adUnitVersion; //广告单元版本号
    private String adNetworkName; //广告源名称
    private String adPlacement; //用于展示的广告单元位置
    private String adNetworkPlacement; //用于展示广告的广告平台的广告单元

    /**
     * Load and show revenue are kept apart, and each reads 0.0 until set.
     */
    private double loadRevenue; //加载广告的收益
    private double showRevenue; //展示广告的收益

    /**
     * Left null until set, so a null message only means no failure text was stored.
     */
    private String loadFailMsg; //加载失败原因
    private String showFailMsg; //展示失败原因

    /**
     * Stored as an int, so an unset value reads as 0.
     */
    private int loadTakeTime; //请求加载广告耗时

    /**
     * Stored apart from adPlacement and adNetworkPlacement, and no setter keeps these in step.
     */
    private String showPlacement; //展示该广告的广告位


    public String getAdNetworkName() {
        return adNetworkName;
    }

    public String getAdNetworkPlacement() {
        return adNetworkPlacement;
    }

    public String getAdPlacement() {
        return adPlacement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getAdUnitVersion() {
        return adUnitVersion;
    }

    /**
     * Can return null, because id is an Integer with no default value.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Named getIsLoaded rather than isLoaded, so it pairs with setIsLoaded in the same get and set
     * style.
     */
    public boolean getIsLoaded() {
        return isLoaded;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public String getLoadFailMsg() {
        return loadFailMsg;
    }

    public double getLoadRevenue() {
        return loadRevenue;
    }

    public int getLoadTakeTime() {
        return loadTakeTime;
    }

    public String getShowFailMsg() {
        return showFailMsg;
    }

    public String getShowPlacement() {
        return showPlacement;
    }

    public double getShowRevenue() {
        return showRevenue;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAdNetworkName(String adNetworkName) {
        this.adNetworkName = adNetworkName;
    }

    public void setAdNetworkPlacement(String adNetworkPlacement) {
        this.adNetworkPlacement = adNetworkPlacement;
    }

    public void setAdPlacement(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdUnitVersion(int adUnitVersion) {
        this.adUnitVersion = adUnitVersion;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The parameter is named loaded, so the bare assignment still reaches the field without
     * needing this.
     */
    public void setIsLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public void setIsShow(boolean show) {
        isShow = show;
    }

    public void setLoadFailMsg(String loadFailMsg) {
        this.loadFailMsg = loadFailMsg;
    }

    public void setLoadRevenue(double loadRevenue) {
        this.loadRevenue = loadRevenue;
    }

    public void setLoadTakeTime(int loadTakeTime) {
        this.loadTakeTime = loadTakeTime;
    }

    public void setShowFailMsg(String showFailMsg) {
        this.showFailMsg = showFailMsg;
    }

    public void setShowPlacement(String showPlacement) {
        this.showPlacement = showPlacement;
    }

    public void setShowRevenue(double showRevenue) {
        this.showRevenue = showRevenue;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
