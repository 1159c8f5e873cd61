/*
 * Builds the data list that RecommendAdapter displays: one map per recommended app whose package
 * appears in the list RecAppPacks returns for this app's own package name. Each map carries the
 * keys the adapter reads: package and activity names, type, description, asset paths and button
 * label. The label and the type depend on whether the package is installed. getData then reorders
 * the entries so that apps not yet installed come first. setIsRecommendInstaSquare must be called
 * before getData to leave out the first candidate.
 */
package org.cyvirix.lib.recommend.local;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.system.InstallChecker;
import org.cyvirix.lib.apps.RecommendConfig;
import org.cyvirix.lib.sysoperation.R;

public class RecommendManager {

    private Context mContext;
    private List<Map<String, Object>> list;
    private List<String> packs;
    /**
     * Defaults to true, so that entry is included unless it is switched off.
     */
    private boolean isRecInstaSquare = true;

    public RecommendManager(Context mContext) {
        this.mContext = mContext;
        list = new ArrayList<Map<String, Object>>();
        // Fetched once here and reused by every getData call.
        packs = RecAppPacks.getPackages(mContext.getPackageName());
    }

    /**
     * Maps the codes 0 to 4 that getData passes to description string resources; any other code
     * gives an empty string.
     */
    private String getDescText(int type) {
        switch (type) {
            case 0:    //lidow
                return mContext.getResources().getString(R.string.recommend_lidow);
            case 1:    //blendpic
                return mContext.getResources().getString(R.string.recommend_blendpic);
            case 2:    //photomirror
                return mContext.getResources().getString(R.string.recommend_photomirror);
            case 3:    //instaBox
                return mContext.getResources().getString(R.string.recommend_instabox);
            case 4:    //InstaSquare
                return mContext.getResources().getString(R.string.recommend_instasquare);
        }
        return "";
    }

    /**
     * Gives the open label for an installed package and the install label otherwise.
     */
    private String getInstallText(String packageName) {
        String txt = "";
        if (InstallChecker.isInstalled(mContext, packageName)) {
            txt = mContext.getResources().getString(R.string.recommend_open);
        } else {
            txt = mContext.getResources().getString(R.string.recommend_install);
        }
        return txt;
    }

    /**
     * Returns 0 for an installed package and 1 otherwise; the value is stored under the "type"
     * key.
     */
    private int getInstallType(String packageName) {
        int type = 0;
        if (InstallChecker.isInstalled(mContext, packageName)) {
            type = 0;
        } else {
            type = 1;
        }
        return type;
    }

    /**
     * Reorders in place and returns the same list: entries whose package is not installed come
     * first, then installed ones, each group keeping its input order. For example, [A installed, B
     * not, C not] becomes [B, C, A]. A null or empty input returns null.
     */
    private List<Map<String, Object>> orderByList(List<Map<String, Object>> addList) {
        if (addList != null && addList.size() > 0) {
            List<Map<String, Object>> installList = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> notInstallList = new ArrayList<Map<String, Object>>();

            for (int i = 0; i < addList.size(); i++) {
                Map<String, Object> item = addList.get(i);

                // A missing key becomes the string "null", which is then checked as a package
                // name.
                String packageName = String.valueOf(item.get("packageName"));

                boolean isInstalled = InstallChecker.isInstalled(mContext, packageName);
                if (isInstalled) {
                    installList.add(item);
                } else {
                    notInstallList.add(item);
                }
            }

            // The list is cleared and refilled rather than replaced, so any other reference to it
            // sees the new order.
            addList.clear();
            for (int i = 0; i < notInstallList.size(); i++) {
                addList.add(notInstallList.get(i));
            }
            notInstallList.clear();

            for (int i = 0; i < installList.size(); i++) {
                addList.add(installList.get(i));
            }

            installList.clear();
            return addList;
        } else {
            return null;
        }
    }

    /**
     * Each call starts from a fresh field list, so repeated calls do not repeat entries. Returns
     * null when no candidate package is in packs. The insertion order here becomes the order
     * within each installed group.
     */
    public List<Map<String, Object>> getData() {
        list = new ArrayList<Map<String, Object>>();
        // Only this entry is also gated by isRecInstaSquare; the others depend on packs alone.
        if (packs.contains(RecommendConfig.getInstaSquarePackage()) && isRecInstaSquare) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("packageName", RecommendConfig.getInstaSquarePackage());
            item.put("startActivityName", RecommendConfig.getInstaSquareActivity());
            item.put("type", getInstallType(RecommendConfig.getInstaSquarePackage()));
            item.put("txt_desc", getDescText(4));
            // These asset paths are later passed to BitmapLoader.loadFromAssets by the adapter.
            item.put("image_icon", "recommend/instasquare_icon.png");
            item.put("image_main", "recommend/instasquare_pic.png");
            item.put("txt_install", getInstallText(RecommendConfig.getInstaSquarePackage()));
            list.add(item);
        }

        if (packs.contains(RecommendConfig.getLidowPackage())) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("packageName", RecommendConfig.getLidowPackage());
            item.put("startActivityName", RecommendConfig.getLidowActivity());
            item.put("type", getInstallType(RecommendConfig.getLidowPackage()));
            item.put("txt_desc", getDescText(0));
            item.put("image_icon", "recommend/lidow_icon.png");
            item.put("image_main", "recommend/lidow_pic.png");
            item.put("txt_install", getInstallText(RecommendConfig.getLidowPackage()));
            list.add(item);
        }

        if (packs.contains(RecommendConfig.getBlendPicPackage())) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("packageName", RecommendConfig.getBlendPicPackage());
            item.put("startActivityName", RecommendConfig.getBlendPicActivity());
            item.put("type", getInstallType(RecommendConfig.getBlendPicPackage()));
            item.put("txt_desc", getDescText(1));
            item.put("image_icon", "recommend/blendpic_icon.png");
            item.put("image_main", "recommend/blendpic_pic.png");
            item.put("txt_install", getInstallText(RecommendConfig.getBlendPicPackage()));
            list.add(item);
        }

        if (packs.contains(RecommendConfig.getPhotoMirrorPackage())) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("packageName", RecommendConfig.getPhotoMirrorPackage());
            item.put("startActivityName", RecommendConfig.getPhotoMirrorActivity());
            item.put("type", getInstallType(RecommendConfig.getPhotoMirrorPackage()));
            item.put("txt_desc", getDescText(2));
            item.put("image_icon", "recommend/photomirror_icon.png");
            item.put("image_main", "recommend/photomirror_pic.png");
            item.put("txt_install", getInstallText(RecommendConfig.getPhotoMirrorPackage()));
            list.add(item);
        }

        if (packs.contains(RecommendConfig.getInstaBoxPackage())) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("packageName", RecommendConfig.getInstaBoxPackage());
            item.put("startActivityName", RecommendConfig.getInstaBoxActivity());
            item.put("type", getInstallType(RecommendConfig.getInstaBoxPackage()));
            item.put("txt_desc", getDescText(3));
            item.put("image_icon", "recommend/instabox_icon.png");
            item.put("image_main", "recommend/instabox_pic.png");
            item.put("txt_install", getInstallText(RecommendConfig.getInstaBoxPackage()));
            list.add(item);
        }

        // The field takes the reordered list, which is the same object, or null when no entry was
        // added.
        list = orderByList(list);
        return list;
    }

    /**
     * Takes effect on the next getData call; lists already returned are not changed.
     */
    public void setIsRecommendInstaSquare(boolean _isRecInstaSquare) {
        isRecInstaSquare = _isRecInstaSquare;
    }
}
