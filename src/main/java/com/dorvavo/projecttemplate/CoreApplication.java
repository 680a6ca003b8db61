package com.dorvavo.projecttemplate;

import android.app.Application;

import com.dorvavo.utils.TinyDB;

import billing.PlayBilling;

public class CoreApplication extends Application {
    /**
     * The product that removes the ads.
     */
    public static final String PREMIUM = "premium";

    private static CoreApplication instance;
    public TinyDB tinyDB;

    public static CoreApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        tinyDB = new TinyDB(this);
    }

    /**
     * God mode is on only when premium was bought: no ads, and no purchase item.
     */
    public boolean isGodMode() {
        return PlayBilling.isPurchased(PREMIUM);
    }
}
