// Stand-in for the rewarded-ad service of the AI box, which cannot be had here: it never has an ad, as the other ad stand-ins answer offline.
package rewardad;

public class RewardAdManager {
    public static RewardAdManager getInstance(String adId) {
        return new RewardAdManager();
    }

    /** Offline no ad is filled: nothing is ever loaded. */
    public void loadAd() {
    }
}
