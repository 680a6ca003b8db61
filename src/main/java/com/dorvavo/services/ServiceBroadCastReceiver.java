/*
 * Reapplies the stored on/off switch whenever a registered broadcast arrives, so the service's
 * running state follows the IS_ON flag.
 */
package com.dorvavo.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorvavo.enums.KEY;
import com.dorvavo.projecttemplate.CoreApplication;

public class ServiceBroadCastReceiver extends BroadcastReceiver {
    private final String TAG = ServiceBroadCastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "#onReceive-> " + intent.toString());

        boolean isServiceOn = CoreApplication.getInstance().tinyDB.getBoolean(KEY.IS_ON);

        if (isServiceOn) {
            ServiceController.getInstance().start();

        } else  { //OFF
            // stop() writes IS_ON false again, which it already is here, and stops the service
            // only if it is found running.
            ServiceController.getInstance().stop();
        }
    }
}
