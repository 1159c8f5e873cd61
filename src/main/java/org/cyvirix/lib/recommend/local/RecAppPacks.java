package org.cyvirix.lib.recommend.local;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.apps.RecommendConfig;

/**
 * The packages an app may recommend: the maker's other apps, never the app itself.
 */
public class RecAppPacks {

    public static List<String> getPackages(String packageName) {
        String[] all = {RecommendConfig.getInstaSquarePackage(), RecommendConfig.getLidowPackage(),
                RecommendConfig.getBlendPicPackage(), RecommendConfig.getPhotoMirrorPackage(),
                RecommendConfig.getInstaBoxPackage()};
        List<String> packs = new ArrayList<String>();
        for (String p : all) {
            if (!p.equals(packageName)) packs.add(p);
        }
        return packs;
    }
}
