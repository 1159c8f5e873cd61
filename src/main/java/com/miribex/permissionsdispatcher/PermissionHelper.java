package com.miribex.permissionsdispatcher;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for one request at a time: set the permissions and request code, check
 * them, ask for the missing ones; when the answer grants them all, the listener is told the
 * request code. The Activity passes its onRequestPermissionsResult here.
 */
public class PermissionHelper {

    public interface OnPermissionGrantedListener {
        void onGranted(int requestCode);
    }

    private final Activity activity;
    private String[] permissions = new String[0];
    private int requestCode;
    private OnPermissionGrantedListener listener;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnPermissionGrantedListener(OnPermissionGrantedListener listener) {
        this.listener = listener;
    }

    public void setRequest(String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public boolean hasPermissions() {
        return missing().isEmpty();
    }

    public void requestPermissions() {
        List<String> missing = missing();
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.requestCode && grantResults.length > 0 && hasPermissions() && listener != null) {
            listener.onGranted(requestCode);
        }
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing;
    }
}
