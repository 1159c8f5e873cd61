package com.beltabex.squareart.aibox;

import com.miribex.permissionsdispatcher.PermissionHelper;

/**
 * The selector's storage permission: its grid is loaded (loadPhotoGrid) once reading the pictures
 * is granted, at once or after the user answers the request.
 */
final class PhotoPermissionHelper {
    private static final int REQUEST_LOADPHOTOS = 0;
    private static final String[] PERMISSION_LOADPHOTOS = {"android.permission.READ_EXTERNAL_STORAGE"};

    private PhotoPermissionHelper() {
    }

    private static PermissionHelper helper(final AIPhotoSelector target) {
        PermissionHelper helper = new PermissionHelper(target);
        helper.setRequest(PERMISSION_LOADPHOTOS, REQUEST_LOADPHOTOS);
        helper.setOnPermissionGrantedListener(requestCode -> target.loadPhotoGrid());
        return helper;
    }

    static void loadPhotosWithPermissionCheck(AIPhotoSelector target) {
        PermissionHelper helper = helper(target);
        if (helper.hasPermissions()) {
            target.loadPhotoGrid();
        } else {
            helper.requestPermissions();
        }
    }

    static void onRequestPermissionsResult(AIPhotoSelector target, int requestCode, int[] grantResults) {
        helper(target).onRequestPermissionsResult(requestCode, null, grantResults);
    }
}
