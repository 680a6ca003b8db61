/*
 * Drives MainActivity in Robolectric and checks what it keeps in TinyDB: each checkbox's flag,
 * IS_ON together with the service start, the screen-off minutes from a number picker, and the off
 * and on times from time pickers. Some tests build a second MainActivity to show that stored
 * values are read back on create.
 */
package com.dorvavo.projecttemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorvavo.services.XService;
import com.dorvavo.utils.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity startMain() {
        // setup() takes the activity through create, start and resume, so views are bound and
        // stored values restored before a test touches them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private TinyDB tinyDB() {
        // The shared TinyDB that CoreApplication makes in onCreate; the tests read it to see what
        // MainActivity stored.
        return CoreApplication.getInstance().tinyDB;
    }

    @Test
    public void logoActivityOpensMainActivity() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Intent next = shadowOf(logo).getNextStartedActivity();
        // The launcher is expected to go straight to MainActivity here and finish itself.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }

    private CheckBox[] checkBoxes(MainActivity main) {
        return new CheckBox[]{main.cbScreenOff, main.cbAtTimeOff, main.cbNotConnectedNetwork,
                main.cbScreenOn, main.cbAtTimeOn, main.cbConnectCharger};
    }

    @Test
    public void tickedCheckBoxesAreStoredAndRestored() {
        CheckBox[] boxes = checkBoxes(startMain());
        // keys[i] is the TinyDB key expected for boxes[i]; for example, cbAtTimeOff at index 1
        // stores TIME_OFF.
        String[] keys = {"SCREEN_OFF", "TIME_OFF", "NETWORK", "SCREEN_ON", "TIME_ON", "CHARGER"};
        for (int i = 0; i < boxes.length; i++) {
            assertFalse(boxes[i].isChecked());
            boxes[i].performClick();
            assertTrue(keys[i], tinyDB().getBoolean(keys[i]));
        }
        // A fresh MainActivity must show all six boxes ticked, read back from what the clicks
        // stored.
        for (CheckBox box : checkBoxes(startMain())) {
            assertTrue(box.isChecked());
        }
    }

    @Test
    public void switchOnStartsServiceAndStoresIsOn() {
        MainActivity main = startMain();
        // setChecked(true) fires the switch's change listener as a tap would, so both the XService
        // start and the stored IS_ON are expected.
        main.switchService.setChecked(true);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(XService.class.getName(), started.getComponent().getClassName());
        assertTrue(tinyDB().getBoolean("IS_ON"));
    }

    private NumberPicker findPicker(ViewGroup group) {
        // Searches the dialog's views depth-first and returns the first NumberPicker found, or
        // null if there is none.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof NumberPicker) {
                return (NumberPicker) group.getChildAt(i);
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                NumberPicker picker = findPicker((ViewGroup) group.getChildAt(i));
                if (picker != null) {
                    return picker;
                }
            }
        }
        return null;
    }

    @Test
    public void screenOffLabelOpensMinutePicker() {
        MainActivity main = startMain();
        main.tvScreenOff.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = findPicker((ViewGroup) dialog.getWindow().getDecorView());
        assertEquals(1, picker.getMinValue());
        assertEquals(60, picker.getMaxValue());
        // Setting 5 and then pressing Cancel must leave TIME_SCREEN_OFF at its unset value of 0.
        picker.setValue(5);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button click is delivered through a posted message, so the looper is idled before
        // the stored value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tinyDB().getInt("TIME_SCREEN_OFF"));

        main.tvScreenOff.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findPicker((ViewGroup) dialog.getWindow().getDecorView()).setValue(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, tinyDB().getInt("TIME_SCREEN_OFF"));
        // After OK, the value 5 is stored and the label shows it in minutes.
        assertEquals("Screen off in 5 minutes", main.tvScreenOff.getText().toString());
    }

    private void setTime(TextView label, int hour, int minute) {
        label.performClick();
        // The label's click is expected to open a TimePickerDialog; updateTime sets the hour and
        // minute as if the user had picked them.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timeLabelsOpenTimePickersAndStoreTheTime() {
        MainActivity main = startMain();
        setTime(main.tvTimeOff, 7, 5);
        assertEquals(7, tinyDB().getInt("HOUR_OFF"));
        assertEquals(5, tinyDB().getInt("MINUTE_OFF"));
        // Hour 7 and minute 5 show zero-padded as 07:05, and HOUR_ON stays 0, so the off picker
        // writes only the off keys.
        assertEquals("Everyday at 07:05", main.tvTimeOff.getText().toString());
        assertEquals(0, tinyDB().getInt("HOUR_ON"));

        setTime(main.tvTimeOn, 18, 30);
        assertEquals(18, tinyDB().getInt("HOUR_ON"));
        assertEquals(30, tinyDB().getInt("MINUTE_ON"));
        assertEquals("Everyday at 18:30", main.tvTimeOn.getText().toString());
        // A new MainActivity shows the same on time, read back from HOUR_ON and MINUTE_ON.
        assertEquals("Everyday at 18:30", startMain().tvTimeOn.getText().toString());
    }
}
