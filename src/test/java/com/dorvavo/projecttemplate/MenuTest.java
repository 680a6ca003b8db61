/*
 * Checks MainActivity's toolbar menu and its Back handling. About and Guide open their text
 * screens, Share sends the store link, and the purchase item hides once premium is owned. Back
 * either needs two presses or first shows the rate dialog, which happens while remote config RATE
 * is on and click_rate is unset. The static last-press time is cleared before each test, and the
 * remote config defaults and the premium purchase are reset after each.
 */
package com.dorvavo.projecttemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.TextView;

import com.dorvavo.utils.GooglePlay;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import billing.PlayBilling;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void forgetLastBackPress() throws Exception {
        // back_pressed is static, so it can carry a press time over from an earlier test; setting
        // it to zero keeps that old press from making the next one count as the second.
        Field backPressed = MainActivity.class.getDeclaredField("back_pressed");
        backPressed.setAccessible(true);
        backPressed.setLong(null, 0);
    }

    @After
    public void resetStandIns() {
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>emptyMap());
        // Without this, a purchase set in one test would hide the purchase item in the next.
        PlayBilling.setPurchased(CoreApplication.PREMIUM, false);
    }

    private MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String openedText(MainActivity main, Class<? extends Activity> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the same intent that MainActivity started, and then its tvText
        // is read.
        TextView text = Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.tvText);
        return text.getText().toString();
    }

    @Test
    public void aboutAndGuideOpenTheirScreens() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_about);
        // AboutActivity's text is the app name, a blank line and the description, so only its
        // start is compared.
        assertTrue(openedText(main, AboutActivity.class).startsWith(main.getString(R.string.app_name)));
        shadowOf(main).clickMenuItem(R.id.action_guide);
        assertEquals(main.getString(R.string.guide_text), openedText(main, GuideActivity.class));
    }

    @Test
    public void shareSendsTheStoreLink() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_share_friend);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is STORE_URL plus the package name, which here is com.dorvavo.wifi.auto.
        assertEquals(GooglePlay.STORE_URL + "com.dorvavo.wifi.auto", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private MenuItem purchaseItem(MainActivity main) {
        // invalidateOptionsMenu only schedules the menu rebuild, so the looper is idled before the
        // item's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.toolbar.getMenu().findItem(R.id.action_purchase);
    }

    @Test
    public void purchaseIsHiddenOnlyOncePremiumIsBought() {
        MainActivity main = startMain();
        assertTrue(purchaseItem(main).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_purchase);
        // Clicking purchase here does not complete a purchase, so god mode stays off and the item
        // stays visible.
        assertFalse(CoreApplication.getInstance().isGodMode());
        assertTrue(purchaseItem(main).isVisible());

        PlayBilling.setPurchased(CoreApplication.PREMIUM, true);
        // Once premium counts as bought, a new MainActivity hides the item.
        assertFalse(purchaseItem(startMain()).isVisible());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = startMain();
        main.onBackPressed();
        // The first press only shows the msg_press_one_again toast; a second press right after
        // finishes the activity.
        assertEquals(main.getString(R.string.msg_press_one_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private AlertDialog pressBackForRateDialog(MainActivity main) {
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.do_you_like),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rateDialogComesFirstWhileRemoteConfigAsks() {
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("RATE", true));
        MainActivity main = startMain();
        click(pressBackForRateDialog(main), DialogInterface.BUTTON_POSITIVE);
        assertTrue(CoreApplication.getInstance().tinyDB.getBoolean("click_rate"));
        assertTrue(main.isFinishing());
        // Positive stores click_rate and finishes without starting any screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // click_rate is cleared so that the next Back press shows the dialog again.
        CoreApplication.getInstance().tinyDB.putBoolean("click_rate", false);
        main = startMain();
        click(pressBackForRateDialog(main), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(CoreApplication.getInstance().tinyDB.getBoolean("click_rate"));
        assertEquals(GooglePlay.STORE_URL + "com.dorvavo.wifi.auto",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());

        main = startMain();
        // With click_rate now true, the dialog no longer appears and Back falls back to the
        // two-press toast, even though RATE is still on.
        main.onBackPressed();
        assertEquals(main.getString(R.string.msg_press_one_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
