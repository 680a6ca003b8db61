/*
 * Drives XService in Robolectric through the broadcasts it reacts to, and checks Wi-Fi against the
 * flags and times stored in TinyDB. Screen off counts down TIME_SCREEN_OFF minutes, screen on
 * cancels that countdown, the charger and the stored times switch Wi-Fi, and two unconnected
 * minute ticks in a row turn it off. It also checks the foreground notification, and how boot and
 * MainActivity's switch start or stop the service from IS_ON.
 */
package com.dorvavo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Switch;

import com.dorvavo.projecttemplate.CoreApplication;
import com.dorvavo.projecttemplate.LogoActivity;
import com.dorvavo.projecttemplate.MainActivity;
import com.dorvavo.projecttemplate.R;
import com.dorvavo.utils.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.sql.Time;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class XServiceTest {
    private Application app;
    private TinyDB tinyDB;
    private WifiManager wifi;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        tinyDB = CoreApplication.getInstance().tinyDB;
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Starts the service through ServiceController, from the very intent that it sends.
     */
    private XService startService() {
        ServiceController.getInstance().start();
        Intent intent = shadowOf(app).getNextStartedService();
        // onStartCommand gets flags 0 and start id 1; the service is built from the captured
        // intent, so it sees whatever ServiceController put in it.
        return Robolectric.buildService(XService.class, intent).create().startCommand(0, 1).get();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling runs the registered receivers on the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private void reportRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, XService.class);
        // The ActivityManager shadow then lists XService among the running services; the tests
        // call this before the steps that expect a stop.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
    }

    /**
     * With Wi-Fi on, the screen goes off while SCREEN_OFF is on with TIME_SCREEN_OFF 2.
     */
    private void startTwoMinuteCountdown() {
        tinyDB.putBoolean("SCREEN_OFF", true);
        tinyDB.putInt("TIME_SCREEN_OFF", 2);
        wifi.setWifiEnabled(true);
        startService();
        broadcast(Intent.ACTION_SCREEN_OFF);
    }

    @Test
    public void screenOffTurnsWifiOffAfterTheStoredMinutes() {
        startTwoMinuteCountdown();
        idleFor(Duration.ofSeconds(110));
        // Two minutes is 120 s: at 110 s Wi-Fi is still on, and 11 s more passes the 120 s mark,
        // so by then it must be off.
        assertTrue(wifi.isWifiEnabled());
        idleFor(Duration.ofSeconds(11));
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void screenOnCancelsTheCountdownAndTurnsWifiOn() {
        startTwoMinuteCountdown();
        idleFor(Duration.ofMinutes(1));
        // The screen comes back on one minute into the two-minute countdown; three more minutes
        // pass the deadline, so Wi-Fi still being on shows the countdown was cancelled.
        broadcast(Intent.ACTION_SCREEN_ON);
        idleFor(Duration.ofMinutes(3));
        assertTrue(wifi.isWifiEnabled());

        wifi.setWifiEnabled(false);
        broadcast(Intent.ACTION_SCREEN_ON);
        // With SCREEN_ON unset, screen on must leave Wi-Fi off; once SCREEN_ON is set, the same
        // broadcast turns Wi-Fi on.
        assertFalse(wifi.isWifiEnabled());
        tinyDB.putBoolean("SCREEN_ON", true);
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void chargerTurnsWifiOnOnlyWithCharger() {
        wifi.setWifiEnabled(false);
        startService();
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertFalse(wifi.isWifiEnabled());
        tinyDB.putBoolean("CHARGER", true);
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void timeTickSwitchesWifiAtTheStoredTimes() throws InterruptedException {
        // Keeps the minute from turning over during the test.
        while (System.currentTimeMillis() % 60000 > 55000) {
            Thread.sleep(500);
        }
        // The off and on times are both set to the current local hour and minute, so every tick in
        // this test falls on both.
        Time now = new Time(System.currentTimeMillis());
        tinyDB.putInt("HOUR_OFF", now.getHours());
        tinyDB.putInt("MINUTE_OFF", now.getMinutes());
        tinyDB.putInt("HOUR_ON", now.getHours());
        tinyDB.putInt("MINUTE_ON", now.getMinutes());
        wifi.setWifiEnabled(true);
        startService();
        broadcast(Intent.ACTION_TIME_TICK);
        // With neither TIME_OFF nor TIME_ON set, a tick at the stored time leaves Wi-Fi as it was.
        assertTrue(wifi.isWifiEnabled());

        tinyDB.putBoolean("TIME_OFF", true);
        broadcast(Intent.ACTION_TIME_TICK);
        assertFalse(wifi.isWifiEnabled());

        tinyDB.putBoolean("TIME_OFF", false);
        tinyDB.putBoolean("TIME_ON", true);
        broadcast(Intent.ACTION_TIME_TICK);
        assertTrue(wifi.isWifiEnabled());
    }

    private void setWifiConnected(boolean connected) {
        // CONNECTED and DISCONNECTED are names in both NetworkInfo.State and DetailedState, so
        // valueOf maps one to the other.
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                        ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void networkTurnsWifiOffAfterTwoUnconnectedTicksInARow() {
        tinyDB.putBoolean("NETWORK", true);
        wifi.setWifiEnabled(true);
        setWifiConnected(false);
        startService();
        // Tick one is unconnected, tick two is connected and breaks the run, and tick three is
        // unconnected again, so after three ticks Wi-Fi must still be on.
        broadcast(Intent.ACTION_TIME_TICK);
        setWifiConnected(true);
        broadcast(Intent.ACTION_TIME_TICK);
        setWifiConnected(false);
        broadcast(Intent.ACTION_TIME_TICK);
        assertTrue(wifi.isWifiEnabled());
        wifi.setWifiEnabled(false);
        // A tick with Wi-Fi disabled also breaks the run: once Wi-Fi is enabled again, tick five
        // alone is not enough, and only tick six turns it off.
        broadcast(Intent.ACTION_TIME_TICK);
        wifi.setWifiEnabled(true);
        broadcast(Intent.ACTION_TIME_TICK);
        assertTrue(wifi.isWifiEnabled());
        broadcast(Intent.ACTION_TIME_TICK);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void serviceRunsInTheForegroundWithItsNotification() {
        XService service = startService();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(com.dorvavo.wifi.auto.R.string.app_name),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LogoActivity.class.getName(), tap.getComponent().getClassName());
    }

    /**
     * Android 8 and later refuse a plain service start from the background; a foreground start
     * goes through.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowBackgroundContext extends ShadowContextImpl {
        @Implementation
        protected ComponentName startService(Intent service) {
            // Throwing here makes any plain startService call fail the test, so a recorded start
            // shows the foreground path was taken.
            throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
        }

        @Implementation
        protected ComponentName startForegroundService(Intent service) {
            return super.startService(service);
        }
    }

    @Test
    @Config(shadows = ShadowBackgroundContext.class)
    public void bootCompletedReappliesTheStoredState() {
        tinyDB.putBoolean("IS_ON", true);
        // With IS_ON true, boot must start XService, and under this shadow only a foreground start
        // can get through.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(XService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        tinyDB.putBoolean("IS_ON", false);
        reportRunning();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(XService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // With IS_ON false and XService listed as running, boot must stop it and start nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void offIsStoredWhenTheServiceWasKilled() {
        tinyDB.putBoolean("IS_ON", true);
        Switch switchService = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.switchService);
        shadowOf(app).clearStartedServices();
        // The switch goes off without XService listed as running, yet IS_ON must still be stored
        // false, since the boot broadcast then starts nothing.
        switchService.setChecked(false);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void switchIsRestoredOnCreateAndOffStopsTheRunningService() {
        tinyDB.putBoolean("IS_ON", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Switch switchService = main.findViewById(R.id.switchService);
        assertTrue(switchService.isChecked());
        // A stored IS_ON restores the switch as checked on create, and that restore also starts
        // XService.
        assertEquals(XService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        reportRunning();
        switchService.setChecked(false);
        assertFalse(tinyDB.getBoolean("IS_ON"));
        // Turning the switch off while XService is listed as running must clear IS_ON and stop the
        // service.
        assertEquals(XService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
