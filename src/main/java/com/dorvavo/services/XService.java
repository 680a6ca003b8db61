/*
 * Foreground service that turns Wi-Fi on or off in response to system broadcasts and to user
 * settings read from TinyDB. onStartCommand registers one receiver for screen, power and
 * minute-tick actions and posts the ongoing notification through startForeground; onDestroy
 * unregisters the receiver. Screen-off starts a countdown that turns Wi-Fi off after the
 * configured minutes; screen-on always cancels it, and charger connect cancels it when that
 * setting is on, and both may turn Wi-Fi on. Each minute tick checks the scheduled on/off times
 * and, if enabled, turns off Wi-Fi that stays enabled without a connection. The receiver's events
 * share mCountDownTimer and isCheckNetwork.
 */
package com.dorvavo.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorvavo.enums.KEY;
import com.dorvavo.projecttemplate.CoreApplication;
import com.dorvavo.projecttemplate.LogoActivity;
import com.dorvavo.utils.TinyDB;
import com.dorvavo.wifi.auto.R;

import java.sql.Time;

public class XService extends Service {
    private final String TAG = XService.class.getSimpleName();

    /**
     * Fixed id given to startForeground, so each call posts to the same notification slot rather
     * than adding a new one.
     */
    private static final int NOTIFICATION_ID = 234345;
    /**
     * Shared by createNotificationChannel and the builder; on Android 8 and later the notification
     * is shown only if both use the same id.
     */
    private String CHANNEL_ID = "dorvavo_xservice_wifi_channel";
    private Notification mNotification;
    private NotificationCompat.Builder mBuilder;

    /**
     * Held so the screen-on and charger branches can cancel a pending screen-off countdown.
     */
    private CountDownTimer mCountDownTimer;
    private TinyDB mTinyDB;
    /**
     * Carries the network check's state from one minute tick to the next; only the tick branch
     * reads or writes it.
     */
    private boolean isCheckNetwork = false;

    private IntentFilter mIntentFilter;
    /**
     * Dispatches on the action name; each handled action ends in its own return, and an action
     * that matches no branch does nothing.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.d(TAG, "#BroadcastReceiver: " + action);

            if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) { //Screen ON

                // Cancelling first means a pending screen-off countdown cannot turn Wi-Fi off
                // after the screen is back on, even when the screen-on feature is off.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }

                boolean isScreenON = mTinyDB.getBoolean(KEY.SCREEN_ON);
                if (isScreenON) { //Is this feature ON?
                    turnOnWIFI();
                }

                return;

            } else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) { //Screen OFF

                boolean isScreenOFF = mTinyDB.getBoolean(KEY.SCREEN_OFF);
                if (isScreenOFF) {
                    int time = mTinyDB.getInt(KEY.TIME_SCREEN_OFF);
                    // Minutes to milliseconds, e.g. TIME_SCREEN_OFF 5 gives 5 * 60 * 1000 = 300000
                    // ms; the product is computed in int and then widened to long.
                    long timeCalc = time * 60 * 1000;

                    // Ticks every second only for logging; the Wi-Fi change happens in onFinish.
                    mCountDownTimer = new CountDownTimer(timeCalc, 1000) {
                        public void onTick(long millisUntilFinished) {
                            Log.d(TAG, "Remain: " + millisUntilFinished);
                        }

                        public void onFinish() {
                            Log.d(TAG, "Finished");
                            turnOffWIFI();
                        }
                    };

                    mCountDownTimer.start();
                }

                return;

            } else if (action.equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)) { //Connect charger

                boolean isCharger = mTinyDB.getBoolean(KEY.CHARGER);
                if (isCharger) {

                    // Cancelled only when the charger feature is on, so with it off a running
                    // screen-off countdown keeps going.
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }

                    turnOnWIFI();
                }
                return;

            } else if (action.equalsIgnoreCase(Intent.ACTION_TIME_TICK)) {
                //This intent broadcast every minute

                boolean isTimeOff = mTinyDB.getBoolean(KEY.TIME_OFF);
                boolean isTimeOn = mTinyDB.getBoolean(KEY.TIME_ON);
                boolean isNetwork = mTinyDB.getBoolean(KEY.NETWORK);

                //Check schedule time
                if (isTimeOff || isTimeOn) {
                    // Both times are read whenever either schedule is on; each comparison below
                    // also checks its own flag.
                    int hourOff = mTinyDB.getInt(KEY.HOUR_OFF);
                    int minOff = mTinyDB.getInt(KEY.MINUTE_OFF);
                    int hourOn = mTinyDB.getInt(KEY.HOUR_ON);
                    int minOn = mTinyDB.getInt(KEY.MINUTE_ON);

                    // getHours and getMinutes give the local hour (0-23) and minute, matched
                    // exactly against the stored values, e.g. HOUR_OFF 23 and MINUTE_OFF 0 act on
                    // the 23:00 tick.
                    Time now = new Time(System.currentTimeMillis());

                    int nHour = now.getHours();
                    int nMin = now.getMinutes();

                    Log.d(TAG, "Current time, hour: " + nHour + " minute: " + nMin);

                    if ((hourOff == nHour) && (minOff == nMin) && isTimeOff) {
                        turnOffWIFI();
                    }

                    // If the on and off times are equal and both are enabled, the off call above
                    // runs first and Wi-Fi is then turned on again in the same tick.
                    if ((hourOn == nHour) && (minOn == nMin) && isTimeOn) {
                        turnOnWIFI();
                    }
                }

                //Check network
                if (isNetwork) {
                    boolean isWIFIOn = isWIFITurnOn();

                    if (isWIFIOn) {
                        boolean isWIFIConnected = isWIFIConnected();

                        if (!isWIFIConnected) {
                            // Wi-Fi must be found enabled but disconnected on two ticks in a row
                            // before it is turned off. The first tick only arms the flag; a
                            // connected tick or one with Wi-Fi off clears it.
                            if (isCheckNetwork) {
                                turnOffWIFI();
                                isCheckNetwork = false;
                            } else {
                                isCheckNetwork = true;
                            }
                        } else {
                            isCheckNetwork = false;
                        }
                    } else {
                        isCheckNetwork = false;
                    }
                }

                return;

            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTinyDB = CoreApplication.getInstance().tinyDB;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter(KEY.SERVICE_INTENT);
        }

        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        mIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        mIntentFilter.addAction(Intent.ACTION_TIME_TICK);

        // Screen on/off and time-tick broadcasts reach only receivers registered at run time like
        // this one, so these events arrive only while the service is alive.
        registerReceiver(mBroadcastReceiver, mIntentFilter);

        // Runs on each start command, which satisfies the Android 8+ rule that a service started
        // with startForegroundService must call startForeground soon after.
        createNotification();

        return START_STICKY; //Recreate the service if the system kills it
    }

    @Override
    public void onDestroy() {

        // Stops event delivery once the service is destroyed.
        unregisterReceiver(mBroadcastReceiver);

        super.onDestroy();
    }

    /**
     * Reads the connected state of the Wi-Fi network through the per-type NetworkInfo lookup.
     */
    private boolean isWIFIConnected() {
        ConnectivityManager connManager = (ConnectivityManager) CoreApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    private boolean isWIFITurnOn() {
        WifiManager wm = (WifiManager) CoreApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm.isWifiEnabled();
    }

    /**
     * Reached from the screen-off countdown, the scheduled-off time and the two-tick network
     * check.
     */
    private void turnOffWIFI() {
        Log.d(TAG, "Turn off WIFI");

        WifiManager wm = (WifiManager) CoreApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(false);
    }

    /**
     * Reached from screen-on, charger connect and the scheduled-on time.
     */
    private void turnOnWIFI() {
        Log.d(TAG, "Turn on WIFI");

        WifiManager wm = (WifiManager) CoreApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
    }

    /**
     * Builds an ongoing notification that is not cleared on tap and alerts only once; tapping it
     * opens LogoActivity.
     */
    private void createNotification() {
        Log.d(TAG, "#createNotification");

        createNotificationChannel();

        mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle(getString(com.selsanex.color.R.string.app_name))
                        .setContentText("is running")
                        .setOngoing(true)
                        .setAutoCancel(false)
                        .setOnlyAlertOnce(true)
                        .setSmallIcon(R.mipmap.ic_launcher);

        Intent resultIntent = new Intent(this, LogoActivity.class);
        // The current time cast to int is the request code; FLAG_UPDATE_CURRENT makes a matching
        // pending intent take this intent's extras.
        int id = (int) System.currentTimeMillis();
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        mNotification = mBuilder.build();

        startForeground(NOTIFICATION_ID, mNotification);
    }

    private void createNotificationChannel() {
        // Channels exist only from Android 8; below it the builder's channel id is ignored, and
        // creating a channel whose id already exists only updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(com.selsanex.color.R.string.app_name);
            String description = getString(R.string.app_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
