/*
 * Helpers for runtime permissions. checkPermissions returns those of the given permissions not
 * granted to the application context, and an empty list for null input. requestPermissions asks
 * for them with REQUEST_PERMISSION, which the activity's permission-result callback can match.
 * isManualSettingPermission decides whether a denial should send the user to settings rather than
 * show the dialog again.
 */
package com.dorvavo.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dorvavo.projecttemplate.CoreApplication;

import java.util.ArrayList;

public class PermissionUtils {

    public static final int REQUEST_PERMISSION = 1010;

    public static ArrayList<String> checkPermissions(String[] aPermissions) {
        ArrayList<String> doNotHavePermissionList = new ArrayList<>();

        if (aPermissions == null) {
            return doNotHavePermissionList;
        }

        for (String pe : aPermissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(CoreApplication.getInstance().getApplicationContext(), pe)) {
                doNotHavePermissionList.add(pe);
            }
        }

        return doNotHavePermissionList;
    }

    /**
     * @param aPermissions Permission
     * @return true:Go to manual setting and it might be asking. false:It should prompt permission dialog.
     */
    @TargetApi(23)
    static public boolean isManualSettingPermission(Activity activity, String[] aPermissions) {
        boolean isAllowPermission = true;

        // Returns false at the first permission for which the platform suggests showing a
        // rationale, and true only if none does, so an empty array gives true; e.g. CAMERA without
        // rationale and LOCATION with one gives false. The platform also suggests no rationale
        // before a permission was ever requested, so true results then too.
        for (String perm : aPermissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                isAllowPermission = false;
                break;
            } else {
                isAllowPermission = true;
            }
        }

        return isAllowPermission;
    }

    /**
     * @param aPermissions permissions that you check if its okay.
     */
    @TargetApi(23)
    static public void requestPermissions(Activity activity, String[] aPermissions) {
        // A null activity makes this call do nothing.
        if (activity != null)
            ActivityCompat.requestPermissions(activity, aPermissions, REQUEST_PERMISSION);
    }
}
