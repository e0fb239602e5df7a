/*
 * Receives Appodeal's rewarded video events and turns each into one debug line under the Appodeal
 * tag; no state changes and the held activity is not touched.
 */
package com.torratro.search.client.Appodeal;

import android.app.Activity;

import com.appodeal.ads.RewardedVideoCallbacks;
import com.torratro.search.client.utils.LogUtil;

/**
 * Rewarded video events; the app shows no rewarded video itself.
 */
public class AppodealRewardedVideoCallbacks implements RewardedVideoCallbacks {

    public Activity activity;

    public AppodealRewardedVideoCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewardedVideoLoaded(boolean isPrecache) {
        LogUtil.debug("Appodeal", "rewarded video loaded");
    }

    @Override
    public void onRewardedVideoFailedToLoad() {
        LogUtil.debug("Appodeal", "rewarded video failed to load");
    }

    @Override
    public void onRewardedVideoClosed(boolean finished) {
        LogUtil.debug("Appodeal", "rewarded video closed");
    }
}
