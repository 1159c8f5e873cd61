/*
 * A data holder for one PIP item, extending ShapeResource with the catalogue fields. PipRepository
 * fills it from three sources: the config JSON in parseGroups, a downloaded folder in
 * loadResource, and the built-in shape and blur entries. Config flags are kept as ints, and the
 * repository treats a value above 0 as set.
 */
package com.beltabex.squareart.material.pip;

import com.beltabex.lib.shape.ShapeResource;

public class PipResource
extends ShapeResource {
    String banner = "";
    String dataNumber = "";
    String dataSize = "";
    String dataZip = "";
    String desc = "";
    /**
     * parseGroups sets 2 when the item's folder exists and 0 when it does not.
     */
    private int downloadState = 0;
    int hot = 0;
    int horizontalBanner = 0;
    int horizontalCell = 0;
    String icon = "";
    String image = "";
    int isNew = 0;
    /**
     * Taken from is_lock for config items, and set to 1 by loadResource for downloaded items found
     * in the banner list.
     */
    int locked = 0;
    String materialId = "0";
    String maxVersion = "";
    int mobileBanner = 0;
    String minVersion = "";
    String name = "";
    int paid = 0;
    /**
     * A 1-based slot in the display list used by buildDisplayList. It has no initializer, so an
     * item whose position was never set has 0 and is appended at the end.
     */
    int position;
    /**
     * parseGroups puts items with a value above 0 in the hot list.
     */
    int recommended = 0;
    int sortNum = 0;
    /**
     * Null until a setter runs; loadResource uses PIP_RES_TYPE, the built-in shapes SHAPE_RES_TYPE
     * and the blur entries NONE.
     */
    PipResourceType type;
    /**
     * Null until set. Together with the material name it forms the folder name, so both must be
     * set before the folder path is built.
     */
    String uniqueId = null;
    String updateTime = "";


    public PipResource() {
    }

    public void setType(PipResourceType pipResourceType) {
        this.type = pipResourceType;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setPosition(int n) {
        this.position = n;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setLocked(int n) {
        this.locked = n;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setHot(int n) {
        this.hot = n;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setNew(int n) {
        this.isNew = n;
    }

    public PipResourceType getType() {
        return this.type;
    }

    public void setRecommended(int n) {
        this.recommended = n;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public void setMobileBanner(int n) {
        this.mobileBanner = n;
    }

    /**
     * Stored in the name field, which getMaterialName and getName return. Together with the unique
     * id it names the directory "<uniqueId>:<name>".
     */
    public void setMaterialName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Returns the raw int flag, not a boolean, and callers compare it with 0.
     */
    public int isLocked() {
        return this.locked;
    }

    public void setHorizontalBanner(int n) {
        this.horizontalBanner = n;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getRecommended() {
        return this.recommended;
    }

    public void setHorizontalCell(int n) {
        this.horizontalCell = n;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSortNum() {
        return this.sortNum;
    }

    public void setPaid(int n) {
        this.paid = n;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getMaterialName() {
        return this.name;
    }

    public void setSortNum(int n) {
        this.sortNum = n;
    }

    public void setDataZip(String dataZip) {
        this.dataZip = dataZip;
    }

    public void setDownloadState(int n) {
        this.downloadState = n;
    }

    public void setDataSize(String dataSize) {
        this.dataSize = dataSize;
    }

    public String getImage() {
        return this.image;
    }

    public void setDataNumber(String dataNumber) {
        this.dataNumber = dataNumber;
    }

    public String getDataZip() {
        return this.dataZip;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return this.desc;
    }

    public int getDownloadState() {
        return this.downloadState;
    }

    public enum PipResourceType {
        PIP_RES_TYPE,
        SHAPE_RES_TYPE,
        NONE;

    }

}
