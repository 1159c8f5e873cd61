/*
 * Read-only pair of ad unit id and version, which stay null and 0 unless filled from outside.
 */
package com.welbetec.libadrealize.bean;

public class GetUnitIdOutput {

    private String unitId;
    private int unitVersion;

    public String getUnitId() {
        return unitId;
    }

    public int getUnitVersion() {
        return unitVersion;
    }
}
