/*
 * Runs PermissionUtils under Robolectric, whose shadow objects grant permissions, record the last
 * permission request and set rationale flags, so each test can check how the helpers react to that
 * state.
 */
package com.dorvavo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};

    @Test
    public void checkPermissionsListsOnlyThoseNotGranted() {
        // A null array gives an empty list rather than null.
        assertTrue(PermissionUtils.checkPermissions(null).isEmpty());
        // Granting CAMERA to the application leaves READ_CONTACTS as the one permission still
        // missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(Collections.singletonList(Manifest.permission.READ_CONTACTS),
                PermissionUtils.checkPermissions(PERMISSIONS));
    }

    @Test
    public void requestPermissionsAsksWithTheRequestCode() {
        // A null activity must return without throwing before a real activity is built.
        PermissionUtils.requestPermissions(null, PERMISSIONS);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.requestPermissions(activity, PERMISSIONS);
        assertEquals(PermissionUtils.REQUEST_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void manualSettingIsFalseOnceARationaleShouldShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // On a fresh activity no rationale flag is set for either permission, so the helper
        // answers true.
        assertTrue(PermissionUtils.isManualSettingPermission(activity, PERMISSIONS));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // One permission whose rationale should show is enough to turn the answer false.
        assertFalse(PermissionUtils.isManualSettingPermission(activity, PERMISSIONS));
    }
}
