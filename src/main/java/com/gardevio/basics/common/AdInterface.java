/*
 * Defines what the program asks of an ad provider, and a dummy implementation that shows no ads.
 * The dummy keeps one callback, set through SetRewardedAdCallBack, which SetRewardedAdLoaded and
 * AdSuccessfullyPlayed notify, so it must be registered before those calls for any event to
 * arrive.
 */
package com.gardevio.basics.common;

public interface AdInterface {


    void SetRewardedAdCallBack(AdRewardedCallBack callback);
    /**
     * GotResult receives one of the codes below: 0 when the ad played, 1 when skipped, -1 for
     * none.
     */
    interface AdRewardedCallBack{
        public static final int AD_SUCCESSFULLY_PLAYED = 0;
        public static final int AD_SKIPPED = 1;
        public static final int NONE = -1;
        void GotResult(int result);
        void AdLoaded();
    }
    void StartAd();
    void StopAd();
    void RefreshAd(float ad_height);
    void InitializeAds();
    void LoadRewardedAd();
    void ShowInterstitial();
    void ShowRewardedAd();
    void SetRewardedAdLoaded(boolean b);
    void AdSuccessfullyPlayed();
    boolean RewardedAdLoaded();


    public class AdInterfaceDummy implements AdInterface{
        public static final boolean TEST_REWARDED = false;
        public boolean rewarded_ad_loaded = false;
        public AdRewardedCallBack callback;
        public AdInterfaceDummy() {
        }

        @Override
        public void StartAd() {

        }

        @Override
        public void StopAd() {

        }

        @Override
        public void RefreshAd(float ad_height) {

        }

        @Override
        public void InitializeAds() {

        }

        @Override
        public void LoadRewardedAd() {
            // Loading never succeeds here; the flag turns true only through
            // SetRewardedAdLoaded(true).
            rewarded_ad_loaded = false;

        }

        @Override
        public void ShowInterstitial() {

        }

        @Override
        public void ShowRewardedAd() {
            LOG.d("AdINterface: AdINterfaceDummy: ShowRewardedAd!");
            LOG.d("AdINterface: AdInterfaceDummy: Pretending like an ad was showed, and letting the callback know(if we created one)! callback: "+callback);
            // Success is reported at once without showing anything, even when RewardedAdLoaded has
            // returned false.
            AdSuccessfullyPlayed();
        }

        @Override
        public void SetRewardedAdLoaded(boolean loaded) {
            this.rewarded_ad_loaded = loaded;
            // Only a true value notifies the callback; clearing the flag is silent.
            if(loaded) {
                if (callback != null) {
                    callback.AdLoaded();
                }
            }
        }

        @Override
        public void AdSuccessfullyPlayed() {
            if (callback != null) {
                // A null callback drops the result silently.
                callback.GotResult(AdRewardedCallBack.AD_SUCCESSFULLY_PLAYED);
            }
        }

        @Override
        public boolean RewardedAdLoaded() {
            // The query always answers false and also clears the flag, so an earlier
            // SetRewardedAdLoaded(true) is lost.
            rewarded_ad_loaded = false;
            return false;
        }

        @Override
        public void SetRewardedAdCallBack(AdRewardedCallBack callback) {
            // Replaces any earlier callback; passing null stops all notifications.
            this.callback = callback;
        }
    }
}
