package com.dorvavo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class GooglePlay {
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Opens the store page of the app with this id.
     */
    public static void open(Activity activity, String id) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + id)));
    }
}
