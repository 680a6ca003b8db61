/*
 * Checks KEY.PERMISSIONS at launch and either opens MainActivity at once or asks for the missing
 * ones. The answer to that request opens MainActivity whether or not anything was granted.
 */
package com.dorvavo.projecttemplate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.dorvavo.enums.KEY;
import com.dorvavo.utils.PermissionUtils;

import java.util.ArrayList;

/**
 * The launcher: asks for the permissions that are missing, then opens MainActivity.
 */
public class LogoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> missing = PermissionUtils.checkPermissions(KEY.PERMISSIONS);
        if (missing.isEmpty()) {
            openMain();
        } else {
            // The list is copied to an array because the request takes a String[]; the user's
            // answer comes back in onRequestPermissionsResult.
            PermissionUtils.requestPermissions(this, missing.toArray(new String[0]));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtils.REQUEST_PERMISSION) {
            openMain();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing the launcher takes it off the back stack, so Back from MainActivity does not
        // return to it.
        finish();
    }
}
