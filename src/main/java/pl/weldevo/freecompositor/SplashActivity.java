/*
 * Answers the configuration hooks of BaseSplashActivity: it launches MainActivity, supplies the
 * AdMob app, full-screen and banner IDs from Const, uses no loader class, reports
 * multi-full-screen as true and offers no no-ads payment, leaving clickPay and onInit empty.
 */
package pl.weldevo.freecompositor;

import android.content.Intent;

import pl.weldevo.netigenapi.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {
    @Override
    public boolean setUpLoaderClass() {
        return false;
    }

    @Override
    protected void onInit() {

    }

    @Override
    public Intent getIntentToLaunch() {
        return new Intent(this, MainActivity.class);
    }

    @Override
    public boolean isMultiFullScreenApp() {
        return true;
    }

    @Override
    public void clickPay() {

    }

    @Override
    public boolean isNoAdsPaymentAvailable() {
        return false;
    }

    @Override
    public String getAdmobAppID() {
        return Const.ADMOB_APP_ID;
    }

    @Override
    public String getFullScreenId() {
        return Const.FULL_SCREEN_ID;
    }

    @Override
    public String getBannerId() {
        return Const.BANNER_ID;
    }
}
