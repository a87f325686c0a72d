/*
 * Wraps a rewarded video ad: the constructor initializes the ads SDK, registers this object as the
 * ad's listener and starts the first load. Callers pass a Boolean callback to showRewardedVideo,
 * which is stored and later invoked with true when the SDK reports a reward. Closing an ad
 * triggers a reload, and resume, pause and destroy forward the activity lifecycle to the ad
 * instance.
 */
package pl.weldevo.rewardads;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedVideo implements RewardedVideoAdListener {

    private Activity mainActivity;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Callback from the most recent showRewardedVideo call; it is replaced on each call and
     * invoked only from onRewarded.
     */
    private Consumer<Boolean> rewardAdsAction;

    public RewardedVideo(Activity mainActivity) {
        this.mainActivity = mainActivity;
        MobileAds.initialize(mainActivity.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mainActivity);
        // The listener is set before the first load so that load and reward events reach this
        // object.
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    public boolean isLoaded() {
        return rewardedVideoAd.isLoaded();
    }

    public void showRewardedVideo(Consumer<Boolean> rewardAdsAction) {
        // Stored even when no ad is loaded, so any later reward goes to the most recent callback.
        this.rewardAdsAction=rewardAdsAction;
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
        else
        {
            Toast.makeText(mainActivity, "Ad is downloading. Please wait for a moment.", Toast.LENGTH_SHORT).show();
        }
    }

    public void loadRewardedVideoAd() {
        // Skips the request while an ad is already loaded, so repeated calls never replace a ready
        // ad.
        if(!rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
        }
    }

    public void resume(){
        rewardedVideoAd.resume(mainActivity);
    }

    public void pause(){
        rewardedVideoAd.pause(mainActivity);
    }

    public void destroy() {
        rewardedVideoAd.destroy(mainActivity);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d("adtrace", "RewardedVideo.onRewardedVideoAdLeftApplication() called with: ");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d("adtrace", "RewardedVideo.onRewardedVideoAdClosed() called with: ");
        // Requests the next ad as soon as one closes, so a later show call can find it loaded.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.d("adtrace", "RewardedVideo.onRewardedVideoAdFailedToLoad() called with: errorCode = [" + errorCode + "]");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d("adtrace", "RewardedVideo.onRewardedVideoCompleted() called with: ");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d("adtrace", "RewardedVideo.onRewardedVideoAdLoaded() called with: ");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d("adtrace", "RewardedVideo.onRewardedVideoAdOpened() called with: ");
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Log.d("adtrace", "RewardedVideo.onRewarded() called with: reward = [" + reward + "]");
        // Only true is ever passed; closing without a reward or failing to load never invokes the
        // callback.
        rewardAdsAction.accept(true);
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d("adtrace", "RewardedVideo.onRewardedVideoStarted() called with: ");
    }
}
