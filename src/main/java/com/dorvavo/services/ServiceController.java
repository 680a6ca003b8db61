package com.dorvavo.services;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.dorvavo.enums.KEY;
import com.dorvavo.projecttemplate.CoreApplication;

public class ServiceController {
    public static ServiceController serviceController;

    /**
     * Lazily created single instance, shared by the receiver and every caller of start and stop.
     */
    public static ServiceController getInstance() {
        if (serviceController == null) {
            serviceController = new ServiceController();
        }
        return serviceController;
    }

    /**
     * Check if this service is running or not
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) CoreApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for every running service, so the match does not depend on how
        // many are running.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            //If found
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        //Otherwise
        return false;
    }

    public void start() {
        boolean isServiceRunning = isMyServiceRunning(XService.class);

        // IS_ON is written only when the service is not already running; starting a running
        // service leaves the flag unchanged.
        if (!isServiceRunning) {
            //Turn on
            CoreApplication.getInstance().tinyDB.putBoolean(KEY.IS_ON, true);

            try {
                // From Android 8 a plain start throws while the app is in the background; the
                // service calls startForeground as soon as it starts.
                ContextCompat.startForegroundService(CoreApplication.getInstance().getApplicationContext(), new Intent(CoreApplication.getInstance().getApplicationContext(), XService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        boolean isServiceRunning = isMyServiceRunning(XService.class);

        // IS_ON is set to false even when the service is not running (e.g. killed by the
        // system), so the next broadcast does not start it again.
        //Turn off
        CoreApplication.getInstance().tinyDB.putBoolean(KEY.IS_ON, false);

        if (isServiceRunning) {
            CoreApplication.getInstance().getApplicationContext().stopService(new Intent(CoreApplication.getInstance().getApplicationContext(), XService.class));
        }
    }
}
