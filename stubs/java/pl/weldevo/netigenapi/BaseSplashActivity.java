package pl.weldevo.netigenapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the splash base activity of the maker's own ad and payment library, which no
 * registry serves. It shows no ad and offers no payment: when created it runs onInit(), starts
 * getIntentToLaunch() and finishes.
 */
public abstract class BaseSplashActivity extends Activity {

    public abstract boolean setUpLoaderClass();

    protected abstract void onInit();

    public abstract Intent getIntentToLaunch();

    public abstract boolean isMultiFullScreenApp();

    public abstract void clickPay();

    public abstract boolean isNoAdsPaymentAvailable();

    public abstract String getAdmobAppID();

    public abstract String getFullScreenId();

    public abstract String getBannerId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInit();
        startActivity(getIntentToLaunch());
        finish();
    }
}
