/*
 * Receives Appodeal's native ad load events and writes one debug line under the Appodeal tag for
 * each outcome; neither callback touches the held activity or any ad.
 */
package com.torratro.search.client.Appodeal;

import android.app.Activity;

import com.appodeal.ads.NativeCallbacks;
import com.torratro.search.client.utils.LogUtil;

/**
 * Native ad events; SearchFragment polls Appodeal.getNativeAds for the loaded ads.
 */
public class AppodealNativeCallbacks implements NativeCallbacks {

    public Activity activity;

    public AppodealNativeCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeLoaded() {
        LogUtil.debug("Appodeal", "native ad loaded");
    }

    @Override
    public void onNativeFailedToLoad() {
        LogUtil.debug("Appodeal", "native ad failed to load");
    }
}
