package org.cyvirix.lib.onlinestore.resource;

import java.io.File;

/**
 * One material pack of the online store, kept in its own folder: group_icon.pdata, one numbered
 * sub-folder per item, and an optional config.json with the pack's name and params.
 */
public class OnlineResource {
    private String name;
    private String uniqueName;
    private String localPath;
    private Object[] params;

    public OnlineResource(String uniqueName, String name, String localPath, Object[] params) {
        this.uniqueName = uniqueName;
        this.name = name;
        this.localPath = localPath;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Extra values of the pack; for backgrounds params[0] is the fit, "0" scale and "1" tile.
     */
    public Object[] getParams() {
        return params;
    }

    /**
     * True once the pack's folder holds its content.
     */
    public boolean isDownloaded() {
        String[] names = new File(localPath).list();
        return names != null && names.length > 0;
    }
}
