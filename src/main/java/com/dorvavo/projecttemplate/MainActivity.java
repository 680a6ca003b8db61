/*
 * Main settings screen for a service that the switch starts and stops, with per-rule checkboxes
 * and time and minute pickers. Each control's value is persisted in the application's shared
 * TinyDB store. onCreate binds the views, loads ads unless god mode is on, then calls process,
 * which restores the stored values into the widgets before wiring the listeners that write changes
 * back. Menu choices for the About and Guide screens record the target in mScreen and show an
 * interstitial, and gotoNextScreen opens that target. Pressing back either offers a one-time
 * rating prompt or needs a second press within two seconds to exit.
 */
package com.dorvavo.projecttemplate;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dorvavo.enums.KEY;
import com.dorvavo.services.ServiceController;
import com.dorvavo.utils.FabricUtils;
import com.dorvavo.utils.GooglePlay;
import com.dorvavo.utils.TinyDB;
import com.dorvavo.utils.TouchEffect;

public class MainActivity extends BaseActivity implements View.OnClickListener, BaseActivity.OnAdCloseListener {

    /**
     * Runtime class name, used only as the log tag.
     */
    private final String TAG = getClass().getName();
    /**
     * Time in milliseconds of the last back press that showed the "press again" toast. It is
     * static, so the value is shared across instances of this activity.
     */
    private static long back_pressed;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.switchService) Switch switchService;
    @BindView(R.id.cbScreenOff) CheckBox cbScreenOff;
    @BindView(R.id.cbAtTimeOff) CheckBox cbAtTimeOff;
    @BindView(R.id.cbConnectCharger) CheckBox cbConnectCharger;
    @BindView(R.id.cbScreenOn) CheckBox cbScreenOn;
    @BindView(R.id.cbAtTimeOn) CheckBox cbAtTimeOn;
    @BindView(R.id.cbNotConnectedNetwork) CheckBox cbNotConnectedNetwork;
    @BindView(R.id.adViewContainer) RelativeLayout adViewContainer;
    @BindView(R.id.adNativeContainer) RelativeLayout adNativeContainer;
    @BindView(R.id.tvScreenOff) TextView tvScreenOff;
    @BindView(R.id.tvTimeOff) TextView tvTimeOff;
    @BindView(R.id.tvTimeOn) TextView tvTimeOn;

    TinyDB mTinyDB;
    /**
     * TinyDB key for the flag that, once true, stops the rating prompt from appearing in
     * onBackPressed.
     */
    private final String IS_RATE = "click_rate";
    /**
     * Target of the pending navigation. It is set in onOptionsItemSelected before showInterstitial
     * and read in gotoNextScreen, so it must be assigned before the ad flow runs.
     */
    private SCREEN mScreen;
    enum SCREEN{
        ABOUT,
        GUIDE
    }

    /**
     * Loads an interstitial, then one of two placements chosen by the remote-config flag
     * USE_NATIVE_MAIN: a native ad when true, otherwise a banner. Each call takes a pair of ad
     * unit keys, one per network.
     */
    private void loadADS(){
        loadInterstitial("INTERSTITIAL_FAN", "INTERSTITIAL_ADMOB");
        boolean useNative = FirebaseRemoteConfig.getInstance().getBoolean("USE_NATIVE_MAIN");
        if(useNative){
            loadNative(adNativeContainer, "NATIVE_MAIN_FAN", "NATIVE_MAIN_ADMOB");
        }else{
            loadBanner(adViewContainer, "BANNER_FAN", "BANNER_ADMOB");
        }
    }

    /**
     * Restores every checkbox from TinyDB before attaching its listener, so restoring the saved
     * state does not write it straight back. Each checkbox then persists its own key on every
     * toggle.
     */
    private void process(){
        mTinyDB = CoreApplication.getInstance().tinyDB;
        cbScreenOff.setChecked(mTinyDB.getBoolean(KEY.SCREEN_OFF));
        cbAtTimeOff.setChecked(mTinyDB.getBoolean(KEY.TIME_OFF));
        cbNotConnectedNetwork.setChecked(mTinyDB.getBoolean(KEY.NETWORK));
        cbScreenOn.setChecked(mTinyDB.getBoolean(KEY.SCREEN_ON));
        cbAtTimeOn.setChecked(mTinyDB.getBoolean(KEY.TIME_ON));
        cbConnectCharger.setChecked(mTinyDB.getBoolean(KEY.CHARGER));

        // The activity is passed as the handler; onClick below tells these three views apart by
        // id.
        TouchEffect.attach(tvTimeOff, this);
        TouchEffect.attach(tvTimeOn, this);
        TouchEffect.attach(tvScreenOff, this);

        tvScreenOff.setText("Screen off in " + mTinyDB.getInt(KEY.TIME_SCREEN_OFF) +" minutes");

        cbScreenOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTinyDB.putBoolean(KEY.SCREEN_OFF, isChecked);
            }
        });
        cbAtTimeOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTinyDB.putBoolean(KEY.TIME_OFF, isChecked);
            }
        });
        cbNotConnectedNetwork.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTinyDB.putBoolean(KEY.NETWORK, isChecked);
            }
        });
        cbScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTinyDB.putBoolean(KEY.SCREEN_ON, isChecked);
            }
        });
        cbAtTimeOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTinyDB.putBoolean(KEY.TIME_ON, isChecked);
            }
        });
        cbConnectCharger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTinyDB.putBoolean(KEY.CHARGER, isChecked);
            }
        });
        // This listener is attached before setChecked below. If the stored IS_ON value differs
        // from the switch's current state, restoring it fires the listener and starts or stops the
        // service during process.
        switchService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ServiceController.getInstance().start();
                }else {
                    ServiceController.getInstance().stop();
                }
            }
        });
        switchService.setChecked(mTinyDB.getBoolean(KEY.IS_ON));

        int hourOff = mTinyDB.getInt(KEY.HOUR_OFF);
        int minuteOff = mTinyDB.getInt(KEY.MINUTE_OFF);
        // Zero-pads single digits by hand. For example, hour 7 and minute 5 become "07" and "05",
        // giving "Everyday at 07:05". Hour 13 stays "13".
        String sHourOff = hourOff<10?"0"+hourOff:hourOff+"";
        String sMinuteOff = minuteOff<10?"0"+minuteOff:minuteOff+"";
        tvTimeOff.setText(String.format("Everyday at %s:%s", sHourOff, sMinuteOff));

        int hourOn = mTinyDB.getInt(KEY.HOUR_ON);
        int minuteOn = mTinyDB.getInt(KEY.MINUTE_ON);
        String sHourOn = hourOn<10?"0"+hourOn:hourOn+"";
        String sMinuteOn = minuteOn<10?"0"+minuteOn:minuteOn+"";
        tvTimeOn.setText(String.format("Everyday at %s:%s", sHourOn, sMinuteOn));
    }

    /**
     * Builds a dialog holding a 1 to 60 minute picker, centred in a RelativeLayout wrapper. The
     * choice is saved to TIME_SCREEN_OFF and shown in tvScreenOff only when OK is pressed. CANCEL
     * does nothing, and because the dialog is not cancelable, one of the two buttons must be used
     * to close it.
     */
    private void showNumberPickerMinute() {

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        final NumberPicker numberPicker = new NumberPicker(this);
        numberPicker.setLayoutParams(params);
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(60);
        numberPicker.setValue(mTinyDB.getInt(KEY.TIME_SCREEN_OFF));
        // The change listener only logs. Moving the picker changes nothing stored until OK is
        // pressed.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.d(TAG, "onValueChange: "+newVal);
            }
        });

        final RelativeLayout container = new RelativeLayout(this);
        container.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(numberPicker);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setTitle("Choose Minute")
                .setView(container)
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTinyDB.putInt(KEY.TIME_SCREEN_OFF, numberPicker.getValue());
                        tvScreenOff.setText("Screen off in "+numberPicker.getValue() +" minutes");
                    }
                });
        builder.create().show();
    }

    /**
     * Callback for the ad-close listener registered in onCreate. It opens the screen recorded in
     * mScreen. If mScreen is still null, nothing is started.
     */
    @Override
    public void gotoNextScreen() {
        if(mScreen == SCREEN.ABOUT){
            startActivity(new Intent(this, AboutActivity.class));
        }else if(mScreen == SCREEN.GUIDE){
            startActivity(new Intent(this, GuideActivity.class));
        }
    }

    /**
     * Shows the rating dialog while the remote-config flag RATE is true and the user has not yet
     * chosen either option. Both buttons set IS_RATE and exit, so the dialog appears at most until
     * one is pressed. Dismissing it any other way leaves the flag unset, so the next back press
     * shows it again. Otherwise a double-press rule applies: a first press at t=10000 stores the
     * time, and a second press at t=11500 passes 10000+2000 > 11500 and exits.
     */
    @Override
    public void onBackPressed() {
        TinyDB tinyDB = CoreApplication.getInstance().tinyDB;
        boolean clickRate = tinyDB.getBoolean(IS_RATE);
        boolean isRate = FirebaseRemoteConfig.getInstance().getBoolean("RATE");
        if (!clickRate && isRate) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.do_you_like))
                    .setCancelable(true)
                    .setNegativeButton("Rate 4* 5*", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FabricUtils.rateEvent(false);
                            CoreApplication.getInstance().tinyDB.putBoolean(IS_RATE, true);
                            GooglePlay.open(MainActivity.this, getApplicationContext().getPackageName());
                            exit();
                        }
                    }).setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CoreApplication.getInstance().tinyDB.putBoolean(IS_RATE, true);
                            exit();
                        }
                    })
                    .create().show();
        } else if (back_pressed + 2000 > System.currentTimeMillis()) {
            exit();
        } else {
            Toast.makeText(getBaseContext(),
                    R.string.msg_press_one_again,
                    Toast.LENGTH_SHORT).show();
            back_pressed = System.currentTimeMillis();
        }
    }

    /**
     * Dispatches by view id. Both time rows open a 24-hour TimePickerDialog preset to the stored
     * hour and minute. On set, the new values are saved and the row's label is refreshed with the
     * same zero-padding used in process. The screen-off row opens the minute picker instead.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == tvTimeOff.getId()){
            int hourOff = mTinyDB.getInt(KEY.HOUR_OFF);
            int minuteOff = mTinyDB.getInt(KEY.MINUTE_OFF);
            TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    Log.d(TAG, "Hour Off: "+selectedHour);
                    Log.d(TAG, "Minute Off: "+selectedMinute);
                    mTinyDB.putInt(KEY.HOUR_OFF, selectedHour);
                    mTinyDB.putInt(KEY.MINUTE_OFF, selectedMinute);
                    String sHourOff = selectedHour<10?"0"+selectedHour:selectedHour+"";
                    String sMinuteOff = selectedMinute<10?"0"+selectedMinute:selectedMinute+"";
                    tvTimeOff.setText(String.format("Everyday at %s:%s", sHourOff, sMinuteOff));
                }
            }, hourOff, minuteOff, true);//Yes 24 hour time
            mTimePicker.show();
        }else if(v.getId() == tvTimeOn.getId()){
            int hourOn = mTinyDB.getInt(KEY.HOUR_ON);
            int minuteOn = mTinyDB.getInt(KEY.MINUTE_ON);
            TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    Log.d(TAG, "Hour On: "+selectedHour);
                    Log.d(TAG, "Minute On: "+selectedMinute);
                    mTinyDB.putInt(KEY.HOUR_ON, selectedHour);
                    mTinyDB.putInt(KEY.MINUTE_ON, selectedMinute);
                    String sHourOn = selectedHour<10?"0"+selectedHour:selectedHour+"";
                    String sMinuteOn = selectedMinute<10?"0"+selectedMinute:selectedMinute+"";
                    tvTimeOn.setText(String.format("Everyday at %s:%s", sHourOn, sMinuteOn));
                }
            }, hourOn, minuteOn, true);//Yes 24 hour time
            mTimePicker.show();
        }else if(v.getId() == tvScreenOff.getId()){
            showNumberPickerMinute();
        }
    }

    /**
     * ButterKnife.bind must run before setSupportActionBar and process, because both use the bound
     * fields. In god mode no ads are loaded, but the listener is still registered and process
     * still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle("");
        }
        // Purchase setup is started here with a null argument. buyPremium from the menu is
        // expected to rely on it.
        initPurchase(null);
        setAdListener(this);
        if(CoreApplication.getInstance().isGodMode()){
            Log.d(TAG, "Run in god mode");
        }else {
            loadADS();
        }
        process();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // About and Guide navigate only through gotoNextScreen after showInterstitial. Share logs
        // an analytics event and then shares, and purchase starts the premium flow.
        int id = item.getItemId();
        if (id == R.id.action_about) {
            mScreen = SCREEN.ABOUT;
            showInterstitial();
            return true;
        }else if(id == R.id.action_share_friend){
            FabricUtils.shareEvent(false);
            shareApp();
            return true;
        }else if(id == R.id.action_purchase){
            buyPremium();
            return true;
        }else if(id == R.id.action_guide){
            mScreen = SCREEN.GUIDE;
            showInterstitial();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The purchase entry is hidden when god mode is on and shown otherwise. The guide entry is
     * always made visible. Null checks guard against a menu resource that lacks either item.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem purchaseMenuItem = menu.findItem(R.id.action_purchase);
        MenuItem guideMenuItem = menu.findItem(R.id.action_guide);
        if(purchaseMenuItem != null){
            boolean isPurchase = CoreApplication.getInstance().isGodMode();
            purchaseMenuItem.setVisible(!isPurchase);
        }
        if(guideMenuItem != null){
            guideMenuItem.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

}
