/*
 * Checks AppView with no data and with an app. Null leaves the name empty and the view without a
 * click listener, and an app's store id becomes the store page opened on click.
 */
package com.dorvavo.projecttemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.dorvavo.model.AppModel;
import com.dorvavo.utils.GooglePlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppViewTest {

    @Test
    public void showsTheAppAndOpensItsStorePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppView view = new AppView(activity);
        view.setData(null);
        assertEquals("", ((TextView) view.findViewById(R.id.tvName)).getText().toString());
        assertFalse(view.hasOnClickListeners());

        // The icon URL is null here; only the name and the store id are checked.
        view.setData(new AppModel("Torch", null, "com.example.torch"));
        assertEquals("Torch", ((TextView) view.findViewById(R.id.tvName)).getText().toString());
        view.performClick();
        // The expected data is STORE_URL followed by the store id, so the URL ends in
        // "?id=com.example.torch".
        assertEquals(GooglePlay.STORE_URL + "com.example.torch",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
