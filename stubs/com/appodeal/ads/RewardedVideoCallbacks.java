/* Stand-in for the Appodeal ad SDK's rewarded-video callbacks (never called: no ads are loaded). */
package com.appodeal.ads;

public interface RewardedVideoCallbacks {
    void onRewardedVideoLoaded(boolean isPrecache);

    void onRewardedVideoFailedToLoad();

    void onRewardedVideoClosed(boolean finished);
}
