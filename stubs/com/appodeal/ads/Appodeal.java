/*
 * Stand-in for the Appodeal ad SDK's entry point. Ad services are not rebuilt: the calls
 * only let the app's code run; no ad is ever loaded or shown.
 */
package com.appodeal.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER_VIEW = 1 << 1;
    public static final int NATIVE = 1 << 2;
    public static final int REWARDED_VIDEO = 1 << 3;

    private Appodeal() {
    }

    public static void setTesting(boolean testing) {
    }

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
    }

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
    }

    public static void setBannerViewId(int viewId) {
    }

    /** Always false: no ad is ever loaded. */
    public static boolean isLoaded(int adTypes) {
        return false;
    }

    /** Shows nothing and returns false. */
    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    /** Always an empty list. */
    public static List<NativeAd> getNativeAds(int count) {
        return new ArrayList<>();
    }
}
