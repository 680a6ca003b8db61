package com.dorvavo.projecttemplate;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;

import com.dorvavo.utils.GooglePlay;

import ads.AdNetwork;
import billing.PlayBilling;

/**
 * The ads, the purchase, sharing and exit, for the app's screens.
 */
public class BaseActivity extends AppCompatActivity {
    private final String TAG = getClass().getName();

    public interface OnAdCloseListener {
        /**
         * Runs when the interstitial closes, or at once when none is loaded.
         */
        void gotoNextScreen();
    }

    public interface OnPurchaseListener {
        void onPurchased();
    }

    private OnAdCloseListener mAdCloseListener;
    private OnPurchaseListener mPurchaseListener;
    // The key of the loaded interstitial; null while none is loaded.
    private String mInterstitialKey;

    public void setAdListener(OnAdCloseListener listener) {
        mAdCloseListener = listener;
    }

    /**
     * @param listener told when premium is bought; null when nobody is to be told.
     */
    public void initPurchase(OnPurchaseListener listener) {
        mPurchaseListener = listener;
    }

    public void buyPremium() {
        if (PlayBilling.purchase(CoreApplication.PREMIUM)) {
            invalidateOptionsMenu();
            if (mPurchaseListener != null) {
                mPurchaseListener.onPurchased();
            }
        }
    }

    public void loadInterstitial(String fanKey, String admobKey) {
        loadAd(null, fanKey, admobKey);
    }

    public void loadBanner(ViewGroup container, String fanKey, String admobKey) {
        loadAd(container, fanKey, admobKey);
    }

    public void loadNative(ViewGroup container, String fanKey, String admobKey) {
        loadAd(container, fanKey, admobKey);
    }

    /**
     * Asks the FAN key first and, when it does not fill, the AdMob key. With no container the ad is
     * an interstitial, kept for showInterstitial().
     */
    private void loadAd(final ViewGroup container, final String fanKey, final String admobKey) {
        AdNetwork.load(this, fanKey, container, new AdNetwork.Listener() {
            @Override
            public void onAdLoaded(String key) {
                if (container == null) {
                    mInterstitialKey = key;
                }
            }

            @Override
            public void onAdFailed(String key, String error) {
                Log.d(TAG, "Ad failed: " + key + ": " + error);
                if (key.equals(fanKey)) {
                    AdNetwork.load(BaseActivity.this, admobKey, container, this);
                }
            }

            @Override
            public void onAdClosed(String key) {
                mInterstitialKey = null;
                if (mAdCloseListener != null) {
                    mAdCloseListener.gotoNextScreen();
                }
            }
        });
    }

    public void showInterstitial() {
        if (mInterstitialKey != null) {
            AdNetwork.show(mInterstitialKey);
        } else if (mAdCloseListener != null) {
            mAdCloseListener.gotoNextScreen();
        }
    }

    /**
     * Shares the store link of this app.
     */
    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, GooglePlay.STORE_URL + getPackageName());
        startActivity(Intent.createChooser(intent, getString(R.string.share_friend)));
    }

    public void exit() {
        finish();
    }
}
