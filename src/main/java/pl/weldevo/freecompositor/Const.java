/*
 * Shared constants: a log tag, a permission request code, and the AdMob app and ad unit ID
 * strings.
 */
package pl.weldevo.freecompositor;

public class Const {

    public static final String TAG = "appdebug";

     public static final int PERMISSION_CODE =44;

    //Admob
    public static final String FULL_SCREEN_ID = "YOUR_FULL_SCREEN_AD_UNIT_ID";
    public static final String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    public static final String REWARD_ADS_ID = "YOUR_REWARD_AD_UNIT_ID";
    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";

}
