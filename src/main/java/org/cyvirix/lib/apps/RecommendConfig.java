package org.cyvirix.lib.apps;

/**
 * The maker's apps the share screen can recommend (package and start activity of each), and the
 * gallery folder each app saves into.
 */
public class RecommendConfig {

    private static final String SQUARE_ART = "com.beltabex.squareart";

    public static String getInstaSquarePackage() {
        return "com.beltabex.instasquare";
    }

    public static String getInstaSquareActivity() {
        return getInstaSquarePackage() + ".activity.HomeActivity";
    }

    public static String getLidowPackage() {
        return "com.beltabex.lidow";
    }

    public static String getLidowActivity() {
        return getLidowPackage() + ".activity.HomeActivity";
    }

    public static String getBlendPicPackage() {
        return "com.beltabex.blendpic";
    }

    public static String getBlendPicActivity() {
        return getBlendPicPackage() + ".activity.HomeActivity";
    }

    public static String getPhotoMirrorPackage() {
        return "com.beltabex.photomirror";
    }

    public static String getPhotoMirrorActivity() {
        return getPhotoMirrorPackage() + ".activity.HomeActivity";
    }

    public static String getInstaBoxPackage() {
        return "com.beltabex.instabox";
    }

    public static String getInstaBoxActivity() {
        return getInstaBoxPackage() + ".activity.HomeActivity";
    }

    /** Gallery folder of an app: "SquareArt" for this one, else the last part of its package. */
    public static String getFolderName(String packageName) {
        if (SQUARE_ART.equals(packageName)) return "SquareArt";
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
